/*
 * Renders one row of a chat lazy list by taking items[index] and dispatching on its kind to a
 * per-kind message composable. Before dispatch it derives grouping flags by comparing the message
 * with messageItems[index + 1], and it derives the sender's role from the chat state's member
 * list. Click, profile, resend and long-press callbacks are small handler objects built from the
 * shared MutableState holders passed into the constructor. Most are wrapped in remember so they
 * survive recomposition while their keys stay equal. The long-press handlers are built anew on
 * every recomposition.
 */
package com.zalnelix.ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.lifecycle.ViewModelProvider
import app.state.InChatRoomState
import com.zalnelix.repository.po.ChatMessageItem
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.InChatRoom
import com.zalnelix.viewModel.ChatViewModel2
import kotlin.jvm.internal.Ref

/**
 * Implements the composable function type (LazyItemScope, Int) -> Unit, so an instance can be
 * passed wherever a lazy list expects item content; every value it reads or writes comes in
 * through the constructor.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalFoundationApi::class)
internal class MessageItemContent(
    private val items: List<ChatMessageItem>,
    private val messageItems: List<ChatMessageItem>,
    private val parma: InChatRoom,
    private val stateDelegate: State<InChatRoomState>,
    private val focusManager: FocusManager,
    private val currentPlayingIndexDelegate: MutableState<Int?>,
    private val avatarMentionRequestKeyDelegate: MutableIntState,
    private val avatarMentionRequestDelegate: MutableState<ChatMentionRequest?>,
    private val navHostController: AppRouteActions,
    private val openOtherProfile: (Long) -> Unit,
    private val sharedTransitionScope: SharedTransitionScope,
    private val animatedContentScope: AnimatedContentScope,
    private val viewModelProvider: ViewModelProvider,
    private val vm: ChatViewModel2,
    private val longPressMsg: Ref.ObjectRef<ChatMessageItem?>,
    private val currentItemIndexDelegate: MutableIntState,
    private val msgOptPos: MutableState<Offset>,
    private val showMsgOpt: MutableState<Boolean>,
    private val showImagePreView: MutableState<Boolean>,
    private val selectImageUrl: MutableState<String>
) : @Composable (LazyItemScope, Int) -> Unit {
    /**
     * The index must be valid for items, since items[index] throws otherwise; messageItems is read
     * only through getOrNull, so a shorter messageItems just yields a null neighbour.
     */
    @Composable
    override fun invoke(lazyItem: LazyItemScope, index: Int) {
        val m = items[index]

        val idx = if (index > 0) index - 1 else 0
        val prevItem = messageItems.getOrNull(idx)

        // True only for the row whose index equals the currently playing index; a null playing
        // index makes it false for every row. It feeds AudioMsg and the remembered
        // TogglePlayingAction.
        val colRole = currentPlayingIndexDelegate.value == index

        // The neighbour comes from messageItems at index + 1, not from items; for the last row it
        // is null, so concatMessage, sameToNext and timeDebarSameToNext are all false.
        val next = messageItems.getOrNull(index + 1)
        val concatMessage = next != null && next.kind == 11
        // Example: m.time 200000 and next.time 150000 differ by 50000, which is under 60000, so
        // with the same selfId and next.kind not 5 the rows group. A gap of 60000 or more breaks
        // grouping, while a negative difference still passes this check.
        val sameToNext = next != null && m.time - next.time < 60000 && m.selfId == next.selfId && next.kind != 5

        // The sender role is looked up only when parma.type is 2, by matching memberList userID
        // against m.selfId; no matching member leaves it null.
        val role: Int? = if (parma.type == 2) {
            getChatState(stateDelegate).memberList.find { it.userID == m.selfId }?.role
        } else {
            null
        }
        // This uses a separate, wider threshold: a gap of 200000 sets it, while gaps from 60000 up
        // to 180000 set neither this flag nor sameToNext.
        val timeDebarSameToNext = next != null && m.time - next.time > 180000

        // The avatar mention click exists only when parma.type is 2, the message is not the user's
        // own, and it does not group with the next one; otherwise the composables receive null. It
        // is remembered per stateDelegate and m.
        val avatarClickAction: (() -> Unit)? = if (parma.type == 2 && !m.isSelfMsg && !sameToNext) {
            remember(stateDelegate, m) {
                MentionAvatarClick(stateDelegate, m, avatarMentionRequestKeyDelegate, avatarMentionRequestDelegate)
            }
        } else {
            null
        }

        // Keyed on focusManager, so the same click object is reused across recompositions; tapping
        // anywhere in the row's Box runs it.
        val clearFocusAction = remember(focusManager) { ClearFocusAction(focusManager) }
        Box(modifier = Modifier.combinedClickable(onClick = clearFocusAction), contentAlignment = Alignment.TopStart) {
            // A kind with no branch falls to else and leaves the Box empty, so the row still
            // occupies a list slot but shows nothing.
            when (m.kind) {
                -2 -> ReplyMsg(
                    m,
                    concatMessage,
                    timeDebarSameToNext,
                    sameToNext,
                    role,
                    remember(navHostController, m, openOtherProfile) {
                        // Profile handlers are rebuilt whenever the navHostController, the message
                        // or openOtherProfile changes, so a row reused for another message never
                        // keeps the previous message's handler.
                        ReplyMsgProfileNavHandler(navHostController, m, openOtherProfile)
                    },
                    avatarClickAction,
                    remember(vm, navHostController) {
                        // Remembered only on vm and navHostController; the two image-preview
                        // MutableState holders are passed in by reference and are not part of the
                        // keys.
                        QuoteClickHandler(vm, selectImageUrl, showImagePreView, navHostController)
                    }
                )

                -1 -> RecallMsg(
                    m,
                    m.isSelfMsg
                )

                // Every branch except reply and recall passes the chat state's own role alongside
                // the sender role.
                1 -> TextMsg(
                    m,
                    concatMessage,
                    timeDebarSameToNext,
                    getChatState(stateDelegate).role,
                    sameToNext,
                    role,
                    remember(navHostController, m, openOtherProfile) {
                        TextMsgProfileNavHandler(navHostController, m, openOtherProfile)
                    },
                    avatarClickAction,
                    TextMsgLongPressAction(
                        index,
                        m,
                        longPressMsg,
                        currentItemIndexDelegate,
                        msgOptPos,
                        showMsgOpt,
                        stateDelegate
                    ),
                    remember { IgnoreTextMsgResend }
                )

                // Image rows also take the shared-transition and animated-content scopes.
                // ImagePreviewOpener is remembered with no keys, so it is created once and keeps
                // the holders it was first given.
                2 -> ImageMsg(
                    sharedTransitionScope,
                    animatedContentScope,
                    sameToNext,
                    m,
                    concatMessage,
                    timeDebarSameToNext,
                    getChatState(stateDelegate).role,
                    role,
                    remember(navHostController, m, openOtherProfile) {
                        ImageMsgProfileNavHandler(navHostController, m, openOtherProfile)
                    },
                    avatarClickAction,
                    remember { ImagePreviewOpener(showImagePreView, selectImageUrl) },
                    ImageMsgLongPressAction(
                        index,
                        m,
                        longPressMsg,
                        currentItemIndexDelegate,
                        msgOptPos,
                        showMsgOpt,
                        stateDelegate
                    ),
                    remember { IgnoreImageMsgResend }
                )

                // Video rows take navHostController directly besides the profile handler, and they
                // share IgnoreVideoOrTipMsgResend with kind 11.
                3 -> renderVideoMsg(
                    m,
                    concatMessage,
                    timeDebarSameToNext,
                    getChatState(stateDelegate).role,
                    sameToNext,
                    navHostController,
                    role,
                    remember(navHostController, m, openOtherProfile) {
                        VideoMsgProfileNavHandler(navHostController, m, openOtherProfile)
                    },
                    avatarClickAction,
                    VideoMsgLongPressHandler(
                        index,
                        m,
                        longPressMsg,
                        currentItemIndexDelegate,
                        msgOptPos,
                        showMsgOpt,
                        stateDelegate
                    ),
                    remember { IgnoreVideoOrTipMsgResend }
                )

                // TogglePlayingAction is keyed on colRole and index, so it is recreated when this
                // row starts or stops playing. StopPlayingAction and the resend handler have no
                // keys and are built once.
                4 -> AudioMsg(
                    m,
                    concatMessage,
                    timeDebarSameToNext,
                    sameToNext,
                    getChatState(stateDelegate).role,
                    colRole,
                    role,
                    remember(navHostController, m, openOtherProfile) {
                        AudioMsgProfileNavHandler(navHostController, m, openOtherProfile)
                    },
                    avatarClickAction,
                    remember(colRole, index) { TogglePlayingAction(colRole, index, currentPlayingIndexDelegate) },
                    remember { StopPlayingAction(currentPlayingIndexDelegate) },
                    AudioMsgLongPressHandler(index, m, longPressMsg, currentItemIndexDelegate, msgOptPos, showMsgOpt, stateDelegate),
                    remember { IgnoreAudioMsgResend }
                )

                // Sticker rows pass the chat state's role through the parameter named index, and
                // they share StickerOrLocationProfileNavHandler with location rows.
                5 -> StickerMsg(
                    m,
                    concatMessage,
                    timeDebarSameToNext,
                    index = getChatState(stateDelegate).role,
                    role = role,
                    goProfile = remember(navHostController, m, openOtherProfile) {
                        StickerOrLocationProfileNavHandler(navHostController, m, openOtherProfile)
                    },
                    onImageClick = avatarClickAction,
                    longPress = StickerMsgLongPressAction(
                        index,
                        m,
                        longPressMsg,
                        currentItemIndexDelegate,
                        msgOptPos,
                        showMsgOpt,
                        stateDelegate
                    ),
                    reSendFn = remember { IgnoreStickerMsgResend }
                )

                // Location rows reuse the sticker profile handler and the generic
                // MessageLongPressAction. They ignore map clicks through IgnoreMessageAction and
                // route location taps to NavigateToMessageLocation, which is keyed on
                // navHostController and m.
                7 -> locationMsg(
                    m,
                    concatMessage,
                    timeDebarSameToNext,
                    selfRole = getChatState(stateDelegate).role,
                    role = role,
                    onProfileClicked = remember(navHostController, m, openOtherProfile) {
                        StickerOrLocationProfileNavHandler(navHostController, m, openOtherProfile)
                    },
                    onMentionAvatar = avatarClickAction,
                    onLongPress = MessageLongPressAction(
                        index,
                        m,
                        longPressMsg,
                        currentItemIndexDelegate,
                        msgOptPos,
                        showMsgOpt,
                        stateDelegate
                    ),
                    onMapClicked = remember { IgnoreMessageAction },
                    locationClick = remember(navHostController, m) {
                        NavigateToMessageLocation(navHostController, m)
                    }
                )

                // Share rows get the ViewModelProvider, an OpenReelHandler keyed on
                // navHostController and parma rather than on the message, and a
                // MessageActionHandler remembered per vm as their last callback.
                9 -> ShareMsg(
                    m,
                    concatMessage,
                    viewModelProvider,
                    timeDebarSameToNext,
                    sameToNext,
                    remember(navHostController, m, openOtherProfile) {
                        ShareMsgProfileNavHandler(navHostController, m, openOtherProfile)
                    },
                    avatarClickAction,
                    getChatState(stateDelegate).role,
                    role,
                    remember(navHostController, parma) {
                        OpenReelHandler(navHostController, parma)
                    },
                    ShareMsgLongPressHandler(
                        index,
                        m,
                        longPressMsg,
                        currentItemIndexDelegate,
                        msgOptPos,
                        showMsgOpt,
                        stateDelegate
                    ),
                    remember(vm) { MessageActionHandler(vm) }
                )

                // Tip rows get no profile, avatar or sender-role arguments. They receive only the
                // own role, the generic long-press action and the resend handler also used by
                // video rows.
                11 -> GroupTipMsg(
                    m,
                    concatMessage,
                    timeDebarSameToNext,
                    getChatState(stateDelegate).role,
                    MessageLongPressAction(
                        index,
                        m,
                        longPressMsg,
                        currentItemIndexDelegate,
                        msgOptPos,
                        showMsgOpt,
                        stateDelegate
                    ),
                    remember { IgnoreVideoOrTipMsgResend }
                )

                else -> {}
            }
            if (getChatState(stateDelegate).role < 0) {
                Text("")
            }
        }
    }
}

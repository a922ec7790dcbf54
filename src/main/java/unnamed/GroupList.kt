/*
 * Shows the conversations from the view model's state as a scrolling list, or an empty-state page
 * when there are none. On first composition it asks ImRepository for joined groups and passes the
 * result to the view model through setGroupList. The view model's state flow then recomposes the
 * list. Tapping a row records the selection in the view model and then opens the chat room.
 * GroupListItem draws each row, choosing the message preview by msgType.
 */
package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.R
import com.zalnelix.repository.po.ConversationPo
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.InChatRoom
import com.zalnelix.ui.chat.ChatList
import com.zalnelix.ui.chat.ChatTitle
import com.zalnelix.ui.chat.MessagePreviewText
import com.zalnelix.ui.common.AssetImage
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.common.NoDataPage
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.component.avatarWithFollow
import com.zalnelix.viewModel.MessageListViewModel
import app.state.OutChatRoomState
import app.ui.theme.ExtendedTheme
import app.util.clickableWithoutRipple
import app.util.toDesignWidthDp
import app.util.truncateWithDots

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun GroupList(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    viewModelProvider: ViewModelProvider,
    navHostController: AppRouteActions,
    openChatRoom: (InChatRoom) -> Unit
) {
    // ViewModelProvider returns the same MessageListViewModel instance for the same owner, so
    // recompositions keep the state that setGroupList filled.
    val mViewModel = viewModelProvider[MessageListViewModel::class]
    // collectAsState recomposes GroupList on every emission, and getGroupData reads the latest
    // value.
    val state = mViewModel.getState().collectAsState()
    // Keyed on Unit, this effect runs once when GroupList enters composition, so state changes do
    // not fetch again.
    LaunchedEffect(Unit) {
        ImRepository.getJoinedGroupList {
            mViewModel.setGroupList(true,it)
        }
    }
    // The check counts every conversation, so a non-empty list with no chatType 2 entries shows an
    // empty column rather than NoDataPage.
    if (state.getGroupData().conversationList.size > 0){
        // reverseLayout draws the first list element at the bottom, and scrolling starts from
        // there.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface).padding(top = 8.dp),
            reverseLayout = true
        ) {
            // With a null key, items are keyed by position. Entries failing the chatType check
            // still take an index but draw nothing.
            itemsIndexed(state.getGroupData().conversationList,key = null) { _, info ->
                if(info.chatType == 2){
                    GroupListItem(info,{
                        // The conversation is selected in the view model before the chat room
                        // opens. InChatRoom is then built from the same ConversationPo fields.
                        mViewModel.selectConversation(it)
                        openChatRoom(InChatRoom(it.otherId,it.conversation,it.nickname,it.profile,it.chatType))
                    })
                }
            }
        }
    }else{
        NoDataPage(EmptyStateType.NO_MESSAGE)
    }
}

/**
 * Returns the current snapshot value, so callers read the state without writing .value.
 */
fun State<OutChatRoomState>.getGroupData(): OutChatRoomState {
    return value
}

@Composable
fun GroupListItem(info: ConversationPo,itemClick: (ConversationPo) -> Unit) {
    // Tapping anywhere on the row runs itemClick without a ripple. The 5-unit bottom padding falls
    // inside the fixed 151-unit height.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(toDesignWidthDp(151))
            .padding(bottom = toDesignWidthDp(5))
            .background(MaterialTheme.colorScheme.surface).clickableWithoutRipple(){
                itemClick(info)
            },
        verticalArrangement = Arrangement.Center, // 垂直居中
    ) {
        // 左侧头像
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(start = toDesignWidthDp(30)),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tapping the avatar calls the same itemClick, so it opens the chat just like the rest
            // of the row.
            avatarWithFollow(info.profile, Modifier, 55, defaultRes = R.drawable.ic_group_head, onClick = {
                itemClick(info)
            })
            // 右侧内容
            Column(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.spacing_16))
                    .weight(1f),
                verticalArrangement = Arrangement.Center,
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                ) {
                    // 昵称
                    ChatTitle(Modifier, info.nickname.truncateWithDots())
                    Spacer(Modifier.size(4.dp))
                    // The creatorName field is passed as the creatorId argument.
                    ChatList(creatorId= info.creatorName)
                }
                Spacer(Modifier.size(4.dp))
                // 按消息类型展示最后一条消息的预览
                when (info.msgType) {
                    -2 -> MessagePreviewText(info.content)
                    -1 -> Row(verticalAlignment = Alignment.CenterVertically) {
                        SvgIcon("svg/chat_reply_preview.svg", "", Modifier.size(toDesignWidthDp(35)), ExtendedTheme.colors.iconTint)
                        Spacer(Modifier.width(5.dp))
                        // A replyCount of 3 picks reply_hint_other, while 0 or a negative count
                        // picks reply_hint_self.
                        val hint = if (info.replyCount > 0) {
                            stringResource(R.string.reply_hint_other)
                        } else {
                            stringResource(R.string.reply_hint_self)
                        }
                        MessagePreviewText(hint)
                    }
                    // For text previews, the literal otherId "at_transfer" replaces the content
                    // with a fixed label.
                    1 -> MessagePreviewText(if (info.otherId == "at_transfer") "[红包福利]" else info.content)
                    2 -> SvgIcon("svg/chat_image_preview.svg", "", Modifier.size(toDesignWidthDp(35)), ExtendedTheme.colors.iconTint)
                    3 -> SvgIcon("svg/chat_video_preview.svg", "", Modifier.size(toDesignWidthDp(35)), ExtendedTheme.colors.iconTint)
                    4 -> SvgIcon("svg/chat_audio_preview.svg", "", Modifier.size(toDesignWidthDp(35)), ExtendedTheme.colors.iconTint)
                    // The asset path is built from content, so "smile" loads "sticker/smile.gif"
                    // at 45 units, larger than the 35-unit icons. Types not listed, such as 6,
                    // draw no preview.
                    5 -> AssetImage("sticker/" + info.content + ".gif", "", Modifier.size(toDesignWidthDp(45)))
                    9 -> MessagePreviewText("[发现宝藏~快来看看吧]")
                    else -> {}
                }
            }
        }
        // The divider's start inset adds the avatar's 55 to the row's 30-unit start padding, so
        // the line begins past the avatar.
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 55.dp + toDesignWidthDp(30)),
            color = ExtendedTheme.colors.divider,
            thickness = toDesignWidthDp(1)
        )
    }
}

/*
 * Renders the comment input in two forms: a collapsed bar and an expanded editor. The collapsed
 * bar works out from the blog's comment level whether the viewer may comment, and it only forwards
 * taps. The expanded editor keeps the draft in a local TextFieldValue and mirrors every edit into
 * CommentViewModel. Keyboard, emoji-panel and image-picking flags live in CommentTfViewModel so
 * the keyboard listener can decide when to collapse. Typing "@" or tapping the @ button starts a
 * mention query that goes to CommentViewModel, and picking a user rewrites the text around the
 * last "@" before the cursor.
 */
package com.zalnelix.ui.component

import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.substring
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zalnelix.R
import com.zalnelix.repository.store.UserStore
import com.zalnelix.ui.common.BitImagePick as ImagePicker
import com.zalnelix.ui.common.MediaFilter
import com.zalnelix.ui.common.StatusBarHeight
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.common.system.ImeVisibilityListener as KeyboardStateListener
import com.zalnelix.utils.BlogVisibilityHelper
import com.zalnelix.viewModel.CommentTfViewModel
import com.zalnelix.viewModel.CommentViewModel
import app.util.clickableWithoutRipple as noRippleClick
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.dto.resp.Blog
import app.dto.resp.UserItem
import app.state.CommentState
import theme.AppTheme
import theme.BrandColor
import theme.LightIconColor
import theme.LocalAppColors

/**
 * Collapsed 60 dp comment bar that never edits text itself. Tapping the pill reports
 * onFocusChanged(true), and the icons call imageTap or emojiTap, so the caller decides when to
 * open the expanded editor.
 */
@Composable
fun CommentTextField(
    blog: Blog,
    isVideo: Boolean,
    showImage: Boolean = true,
    showEmoji: Boolean = true,
    imageTap: () -> Unit,
    emojiTap: () -> Unit,
    onFocusChanged: (Boolean) -> Unit
) {
    val focusRequester = remember { FocusRequester() }
    // Video screens use a fixed dark background instead of the theme background.
    Box(
        modifier = Modifier
            .height(60.dp)
            .background(if (isVideo) Color(0xFF222222) else MaterialTheme.colorScheme.background)
            .noRippleClick { },
        contentAlignment = Alignment.TopStart
    ) {
        // Hint text and whether the current user may comment, by the blog's comment setting
        val commentHint: String
        val canComment: Boolean
        // commentLevel -1, and any value outside 1 to 4, closes comments for everyone; level 4
        // opens them to everyone.
        when (blog.commentLevel) {
            -1 -> {
                commentHint = "作者关闭了评论"
                canComment = false
            }

            1 -> {
                // Level 1: only the blog's author may comment, and everyone else sees the
                // comments-closed hint.
                if (UserStore.getUserId() != blog.userId) {
                    commentHint = "作者关闭了评论"
                    canComment = false
                } else {
                    commentHint = "说点什么"
                    canComment = true
                }
            }

            2 -> {
                // Level 2 needs a mutual follow, judged from the blog's followState and fansState.
                if (BlogVisibilityHelper.friendRelation(blog.followState, blog.fansState) != BlogVisibilityHelper.Relation.Friend) {
                    commentHint = "仅好友可评论，相互关注后可成为好友"
                    // The author still gets canComment on their own blog, although the
                    // friends-only hint is shown.
                    canComment = UserStore.getUserId() == blog.userId
                } else {
                    commentHint = "说点什么"
                    canComment = true
                }
            }

            3 -> {
                val relation = BlogVisibilityHelper.fansRelation(blog.followState, blog.fansState)
                // Level 3 accepts both a fan and a friend relation, so friends are not shut out by
                // a fans-only setting.
                if (relation != BlogVisibilityHelper.Relation.Fans && relation != BlogVisibilityHelper.Relation.Friend) {
                    commentHint = "仅粉丝可评论，请关注后评论"
                    // Same author exception as level 2.
                    canComment = UserStore.getUserId() == blog.userId
                } else {
                    commentHint = "说点什么"
                    canComment = true
                }
            }

            4 -> {
                commentHint = "说点什么"
                canComment = true
            }

            else -> {
                commentHint = "作者关闭了评论"
                canComment = false
            }
        }

        Box(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The pill only shows the hint, and the whole pill is the tap target for expanding.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(CircleShape)
                    .background(
                        if (isVideo) colorResource(R.color.comment_text_filed_bg_dark)
                        else MaterialTheme.colorScheme.surfaceVariant
                    )
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .noRippleClick { onFocusChanged(true) },
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    commentHint,
                    modifier = Modifier.align(Alignment.CenterStart),
                    style = MaterialTheme.typography.bodyMedium.copy(color = AppTheme.colors.hintColor)
                )
                // Without permission the icons are hidden, so image and emoji taps never reach the
                // caller, but the pill tap is still reported.
                if (canComment) {
                    Row(
                        modifier = Modifier.align(Alignment.CenterEnd),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        if (showImage) {
                            // Icons are light on the dark video background and gray elsewhere.
                            val tint = if (isVideo) LightIconColor else colorResource(R.color.gray_66)
                            SvgIcon(
                                "svg/image_line.svg",
                                "",
                                Modifier
                                    .size(dimensionResource(R.dimen.icon_size))
                                    .noRippleClick { imageTap() },
                                tint
                            )
                            Spacer(Modifier.width(16.dp))
                        }
                        if (showEmoji) {
                            val tint = if (isVideo) LightIconColor else colorResource(R.color.gray_66)
                            SvgIcon(
                                "svg/emoji.svg",
                                "",
                                Modifier
                                    .size(dimensionResource(R.dimen.icon_size))
                                    .noRippleClick { emojiTap() },
                                tint
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Expanded editor that owns the draft. Each edit is written to the local textFieldValue and to
 * commentVm.setContent, and then checkAt updates the mention state. commentTfVM holds imeVisible,
 * emojiVisible and imageSelecting, which the keyboard listener reads to decide when to call
 * imeHide. isEmojiShow and isSelectImg are requests from the caller that the effects below copy
 * into local state.
 */
@Composable
fun CommentTextFieldUnfold(
    viewModelProvider: ViewModelProvider,
    isVisible: Boolean,
    isVideo: Boolean = false,
    isEmojiShow: Boolean = false,
    isSelectImg: Boolean = false,
    listenIme: Boolean = false,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    commentState: CommentState,
    commentVm: CommentViewModel,
    sendComment: (Boolean) -> Unit,
    atUserMore: () -> Unit,
    imeHide: () -> Unit
) {
    val commentTfVM = viewModelProvider[CommentTfViewModel::class]
    // Collected snapshot used for drawing; the keyboard listener reads uiState.value directly
    // instead.
    val commentTfState by commentTfVM.uiState.asStateFlow().collectAsState()
    val keyboardController = LocalSoftwareKeyboardController.current
    // Local copy, so the editor can hide the panel on focus or for the at-list without the
    // caller's help. The effect on isEmojiShow below overwrites it whenever that parameter
    // changes.
    val isShowEmoji = remember { mutableStateOf(isEmojiShow) }
    val isAtUsersShow = remember { mutableStateOf(false) }
    // Passed to the picker, and cleared once a picker result arrives so the picker is not launched
    // again.
    var autoLaunchImgSelect by remember { mutableStateOf(isSelectImg) }
    // Text index where the current mention starts, or -1 when no "@" is being tracked. atEnd
    // records where the last mention ended, and inputAt holds the query typed after "@".
    val atStart = remember { mutableIntStateOf(-1) }
    val atEnd = remember { mutableIntStateOf(-1) }
    val inputAt = remember { mutableStateOf("") }
    // Seeded from commentState.content only on first composition. After that, outside changes
    // reach it only through the clearing effect on commentState.content.
    var textFieldValue by remember { mutableStateOf(TextFieldValue(commentState.content)) }
    // Keyboard height from the listener, used as bottom padding so the editor sits above the
    // keyboard.
    var imeHeight by remember { mutableStateOf(0.dp) }

    // Picker results and the delete badge both go through here; the badge passes Uri.EMPTY.
    fun imgSelect(uri: Uri) {
        commentVm.selectImage(uri)
    }

    // Registers the user with commentVm, while the text itself carries only the nickname.
    fun insertAtUser(user: UserItem) {
        commentVm.addAtUser(user)
        // With no text there is no "@" to replace, so the mention becomes the whole text. For
        // example, nickname "n" gives "@n " with the cursor at 3.
        if (textFieldValue.text.isEmpty()) {
            val emptyAtText = "@" + user.nickname + " "
            textFieldValue = textFieldValue.copy(text = emptyAtText, selection = TextRange(emptyAtText.length))
            commentVm.setContent(textFieldValue.text)
            commentVm.clearSelection()
            return
        }
        // Splitting on "" yields a leading and a trailing empty string, so character i sits at
        // index i + 1; "ab" becomes ["", "a", "b", ""].
        val strList = textFieldValue.text.split("")
        // Indices 0 through start hold the leading empty string and every character before the
        // cursor.
        val beforeAtList = strList.subList(0, textFieldValue.selection.start + 1)
        // Ending at length + 1 drops the trailing empty string, which leaves the characters from
        // the cursor to the end.
        val afterAt = strList.subList(textFieldValue.selection.start + 1, textFieldValue.text.length + 1).joinToString("")
        // Replaces everything from the last "@" before the cursor with "@nickname" and adds a
        // space after it. With "hi @ab", the cursor at 6 and nickname "n", the result is "hi @n ".
        val atText = beforeAtList.subList(0, beforeAtList.lastIndexOf("@")).joinToString("") + "@" + user.nickname + " " + afterAt
        // The cursor moves to the end of the new text.
        textFieldValue = textFieldValue.copy(text = atText, selection = TextRange(atText.length))
        // The view model gets the rewritten text, and clearSelection runs after each insert.
        commentVm.setContent(textFieldValue.text)
        commentVm.clearSelection()
    }

    // Shared by the at-list tap and the effect that consumes selectedAtUsers. It resets mention
    // tracking so the next keystroke does not extend the finished mention.
    fun selectUser(user: UserItem) {
        insertAtUser(user)
        atStart.intValue = -1
        inputAt.value = ""
    }

    // Inserts "@" at the cursor and opens the user list
    fun tapAt() {
        // The emoji panel closes to make room for the at-list.
        isShowEmoji.value = false
        // Only selection.start is used, so a selected range is kept and the "@" goes in front of
        // it.
        val before = textFieldValue.text.substring(0, textFieldValue.selection.start)
        val newText = before + "@" + textFieldValue.text.substring(
            TextRange(textFieldValue.selection.start, textFieldValue.text.length)
        )
        textFieldValue = textFieldValue.copy(text = newText, selection = TextRange(textFieldValue.selection.start + 1))
        // This reads the value just assigned, so atStart is the cursor after the insert: "hi" with
        // the cursor at 2 becomes "hi@" with atStart 3.
        atStart.intValue = textFieldValue.selection.start
        // Passes an empty query to commentVm.clearState.
        commentVm.clearState("")
        // Only this path opens the at-list row; an "@" typed on the keyboard is tracked by checkAt
        // but does not show the row.
        isAtUsersShow.value = true
    }

    // Tracks the "@" being typed and searches users by the text after it
    fun checkAt(text: String, cursor: Int) {
        // A cursor of -1 is ignored and leaves tracking as it was.
        if (cursor == -1) return
        // Emptied text ends any tracked mention.
        if (text.isEmpty()) {
            atStart.intValue = -1
            return
        }
        // The character before the cursor index is the one just typed. At the start of the text
        // there is none, so nothing is tracked there.
        val cursorChar = text.getOrNull(cursor - 1) ?: return
        // Moving the cursor in front of the mention start drops the mention, for example atStart 3
        // with the cursor at 1.
        if (cursor < atStart.intValue) {
            atStart.intValue = -1
            return
        }
        // An "@" starts tracking only when nothing is tracked. A second "@" inside a mention
        // counts as query text, so "@a@" gives the query "a@".
        if (cursorChar == '@' && atStart.intValue < 0) {
            atStart.intValue = cursor - 1
            commentVm.clearState("")
            return
        }
        // A space closes the mention, and atEnd points at the space: "@ab " with the cursor at 4
        // gives atEnd 3.
        if (cursorChar == ' ' && atStart.intValue >= 0) {
            atEnd.intValue = cursor - 1
            atStart.intValue = -1
            inputAt.value = ""
            commentVm.clearSelection()
            return
        }
        // Any other character while tracking recomputes the query from just after atStart up to
        // the cursor. For example, atStart 3 in "hi @ab" with the cursor at 6 gives "ab", which
        // goes to commentVm.clearState.
        if (atStart.intValue >= 0) {
            // Both bounds are clamped into the text so substring stays in range. When start is
            // past end, because the cursor sits at atStart, the query is left unchanged.
            val start = (atStart.intValue + 1).coerceAtLeast(0).coerceAtMost(text.length)
            val end = cursor.coerceAtLeast(0).coerceAtMost(text.length)
            if (start <= end) {
                inputAt.value = text.substring(start, end)
                commentVm.clearState(inputAt.value)
            }
        }
    }

    // On first composition this focuses the field and raises the keyboard, unless the caller
    // opened the editor on the emoji panel.
    LaunchedEffect(Unit) {
        if (isVisible && !isEmojiShow) {
            focusRequester.requestFocus()
            keyboardController?.show()
        }
    }

    // isVisible is a plain parameter, so snapshotFlow emits once per launch. The effect restarts
    // on each change of isVisible, so this runs at first composition and on every visibility
    // change.
    LaunchedEffect(isVisible) {
        snapshotFlow { isVisible }.distinctUntilChanged().collect { visible ->
            if (visible && !isEmojiShow) {
                focusRequester.requestFocus()
                keyboardController?.show()
            }
        }
    }

    // Number of users in commentState.selectedAtUsers; a change to it drives the effect further
    // down.
    val userSearchSize by remember { derivedStateOf { commentState.selectedAtUsers.size } }
    val atUserList = commentState.searchUserList
    var isImeShow by remember { mutableStateOf(false) }

    SideEffect { }

    // The callback receives visibility and height, and the visibility is stored in commentTfVM
    // before the collapse check.
    KeyboardStateListener(listenIme) { visible, height ->
        commentTfVM.setImeVisible(visible)
        imeHeight = height
        // Collapses the editor only when the keyboard goes from shown to hidden. It does not
        // collapse while the emoji panel is up or the image picker is open, since both of those
        // hide the keyboard on purpose.
        if (isImeShow && !commentTfVM.uiState.value.imeVisible && !commentTfVM.uiState.value.emojiVisible
            && !commentTfVM.uiState.value.imageSelecting
        ) {
            imeHide()
            commentTfVM.setEmojiVisible(false)
        }
        // Updated last so the check above compares against the previous visibility.
        isImeShow = visible
    }

    // An image request from the caller launches the picker and sets imageSelecting, which stops
    // the keyboard's closing from collapsing the editor.
    LaunchedEffect(isSelectImg) {
        if (isSelectImg) {
            autoLaunchImgSelect = true
            commentTfVM.setImageSelecting(true)
        }
    }

    val scope = rememberCoroutineScope()

    // Only the first selected user is inserted. The list is then cleared, which drops the size
    // back to 0 for the next pick.
    LaunchedEffect(userSearchSize) {
        if (userSearchSize > 0) {
            selectUser(commentState.selectedAtUsers.first())
            commentVm.clearAtUsers()
            keyboardController?.show()
        }
    }

    // Re-syncs the local panel flag whenever the caller changes isEmojiShow.
    LaunchedEffect(isEmojiShow) {
        isShowEmoji.value = isEmojiShow
    }

    // When the view model's content becomes empty while local text remains, the field is cleared
    // to match; non-empty content changes are not copied in.
    LaunchedEffect(commentState.content) {
        if (commentState.content.isEmpty() && textFieldValue.text.isNotEmpty()) {
            textFieldValue = textFieldValue.copy(text = "")
        }
    }

    AnimatedVisibility(visible = isVisible, enter = fadeIn(), exit = fadeOut()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = if (isVideo) StatusBarHeight.getStatusBarHeight().dp else 0.dp)
                .clip(RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp))
                .background(MaterialTheme.colorScheme.background),
            contentAlignment = Alignment.TopCenter
        ) {
            // Bottom padding equal to the keyboard height lifts the editor above the keyboard.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 1.dp, bottom = imeHeight)
                    .clip(RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp))
                    .background(MaterialTheme.colorScheme.background)
            ) {
                // The at-list row shows the search results from commentState, followed by a
                // trailing "more" entry.
                if (isAtUsersShow.value) {
                    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                        LazyRow(
                            modifier = Modifier.padding(16.dp),
                            horizontalArrangement = Arrangement.spacedBy(5.dp)
                        ) {
                            items(atUserList) { user ->
                                Column(
                                    modifier = Modifier
                                        .width(62.dp)
                                        .noRippleClick {
                                            // Picking a user closes the row, and the cursor
                                            // position decides which "@" is replaced.
                                            selectUser(user)
                                            isAtUsersShow.value = false
                                        },
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Text(
                                        user.nickname,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1,
                                        style = MaterialTheme.typography.bodyMedium.copy(fontSize = 12.sp)
                                    )
                                }
                            }
                            item {
                                Column(
                                    modifier = Modifier
                                        .width(62.dp)
                                        .noRippleClick {
                                            // The "more" entry hands control to the caller and
                                            // closes the row.
                                            atUserMore()
                                            isAtUsersShow.value = false
                                        },
                                    verticalArrangement = Arrangement.Center,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    Image(
                                        painterResource(R.drawable.img_at_user_more),
                                        "more",
                                        Modifier.size(48.dp)
                                    )
                                    Spacer(Modifier.height(8.dp))
                                    Text(
                                        "更多",
                                        overflow = TextOverflow.Ellipsis,
                                        softWrap = false,
                                        maxLines = 1,
                                        style = MaterialTheme.typography.bodyMedium.copy(
                                            fontSize = 12.sp,
                                            fontWeight = FontWeight.Medium
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                Column {
                    // On video the field and options sit side by side; otherwise the options sit
                    // under the field, aligned to the end.
                    if (isVideo) {
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.Center,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // In onValueChange the view model and local value are set before
                                // checkAt runs, and the at-list row closes when the text becomes
                                // empty.
                                CommentTFWidget(
                                    isVideo = isVideo,
                                    focusRequester = focusRequester,
                                    textFieldValue = textFieldValue,
                                    commentState = commentState,
                                    onValueChange = {
                                        commentVm.setContent(it.text)
                                        textFieldValue = it
                                        checkAt(it.text, it.selection.start)
                                        if (textFieldValue.text.isEmpty() && isAtUsersShow.value) {
                                            isAtUsersShow.value = false
                                        }
                                    },
                                    onFocusChanged = { focusState ->
                                        if (focusState.isFocused) {
                                            // Gaining focus means the keyboard takes over, so the
                                            // emoji panel and the at-list close.
                                            isShowEmoji.value = false
                                            isAtUsersShow.value = false
                                        }
                                    },
                                    imageSelect = ::imgSelect
                                )
                            }
                            Column {
                                CommentOptLayout(
                                    isVideo = isVideo,
                                    textFieldValue = textFieldValue.text,
                                    autoLaunchImgSelect = autoLaunchImgSelect,
                                    isSending = commentState.isSending,
                                    focusManager = focusManager,
                                    focusRequester = focusRequester,
                                    emojiTap = { show ->
                                        if (show) {
                                            // Hiding the panel marks the keyboard as visible in
                                            // advance, because CommentOptLayout requests focus to
                                            // bring the keyboard back.
                                            commentTfVM.setEmojiVisible(true)
                                        } else {
                                            commentTfVM.setEmojiVisible(false)
                                            commentTfVM.setImeVisible(true)
                                        }
                                        isAtUsersShow.value = false
                                        isShowEmoji.value = show
                                    },
                                    imageTap = { commentTfVM.setImageSelecting(true) },
                                    imageSelect = { uri ->
                                        if (isImeShow) {
                                            // Refocuses after a picker result only when the
                                            // keyboard was up.
                                            focusRequester.requestFocus()
                                        }
                                        autoLaunchImgSelect = false
                                        if (uri != null) {
                                            imgSelect(uri)
                                        }
                                    },
                                    tapAt = ::tapAt,
                                    sendComment = {
                                        if (!commentState.isSending) {
                                            // Blocks a second send while one is still running.
                                            sendComment(false)
                                        }
                                    }
                                )
                            }
                        }
                    } else {
                        Column {
                            // Same text wiring as the video branch, with the options placed below.
                            CommentTFWidget(
                                isVideo = isVideo,
                                focusRequester = focusRequester,
                                textFieldValue = textFieldValue,
                                commentState = commentState,
                                onValueChange = {
                                    commentVm.setContent(it.text)
                                    textFieldValue = it
                                    checkAt(it.text, it.selection.start)
                                    if (textFieldValue.text.isEmpty() && isAtUsersShow.value) {
                                        isAtUsersShow.value = false
                                    }
                                },
                                onFocusChanged = { focusState ->
                                    if (focusState.isFocused) {
                                        if (isShowEmoji.value) {
                                            isShowEmoji.value = false
                                        }
                                        if (isAtUsersShow.value) {
                                            isAtUsersShow.value = false
                                        }
                                    }
                                },
                                imageSelect = ::imgSelect
                            )
                            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.CenterEnd) {
                                CommentOptLayout(
                                    isVideo = isVideo,
                                    textFieldValue = textFieldValue.text,
                                    autoLaunchImgSelect = autoLaunchImgSelect,
                                    isSending = commentState.isSending,
                                    focusManager = focusManager,
                                    focusRequester = focusRequester,
                                    emojiTap = { show ->
                                        if (show) {
                                            commentTfVM.setEmojiVisible(true)
                                        } else {
                                            commentTfVM.setEmojiVisible(false)
                                            commentTfVM.setImeVisible(true)
                                        }
                                        scope.launch {
                                            // The panel flag is set in a coroutine, so it changes
                                            // after this callback returns rather than during it.
                                            isShowEmoji.value = show
                                        }
                                    },
                                    imageTap = { commentTfVM.setImageSelecting(true) },
                                    imageSelect = { uri ->
                                        commentTfVM.setImageSelecting(false)
                                        if (isImeShow) {
                                            // A picker result ends image selection first, so the
                                            // keyboard listener can collapse the editor again
                                            // later.
                                            focusRequester.requestFocus()
                                        }
                                        autoLaunchImgSelect = false
                                        if (uri != null) {
                                            imgSelect(uri)
                                        }
                                    },
                                    tapAt = ::tapAt,
                                    sendComment = {
                                        if (!commentState.isSending) {
                                            sendComment(false)
                                        }
                                    }
                                )
                            }
                        }
                    }
                    // The panel shows only when it was requested and the keyboard is reported
                    // hidden, so the two never share the space.
                    if (isShowEmoji.value && !commentTfState.imeVisible) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(if (isVideo) 210.dp else 297.dp),
                            contentAlignment = Alignment.BottomCenter
                        ) {
                            // Passes the same visibility condition into the sticker table.
                            StickerTable(
                                isShowEmoji.value && !commentTfState.imeVisible,
                                isVideo,
                                { sticker ->
                                    commentVm.setSendContent("~&sticker@" + sticker.name)
                                    // A sticker is sent at once as its own content, with a
                                    // "~&sticker@" prefix on its name. This is the only
                                    // sendComment call that passes true.
                                    sendComment(true)
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Action row shown next to or under the field. Outside video it has the image picker and the @
 * button; it always has an emoji/keyboard toggle and the send button. Apart from its own emoji
 * toggle it holds no state and reports everything through callbacks.
 */
@Composable
fun CommentOptLayout(
    isVideo: Boolean,
    textFieldValue: String,
    autoLaunchImgSelect: Boolean = false,
    isSending: Boolean = false,
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    emojiTap: (Boolean) -> Unit,
    imageTap: () -> Unit,
    imageSelect: (Uri?) -> Unit,
    tapAt: () -> Unit,
    sendComment: (Boolean) -> Unit
) {
    val keyboardController = LocalSoftwareKeyboardController.current
    // Its own toggle, which starts false whenever this row enters composition; each tap reports
    // the new value through emojiTap.
    var isShowEmoji by remember { mutableStateOf(false) }
    SideEffect { }
    Row(
        modifier = Modifier
            .clickable { }
            .padding(start = if (isVideo) 0.dp else 16.dp, end = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (!isVideo) {
            Box(modifier = Modifier.size(35.dp), contentAlignment = Alignment.Center) {
                // The picker returns a list, but only the first uri is forwarded and an empty
                // result is ignored. autoLaunchImgSelect and imageTap are handed to the picker as
                // well.
                ImagePicker(
                    1,
                    MediaFilter.INSTANCE.imageOnly,
                    false,
                    { uris ->
                        val uri = uris.firstOrNull()
                        if (uri != null) {
                            imageSelect(uri)
                        }
                    },
                    Modifier,
                    autoLaunchImgSelect,
                    imageTap
                ) {
                    SvgIcon(
                        "svg/image_line.svg",
                        "",
                        Modifier.size(dimensionResource(R.dimen.icon_size)),
                        AppTheme.colors.iconColor
                    )
                }
            }
            Spacer(Modifier.size(16.dp))
        }
        Row(
            modifier = Modifier.noRippleClick {
                // The order is: flip the toggle, tell the caller, then move focus, so the caller's
                // flags are set before the keyboard changes.
                isShowEmoji = !isShowEmoji
                emojiTap(isShowEmoji)
                if (isShowEmoji) {
                    Logger.debug(LogTag.Comment, "CommentOptLayout isShowEmoji: $isShowEmoji， 隐藏软件盘")
                    // Opening the panel clears focus and hides the keyboard; closing it refocuses
                    // the field, which brings the keyboard back.
                    focusManager.clearFocus()
                    keyboardController?.hide()
                } else {
                    focusRequester.requestFocus()
                }
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The icon shows the mode a tap switches to: emoji while typing, keyboard while the
            // panel is open.
            SvgIcon(
                if (!isShowEmoji) "svg/emoji.svg" else "svg/ic_keyboard.svg",
                "",
                Modifier.size(dimensionResource(R.dimen.icon_size)),
                AppTheme.colors.iconColor
            )
            Spacer(Modifier.size(16.dp))
        }
        if (!isVideo) {
            Row(
                modifier = Modifier.noRippleClick { tapAt() },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                SvgIcon(
                    "svg/ic_comment_at.svg",
                    "",
                    Modifier.size(dimensionResource(R.dimen.icon_size)),
                    AppTheme.colors.iconColor
                )
                Spacer(Modifier.size(16.dp))
            }
        }
        // Enabled only with non-empty text and no send in progress, so a draft that holds only an
        // image cannot be sent from here.
        CommentSendBtn(textFieldValue.isNotEmpty() && !isSending) {
            Logger.debug(LogTag.Blog, "点击了发送")
            sendComment(false)
        }
    }
}

/**
 * Rounded publish button. When disabled it changes colors and drops taps, but keeps its click
 * handler.
 */
@Composable
fun CommentSendBtn(enable: Boolean, sendFn: () -> Unit) {
    Column(
        modifier = Modifier
            .clip(CircleShape)
            .background(if (enable) BrandColor else colorResource(R.color.gray_f5))
            .noRippleClick {
                if (enable) {
                    sendFn()
                }
            }
    ) {
        Text(
            "发 布",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 8.dp),
            style = MaterialTheme.typography.bodyMedium.copy(
                color = colorResource(if (enable) R.color.white else R.color.gray_66),
                fontWeight = FontWeight.Medium,
                lineHeight = 14.sp
            )
        )
    }
}

/**
 * Multi-line text field with a hint, an optional image preview and, outside video, a height
 * toggle. The caller owns the text and focus; only the field height is kept here.
 */
@Composable
fun CommentTFWidget(
    isVideo: Boolean,
    focusRequester: FocusRequester,
    textFieldValue: TextFieldValue,
    commentState: CommentState,
    onValueChange: (TextFieldValue) -> Unit,
    onFocusChanged: (FocusState) -> Unit,
    imageSelect: (Uri) -> Unit
) {
    val uri = commentState.imageUri
    // The height is either 44 dp for one line or 132 dp when expanded.
    var tfHeight by remember { mutableStateOf(44.dp) }
    // The hint shows only for empty text. A reply to a comment wins over a reply to a user, and
    // otherwise the default hint is used.
    val hint = if (textFieldValue.text.isNotEmpty()) {
        ""
    } else {
        commentState.replyComment?.let { "回复" + it.nickname + "：" }
            ?: commentState.replyUser?.let { "回复" + it.nickname + "：" }
            ?: "说点什么~"
    }
    val colors = LocalAppColors.current
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = if (isVideo) 18.dp else 12.dp)
                .clickable { },
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant)
            ) {
                Column {
                    BasicTextField(
                        value = textFieldValue,
                        onValueChange = {
                            // Long text expands the input area
                            if (it.text.length >= 20) {
                                // Reaching 20 characters expands the field, and typing never
                                // shrinks it: deleting back to 5 characters keeps 132 dp. After a
                                // manual collapse, the next edit at 20 or more characters expands
                                // it again.
                                tfHeight = 132.dp
                            }
                            onValueChange(it)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(tfHeight)
                            .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp)
                            .focusRequester(focusRequester)
                            .onFocusChanged { focusState -> onFocusChanged(focusState) },
                        textStyle = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 14.sp,
                            textAlign = TextAlign.Start,
                            lineHeight = 24.sp
                        ),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text, imeAction = ImeAction.Default),
                        keyboardActions = KeyboardActions(onDone = { }, onSend = { }),
                        singleLine = false,
                        decorationBox = { innerTextField ->
                            Box(contentAlignment = Alignment.TopStart) {
                                // The hint is drawn under the input in the same box and is empty
                                // once text exists, so the two never overlap.
                                Text(
                                    hint,
                                    color = MaterialTheme.colorScheme.outline,
                                    fontSize = 14.sp,
                                    lineHeight = 21.sp
                                )
                                innerTextField()
                            }
                        }
                    )
                }
                // Uri.EMPTY means no image, which is the same value the delete badge sends.
                if (commentState.imageUri != Uri.EMPTY) {
                    Spacer(Modifier.height(12.dp))
                    Box(
                        modifier = Modifier.padding(start = 16.dp, bottom = 16.dp),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Shows a loading drawable while fetching and the launcher icon on
                        // failure, cropped to a 64 dp square.
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(uri)
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.app_launcher)
                                .build(),
                            contentDescription = "",
                            modifier = Modifier
                                .size(64.dp)
                                .clip(RoundedCornerShape(8.dp)),
                            contentScale = ContentScale.Crop
                        )
                        // Delete badge on the preview's top-end corner.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .size(20.dp)
                                .clip(RoundedCornerShape(0.dp, 8.dp, 0.dp, 8.dp))
                                .background(colorResource(R.color.black_40))
                                .noRippleClick { imageSelect(Uri.EMPTY) },
                            contentAlignment = Alignment.Center
                        ) {
                            SvgIcon("svg/ic_img_delete.svg", "", Modifier.size(8.dp), colors.iconColor)
                        }
                    }
                }
            }
            if (!isVideo) {
                // Manual toggle between the two heights; the icon below uses the same 44 dp test
                // to pick unfold or fold.
                Box(
                    modifier = Modifier
                        .size(44.dp)
                        .padding(6.dp)
                        .clickable { tfHeight = if (tfHeight == 44.dp) 132.dp else 44.dp }
                        .clip(CircleShape)
                        .background(LightIconColor)
                        .align(Alignment.TopEnd),
                    contentAlignment = Alignment.Center
                ) {
                    SvgIcon(
                        if (tfHeight == 44.dp) "svg/ic_comment_unfold.svg" else "svg/ic_comment_folding.svg",
                        "",
                        Modifier.size(16.dp),
                        colorResource(R.color.gray_66)
                    )
                }
            }
        }
    }
}

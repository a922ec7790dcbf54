/*
 * Builds the comment panel for a blog in two forms: CommentDrawer draws it inline to fill its
 * parent, and CommentPopup wraps it in a bottom dialog sheet. Each starts loading comments through
 * CommentViewModel when it becomes visible or the blog id changes, seeding the count from the
 * blog. CommonLayout holds the local UI state (full screen, emoji, editing, expanded input, @user
 * popup) and routes taps from the list and the input bar into the view model. Deletes and sends
 * write the resulting count back onto the passed Blog and hand it to updateComments. The input bar
 * is a separate overlay at the bottom, lifted by the keyboard height in popup mode.
 */
package com.zalnelix.ui.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.router.Navigator
import com.zalnelix.ui.blog.AtUserPopup
import com.zalnelix.ui.common.Material3BottomDialogSheet
import com.zalnelix.ui.common.SvgIcon
import app.ui.theme.statusBarHeight
import com.zalnelix.KeyboardHeightListener
import com.zalnelix.utils.DisplayFormatter
import com.zalnelix.viewModel.CommentViewModel
import app.util.clickableWithoutRipple as noRippleClickable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger as AppLog
import logging.LogTag
import app.dto.resp.Blog
import device.LocalDeviceInfo
import app.state.CommentState
import theme.PopupTextColor

/**
 * 评论组件
 * ├── CommentDrawer()（只管可见性切换）
 * ├── CommentPopup()（只管弹窗内容）
 * └── CommonLayout()（评论列表）
 *  */
@Composable
fun CommentDrawer(
    visible: Boolean,
    blog: Blog,
    commentViewModel: CommentViewModel,
    commentState: CommentState,
    navigation: Navigator,
    viewModelProvider: ViewModelProvider,
    tapImage: (String) -> Unit,
    tapUser: (Long) -> Unit,
    blogId: Long,
    onClose: () -> Unit,
    updateComments: (Blog) -> Unit,
    onInputStateChange: (Boolean) -> Unit = {},
) {
    // 异步加载
    LaunchedEffect(visible, blogId) {
        // Loads only while visible. The requested size is the blog's commentCount when it is
        // positive, otherwise 20; for example, a count of 35 requests 35 and a count of 0 requests
        // 20.
        if (visible) {
            commentViewModel.initCommentCount(blog.commentCount)
            commentViewModel.loadComments(
                blogId,
                true,
                if (blog.commentCount > 0) blog.commentCount else 20
            )
        }
    }

    // While hidden nothing is composed, so the state remembered inside CommonLayout (full screen,
    // emoji, input shown) is dropped and starts fresh the next time the drawer opens.
    if (visible) {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // Drawer settings: hasSendComment is false, so the header shows only the cancel icon
            // and replying does not open the expanded input. showCloseButton is true, so the
            // layout takes the full height, ignores keyboard height and skips the status bar
            // spacer.
            CommonLayout(
                blogId = blogId,
                blog = blog,
                showBag = false,
                showTopDivider = false,
                commentViewModel = commentViewModel,
                commentState = commentState,
                navigation = navigation,
                viewModelProvider = viewModelProvider,
                tapImage = tapImage,
                updateComments = updateComments,
                hasSendComment = false,
                showCloseButton = true,
                tapUser = tapUser,
                closePop = onClose,
                onInputStateChange = onInputStateChange
            )
        }
    }
}

/**
 * Same panel as CommentDrawer but hosted in Material3BottomDialogSheet, with sending enabled and
 * the resize and close icons in the header.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommentPopup(
    visible: Boolean,
    blog: Blog,
    commentViewModel: CommentViewModel,
    commentState: CommentState,
    navigation: Navigator,
    viewModelProvider: ViewModelProvider,
    tapImage: (String) -> Unit,
    tapUser: (Long) -> Unit,
    blogId: Long,
    onClose: () -> Unit,
    updateComments: (Blog) -> Unit,
) {
    // 记住状态
    rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val screenInfo = LocalDeviceInfo.current
    // Tablets in landscape get 36dp of bottom padding on the sheet; every other device gets 0dp.
    val sheetHeight = if (screenInfo.isTablet && screenInfo.isLandscape) 36.dp else 0.dp

    // 异步加载
    LaunchedEffect(visible, blogId) {
        // Same load rule as the drawer: positive commentCount as the size, otherwise 20.
        if (visible) {
            commentViewModel.initCommentCount(blog.commentCount)
            commentViewModel.loadComments(
                blogId,
                true,
                if (blog.commentCount > 0) blog.commentCount else 20
            )
        }
    }

    // Dismissing the sheet and tapping the close icon both call resetInput before onClose, so the
    // two close routes leave the view model in the same state.
    Material3BottomDialogSheet(
        visible = visible,
        onDismissRequest = {
            commentViewModel.resetInput()
            onClose()
        },
        modifier = Modifier.padding(bottom = sheetHeight)
    ) {
        // Popup settings: sending is enabled, and showCloseButton keeps its default of false, so
        // the keyboard height and the full-screen toggle both apply.
        CommonLayout(
            blogId = blogId,
            blog = blog,
            showBag = true,
            showTopDivider = true,
            commentViewModel = commentViewModel,
            commentState = commentState,
            navigation = navigation,
            viewModelProvider = viewModelProvider,
            tapImage = tapImage,
            updateComments = updateComments,
            hasSendComment = true,
            tapUser = tapUser,
            closePop = {
                commentViewModel.resetInput()
                onClose()
            }
        )
    }
}

/**
 * 公共布局组件，包含评论列表和输入框
 * 结构：
 * ├── 顶部标题栏
 * ├── CommentList()（评论列表）
 * └── CommentInputBar()（输入框工具栏）
 * @param blogId 博客ID
 * @param blog 博客信息对象
 * @param showBag 是否显示"包"按钮
 * @param showTopDivider 是否显示顶部分割线
 * @param commentViewModel 评论ViewModel
 * @param commentState 评论状态
 * @param navigation 路由（用于路由跳转）
 * @param viewModelProvider ViewModel 提供者
 * @param tapImage 点击图片回调
 * @param updateComments 更新博客评论信息回调
 * @param tapUser 点击用户回调
 * @param closePop 关闭评论回调
 */
@Composable
fun CommonLayout(
    blogId: Long,
    blog: Blog,
    showBag: Boolean = true,
    showTopDivider: Boolean = true,
    commentViewModel: CommentViewModel,
    commentState: CommentState,
    navigation: Navigator,
    viewModelProvider: ViewModelProvider,
    tapImage: (String) -> Unit,
    updateComments: (Blog) -> Unit,
    hasSendComment: Boolean = true,
    showCloseButton: Boolean = false,
    tapUser: (Long) -> Unit,
    closePop: () -> Unit,
    onInputStateChange: (Boolean) -> Unit = {},
) {
    // Handed to the expanded text field so it can be focused from there.
    val focusRequester = remember { FocusRequester() }
    // Used to delay showing the expanded input after an image tap, and to run the send path.
    val coroutineScope = rememberCoroutineScope()
    // 用于发送后清除焦点
    val focusManager = LocalFocusManager.current

    // 控制是否全屏
    var isFullScreen by remember { mutableStateOf(false) }

    // 判断是否打开表情包输入
    var isEmoji by remember { mutableStateOf(false) }

    // 判断是否处于编辑输入状态
    var isEditing by remember { mutableStateOf(false) }

    // 输入框是否显示
    var isTextFieldShown by remember { mutableStateOf(false) }

    // Runs after every successful recomposition and logs the current isTextFieldShown, to trace
    // how often the panel recomposes.
    SideEffect {
        AppLog.debug(LogTag.Comment, "评论被重组 isTrueTextFieldShow：$isTextFieldShown")
    }

    val screenInfo = LocalDeviceInfo.current
    // 布局占屏幕高度的比例
    val heightFraction = if (showCloseButton) {
        // Drawer mode fills the parent's full height.
        1.0f
    } else if (screenInfo.isTablet && screenInfo.isLandscape) {
        // Tablet landscape uses 58% of the height, or 90% in full screen.
        if (isFullScreen) 0.9f else 0.58f
    } else {
        // Other devices use 70% of the height, or 95% in full screen.
        if (isFullScreen) 0.95f else 0.7f
    }

    // 底部工具栏的填充距离
    var bottomPadding by remember { mutableStateOf(0.dp) }

    // In popup mode the keyboard height becomes the bottom padding of both the list box and the
    // input overlay, so both rise above the keyboard. In drawer mode the padding stays 0dp.
    KeyboardHeightListener { _, height ->
        if (!showCloseButton) {
            bottomPadding = height
        }
    }

    // 是否显示@用户弹窗
    var isAtUserShow by remember { mutableStateOf(false) }

    // Stacks the list region and the input overlay; the overlay is aligned to the bottom and drawn
    // over the list box.
    Box(modifier = Modifier.fillMaxWidth()) {
        Box(
            modifier = Modifier
                .fillMaxHeight(heightFraction)
                .padding(bottom = bottomPadding)
                .fillMaxWidth()
        ) {
            // The 60dp bottom padding reserves room so the last list items are not hidden under
            // the input bar drawn on top.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 60.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // In popup mode, adds a spacer of the status bar height minus 5dp above the
                // header.
                if (!showCloseButton) {
                    Spacer(modifier = Modifier.height(statusBarHeight - 5.dp))
                }

                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp)
                ) {
                    // The title count comes from commentState.totalCount, not from
                    // blog.commentCount, so it follows the view model after loads and deletes.
                    Text(
                        text = "评论（${DisplayFormatter.formatCount(commentState.totalCount)}）",
                        modifier = Modifier.fillMaxWidth(),
                        color = if (showCloseButton) {
                            PopupTextColor
                        } else {
                            MaterialTheme.colorScheme.onSurface
                        },
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Light,
                        textAlign = TextAlign.Start
                    )

                    // Popup mode puts the full-screen toggle and close icons at the end of the
                    // title row. Drawer mode shows a single cancel icon tinted with
                    // PopupTextColor.
                    if (hasSendComment) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(20.dp),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Toggling isFullScreen changes heightFraction above and swaps the
                            // icon between its two SVGs.
                            Box(
                                modifier = Modifier
                                    .noRippleClickable { isFullScreen = !isFullScreen }
                                    .align(Alignment.CenterVertically)
                            ) {
                                SvgIcon(
                                    if (isFullScreen) "svg/close_full.svg" else "svg/full_screen.svg",
                                    "全屏",
                                    Modifier.size(18.dp)
                                )
                            }
                            Spacer(modifier = Modifier.size(16.dp))
                            // Calls closePop, which in popup mode resets the input before closing.
                            Box(
                                modifier = Modifier
                                    .noRippleClickable(onClick = closePop)
                                    .align(Alignment.CenterVertically)
                            ) {
                                SvgIcon(
                                    "svg/comment_close.svg",
                                    "关闭评论",
                                    Modifier.size(20.dp)
                                )
                            }
                        }
                    } else {
                        // Drawer mode's only close control; it calls closePop, which is the
                        // drawer's onClose as passed in.
                        SvgIcon(
                            "svg/cancel_at.svg",
                            "关闭评论",
                            Modifier
                                .align(Alignment.CenterEnd)
                                .size(20.dp)
                                .noRippleClickable { closePop() },
                            tint = PopupTextColor
                        )
                    }
                }

                // The list is shown only when totalCount is above zero. Otherwise the empty
                // placeholder takes the same weighted space.
                if (commentState.totalCount > 0) {
                    CommentList(
                        blogId,
                        blog.userId,
                        commentViewModel,
                        commentState,
                        tapImage,
                        { tapUser(it) },
                        showCloseButton,
                        onDeleteComment = { comment ->
                            commentViewModel.deleteComment(comment) { count ->
                                blog.commentCount = count
                                // The delete callback receives the new count. It is written into
                                // the passed Blog object, which is then handed up so the caller
                                // can refresh its copy.
                                updateComments(blog)
                            }
                        },
                        onDeleteReply = { reply, commentId, replyId ->
                            commentViewModel.deleteReply(commentId, replyId, reply) { count ->
                                blog.commentCount = count
                                updateComments(blog)
                            }
                        },
                        onReplyComment = { comment ->
                            commentViewModel.replyComment(comment)
                            if (hasSendComment) {
                                // The reply target is recorded in the view model in both modes,
                                // but the expanded input opens only when sending is enabled.
                                isTextFieldShown = true
                            }
                        },
                        onReplyReply = { reply ->
                            commentViewModel.replyToReply(reply)
                            if (hasSendComment) {
                                // Same rule for replies to replies: the expanded input opens only
                                // in popup mode.
                                isTextFieldShown = true
                            }
                        },
                        modifier = Modifier.weight(1f)
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .noRippleClickable { },
                        contentAlignment = Alignment.Center
                    ) {
                        EmptyComment()
                    }
                }
            }
        }

        Box(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = bottomPadding),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Collapsed input bar. Its taps decide which mode the expanded field opens in: image
            // tap means editing with the keyboard, and emoji tap means the emoji panel without the
            // keyboard.
            CommentTextField(
                blog,
                showCloseButton,
                showBag,
                showTopDivider,
                imageTap = {
                    isEmoji = false
                    isEditing = true
                    coroutineScope.launch {
                        // 稍后再显示输入框
                        delay(10L)
                        // Emoji is turned off and editing on first. The expanded field is then
                        // shown 10ms later from a coroutine, after those flags have been applied.
                        isTextFieldShown = true
                    }
                },
                emojiTap = {
                    isEmoji = true
                    isEditing = false
                    isTextFieldShown = true
                },
                onFocusChanged = { focused ->
                    if (focused && !showCloseButton) {
                        // Focus opens the expanded field only in popup mode. The focus state is
                        // forwarded to onInputStateChange in both modes.
                        isTextFieldShown = true
                    }
                    onInputStateChange(focused)
                }
            )

            // Visibility follows isTextFieldShown, and listenIme follows isEditing, so the field
            // reacts to the keyboard only after an image tap and not in emoji mode.
            CommentTextFieldUnfold(
                viewModelProvider = viewModelProvider,
                isVisible = isTextFieldShown,
                isEmojiShow = isEmoji,
                listenIme = isEditing,
                focusManager = focusManager,
                focusRequester = focusRequester,
                commentState = commentState,
                commentVm = commentViewModel,
                sendComment = { sendEmoji ->
                    focusManager.clearFocus()
                    coroutineScope.launch {
                        // The expanded input is hidden before sending, and focus has already been
                        // cleared above.
                        isTextFieldShown = false
                        // With neither a reply comment nor a reply sub-comment set, this is a
                        // top-level comment that carries the blog's atUsers. Otherwise it is sent
                        // as a reply.
                        if (commentState.replyComment == null && commentState.replySubComment == null) {
                            // The callback's count becomes the blog's commentCount.
                            commentViewModel.sendComment(sendEmoji, blog.atUsers) { count ->
                                blog.commentCount = count
                                updateComments(blog)
                            }
                        } else {
                            commentViewModel.sendReply(sendEmoji) {
                                // The reply callback gets no count, so the value is read from
                                // commentState.totalCount at the moment the callback runs.
                                blog.commentCount = commentState.totalCount
                                updateComments(blog)
                            }
                        }
                    }
                },
                atUserMore = {
                    isAtUserShow = !isAtUserShow
                },
                imeHide = {
                    if (!isAtUserShow) {
                        // A keyboard hide collapses the expanded field, except while the @user
                        // popup is open, so the typed input stays visible behind the picker.
                        isTextFieldShown = false
                    }
                }
            )
        }
    }

    // Composed outside the outer Box. A non-null picked user is added through addAtUser, and any
    // result, including null, closes the popup.
    AtUserPopup(
        visible = isAtUserShow,
        navigation = navigation,
        onResult = { user ->
            if (user != null) {
                commentViewModel.addAtUser(user)
            }
            isAtUserShow = false
        }
    )
}

/*
 * Renders one feed card for a blog post with Jetpack Compose: author header, sized media, text,
 * like, comment and share actions, mentions, campaign and tags, plus the dialogs, sheets and menus
 * that belong to the card. View models shared across the screen come from the passed
 * ViewModelProvider. BlogItemViewModel lives in a ViewModelStore owned by this card and keyed by
 * the blog uuid, and its state flags decide whether the comment popup, share panel, report sheet,
 * image picker and download progress are shown. The top-level functions after the composable are
 * its event handlers. Most of them send a logged-out user (loginUid 0) to the login route before
 * touching state. Blog changes are written into the Blog object itself and then reported through
 * the updateCurrent or setCurrent callbacks. Sharing first fetches a token and then hands it to a
 * share function, and downloads go through startDownload or downloadImages into BlogViewModel.
 */
package com.zalnelix.ui.blog

import android.app.Activity
import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.zalnelix.R
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps as ToastMsg
import com.zalnelix.repository.po.dismissDialog
import com.zalnelix.repository.po.showDialog
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.record.PaymentManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.tencent.TencentShareHelper
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.ImageBanner
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.state.ReelType
import com.zalnelix.ui.base.ImagePreviewPage
import com.zalnelix.ui.common.BlogMenu
import com.zalnelix.ui.common.ConfirmDialog
import com.zalnelix.ui.common.GifImage
import com.zalnelix.ui.common.copyText
import com.zalnelix.ui.component.Avatar
import com.zalnelix.ui.component.BlogOperation
import com.zalnelix.ui.component.BlogText
import com.zalnelix.ui.component.CommentPopup
import com.zalnelix.ui.component.CornerLabel
import com.zalnelix.ui.component.DownloadProgressDialog
import com.zalnelix.ui.component.ImageSelectDialog
import com.zalnelix.ui.component.SaveResultDialog
import com.zalnelix.ui.component.SharePanel
import com.zalnelix.ui.component.UserInfo
import com.zalnelix.ui.publish.CampaignCard
import com.zalnelix.ui.video.CurrentBlogHolder
import com.zalnelix.ui.video.VideoOptions
import com.zalnelix.ui.widget.TipsDialog as PromoteDialog
import com.zalnelix.utils.DisplayUtils
import com.zalnelix.viewModel.BlogMoreViewModel
import com.zalnelix.viewModel.BlogViewModel
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.HomeViewModel
import com.zalnelix.viewModel.ImagePreviewViewModel
import com.zalnelix.viewModel.OthersViewModel
import com.zalnelix.viewModel.PermissionViewModel
import com.zalnelix.viewModel.SearchViewModel
import com.zalnelix.viewModel.VideoPlayerViewModel
import com.zalnelix.viewModel.blog.BlogItemViewModel
import com.zalnelix.viewModel.pulish.PublishViewModel
import app.dto.resp.Blog
import dto.PublishParams
import dto.computeHeight
import app.ui.event.UiEvent
import app.util.scaledDp as adaptiveDp
import app.util.clickableWithoutRipple as clickableNoRipple
import kotlin.math.roundToLong
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import logging.LogTag
import logging.Logger
import model.Campaign
import model.toBanners
import app.message.ShareUrls
import theme.AppColors
import theme.contentTextColor
import theme.dividerColor
import uistate.MorePage
import app.state.OthersState
import uistate.PlayScene

/**
 * Shows one blog card. index is compared with playIndexFlow to decide whether this card is the
 * active player, while listIndex is passed on to UserInfo and BlogOperation. Callbacks report the
 * changed Blog back to the list (updateCurrent, setCurrent), remove the card (onRemove), run a tag
 * search (searchTag) and send a share to someone (tapAtSend).
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class, ExperimentalSharedTransitionApi::class)
@Composable
fun BlogItem(
    playIndexFlow: StateFlow<Int>,
    blog: Blog,
    navHostController: NavHostController,
    viewModelProvider: ViewModelProvider,
    showFollowShoot: Boolean = true,
    showBottomBar: Boolean = false,
    showDivider: Boolean = false,
    isOwner: Boolean = true,
    canReport: Boolean = true,
    topicClickable: Boolean = true,
    index: Int = 0,
    listIndex: Int,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    playerVm: VideoPlayerViewModel,
    videoOptions: VideoOptions = VideoOptions(),
    isReadyFlow: MutableStateFlow<Boolean>,
    updateCurrent: (Blog) -> Unit,
    setCurrent: (Blog) -> Unit,
    onRemove: () -> Unit,
    searchTag: (String, Long) -> Unit,
    tapAtSend: (Blog) -> Unit
) {
    val playIndex by playIndexFlow.collectAsState()
    // Recomputed on every composition from the current playIndex. The media below reads
    // playIndex == index directly instead.
    val isPlaying = playIndex == index
    val context = LocalContext.current
    // SideEffect runs after every successful composition of this card, so the log gets one line
    // per recomposition.
    SideEffect { logRecompose(blog) }

    // Each item owns a ViewModelStore so the view models created inside are scoped to this blog
    val itemViewModelStore = remember(blog.uuid) { ViewModelStore() }
    // Clears every view model held by this item's store when the item leaves composition, for
    // example when it scrolls out of a lazy list, or when the store is replaced for another blog.
    DisposableEffect(itemViewModelStore) {
        onDispose { itemViewModelStore.clear() }
    }
    // Keyed by uuid like the store, so the owner and the store are replaced together. The owner is
    // provided below, so viewModel() resolves BlogItemViewModel inside this card's store and not
    // the screen's.
    val viewModelStoreOwner = remember(blog.uuid) {
        object : ViewModelStoreOwner {
            override val viewModelStore: ViewModelStore = itemViewModelStore
        }
    }

    // Restarts on every playIndex change. isPlaying was computed in the same composition, so it
    // already matches the new index.
    LaunchedEffect(playIndex) {
        // When this card becomes the active index and its type is anything except 4 or 5, the
        // controller's current URL is paused. An empty string is passed when the controller has no
        // current URL.
        if (isPlaying && blog.type.toInt() != 4 && blog.type.toInt() != 5) {
            playerVm.controller?.pause(playerVm.controller?.currentUrl ?: "")
        }
    }

    val density = LocalDensity.current
    // stashedValue and restoredValue are only changed by swapIntStates when a BlogText expands or
    // collapses.
    val stashedValue = remember { mutableIntStateOf(0) }
    val restoredValue = remember { mutableIntStateOf(0) }
    val textReleased = remember { mutableStateOf(false) }
    val permissionViewModel = viewModelProvider[PermissionViewModel::class]
    permissionViewModel.state.collectAsState()
    val othersViewModel = viewModelProvider[OthersViewModel::class]
    val othersState = othersViewModel.state.collectAsState()
    val blogMoreViewModel = viewModelProvider[BlogMoreViewModel::class]
    val commentViewModel = viewModelProvider[CommentViewModel::class]
    val commentState by commentViewModel.state.collectAsState()
    val blogViewModel = viewModelProvider[BlogViewModel::class]
    val blogState by blogViewModel.state.collectAsState()
    val publishViewModel = viewModelProvider[PublishViewModel::class]
    // Float division, so a zero height gives Infinity (NaN when the width is also zero) rather
    // than an exception. Every comparison against NaN is false, so such a card falls into neither
    // wide-ratio branch.
    val ratio = blog.dimension.width.toFloat() / blog.dimension.height
    val imagePreviewViewModel = viewModelProvider[ImagePreviewViewModel::class]
    val searchViewModel = viewModelProvider[SearchViewModel::class]
    val homeViewModel = viewModelProvider[HomeViewModel::class]
    // Card-local UI flags. The block and delete dialogs, the tag image preview, the more sheet,
    // the long-press menu and the promote dialog are each shown only while their flag is true.
    val showBlockDialog = remember { mutableStateOf(false) }
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showTagImage = remember { mutableStateOf(false) }
    val tagImageUrl = remember { mutableStateOf("") }
    val showMoreSheet = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val showMenu = remember { mutableStateOf(false) }
    // Recomputed on every composition, and used only as the title when a link is copied.
    val shareTitle = if (blog.content.isNotEmpty()) {
        // Runs of two or more whitespace characters shrink to one space. For example, "a   b"
        // becomes "a b" before the length check.
        var text = Regex("\\s{2,}").replace(blog.content, " ")
        // A 25-character result keeps its first 20 characters and gets "...", which gives 23
        // characters. Text of 20 characters or fewer is kept whole.
        if (text.length > 20) {
            text = text.take(20) + "..."
        }
        text
    } else {
        "一个作品"
    }
    val showPromote = remember { mutableStateOf(false) }
    // The Int is the index of the tapped media item. handleMediaClick uses it only for image
    // types.
    val onMediaClick: (Int) -> Unit = { handleMediaClick(blog, homeViewModel, navHostController, setCurrent, it) }
    val scope = rememberCoroutineScope()
    DisposableEffect(Unit) {
        onDispose { }
    }

    // Everything in this block that calls viewModel() gets its instance from the item's store.
    CompositionLocalProvider(LocalViewModelStoreOwner provides viewModelStoreOwner) {
        // The uuid key keeps one BlogItemViewModel per blog even if several cards share a store
        // owner.
        val blogItemViewModel: BlogItemViewModel = viewModel(key = blog.uuid)
        val blogItemState by blogItemViewModel.state.collectAsState()
        LaunchedEffect(blogState.downloadEvent) {
        }

        Box {
            Column(
                modifier = Modifier.combinedClickable(
                    onLongClick = {
                        if (UserStore.loginUid != 0L) {
                            showMenu.value = true
                        }
                    },
                    onClick = {}
                )
            ) {
                // The header row sits above the media for wide media (ratio above
                // DisplayUtils.wideRatio) and for types 1, 2 and 3. Narrow video cards get the
                // overlaid header further down.
                if (ratio > DisplayUtils.wideRatio || blog.type.toInt() == 1 || blog.type.toInt() == 3 || blog.type.toInt() == 2) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(Modifier.width(12.dp))
                        Avatar(
                            blog.profile,
                            size = 32,
                            showBorder = false,
                            onClick = { openUserPage(navHostController, blog, othersViewModel, setCurrent, othersState) },
                            onLongClick = {}
                        )
                        Spacer(Modifier.width(8.dp))
                        UserInfo(
                            blog,
                            true,
                            blog.subtitle,
                            20,
                            false,
                            listIndex,
                            showLocation = blog.location.isNotEmpty(),
                            onMore = { openMoreMenu(navHostController, showBottomBar, setCurrent, blog, blogMoreViewModel, showMoreSheet) },
                            onFollowChange = { setBlogIndex(blog, updateCurrent, it) }
                        )
                    }
                    Spacer(Modifier.height(8.dp).fillMaxWidth())
                }

                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.Start) {
                    BoxWithConstraints(
                        modifier = Modifier
                            .pointerInput(Unit) { }
                            .fillMaxSize()
                    ) {
                        // Available width in pixels. It is part of the height cache key, so a
                        // layout width change computes the height again.
                        val width = with(density) { maxWidth.toPx() }.toInt()
                        // The return value of computeHeight is not used here. The height is read
                        // from blog.itemHeight after the call, and these keys decide when that
                        // happens again.
                        val itemHeight = remember(blog.uuid, blog.type, blog.cover, blog.resource.images, width) {
                            computeHeight(blog, width)
                            blog.itemHeight
                        }
                        // With ratio at or below wideRatio, the media gets 48dp of top padding,
                        // which matches the height of the overlaid header row below.
                        BlogMedia(
                            blogType = blog.type,
                            blog = blog,
                            height = itemHeight,
                            isPlaying = playIndex == index,
                            viewModelProvider = viewModelProvider,
                            scene = PlayScene.HOME,
                            videoOptions = videoOptions,
                            playerVm = playerVm,
                            isReadyFlow = isReadyFlow,
                            sharedTransitionScope = sharedTransitionScope,
                            animatedContentScope = animatedContentScope,
                            topPadding = (if (ratio <= DisplayUtils.wideRatio) 48f else 0f).dp,
                            onLongPress = { onMediaLongPress(navHostController, blogViewModel, blog, showMenu) },
                            onMediaClick = onMediaClick
                        )
                        // The corner label is skipped for type 1, even when a label is present.
                        if (blog.label.isNotEmpty() && blog.type.toInt() != 1) {
                            Box(modifier = Modifier.align(Alignment.TopEnd).padding(10.dp)) {
                                CornerLabel(blog.label) {}
                            }
                        }
                        // Drawn in the same BoxWithConstraints as the media and aligned to its
                        // top, so this header lies on top of narrow video media.
                        if (ratio <= DisplayUtils.wideRatio && blog.type.toInt() != 1 && blog.resource.video.isNotEmpty()) {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(48.dp)
                                    .padding(top = 12.dp)
                                    .align(Alignment.TopCenter),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Spacer(Modifier.width(12.dp))
                                Avatar(
                                    blog.profile,
                                    size = 32,
                                    showBorder = false,
                                    onClick = { openUserPage(navHostController, blog, othersViewModel, setCurrent, othersState) },
                                    onLongClick = {}
                                )
                                Spacer(Modifier.width(8.dp))
                                UserInfo(
                                    blog,
                                    true,
                                    blog.subtitle,
                                    20,
                                    false,
                                    listIndex,
                                    blog.createTime,
                                    lightText = false,
                                    onMore = { openMoreMenu(navHostController, showBottomBar, setCurrent, blog, blogMoreViewModel, showMoreSheet) },
                                    onFollowChange = { setBlogIndex(blog, updateCurrent, it) }
                                )
                            }
                        }
                    }

                    // Type 1 shows its text above the action row. Inside this branch the type is
                    // always 1, so the line-limit argument is 13.
                    if (blog.type.toInt() == 1) {
                        BlogText(
                            blog,
                            {},
                            if (blog.type.toInt() == 1) 13 else 2,
                            modifier = Modifier.padding(horizontal = 16.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(
                                color = contentTextColor,
                                fontSize = 14.sp,
                                lineHeight = 21.sp
                            ),
                            onExpandChange = { swapIntStates(restoredValue, stashedValue, it) }
                        )
                        Spacer(Modifier.height(8.dp))
                    }

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Spacer(Modifier.height(12.dp))
                        Column(modifier = Modifier.padding(start = 6.dp).fillMaxWidth().weight(1f)) {
                            BlogOperation(
                                blog.uuid,
                                navHostController,
                                blog,
                                viewModelProvider,
                                { openBlogDetail(navHostController, setCurrent, blog, commentViewModel, blogItemViewModel) },
                                { onShareClick(navHostController, blogViewModel, blog, blogItemViewModel) },
                                onLike = { onLikeClick(navHostController, blog, updateCurrent) },
                                onUpdate = { newBlog -> updateCurrent(newBlog) },
                                index = listIndex,
                                showShare = true
                            )
                        }
                        // The follow-shoot animation appears only when the caller allows it and
                        // the blog has a positive followShootId.
                        if (showFollowShoot && blog.followShootId > 0L) {
                            GifImage(
                                R.drawable.follow_ani,
                                true,
                                modifier = Modifier
                                    .size(34.dp)
                                    .padding(end = 15.dp)
                                    .clickableNoRipple(onClick = { openFollowShoot(navHostController, blog) })
                            )
                        }
                    }

                    // Every type except 1 shows its text below the action row. The limit argument
                    // here always evaluates to 2.
                    if (blog.content.isNotEmpty() && blog.type.toInt() != 1) {
                        BlogText(
                            blog,
                            {},
                            if (blog.type.toInt() == 1) 13 else 2,
                            modifier = Modifier.padding(horizontal = 16.dp),
                            style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp, lineHeight = 21.sp),
                            onExpandChange = { swapIntStates(restoredValue, stashedValue, it) }
                        )
                        Spacer(Modifier.height(8.dp))
                    }

                    // Mentions are listed only when their userId is positive and their nickname is
                    // not blank. If none remain, the whole row and its spacer are left out.
                    val atUsers = blog.atUsers.filter { it.userId > 0L && !it.nickname.isBlank() }
                    if (atUsers.isNotEmpty()) {
                        LazyRow(
                            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            items(atUsers) { atUser ->
                                Text(
                                    text = "@" + atUser.nickname,
                                    modifier = Modifier.clickableNoRipple(onClick = {
                                        AppRouteActions(navHostController).toOthers(OtherPageParam(atUser.userId))
                                    })
                                )
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                    }

                    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        // The campaign card appears only when a campaign is present and its name
                        // is not empty.
                        blog.campaign?.let { campaign ->
                            if (campaign.name.isNotEmpty()) {
                                Spacer(Modifier.size(dimensionResource(R.dimen.spacing_16)))
                                CampaignCard(campaign) { navigateToCommunity(publishViewModel, campaign, navHostController) }
                            }
                        }
                        if (blog.tags.isNotEmpty()) {
                            LazyRow(modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth()) {
                                items(blog.tags) { tag ->
                                    Text(
                                        text = "#$tag",
                                        modifier = Modifier.clickableNoRipple(onClick = {
                                            if (topicClickable) {
                                                // Tags stay visible when topicClickable is false,
                                                // but tapping them does nothing.
                                                searchTag(tag.toString(), blog.id)
                                            }
                                        })
                                    )
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(dimensionResource(R.dimen.spacing_20)))
                    if (listIndex < 0) {
                        Text("")
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth().align(Alignment.Start),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    if (showBottomBar) {
                        Column(
                            modifier = Modifier.padding(start = adaptiveDp(12.5)).width(adaptiveDp(60)),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            if (showDivider) {
                                Divider(modifier = Modifier.width(adaptiveDp(3)).height(8.dp), color = dividerColor)
                            }
                        }
                    }
                }

                // The block and delete dialogs are opened from the more panel or from the menu.
                // Each confirm handler also clears its own flag.
                if (showBlockDialog.value) {
                    ConfirmDialog(
                        stringResource(R.string.sure_block_other),
                        stringResource(R.string.blog_block_hint),
                        confirmColor = Color.Red,
                        onConfirm = { confirmBlockUser(blogMoreViewModel, blog, onRemove, showBlockDialog) },
                        onCancel = { showBlockDialog.value = false },
                        onDismiss = { showBlockDialog.value = false }
                    )
                }
                if (showDeleteDialog.value) {
                    ConfirmDialog(
                        stringResource(R.string.sure_delete_the_work),
                        confirmColor = Color.Red,
                        onConfirm = { confirmDeleteBlog(blogMoreViewModel, blog, onRemove, showDeleteDialog) },
                        onCancel = { showDeleteDialog.value = false },
                        onDismiss = { showDeleteDialog.value = false }
                    )
                }
                // openMoreMenu raises this flag only after BlogMoreViewModel has the blog, so the
                // panel opens with it already set.
                if (showMoreSheet.value) {
                    ModalBottomSheet(
                        onDismissRequest = { showMoreSheet.value = false },
                        modifier = Modifier.wrapContentHeight(),
                        sheetState = sheetState,
                        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                        containerColor = AppColors.sheetBackground
                    ) {
                        // The panel never closes itself. It calls back to close the sheet, to
                        // remove the card or to raise the block and delete flags shown above.
                        BlogMorePanel(
                            blog,
                            MorePage.BlogPage,
                            navHostController,
                            viewModelProvider,
                            { showMoreSheet.value = false },
                            onRemove,
                            { showBlockDialog.value = true },
                            { showDeleteDialog.value = true },
                            isOwner = isOwner,
                            hideReport = !canReport
                        )
                    }
                }
            }

            // Whether the dialog is visible comes from the item's state, but the progress value
            // comes from the shared BlogViewModel. roundToLong turns 42.6 into 43.
            DownloadProgressDialog(blogItemState.showDownloadProgress, blogState.downloadProgress.roundToLong()) {
                stopDownload(blogViewModel, blogItemViewModel)
            }
            SaveResultDialog(blogItemState.showSaved, true, stringResource(R.string.save_in_photos))
        }

        // The menu sits outside the card's Box and is visible while showMenu is true. Downloading
        // is offered only when the permission check passes and the type is above 1 (image or video
        // types).
        BlogMenu(
            showMenu.value,
            true,
            navHostController,
            { requestWeChatShare(blogViewModel, blog) },
            { requestMomentsShare(blogViewModel, blog) },
            onQQ = { requestQQShare(blogViewModel, blog, context) },
            onQzone = { requestQzoneShare(blogViewModel, blog, context) },
            canDownload = permissionViewModel.canDownload(blog.userId, blog.visibility, blog.downloadLevel, blog.shareLevel) && blog.type > 1,
            isPinned = blog.pinned,
            onPromote = { showPromote.value = true },
            onDownload = { startDownload(blogItemViewModel, blog, blogViewModel) },
            onReport = { blogItemViewModel.setReport(true) },
            onCopyLink = { requestShareLink(blogViewModel, blog, shareTitle, context, showMenu) },
            onDismiss = { showMenu.value = false },
            onRemove = onRemove,
            onBlock = { showBlockDialog.value = true },
            onClose = { showMenu.value = false }
        )

        // The dialog receives the amount and pay type the user picked and passes them on to
        // payPromotion.
        if (showPromote.value) {
            PromoteDialog(blog, { amount: Long, payType: Int -> payPromotion(blog, context, amount, payType) }) {
                showPromote.value = false
            }
        }

        // Visibility comes from BlogItemViewModel.showComment, which openBlogDetail sets. A
        // finished comment updates only the blog's comment count, through onCommentResult.
        CommentPopup(
            blogItemState.showComment,
            blog,
            commentViewModel,
            commentState,
            navHostController,
            viewModelProvider,
            { showTagImagePreview(imagePreviewViewModel, blog, showTagImage, tagImageUrl, it) },
            { openUserById(navHostController, it) },
            blog.id,
            { blogItemViewModel.setComment(false) }
        ) { commentResult -> onCommentResult(blog, updateCurrent, commentResult) }

        // Every closing path calls setShare(false). One callback opens the report sheet, one
        // forwards the chosen Blog to tapAtSend, and the trailing lambda starts a download.
        SharePanel(
            navHostController,
            viewModelProvider,
            blogItemState.showShare,
            { blogItemViewModel.setShare(false) },
            { blogItemViewModel.setReport(true) },
            { blogItemViewModel.setShare(false) },
            { tapAtSend(it) },
            true,
            { resetAndEmit(blogItemViewModel, updateCurrent, blogState.currentBlog) },
            { dismissAndEmit(blogItemViewModel, updateCurrent, blog) }
        ) { startDownload(blogItemViewModel, blog, blogViewModel) }

        // Shows the tag image set by showTagImagePreview as a single banner in a full-width
        // dialog. Tapping outside closes it.
        if (showTagImage.value) {
            Dialog(
                onDismissRequest = { showTagImage.value = false },
                properties = DialogProperties(dismissOnClickOutside = true, usePlatformDefaultWidth = false)
            ) {
                ImagePreviewPage(0, listOf(ImageBanner(2, url = tagImageUrl.value)), navHostController, true) {
                    showTagImage.value = false
                }
            }
        }

        // The report sheet is opened from the menu or the share panel, and it clears the report
        // flag when it closes.
        if (blogItemState.showReport) {
            ReportSheet(viewModelProvider) { blogItemViewModel.setReport(false) }
        }

        // The images the user picks go to downloadImages. startDownload opens this picker for
        // types 2 and 3.
        ImageSelectDialog(
            blog.resource.images,
            { images -> downloadImages(blogItemViewModel, blogViewModel, blog, images) },
            blogItemState.showImagePicker
        ) { blogItemViewModel.setImagePicker(false) }
    }
}

/**
 * Writes the follow value into the passed Blog itself, then hands that same instance to onChange.
 */
fun setBlogIndex(blog: Blog, onChange: (Blog) -> Unit, i: Int) {
    blog.follow = i
    onChange(blog)
}

/**
 * On expand (expanded true), the stashed value moves into local and the stash is cleared. On
 * collapse, a positive local value is copied into the stash and local keeps it. Example: local 0
 * and stash 5, then expand, gives local 5 and stash 0.
 */
fun swapIntStates(local: MutableIntState, stash: MutableIntState, expanded: Boolean) {
    if (expanded) {
        local.intValue = stash.intValue
        stash.intValue = 0
    } else if (local.intValue > 0) {
        stash.intValue = local.intValue
    }
}

/**
 * The blog is set on the view model before the flag flips, so the sheet's first composition
 * already sees it.
 */
fun openMoreSheet(blogMoreViewModel: BlogMoreViewModel, it: MutableState<Boolean>, blog: Blog) {
    blogMoreViewModel.setBlog(blog)
    it.value = true
}

/**
 * Opens the more sheet for a blog after the login check. When the bottom bar is shown, the blog is
 * first reported as the current one.
 */
fun openMoreMenu(
    navHostController: NavHostController,
    showBottomBar: Boolean,
    onChange: (Blog) -> Unit,
    blog: Blog,
    blogMoreViewModel: BlogMoreViewModel,
    showMoreSheet: MutableState<Boolean>
) {
    if (UserStore.loginUid == 0L) {
        AppRouteActions(navHostController).toLogin()
        return
    }
    if (showBottomBar) {
        onChange(blog)
    }
    // loadRelation is only started here. The sheet opens at once and does not wait for its result.
    blogMoreViewModel.loadRelation(blog.userId)
    openMoreSheet(blogMoreViewModel, showMoreSheet, blog)
}

/**
 * Opens the comment popup for a blog. The blog id and comment count go to CommentViewModel before
 * the popup flag is set, so the popup opens on this blog's comments.
 */
fun openBlogDetail(navHostController: NavHostController, onChange: (Blog) -> Unit, blog: Blog, commentViewModel: CommentViewModel, viewModel: BlogItemViewModel) {
    if (UserStore.loginUid == 0L) {
        AppRouteActions(navHostController).toLogin()
        return
    }
    onChange(blog)
    Logger.log(LogTag.Blog, "博文ID：" + blog.id)
    commentViewModel.setBlogId(blog.id)
    commentViewModel.setCommentCount(blog.comments)
    viewModel.setComment(true)
}

/**
 * The shared current blog is set before the share panel opens. resetAndEmit later emits
 * blogState.currentBlog, which is this blog.
 */
fun onShareClick(navHostController: NavHostController, blogViewModel: BlogViewModel, blog: Blog, blogItemViewModel: BlogItemViewModel) {
    if (UserStore.loginUid == 0L) {
        AppRouteActions(navHostController).toLogin()
        return
    }
    blogViewModel.setCurrentBlog(blog)
    blogItemViewModel.setShare(true)
}

/**
 * Flips the like state on the Blog object. Example: liked false with 10 likes becomes liked true
 * with 11, and a second tap gives back false and 10.
 */
fun onLikeClick(navHostController: NavHostController, blog: Blog, onChange: (Blog) -> Unit) {
    if (UserStore.loginUid == 0L) {
        AppRouteActions(navHostController).toLogin()
        return
    }
    blog.liked = !blog.liked
    blog.likes = if (blog.liked) blog.likes + 1 else blog.likes - 1
    onChange(blog)
}

/**
 * No login check here. The route gets only the blog's followShootId.
 */
fun openFollowShoot(navHostController: NavHostController, blog: Blog) {
    AppRouteActions(navHostController).toFollowShoot(blog.followShootId)
}

/**
 * Same login rule as the other handlers. The shared current blog is set before the menu opens.
 */
fun onMediaLongPress(navHostController: NavHostController, blogViewModel: BlogViewModel, blog: Blog, showMenu: MutableState<Boolean>) {
    if (UserStore.loginUid == 0L) {
        AppRouteActions(navHostController).toLogin()
        return
    }
    blogViewModel.setCurrentBlog(blog)
    showMenu.value = true
}

/**
 * The block callback ignores both of its values. The dialog is closed, the success toast is shown
 * and the card is removed right after block is called, without waiting for that callback.
 */
fun confirmBlockUser(blogMoreViewModel: BlogMoreViewModel, blog: Blog, onRemove: () -> Unit, showDialog: MutableState<Boolean>) {
    blogMoreViewModel.block(blog.userId) { _, _ -> }
    showDialog.value = false
    showToast(ToastMsg("拉黑成功", 2000L))
    onRemove()
}

/**
 * Called from SideEffect, so it logs the uuid and nickname once per composition of the card.
 */
fun logRecompose(blog: Blog) {
    Logger.log(LogTag.UIFrames, "BlogItem 被重组,uuid:" + blog.uuid + ",昵称:" + blog.nickname)
}

/**
 * As with blocking, the toast and onRemove run right after delete is called, without waiting for
 * its callback.
 */
fun confirmDeleteBlog(blogMoreViewModel: BlogMoreViewModel, blog: Blog, onRemove: () -> Unit, showDialog: MutableState<Boolean>) {
    blogMoreViewModel.delete(blog.id, blog.type) { }
    showDialog.value = false
    showToast(ToastMsg("删除成功", 2000L))
    onRemove()
}

/**
 * Types 2 and 3 open an image preview at the tapped index. Types 4 and 5 hide the home bottom bar
 * and open the reel screen. Every other type ignores the tap.
 */
fun handleMediaClick(blog: Blog, viewModel: HomeViewModel, navHostController: NavHostController, onChange: (Blog) -> Unit, it: Int) {
    when (blog.type.toInt()) {
        2, 3 -> {
            val images = blog.resource.images.toList()
            // Out-of-range indexes are ignored. With 3 images, index 3 does nothing and indexes 0
            // to 2 navigate.
            if (it in images.indices) {
                AppRouteActions(navHostController).toImagePreview(it, toBanners(images), blog.id.toString())
            }
        }
        4, 5 -> {
            viewModel.bottomBarVisible.value = false
            openBlogAsReel(onChange, blog, navHostController, blog)
        }
    }
}

/**
 * Reports blog through onChange and stores target in CurrentBlogHolder before navigating. The
 * route is then built only from target's fields, with startIndex fixed at 0.
 */
fun openBlogAsReel(onChange: (Blog) -> Unit, blog: Blog, navHostController: NavHostController, target: Blog) {
    onChange(blog)
    CurrentBlogHolder.set(target)
    AppRouteActions(navHostController).toReel(
        ReelRouterParma(
            reelType = ReelType.BLOG,
            startIndex = 0,
            blogUid = target.id,
            blogNickName = target.nickname,
            blogImg = target.profile,
            blogDesc = target.visibility,
            blogId = target.content,
            blogLikeCnt = target.likes,
            blogIsLike = target.liked,
            blogCommentCnt = target.comments,
            blogFansType = target.collected,
            blogSource = target.resource.video,
            blogUrl = target.resource.images,
            blogUserUid = target.userId,
            blogType = target.type,
            blogCreateTime = target.cover,
            blogAliFileId = target.sortIndex,
            blogGid = target.status,
            blogIdText = target.id.toString()
        )
    )
}

/**
 * Campaign id, cover and name are stored as publish params before the publish route opens, so the
 * screen they are meant for starts with the campaign filled in.
 */
fun navigateToCommunity(publishViewModel: PublishViewModel, it: Campaign, navHostController: NavHostController) {
    publishViewModel.setParams(
        PublishParams(
            campaignId = it.id,
            campaignCover = it.cover,
            campaignName = it.name
        )
    )
    AppRouteActions(navHostController).toPublish()
}

/**
 * Used for users tapped inside the comment popup.
 */
fun openUserById(navHostController: NavHostController, userId: Long) {
    val userStore = UserStore
    // The status check comes first. Unless the logged-in user's status is 1, every tap leads to
    // verification, even a tap on the user's own id.
    if (userStore.userInfo.status != 1) {
        AppRouteActions(navHostController).toVerify()
    } else if (userId == userStore.userInfo.id) {
        AppRouteActions(navHostController).navigate(NavigationItem.Mine)
    } else {
        AppRouteActions(navHostController).toOthers(OtherPageParam(userId))
    }
}

/**
 * Prepares the tag image preview: the image is set on ImagePreviewViewModel, and the flag and URL
 * that the Dialog in BlogItem reads are updated.
 */
fun showTagImagePreview(
    imagePreviewViewModel: ImagePreviewViewModel,
    blog: Blog,
    showTagImage: MutableState<Boolean>,
    tagImageUrl: MutableState<String>,
    it: String
) {
    imagePreviewViewModel.setImages(listOf(it), blog.id)
    showTagImage.value = true
    // Both writes happen in one callback, so the dialog reads the new URL in the composition that
    // shows it.
    tagImageUrl.value = it
}

/**
 * Only the comment count is copied from the result, and the updated original Blog is passed to
 * onChange.
 */
fun onCommentResult(blog: Blog, onChange: (Blog) -> Unit, commentResult: Blog) {
    blog.comments = commentResult.comments
    onChange(blog)
}

/**
 * Cancels the shared download and hides this card's progress dialog.
 */
fun stopDownload(blogViewModel: BlogViewModel, blogItemViewModel: BlogItemViewModel) {
    blogViewModel.cancelDownload()
    blogItemViewModel.setDownloadProgress(false)
}

/**
 * Always closes the share panel first. Types 2 and 3 open the image picker, and types 4 and 5
 * download the video as video/mp4 while the progress dialog is shown. Any other type only closes
 * the panel.
 */
fun startDownload(viewModel: BlogItemViewModel, blog: Blog, blogViewModel: BlogViewModel) {
    viewModel.setShare(false)
    if (blog.type > 1) {
        when (blog.type.toInt()) {
            2, 3 -> {
                viewModel.setImagePicker(true)
            }
            4, 5 -> {
                viewModel.setImagePicker(false)
                viewModel.setDownloadProgress(true)
                blogViewModel.download(
                    url = blog.resource.video,
                    nickname = blog.nickname,
                    userNo = blog.userNo,
                    mimeType = "video/mp4"
                )
            }
        }
    }
}

/**
 * Closes the share panel and emits the shared current blog, which onShareClick set for this card.
 */
fun resetAndEmit(viewModel: BlogItemViewModel, onChange: (Blog) -> Unit, current: Blog) {
    viewModel.setShare(false)
    onChange(current)
}

/**
 * Closes the share panel and emits the Blog passed in, not the shared current one.
 */
fun dismissAndEmit(viewModel: BlogItemViewModel, onChange: (Blog) -> Unit, it: Blog) {
    viewModel.setShare(false)
    onChange(it)
}

/**
 * Shows a dialog only when success is false, with msg as its text. The OK action does nothing, and
 * the cancel action dismisses the dialog.
 */
fun showErrorDialog(success: Boolean, uiDialogMsg: String) {
    if (!success) {
        showDialog(
            UiEvent.DialogOps(
                title = "操作异常",
                msg = uiDialogMsg,
                btnText = "",
                saveBtn = true,
                autoDismiss = false,
                onOk = ::ignoreDialog,
                onCancel = ::closeErrorDialog
            )
        )
    }
}

/**
 * Empty OK handler for the error dialog.
 */
fun ignoreDialog(it: UiEvent.DialogOps) {
}

/**
 * Cancel handler for the error dialog.
 */
fun closeErrorDialog(it: UiEvent.DialogOps) {
    dismissDialog(it)
}

/**
 * Closes the share panel and the picker, then starts one image/jpeg download per selected URL.
 */
fun downloadImages(viewModel: BlogItemViewModel, blogViewModel: BlogViewModel, blog: Blog, list: List<String>) {
    viewModel.setShare(false)
    viewModel.setImagePicker(false)
    // The saved result is shown before any download starts. With an empty list the count is 0 and
    // nothing is downloaded, but this flag is still set.
    viewModel.setSaved(true)
    // The shared view model gets the number of files before the downloads begin.
    blogViewModel.setDownloadCount(list.size)
    for (url in list) {
        blogViewModel.download(
            url = url,
            nickname = blog.nickname,
            userNo = blog.userNo,
            mimeType = "image/jpeg",
            onResult = { }
        )
    }
}

/**
 * Opens the author of a blog after the login check. When that author is the user already held in
 * OthersViewModel, the view model is reset first. The user's own posts lead to the Mine tab, and
 * other authors open the others page with their id, avatar and nickname.
 */
fun openUserPage(
    navHostController: NavHostController,
    blog: Blog,
    othersViewModel: OthersViewModel,
    onChange: (Blog) -> Unit,
    othersState: State<OthersState>
) {
    val userStore = UserStore
    if (userStore.loginUid == 0L) {
        AppRouteActions(navHostController).toLogin()
        return
    }
    if (blog.userId == othersState.value.userId) {
        othersViewModel.reset()
    }
    if (blog.userId != userStore.userInfo.id) {
        onChange(blog)
        AppRouteActions(navHostController).toOthers(OtherPageParam(blog.userId, blog.profile, blog.nickname))
    } else {
        AppRouteActions(navHostController).navigate(NavigationItem.Mine)
    }
}

/**
 * Each request function below fetches a share token for the blog and passes it to the matching
 * share function once it arrives.
 */
fun requestWeChatShare(viewModel: BlogViewModel, blog: Blog) {
    viewModel.getShareToken(blog.id) { token -> shareToWeChat(blog, token) }
}

fun requestMomentsShare(viewModel: BlogViewModel, blog: Blog) {
    viewModel.getShareToken(blog.id) { token -> shareToMoments(blog, token) }
}

fun requestQQShare(viewModel: BlogViewModel, blog: Blog, context: Context) {
    viewModel.getShareToken(blog.id) { token -> shareToTencent(context, blog, token) }
}

fun requestQzoneShare(viewModel: BlogViewModel, blog: Blog, context: Context) {
    viewModel.getShareToken(blog.id) { token -> shareToQq(context, blog, token) }
}

/**
 * Copies a share link and closes the menu through local.
 */
fun requestShareLink(viewModel: BlogViewModel, blog: Blog, blogName: String, context: Context, local: MutableState<Boolean>) {
    viewModel.getShareToken(blog.id) { token -> shareBlogLink(token, context, local, blogName) }
}

/**
 * An empty token does nothing: no text is copied, the menu stays open and no toast appears.
 */
fun shareBlogLink(it: String, context: Context, local: MutableState<Boolean>, blogName: String) {
    if (it != "") {
        val wxShareContent = UserStore.userInfo.nickname + " 分享了「" + blogName + "」 - [艾特，让生活更美好]"
        // The link is MediaHttp.baseWebUrl with the token in the query of a fragment route. It is
        // copied after the share text, separated by a space.
        val blogUrl = MediaHttp.baseWebUrl + "#/app_at_blog?token=" + it
        copyText(context, "$wxShareContent $blogUrl")
        local.value = false
        showToast(ToastMsg("复制链接成功,快去分享吧~"))
    }
}

/**
 * payType 0 pays from the balance, and a failure is shown through showErrorDialog. Every other
 * payType pays through the app flow. The constants 4 and 1 are passed unchanged in both cases.
 */
fun payPromotion(blog: Blog, context: Context, amount: Long, payType: Int) {
    if (payType == 0) {
        PaymentManager.payByBalance(blog, amount, 4, 1) { success, msg -> showErrorDialog(success, msg) }
    } else {
        // The context must be an Activity here. Any other Context makes this cast throw
        // ClassCastException.
        PaymentManager.payByApp(blog, context as Activity, amount, 4, 1)
    }
}

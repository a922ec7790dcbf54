/*
 * Renders one post in a list or feed as a Compose item: a header with avatar and user info, the
 * media area, post text, like and comment actions, communities, a template chip, tags, and the
 * sheets and dialogs those controls open. Shared view models from the passed ViewModelProvider
 * carry cross-item state such as the post being shared, commented on or managed, while a per-post
 * BlogItemViewModel holds this item's own visibility flags for popups, pickers and downloads. Taps
 * turn into navigation through AppRouteActions, and the caller learns of changes to the post
 * through setCurrent and updateCurrent. Most actions first check UserStore.getUserId() and send a
 * zero id to navigateBackToRoot instead. openUserPage at the end is the shared avatar and
 * user-info handler.
 */
package com.zalnelix.ui.blog.newRecommon

import android.app.Activity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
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
import androidx.media3.exoplayer.ExoPlayer
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps as ToastModel
import com.zalnelix.repository.po.dismissDialog
import com.zalnelix.repository.po.showDialog
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.record.PaymentManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BlogDetailParam
import com.zalnelix.state.BlogDetailsType
import com.zalnelix.router.NavigationItem
import com.zalnelix.router.OtherPageParam
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.router.ReportParam
import com.zalnelix.state.ReelType
import com.zalnelix.ui.base.ReportPage
import com.zalnelix.ui.blog.BlogMorePop
import com.zalnelix.ui.blog.GenImageDialog
import com.zalnelix.ui.blog.shareToMoments
import com.zalnelix.ui.blog.shareToQq
import com.zalnelix.ui.blog.shareToTencent
import com.zalnelix.ui.blog.shareToWeChat
import com.zalnelix.ui.common.ConfirmDialog
import com.zalnelix.ui.common.ShareBlog
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.common.shareBlog
import com.zalnelix.ui.component.Avatar
import com.zalnelix.ui.component.BlogOperation
import com.zalnelix.ui.component.BlogText
import com.zalnelix.ui.component.CommentPopup
import com.zalnelix.ui.component.DownloadImagePicker
import com.zalnelix.ui.component.DownloadProgressDialog
import com.zalnelix.ui.component.LocationLab
import com.zalnelix.ui.component.SaveResultTip
import com.zalnelix.ui.component.SharePanel
import com.zalnelix.ui.component.UserInfo
import com.zalnelix.ui.publish.TopicCompose
import com.zalnelix.ui.video.CurrentBlogHolder
import com.zalnelix.ui.widget.TipsDialog
import com.zalnelix.utils.ScreenUtils
import com.zalnelix.viewModel.BlogViewModel3
import com.zalnelix.viewModel.BlogPermissionViewModel
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.CommentViewModel
import com.zalnelix.viewModel.OthersViewModel
import com.zalnelix.viewModel.ReportViewModel
import com.zalnelix.viewModel.SearchViewModel
import com.zalnelix.viewModel.BlogViewModel2
import com.zalnelix.viewModel.VideoStateViewModel
import com.zalnelix.viewModel.blog.BlogItemViewModel
import com.zalnelix.viewModel.pulish.PublishViewModel
import app.ui.event.UiEvent
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import logging.Logger as AppLog
import logging.LogTag
import app.dto.resp.Blog
import model.PublishDraft
import model.setDraft
import model.measureDisplayHeight
import states.BlogScene
import app.state.BlogListType
import theme.LocalAppColors
import theme.progressColor
import app.util.scaledDp as adaptDp
import kotlin.math.roundToLong

/**
 * A single post item. The caller owns the player and VideoManager, and this item only pauses or
 * mutes through them. blog is a mutable object, so praise, relation and comment-count changes are
 * written into it directly and then pushed to the caller through updateCurrent. setCurrent marks
 * which post the caller should treat as current before navigating away. The defaults for
 * toBlogDetail and toReel route through navHostController, so callers only override them to change
 * where those taps lead.
 */
@OptIn(ExperimentalSharedTransitionApi::class, ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun NewBlogItem(
    isCurrent: Boolean = false,
    isVisible: Boolean = true,
    visibleRatio: Float,
    autoPlay: Boolean,
    player: ExoPlayer,
    videoManager: VideoManager,
    blog: Blog,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    isDetailPage: Boolean = false,
    isFromFeed: Boolean = false,
    isLoading: Boolean = false,
    showBlockOption: Boolean = true,
    showDeleteOption: Boolean = true,
    tagClickable: Boolean = true,
    showCommunity: Boolean = true,
    showRemoveIcon: Boolean = false,
    page: Int = 0,
    index: Int,
    source: String = "",
    shareKey: String = "",
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    updateCurrent: (Blog) -> Unit,
    setCurrent: (Blog) -> Unit,
    toBlogDetail: (BlogDetailParam) -> Unit = {
        navHostController.navigateToBlogDetails(
            it.blogId,
            it.shareKey,
            it.imgIndex,
            it.uuid,
            it.detailsType
        )
    },
    toReel: (ReelRouterParma) -> Unit = { navHostController.navigateToReel(it) },
    onPreview: () -> Unit = {},
    onRemove: () -> Unit,
    onRemoveIconClick: () -> Unit = {},
    searchTag: (Long, String) -> Unit,
    tapAtSend: (Blog) -> Unit
) {
    val context = LocalContext.current
    // Opened from the share sheet's forward action and closed by TipsDialog's dismiss callback; it
    // drives the payment flow near the end of this function.
    var showForwardDialog by remember { mutableStateOf(false) }

    // 每条博文使用独立的 ViewModelStore，离开组合时清理
    val itemViewModelStore = remember(blog.uniqueKey) { ViewModelStore() }
    // The key is the store object, and that store is replaced whenever blog.uniqueKey changes. So
    // this effect disposes, and clears the old store's view models, both when the item leaves
    // composition and when the same slot is reused for another post.
    DisposableEffect(itemViewModelStore) {
        onDispose { itemViewModelStore.clear() }
    }
    // Wraps the same per-post store so it can be provided as LocalViewModelStoreOwner below.
    // viewModel() calls inside that provider then resolve against this post's store instead of the
    // screen's.
    val itemViewModelStoreOwner = remember(blog.uniqueKey) {
        object : ViewModelStoreOwner {
            override val viewModelStore: ViewModelStore = itemViewModelStore
        }
    }
    val density = LocalDensity.current
    // textOffset and savedTextOffset are written only by the onExpandChange handlers of BlogText
    // and reset on dispose. isTextExpanded is only reset here.
    val textOffset = remember { mutableIntStateOf(0) }
    val savedTextOffset = remember { mutableIntStateOf(0) }
    val isTextExpanded = remember { mutableStateOf(false) }
    val permissionVm = viewModelProvider[BlogPermissionViewModel::class]
    val othersVm = viewModelProvider[OthersViewModel::class]
    // Holds the user id of the profile last loaded into othersVm. distinctUntilChanged stops a
    // recomposition unless the id actually changes, and the initial value is read from the current
    // state so the first frame already has it. openUserPage compares a post's author to this id to
    // decide whether othersVm must be reset before navigating.
    val otherUserId by othersVm.observeOthers().map { it.userId }.distinctUntilChanged()
        .collectAsState(othersVm.observeOthers().value.userId)
    val blogManageVm = viewModelProvider[BlogViewModel3::class]
    val commentVm = viewModelProvider[CommentViewModel::class]
    val shareVm = viewModelProvider[BlogViewModel2::class]
    val publishVm = viewModelProvider[PublishViewModel::class]
    // Requested with the same class and no key as blogManageVm, so the provider returns the same
    // BlogViewModel3 instance. The two names only separate its not-interested use from its block,
    // delete and more-menu use.
    val feedbackVm = viewModelProvider[BlogViewModel3::class]
    val imageParams = blog.imageParams
    // Width over height of the media. For example, a 1080 by 1920 image gives 0.5625. It is
    // compared with ScreenUtils.wideRatio in three places to decide whether the header sits above
    // the media or floats over a video. A zero height with a positive width gives Infinity, which
    // counts as wide.
    val aspectRatio = imageParams.width.toFloat() / blog.imageParams.height
    val reportVm = viewModelProvider[ReportViewModel::class]
    val searchVm = viewModelProvider[SearchViewModel::class]
    val videoStateVm = viewModelProvider[VideoStateViewModel::class]
    var showBlockDialog by remember { mutableStateOf(false) }
    var showDeleteDialog by remember { mutableStateOf(false) }
    val showReportResult = remember { mutableStateOf(false) }
    val reportReason = remember { mutableStateOf("") }
    var showMoreSheet by remember { mutableStateOf(false) }
    // skipPartiallyExpanded is false, so the more sheet can rest half open before it is fully
    // expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val showShareSheet = remember { mutableStateOf(false) }
    val chatVm = viewModelProvider[ChatViewModel2::class]
    val shareMessage = remember { mutableStateOf("") }
    val appColors = LocalAppColors.current

    // Pauses the shared VideoManager before leaving so playback does not continue behind the reel
    // page. It also stores the post in CurrentBlogHolder before navigation so the reel side can
    // read the full object. The router parameter copies the counters, flags, media and author
    // fields, and the reel always starts at index 0 with this item's shareKey.
    fun openReel(target: Blog) {
        videoManager.pauseVideo("NewBlogItem")
        setCurrent(blog)
        CurrentBlogHolder.setBlog(target)
        toReel(
            ReelRouterParma(
                pageType = ReelType.BLOG,
                index = 0,
                blogId = target.id,
                blogNickname = target.nickname,
                blogProfile = target.profile,
                blogContent = target.content,
                blogAgrees = target.blogAgrees,
                blogHasPraise = target.blogHasPraise,
                blogComments = target.comments,
                blogHasCollect = target.hasCollect,
                blogVideo = target.resource.video,
                blogImages = target.resource.images,
                blogUserId = target.userId,
                blogKind = target.type,
                cover = target.cover,
                shareKey = shareKey
            )
        )
    }

    // The target blog is set on blogManageVm before the sheet opens, so BlogMorePop and its
    // actions act on this blog.
    // A tap on the post (its text or the space around its parts) opens its detail, after the post
    // is marked current.
    fun openDetail(target: Blog) {
        setCurrent(target)
        // The detail page is opened at image index 0 with the post's uniqueKey as the uuid and the
        // Default details type. It goes through toBlogDetail, so an overriding caller receives the
        // same parameter object.
        toBlogDetail(BlogDetailParam(target.id, shareKey, 0, target.uniqueKey, BlogDetailsType.Default))
    }

    fun openMoreSheet(target: Blog) {
        blogManageVm.setBlog(target)
        showMoreSheet = true
    }

    // 图片博文打开预览，视频博文进入 Reel 页面
    val onImageClick: (Int) -> Unit = { imageIndex ->
        when (blog.type.toInt()) {
            // Types 4 and 5 clear playEnabled on the shared VideoStateViewModel before switching
            // to the reel, so the feed does not resume playback underneath it.
            4, 5 -> {
                videoStateVm.playEnabled.value = false
                openReel(blog)
            }

            // For the listed image types, the index is bounds-checked against a copied list. With
            // three images, index 3 or -1 does nothing, and onPreview is not called. Types not
            // named in this when do nothing on an image tap.
            2, 3, 10, 11 -> {
                val images = blog.resource.images.toList()
                if (imageIndex >= 0 && imageIndex < images.size) {
                    onPreview()
                    videoManager.pauseVideo("NewBlogItemImagePreview")
                    navHostController.navigateToSharedPicturePreview(
                        imageIndex,
                        images,
                        if (shareKey.isEmpty()) blog.id.toString() else shareKey
                    )
                }
            }
        }
    }
    val scope = rememberCoroutineScope()
    // Keyed on Unit, so it runs once per entry into composition. On leaving, it zeroes both text
    // offsets and collapses the text flag.
    DisposableEffect(Unit) {
        onDispose {
            textOffset.intValue = 0
            savedTextOffset.intValue = 0
            isTextExpanded.value = false
        }
    }

    CompositionLocalProvider(LocalViewModelStoreOwner provides itemViewModelStoreOwner) {
        // Resolved inside the provider above, so the view model lives in this post's store. It is
        // cleared together with that store when the post changes or the item leaves. The uniqueKey
        // key keeps the instance tied to the post even within that store.
        val blogItemVm: BlogItemViewModel = viewModel(key = blog.uniqueKey)
        val blogItemState by blogItemVm.uiState.collectAsState()
        // While no share UI of this item is open, the share state is only sampled through .value,
        // which does not subscribe. Shared share-state changes made for other posts then do not
        // recompose this item. Once the download dialog, share panel, image picker or share sheet
        // is open, collectAsState subscribes so progress and results update live.
        val shareState = if (!blogItemState.isDownloading && !blogItemState.showSharePanel &&
            !blogItemState.showImagePicker && !showShareSheet.value
        ) {
            shareVm.state.value
        } else {
            shareVm.state.collectAsState().value
        }
        // Reruns each time the shared share result changes. The result is acted on only when the
        // share view model's current post is this one, because every item watches the same
        // shareVm. The call runs on the remembered scope, so a later result change that restarts
        // this effect does not cancel a call already started.
        LaunchedEffect(shareState.result) {
            if (shareState.currentBlog.id == blog.id) {
                scope.launch { shareVm.onStatusChanged(shareState.result, blogItemVm) }
            }
        }

        Box {
            // Long press opens the share sheet only for a nonzero user id and otherwise does
            // nothing. A plain tap anywhere on the column that no child consumes opens the detail
            // page.
            Column(
                modifier = Modifier.combinedClickable(
                    onLongClick = {
                        if (UserStore.getUserId() != 0L) {
                            showShareSheet.value = true
                        }
                    },
                    onClick = { openDetail(blog) }
                )
            ) {
                // 宽图或非视频博文时，头部显示在媒体上方
                if (aspectRatio > ScreenUtils.wideRatio || blog.type.toInt() == 1 || blog.type.toInt() == 3 ||
                    blog.type.toInt() == 2 || blog.type.toInt() == 11 || blog.type.toInt() == 10
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(Modifier.width(12.dp))
                        Avatar(
                            blog.profile,
                            size = 32,
                            showFollow = false, highlight = false, refresh = 0,
                            tapAvatar = {
                                if (UserStore.getUserId() == 0L) {
                                    navHostController.navigateBackToRoot()
                                } else {
                                    if (blog.userId == otherUserId) {
                                        othersVm.reset()
                                    }
                                    if (blog.userId != UserStore.getUserInfo().id) {
                                        setCurrent(blog)
                                        navHostController.navigateToOtherPage(
                                            OtherPageParam(blog.userId, blog.profile, blog.nickname)
                                        )
                                    } else {
                                        navHostController.navigateTo(NavigationItem.NewProfilePage)
                                    }
                                }
                            },
                            tapFollow = {}
                        )
                        Spacer(Modifier.width(8.dp))
                        UserInfo(
                            blog,
                            true,
                            blog.createTime,
                            20,
                            false,
                            index,
                            removeIcon = if (showRemoveIcon) "svg/community_blog_remove.svg" else null,
                            hasTerritory = blog.territory.isNotEmpty(),
                            onMoreClick = {
                                if (UserStore.getUserId() == 0L) {
                                    navHostController.navigateBackToRoot()
                                } else {
                                    if (isFromFeed) {
                                        setCurrent(blog)
                                    }
                                    blogManageVm.setUserId(blog.userId)
                                    openMoreSheet(blog)
                                }
                            },
                            onRemoveClick = onRemoveIconClick,
                            onRelationChange = {
                                blog.relation = it
                                updateCurrent(blog)
                            },
                            onAvatarClick = { openUserPage(navHostController, othersVm, otherUserId, setCurrent, blog) }
                        )
                    }
                    Spacer(Modifier.height(8.dp).fillMaxWidth())
                }

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.Start
                ) {
                    BoxWithConstraints(
                        modifier = Modifier
                            .pointerInput(Unit) {
                                // On the media area a double tap only acts for a zero user id,
                                // sending it to root. Otherwise the gesture is consumed here with
                                // no effect.
                                detectTapGestures(onDoubleTap = {
                                    if (UserStore.getUserId() == 0L) {
                                        navHostController.navigateBackToRoot()
                                    }
                                })
                            }
                            .fillMaxSize()
                    ) {
                        // Converts the measured constraint width from dp to whole pixels for
                        // measuring media height. For example, 360dp at density 3 gives 1080.
                        val widthPx = density.run { maxWidth.toPx() }.toInt()
                        // measureDisplayHeight stores its result on blog.displayHeight, which is
                        // then read back as the remembered value. It is recomputed only when the
                        // post, its type, cover, image list or the available width changes, so
                        // width changes such as rotation re-measure.
                        val mediaHeight = remember(
                            blog.uniqueKey,
                            blog.type,
                            blog.cover,
                            blog.resource.images,
                            widthPx
                        ) {
                            measureDisplayHeight(blog, widthPx)
                            blog.displayHeight
                        }
                        // 48dp of top room is reserved only in the floating-header case below, so
                        // the overlaid avatar row does not cover the top of the video. Every other
                        // case uses 0.
                        val topPadding = (if (aspectRatio <= ScreenUtils.wideRatio && blog.type.toInt() != 1 &&
                            blog.resource.video.isNotEmpty()
                        ) 48 else 0).dp
                        BlogMediaContent(
                            shareKey,
                            isCurrent,
                            isVisible,
                            visibleRatio,
                            autoPlay,
                            player,
                            videoManager,
                            type = blog.type,
                            blog = blog,
                            height = mediaHeight,
                            scene = BlogScene.HOME,
                            sharedTransitionScope = sharedTransitionScope,
                            animatedContentScope = animatedContentScope,
                            topPadding = topPadding,
                            source = source,
                            onShare = {
                                if (UserStore.getUserId() == 0L) {
                                    navHostController.navigateBackToRoot()
                                } else {
                                    shareVm.setBlog(blog)
                                    showShareSheet.value = true
                                }
                            },
                            onImageClick = onImageClick
                        )
                        // For non-type-1 posts the location label overlays the bottom-left of the
                        // media. Type 1 posts show it under their text further down instead.
                        if (blog.location.isNotEmpty() && blog.type.toInt() != 1) {
                            Box(modifier = Modifier.align(Alignment.BottomStart).padding(10.dp)) {
                                LocationLab(
                                    blog.location,
                                    onTap = {
                                        navHostController.navigateToLocation(
                                            blog.latitude,
                                            blog.longitude,
                                            blog.location,
                                            blog.locationId
                                        )
                                    }
                                )
                            }
                        }
                        // 竖屏视频时，头部浮在视频上方
                        if (aspectRatio <= ScreenUtils.wideRatio && blog.type.toInt() != 1 &&
                            blog.resource.video.isNotEmpty()
                        ) {
                            // This is the floating header. Unlike the header above, it also passes
                            // updateTime and hides follow, and it uses openUserPage for the
                            // avatar.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = 12.dp)
                                    .align(Alignment.TopCenter),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Spacer(Modifier.width(12.dp))
                                Avatar(
                                    blog.profile,
                                    size = 32,
                                    showFollow = false, highlight = false, refresh = 0,
                                    tapAvatar = {
                                        openUserPage(navHostController, othersVm, otherUserId, setCurrent, blog)
                                    },
                                    tapFollow = {}
                                )
                                Spacer(Modifier.width(8.dp))
                                UserInfo(
                                    blog,
                                    true,
                                    blog.createTime,
                                    20,
                                    false,
                                    index,
                                    blog.updateTime,
                                    removeIcon = if (showRemoveIcon) "svg/community_blog_remove.svg" else null,
                                    showFollow = false,
                                    onMoreClick = {
                                        if (UserStore.getUserId() == 0L) {
                                            navHostController.navigateBackToRoot()
                                        } else {
                                            if (isFromFeed) {
                                                setCurrent(blog)
                                            }
                                            blogManageVm.setUserId(blog.userId)
                                            openMoreSheet(blog)
                                        }
                                    },
                                    onRemoveClick = onRemoveIconClick,
                                    onRelationChange = {
                                        blog.relation = it
                                        updateCurrent(blog)
                                    },
                                    onAvatarClick = {
                                        openUserPage(navHostController, othersVm, otherUserId, setCurrent, blog)
                                    }
                                )
                            }
                        }
                        // The mute control appears for types 4 and 5 or whenever a music key is
                        // present. It toggles the shared VideoManager, so muting here affects
                        // every item using that manager.
                        if (blog.type.toInt() == 4 || blog.type.toInt() == 5 || blog.resource.musicKey.isNotEmpty()) {
                            Box(
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .padding(10.dp)
                                    .pointerInput(Unit) {
                                        detectTapGestures { videoManager.toggleMute() }
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                val isMuted by rememberUpdatedState(videoManager.isMute.value)
                                Box(
                                    modifier = Modifier
                                        .clip(CircleShape)
                                        .background(colorResource(R.color.black_25))
                                        .align(Alignment.Center)
                                        .padding(6.dp)
                                ) {
                                    // The icon path is chosen from the latest mute flag. The
                                    // content description is empty and the tint is unspecified, so
                                    // the SVG keeps its own colors.
                                    SvgIcon(
                                        if (isMuted) "svg/video-mute.svg" else "svg/video-sound.svg",
                                        "",
                                        Modifier.size(16.dp).align(Alignment.Center),
                                        Color.Unspecified
                                    )
                                }
                            }
                        }
                    }

                    // Type 1 posts show their text above the action row. Other types show it
                    // below, and only when the content is non-empty. Inside this branch the third
                    // argument always evaluates to 13.
                    if (blog.type.toInt() == 1) {
                        BlogText(
                            blog,
                            { openDetail(it) },
                            if (blog.type.toInt() == 1) 13 else 2,
                            modifier = Modifier.padding(horizontal = 16.dp),
                            textStyle = MaterialTheme.typography.bodySmall.copy(
                                fontSize = 14.sp,
                                lineHeight = 21.sp
                            ),
                            onExpandChange = { expanded ->
                                if (expanded) {
                                    // Expanding stashes the current offset and zeroes it.
                                    // Collapsing restores the stash only if it is positive. For
                                    // example, an offset of 40 becomes 0 on expand and 40 again on
                                    // collapse. With nothing stashed, a collapse leaves the offset
                                    // unchanged.
                                    savedTextOffset.intValue = textOffset.intValue
                                    textOffset.intValue = 0
                                } else if (savedTextOffset.intValue > 0) {
                                    textOffset.intValue = savedTextOffset.intValue
                                }
                            }
                        )
                        Spacer(Modifier.height(8.dp))
                        if (blog.location.isNotEmpty() && blog.type.toInt() == 1) {
                            Box(modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp)) {
                                LocationLab(
                                    blog.location,
                                    false,
                                    onTap = {
                                        navHostController.navigateToLocation(
                                            blog.latitude,
                                            blog.longitude,
                                            blog.location,
                                            blog.locationId
                                        )
                                    }
                                )
                            }
                        }
                    }

                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Spacer(Modifier.height(12.dp))
                        Column(
                            modifier = Modifier
                                .padding(start = 6.dp)
                                .fillMaxWidth()
                                .weight(1f)
                        ) {
                            // The positional callbacks are, in order: comment, share panel, share
                            // sheet, praise toggle, and post replacement. The trailing arguments
                            // pass the item index, true and isDetailPage.
                            BlogOperation(
                                blog.uniqueKey,
                                navHostController,
                                blog,
                                viewModelProvider,
                                {
                                    if (UserStore.getUserId() == 0L) {
                                        navHostController.navigateBackToRoot()
                                    } else {
                                        // The post is marked current and its id and comment count
                                        // are loaded into the shared commentVm before the popup
                                        // flag is set. CommentPopup therefore opens on this post.
                                        setCurrent(blog)
                                        AppLog.d(LogTag.Blog, "博文ID：" + blog.id)
                                        commentVm.setBlogId(blog.id)
                                        commentVm.setCommentCount(blog.comments)
                                        blogItemVm.setCommentVisible(true)
                                    }
                                },
                                {
                                    if (UserStore.getUserId() == 0L) {
                                        navHostController.navigateBackToRoot()
                                    } else {
                                        // Unlike the share sheet, the share panel's visibility
                                        // lives in this post's BlogItemViewModel. That flag is
                                        // also one of the conditions that switch shareState to a
                                        // live subscription.
                                        shareVm.setBlog(blog)
                                        blogItemVm.setSharePanelVisible(true)
                                    }
                                },
                                {
                                    shareVm.setBlog(blog)
                                    showShareSheet.value = true
                                },
                                {
                                    if (UserStore.getUserId() == 0L) {
                                        navHostController.navigateBackToRoot()
                                    } else {
                                        // The praise toggle changes the local object by one in
                                        // each direction. For example, 10 agrees with no praise
                                        // becomes praised with 11, and a second tap returns to
                                        // unpraised with 10. The updated object is then pushed
                                        // through updateCurrent.
                                        blog.blogHasPraise = !blog.blogHasPraise
                                        blog.blogAgrees = if (blog.blogHasPraise) {
                                            blog.blogAgrees + 1
                                        } else {
                                            blog.blogAgrees - 1
                                        }
                                        updateCurrent(blog)
                                    }
                                },
                                { newBlog -> updateCurrent(newBlog) },
                                index,
                                true,
                                isDetailPage
                            )
                        }
                    }

                    if (blog.content.isNotEmpty() && blog.type.toInt() != 1) {
                        // Here the type is never 1, so the third argument evaluates to 2. Tapping
                        // the text opens the detail page like the type 1 branch.
                        BlogText(
                            blog,
                            { openDetail(it) },
                            if (blog.type.toInt() == 1) 13 else 2,
                            modifier = Modifier.padding(horizontal = 16.dp),
                            textStyle = MaterialTheme.typography.bodySmall.copy(
                                fontSize = 14.sp,
                                lineHeight = 21.sp
                            ),
                            onExpandChange = { expanded ->
                                if (expanded) {
                                    savedTextOffset.intValue = textOffset.intValue
                                    textOffset.intValue = 0
                                } else if (savedTextOffset.intValue > 0) {
                                    textOffset.intValue = savedTextOffset.intValue
                                }
                            }
                        )
                        Spacer(Modifier.height(8.dp))
                    }

                    // 只显示有效的社区
                    val communities = blog.communities.filter { it.id > 0L && it.name.isNotBlank() }
                    // Both conditions must hold: the caller's showCommunity flag and at least one
                    // community with a positive id and a non-blank name.
                    if (showCommunity && communities.isNotEmpty()) {
                        LazyRow(
                            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            items(communities) { community ->
                                CommunityItem(community, navHostController)
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The template chip shows only when the template exists and has a name.
                        // Tapping it seeds the publish view model with a draft holding the
                        // template id, cover and name before opening the publish page.
                        blog.template?.let { template ->
                            if (template.name.isNotEmpty()) {
                                Spacer(Modifier.size(dimensionResource(R.dimen.spacing_16)))
                                TopicCompose(template) {
                                    publishVm.setDraft(
                                        PublishDraft(
                                            templateId = template.id,
                                            templateCover = template.cover,
                                            templateName = template.name
                                        )
                                    )
                                    navHostController.navigateToPublish()
                                }
                            }
                        }
                        if (blog.tags.isNotEmpty()) {
                            LazyRow(modifier = Modifier.padding(horizontal = 10.dp).fillMaxWidth()) {
                                val tags = blog.tags
                                // Each tag gets the clickable flag, router, search view model,
                                // post and the caller's searchTag. Any tag handling happens inside
                                // BlogTagItem.
                                items(tags) { tag ->
                                    BlogTagItem(tag, tagClickable, navHostController, searchVm, blog, searchTag)
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(dimensionResource(R.dimen.spacing_20)))
                    if (index < 0) {
                        Text("")
                    }
                }

                Row(
                    modifier = Modifier.fillMaxWidth().align(Alignment.Start),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The loading indicator column appears only for feed items, and the spinner
                    // itself only while isLoading is true.
                    if (isFromFeed) {
                        Column(
                            modifier = Modifier.padding(start = adaptDp(12.5)).width(adaptDp(60)),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            if (isLoading) {
                                CircularProgressIndicator(
                                    modifier = Modifier.width(adaptDp(3)).height(8.dp),
                                    color = progressColor
                                )
                            }
                        }
                    }
                }

                if (showBlockDialog) {
                    // The dialog closes as soon as the user confirms. The success toast and
                    // onRemove run later, and only when blockUser reports success.
                    ConfirmDialog(
                        stringResource(R.string.sure_block_other),
                        stringResource(R.string.blog_block_hint),
                        containerColor = Color.Unspecified,
                        onConfirm = {
                            blogManageVm.blockUser(blog.userId, onSuccess = { success, _ ->
                                if (success) scope.launch {
                                    showToast(ToastModel("拉黑成功", 2000L))
                                    onRemove()
                                }
                            })
                            showBlockDialog = false
                        },
                        onCancel = { showBlockDialog = false },
                        onDismiss = { showBlockDialog = false }
                    )
                }
                if (showDeleteDialog) {
                    ConfirmDialog(
                        stringResource(R.string.sure_delete_the_work),
                        "确定", containerColor = Color.Unspecified,
                        onConfirm = {
                            blogManageVm.deleteBlog(blog.id, blog.type.toByte()) { }
                            showDeleteDialog = false
                            showToast(ToastModel("删除成功", 2000L))
                            onRemove()
                        },
                        onCancel = { showDeleteDialog = false },
                        onDismiss = { showDeleteDialog = false }
                    )
                }
                if (showMoreSheet) {
                    ModalBottomSheet(
                        onDismissRequest = { showMoreSheet = false },
                        modifier = Modifier.wrapContentHeight(),
                        sheetState = sheetState,
                        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp),
                        containerColor = appColors.sheetBackground
                    ) {
                        // showDtAuth follows showBlockOption, and hideRemove is the inverse of
                        // showDeleteOption. The block and delete callbacks only raise the confirm
                        // dialogs above, which then perform the action.
                        BlogMorePop(
                            blog,
                            BlogListType.BlogPage,
                            navHostController,
                            viewModelProvider,
                            { showMoreSheet = false },
                            onRemove,
                            { showBlockDialog = true },
                            { showDeleteDialog = true },
                            showDtAuth = showBlockOption,
                            hideRemove = !showDeleteOption
                        )
                    }
                }
            }
            // Shown while this post's downloading flag is set. It receives the shared total
            // progress rounded to a whole number, so 42.6 becomes 43. Its cancel callback clears
            // shareVm's cache and drops the flag.
            DownloadProgressDialog(
                blogItemState.isDownloading,
                shareState.totalProgress.roundToLong(),
                {
                    shareVm.clearCache()
                    blogItemVm.setDownloading(false)
                }
            )
            SaveResultTip(blogItemState.showSaveTip, true, stringResource(R.string.save_in_photos))
        }

        // The share sheet's positional callbacks are, in order: send to a user, WeChat, Moments,
        // Tencent, QQ, then the download-allowed flag, pin state, forward, download, generate
        // image, system share, not interested, remove, close, block, and close again.
        ShareBlog(
            showShareSheet.value,
            viewModelProvider,
            shareState.atUserList,
            { userId: Long, msgContent: String ->
                showShareSheet.value = false
                // Sharing to one in-app user closes the sheet and shows the toast immediately. It
                // then sends a one-element id list with the current share state on the remembered
                // scope, so the send is not tied to the sheet staying in composition.
                showToast(ToastModel("分享成功"))
                val ids = listOf(userId)
                scope.launch { chatVm.sendShareMessage(ids, shareState, msgContent, permissionVm) }
            },
            emptyList(),
            {
                // Each external share first asks shareVm for a token tied to this post id. The
                // platform share is launched only inside that token callback.
                shareVm.atOutUser(blog.id) { token ->
                    scope.launch { shareToWeChat(blog, token) }
                }
            },
            {
                shareVm.atOutUser(blog.id) { token ->
                    scope.launch { shareToMoments(blog, token) }
                }
            },
            {
                shareVm.atOutUser(blog.id) { token ->
                    scope.launch { shareToTencent(context, blog, token) }
                }
            },
            {
                shareVm.atOutUser(blog.id) { token ->
                    scope.launch { shareToQq(context, blog, token) }
                }
            },
            permissionVm.canDownload(blog.userId, blog.authority, blog.commentable, blog.downloadable) &&
                blog.type > 1,
            blog.isTop,
            { showForwardDialog = true },
            {
                blogItemVm.setSharePanelVisible(false)
                // Types 2 and 3 open the image picker to choose files. Types 4 and 5 skip the
                // picker, set the downloading flag that shows the progress dialog, and download
                // the post's video as mp4. Other types above 1 do nothing.
                if (blog.type > 1) {
                    when (blog.type.toInt()) {
                        2, 3 -> blogItemVm.setImagePickerVisible(true)
                        4, 5 -> {
                            blogItemVm.setImagePickerVisible(false)
                            blogItemVm.setDownloading(true)
                            shareVm.downloadFile(
                                url = blog.resource.video,
                                userName = blog.nickname,
                                account = blog.userNo,
                                fileType = "video/mp4"
                            )
                        }
                    }
                }
            },
            { blogItemVm.setGenImageVisible(true) },
            { shareBlog(shareVm, blog, context) { showShareSheet.value = false } },
            { feedbackVm.notInterested(blog.id) {} },
            onRemove,
            { showShareSheet.value = false },
            { showBlockDialog = true },
            { showShareSheet.value = false },
            navHostController
        )

        if (showForwardDialog) {
            TipsDialog(
                blog,
                { targetId: Long, mode: Int ->
                    if (mode == 0) {
                        // Mode 0 pays from balance and shows an error dialog with the returned
                        // message only on failure. Any other mode pays through the app flow, which
                        // requires LocalContext to be an Activity for the cast to succeed.
                        PaymentManager.payByBalance(blog, targetId, 4, 1) { success, msg ->
                            if (!success) {
                                showDialog(
                                    UiEvent.DialogOps(
                                        "操作异常",
                                        msg,
                                        "",
                                        true,
                                        showCancel = false,
                                        onCancel = { },
                                        onOk = { dismissDialog(it) },
                                        isShow = false
                                    )
                                )
                            }
                        }
                    } else {
                        PaymentManager.payByApp(blog, context as Activity, targetId, 4, 1)
                    }
                },
                { showForwardDialog = false }
            )
        }

        // commentVm's state is collected only while the popup is shown, so comment updates do not
        // recompose the item at other times.
        if (blogItemState.showComment) {
            val commentState by commentVm.uiState.collectAsState()
            val blogId = blog.id
            CommentPopup(
                true,
                blog,
                commentVm,
                commentState,
                navHostController.navigator(),
                viewModelProvider,
                { reason ->
                    reportVm.report(listOf(reason), blog.id)
                    showReportResult.value = true
                    reportReason.value = reason
                },
                { userId ->
                    if (UserStore.getUserInfo().status.toInt() != 1) {
                        navHostController.navigateToAuth()
                    } else if (userId == UserStore.getUserInfo().id) {
                        navHostController.navigateTo(NavigationItem.NewProfilePage)
                    } else {
                        navHostController.navigateToOtherPage(OtherPageParam(userId))
                    }
                },
                blogId,
                { blogItemVm.setCommentVisible(false) },
                { commentResult ->
                    blog.comments = commentResult.comments
                    updateCurrent(blog)
                }
            )
        }

        SharePanel(
            navHostController,
            viewModelProvider,
            blogItemState.showSharePanel,
            { blogItemVm.setSharePanelVisible(false) },
            { blogItemVm.setGenImageVisible(true) },
            { blogItemVm.setSharePanelVisible(false) },
            { tapAtSend(it) },
            true,
            {
                blogItemVm.setSharePanelVisible(false)
                // This callback pushes shareState.currentBlog, the copy held by the share view model; the
                // next callback pushes this item's blog.
                updateCurrent(shareState.currentBlog)
            },
            {
                blogItemVm.setSharePanelVisible(false)
                updateCurrent(blog)
            },
            {
                blogItemVm.setSharePanelVisible(false)
                // Same download dispatch as the share sheet. Images go through the picker, and
                // video types download the mp4 with the progress dialog shown.
                if (blog.type > 1) {
                    when (blog.type.toInt()) {
                        2, 3 -> blogItemVm.setImagePickerVisible(true)
                        4, 5 -> {
                            blogItemVm.setImagePickerVisible(false)
                            blogItemVm.setDownloading(true)
                            shareVm.downloadFile(
                                url = blog.resource.video,
                                userName = blog.nickname,
                                account = blog.userNo,
                                fileType = "video/mp4"
                            )
                        }
                    }
                }
            }
        )

        if (showReportResult.value) {
            Dialog(
                onDismissRequest = { showReportResult.value = false },
                properties = DialogProperties(dismissOnClickOutside = true, usePlatformDefaultWidth = false)
            ) {
                // Shows the report page in a full-width dialog with a single parameter carrying
                // the chosen reason. Closing or tapping outside clears the flag.
                ReportPage(
                    0,
                    listOf(ReportParam(2, content = reportReason.value)),
                    navHostController,
                    true,
                    onClose = { showReportResult.value = false }
                )
            }
        }

        if (blogItemState.showGenImage) {
            // Visibility is controlled only by the per-post flag, which the share sheet and share
            // panel can both set and this dialog's dismiss clears.
            GenImageDialog(viewModelProvider) { blogItemVm.setGenImageVisible(false) }
        }

        DownloadImagePicker(
            blog.resource.images,
            { images: List<String> ->
                blogItemVm.setSharePanelVisible(false)
                // Selecting images closes both the panel and the picker and marks saving. It tells
                // shareVm how many files follow, then starts one jpeg download per selected URL.
                // An empty selection passes 0 and starts none.
                blogItemVm.setImagePickerVisible(false)
                blogItemVm.setSavingImages(true)
                shareVm.setPage(images.size)
                for (url in images) {
                    shareVm.downloadFile(
                        url = url,
                        userName = blog.nickname,
                        account = blog.userNo,
                        fileType = "image/jpeg",
                        onComplete = { }
                    )
                }
            },
            blogItemState.showImagePicker,
            { blogItemVm.setImagePickerVisible(false) }
        )
    }
}

/**
 * Opens the author page for a post. A zero user id goes back to root and nothing else happens. If
 * the author is the user whose profile othersVm last held, that view model is reset first so the
 * page reloads. Another author is marked current and opened with id, profile and nickname. The
 * signed-in user's own post ends at NewProfilePage.
 */
fun openUserPage(
    navHostController: AppRouteActions,
    otherUserVm: OthersViewModel,
    otherUserId: Long,
    setCurrent: (Blog) -> Unit,
    blog: Blog
) {
    if (UserStore.getUserId() == 0L) {
        navHostController.navigateBackToRoot()
        return
    }
    // The reset happens even when navigation then goes to the user's own profile, because this
    // check comes before the own-post branch.
    if (blog.userId == otherUserId) {
        otherUserVm.reset()
    }
    if (blog.userId != UserStore.getUserInfo().id) {
        setCurrent(blog)
        navHostController.navigateToOtherPage(
            OtherPageParam(blog.userId, blog.profile, blog.nickname)
        )
        return
    }
    navHostController.navigateTo(NavigationItem.NewProfilePage)
}

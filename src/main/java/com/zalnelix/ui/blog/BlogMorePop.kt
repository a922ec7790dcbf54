/*
 * Shows the action menu for a blog item as Compose UI: BlogMorePop handles feed `Blog` items and
 * CreationBlogMorePop handles `CreationBlog` items, with BlogVisiblePop and BlogDtAuth as the
 * option pickers they open. Each menu takes its `BlogViewModel3` from the supplied
 * ViewModelProvider and renders from that state, whose `visiblePop`, `dtAuthPop` and `hintDialog`
 * flags decide which picker or dialog appears under the menu. On entry a menu loads the blog's
 * data and the follow list. A change to `closeSignal` later clears the state and calls `onClose`.
 * A choice goes through `updateVisible` or `updateAlbum`, and their callbacks write the new value
 * back into the caller's blog object.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.HintDialog
import com.zalnelix.ui.component.Popup
import com.zalnelix.ui.publish.FollowOptions
import com.zalnelix.ui.publish.VisibilityOptions
import com.zalnelix.viewModel.BlogViewModel3
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.FollowsViewModel
import com.zalnelix.viewModel.TimelineViewModel
import app.dto.resp.Blog
import app.dto.resp.CreationBlog
import app.util.clickableWithoutRipple as clickableItem
import app.message.FollowOption
import app.message.Visibility as VisibilityOption
import app.state.BlogListType
import app.ui.theme.LocalExtendedColors
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * Bottom-sheet picker for the follow option. The current value is passed through abs before
 * lookup, so an albumId of -2 selects the same option as 2.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BlogDtAuth(
    albumId: Long,
    setFollowFn: (FollowOption) -> Unit,
    onClose: () -> Unit
) {
    // Dismissing the sheet only reports through onClose. The caller owns the flag that keeps this
    // sheet shown. With skipPartiallyExpanded false the sheet may rest half-open.
    ModalBottomSheet(
        onDismissRequest = { onClose() },
        modifier = Modifier.wrapContentHeight(),
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false),
        containerColor = LocalExtendedColors.current.dialogBg
    ) {
        // Each pick is forwarded unchanged. The sheet does not close itself after a choice.
        FollowOptions(
            FollowOption.fromCode(abs(albumId))){
            setFollowFn(it)
        }
    }
}

/**
 * Popup picker for the visibility option. Both callers pass true for visible and show or hide it
 * by composing it conditionally, so the flag never hides it here.
 */
@Composable
fun BlogVisiblePop(
    visibility: Byte,
    visible: Boolean,
    setVisibilityFn: (VisibilityOption) -> Unit,
    onClose: () -> Unit
) {
    Popup(
        visible,
        onClose = {
            onClose()
        }
    ) {
        VisibilityOptions(
            VisibilityOption.fromCode(visibility)){
            setVisibilityFn(it)
        }
    }
}

@Composable
fun CreationBlogMorePop(
    blog: CreationBlog,
    viewModelProvider: ViewModelProvider,
    onClose: () -> Unit
) {
    // Taken from the passed provider, this is the same BlogViewModel3 instance that other screens
    // using that provider see. followsVm below comes from the nearest ViewModelStoreOwner instead.
    val vm: BlogViewModel3 = viewModelProvider[BlogViewModel3::class]
    val followsVm: FollowsViewModel = viewModel()
    val state by vm.state.collectAsState()
    val colors = LocalExtendedColors.current
    // Keyed on Unit, this runs once each time the menu enters composition and not on
    // recomposition.
    LaunchedEffect(Unit){
        vm.loadOtherBlog(blog.id, blog.albumId)
        followsVm.loadFollows()
    }

    // A non-zero close signal resets the state and closes the popup
    LaunchedEffect(state.closeSignal){
        // snapshotFlow emits the current value at once, so on first entry with closeSignal 0 only
        // setHasMore runs. distinctUntilChanged drops repeated values.
        snapshotFlow { state.closeSignal }.distinctUntilChanged().collect {
            if (state.closeSignal != 0) {
                vm.clearState()
                onClose()
            }
            // Runs on every emission, including right after a close.
            vm.setHasMore(true)
        }
    }

    Box {
        Column {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colors.dialogBg)
                    .padding(start = 16.dp, end = 16.dp, bottom = 40.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .clickableItem(onClick = {
                            vm.setVisiblePop(!state.visiblePop)
                        }),
                    contentAlignment = Alignment.Center
                ) {
                    // The label reads blog.visible directly, so it shows the value last written
                    // into the blog object by the update callback below.
                    Text(
                        text = "${stringResource(R.string.blog_auth)}(${VisibilityOption.label(VisibilityOption.fromCode(blog.visible))})",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .clickableItem(onClick = {
                            if (blog.visible == 3L) {
                                // The follow-option picker opens only when blog.visible equals 3.
                                // Any other value shows the hint dialog instead.
                                vm.setDtAuthPop(!state.dtAuthPop)
                            } else {
                                vm.setHintDialog(true)
                            }
                        }),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "${stringResource(R.string.blog_dongtai_auth)}(${FollowOption.label(FollowOption.fromCode(state.albumId))})",
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }

    // The pickers are composed after the menu Box, so they sit outside the menu's column layout.
    if (state.visiblePop) {
        BlogVisiblePop(
            blog.visible.toByte(),
            true,
            setVisibilityFn = {
                vm.updateVisible(blog.id, it.toCode()) {
                    // Runs only after updateVisible completes. It stores the chosen code in the
                    // caller's CreationBlog so later readers of blog.visible see it.
                    blog.visible = it.toCode().toLong()
                }
            },
            onClose = {
                vm.setVisiblePop(false)
            })
    }

    if (state.dtAuthPop) {
        BlogDtAuth(
            state.albumId,
            setFollowFn = {
                vm.updateAlbum(blog.id, it.toCode(), blog.albumId) {
                    // blog.albumId only moves upward. With state.albumId 5 and blog.albumId 2 it
                    // becomes 5; with 2 and 5 it stays 5.
                    if (state.albumId > blog.albumId) {
                        blog.albumId = state.albumId
                    }
                }
            },
            onClose = {
                vm.setDtAuthPop(false)
            })
    }

    // Both buttons only close the hint. Neither changes any blog setting.
    if (state.hintDialog) {
        HintDialog(
            stringResource(R.string.dontai_visible_hint),
            onCancel = {
                vm.setHintDialog(false)
            },
            onConfirm = {
                vm.setHintDialog(false)
            })
    }

}

/**
 * Menu for a feed blog. The rows depend on state.isOtherBlog: for another user's blog they offer
 * not-interested, report and masking; for the user's own blog they offer delete, visibility and
 * follow option. The flags hideRemove, showDtAuth and transparentBg trim or restyle the rows.
 */
@Composable
fun BlogMorePop(
    blog: Blog,
    type: BlogListType = BlogListType.Other,
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onClose: () -> Unit,
    onRemove : () -> Unit = {},
    onFail: () -> Unit = {},
    onDelete: () -> Unit = {},
    createTime: Long = 0L,
    transparentBg: Boolean = false,
    showDtAuth: Boolean = true,
    hideRemove: Boolean = false,
    showPrompt: Boolean = true
) {

    val vm: BlogViewModel3 = viewModelProvider[BlogViewModel3::class]
    val followsVm: FollowsViewModel = viewModel()
    val state by vm.state.collectAsState()
    val blogVm: BlogViewModel4 = viewModelProvider[BlogViewModel4::class]
    val scope =
        rememberCoroutineScope()
    val timelineVm: TimelineViewModel = viewModelProvider[TimelineViewModel::class]
    val colors = LocalExtendedColors.current

    LaunchedEffect(Unit){
        // The type is set before loading so that state.type is known when a visibility change
        // later picks which list to refresh.
        vm.setType(type)
        vm.loadOtherBlog(blog.id, blog.albumId)
        followsVm.loadFollows()
    }

    // A non-zero close signal resets the state and closes the popup
    LaunchedEffect(state.closeSignal){
        snapshotFlow { state.closeSignal }.distinctUntilChanged().collect {
            if (state.closeSignal != 0) {
                vm.clearState()
                onClose()
            }
            // hasMore is set true only when the signed-in user is not the blog's author.
            vm.setHasMore(UserStore.get().id != blog.userId)
        }
    }

    // Clears the shared view model state when the menu leaves composition, so the next menu opened
    // through the same provider starts without stale flags.
    DisposableEffect(Unit){
        onDispose {
            vm.clearState()
        }
    }

    Box {
        Column {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(if (!transparentBg) colors.dialogBg else Color.Transparent)
                    .padding(start = 16.dp, end = 16.dp, bottom = 40.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // hideRemove drops the first row entirely, both the not-interested and the delete
                // variant.
                if (!hideRemove) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .clickableItem(onClick = {
                                if (state.isOtherBlog) {
                                    // The not-interested request is sent only when blog.ats is
                                    // above zero. Otherwise the item is just removed locally and
                                    // the popup closes.
                                    if (blog.ats > 0) {
                                        vm.notInterested(blog.id) {
                                            // Launched in the composition's scope so the steps run
                                            // in order: remove the item, reset the flags, close,
                                            // then toast.
                                            scope.launch {
                                                onRemove()
                                                vm.resetFlags()
                                                onClose()
                                                showToast(ToastOps("我们会减少此类内容的推荐，感谢你的反馈～", 2000L))
                                            }
                                        }
                                    } else {
                                        onRemove()
                                        onClose()
                                    }
                                } else {
                                    // For the user's own blog the row only calls onDelete. Closing
                                    // is left to that callback.
                                    onDelete()
                                }
                            }),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = if (state.isOtherBlog) stringResource(R.string.blog_not_interested) else "删除博文",
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp)
                        .clip(RoundedCornerShape(16.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .clickableItem(onClick = {
                            if (state.isOtherBlog) {
                                // The menu closes before navigating to the report page.
                                onClose()
                                AppRouteActions(navController).toReportPage()
                            } else {
                                vm.setVisiblePop(!state.visiblePop)
                            }
                        }),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = if (state.isOtherBlog) {
                            stringResource(R.string.blog_report)
                        } else {
                            "${stringResource(R.string.blog_auth)}(${VisibilityOption.label(VisibilityOption.fromCode(blog.visibility))})"
                        },
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                // When showDtAuth is false the third row is omitted for both own and other blogs.
                if (showDtAuth) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(44.dp)
                            .clip(RoundedCornerShape(16.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .clickableItem(onClick = {
                                if (state.isOtherBlog) {
                                    // For another user's blog this row closes the menu first and
                                    // then calls onFail.
                                    onClose()
                                    onFail()
                                } else if (blog.visibility == 3) {
                                    vm.setDtAuthPop(!state.dtAuthPop)
                                } else {
                                    vm.setHintDialog(true)
                                }
                            }),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = if (state.isOtherBlog) {
                                stringResource(R.string.blog_masking)
                            } else {
                                "${stringResource(R.string.blog_dongtai_auth)}(${FollowOption.label(FollowOption.fromCode(state.albumId))})"
                            },
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
            }
        }
    }

    if (state.visiblePop) {
        BlogVisiblePop(
            blog.visibility.toByte(),
            true,
            setVisibilityFn = {
                vm.updateVisible(blog.id, it.toCode()) {
                    // The code is written into the caller's Blog before the owning list is
                    // refreshed, so that list receives the updated object.
                    blog.visibility = it.toCode().toInt()
                    // Refresh the list the blog was opened from
                    when (state.type) {
                        BlogListType.BlogPage -> {
                            blogVm.updateBlog(blog)
                        }
                        BlogListType.TimeLinePage -> {
                            timelineVm.syncBlog(blog)
                        }
                        // Lists of type Other get no refresh. Only the in-place field write
                        // applies.
                        BlogListType.Other -> {}
                    }
                }
            },
            onClose = {
                vm.setVisiblePop(false)
            })
    }

    if (state.dtAuthPop) {
        BlogDtAuth(
            state.albumId,
            setFollowFn = {
                vm.updateAlbum(blog.id, it.toCode(), blog.albumId) {
                    // The same upward-only rule as in CreationBlogMorePop applies. When it fires,
                    // BlogViewModel4 is refreshed whatever state.type is, unlike the visibility
                    // change above.
                    if (state.albumId > blog.albumId) {
                        blog.albumId = state.albumId
                        blogVm.updateBlog(blog)
                    }
                }
            },
            onClose = {
                vm.setDtAuthPop(false)
            })
    }

    // The hint appears when the follow-option row is tapped on an own blog whose visibility is not
    // 3.
    if (state.hintDialog) {
        HintDialog(
            stringResource(R.string.dontai_visible_hint),
            onCancel = {
                vm.setHintDialog(false)
            },
            onConfirm = {
                vm.setHintDialog(false)
            })
    }

}

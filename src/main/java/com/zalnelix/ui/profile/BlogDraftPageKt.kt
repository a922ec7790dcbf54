/*
 * Renders the profile drafts screen: a two-column staggered grid of draft cards loaded through
 * ChatListViewModel, with a top bar that switches a manage mode for multi-select deletion.
 * BlogDraftPage owns the screen-local flags and passes them down to DraftTopBar and
 * DraftPageContent. Selection lives in the view model state's selectedIds collection, which the
 * card checkboxes, the select-all menu and the done button change in place. Deletion runs from the
 * menu through onManageClick to a confirm dialog and then deleteSelectedDrafts, and the dialog
 * flag is cleared only in the removal callback. Tapping a card hands the draft to
 * DraftPublishAction.
 */
package com.zalnelix.ui.profile

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.foundation.lazy.staggeredgrid.LazyVerticalStaggeredGrid
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridItemSpan
import androidx.compose.foundation.lazy.staggeredgrid.itemsIndexed
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.request.ErrorResult
import coil.request.ImageRequest
import com.zalnelix.MipmapRes
import com.zalnelix.StringResourceIds
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.CircleCheckBox
import com.zalnelix.ui.common.ConfirmDialog
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.component.commonTopBar as TopBarWithActions
import com.zalnelix.ui.component.MediaItemSvg as profileMediaItemSvg
import com.zalnelix.ui.component.ProfileTextBlogCover as profileTextBlogCover
import com.zalnelix.utils.ScreenUtils
import com.zalnelix.viewModel.profile.ChatListViewModel
import com.zalnelix.viewModel.pulish.PublishViewModel
import app.geo.BlogDraftEntity
import logging.LogTag
import logging.Logger
import state.ChatListState as SelectionState
import app.ui.theme.ExtendedTheme
import theme.checkBoxColor
import kotlin.math.round

/**
 * The chat view model is scoped to the current LocalViewModelStoreOwner, while PublishViewModel
 * comes from the caller's provider, so the two can have different lifetimes.
 */
@Composable
fun BlogDraftPage(
    navCtl: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    // Throws IllegalStateException when composed with no ViewModelStoreOwner in scope.
    val owner =
        LocalViewModelStoreOwner.current ?: error("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")
    val vm: ChatListViewModel = viewModel<ChatListViewModel>(
        viewModelStoreOwner = owner,
    )

    // The State object itself is passed down rather than its value, so helpers such as
    // syncSelection and onManageClick read the latest emission at the moment they run.
    val state = vm.state.collectAsState()

    val showEditMode = remember { mutableStateOf(false) }
    val isSelectAll = remember { mutableStateOf(false) }

    var isManageBlogs = remember { mutableStateOf(false) }

    var showDeleteDialog = remember { mutableStateOf(false) }

    var showCollectionDeleteDialog = remember { mutableStateOf(false) }

    rememberScrollState()

    val publishVm: PublishViewModel = viewModelProvider.get(PublishViewModel::class)

    // Keyed on Unit, so chats load once when the page enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        vm.loadChats()
    }

    Scaffold(
        topBar = { DraftTopBar(navCtl, isManageBlogs, state) }
    ) { innerPadding ->
        DraftPageContent(
            showDeleteDialog,
            vm,
            state,
            showCollectionDeleteDialog,
            isManageBlogs,
            publishVm,
            navCtl,
            innerPadding
        )
    }

}


/**
 * Lays out the grid, the bottom manage menu and the two confirm dialogs; every visibility decision
 * reads a MutableState flag owned by BlogDraftPage.
 */
@Composable
private fun DraftPageContent(
    showDeleteDialog: MutableState<Boolean>,
    vm: ChatListViewModel,
    state: State<SelectionState>,
    showCollectionDeleteDialog: MutableState<Boolean>,
    isManageBlogs: MutableState<Boolean>,
    publishVm: PublishViewModel,
    navCtl: AppRouteActions,
    innerPadding: PaddingValues
) {

    Box {
        // Takes the scaffold padding plus 48dp at the bottom, keeping the grid clear of the strip
        // where ManageBlogsMenu is aligned in manage mode.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(innerPadding)
                .padding(bottom = 48.dp)
                .fillMaxSize()
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                // Two fixed columns with a 5dp gap; DraftItem computes its cover size from the
                // same 5dp, so change both together.
                LazyVerticalStaggeredGrid(
                    columns = StaggeredGridCells.Fixed(2),
                    modifier = Modifier
                        .fillMaxWidth()
                        .fillMaxSize(),
                    state = rememberLazyStaggeredGridState(),
                    contentPadding = PaddingValues(0.dp),
                    verticalItemSpacing = 16.dp,
                    horizontalArrangement = Arrangement.spacedBy(5.dp),
                    flingBehavior = ScrollableDefaults.flingBehavior(),
                    userScrollEnabled = true
                ) {
                    populateDraftGrid(state, isManageBlogs, publishVm, navCtl, this)
                }
            }
        }

        // The menu is drawn over the grid in the outer Box, aligned to the bottom and lifted above
        // the system navigation bar.
        if (isManageBlogs.value) {
            ManageBlogsMenu(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding(),
                selectAll = { checked -> syncSelection(state, checked) },
                deleteFn = { onManageClick(showDeleteDialog, state) },
            )
        }
    }
    // Opens only after onManageClick found at least one selected draft; confirming starts
    // deletion, but this flag is cleared only in the removal callback, so the dialog stays up
    // until vm.removeChats calls back.
    if (showDeleteDialog.value) {

        ConfirmDialog(
            message = "确定要删除草稿吗？",
            confirmText = "删除",
            containerColor = Color.Unspecified,
            onConfirm = { deleteSelectedDrafts(vm, state, showDeleteDialog) },
            onDismiss = { onDeleteCancel(showDeleteDialog) },
            onCancel = { onDeleteDismiss(showDeleteDialog) }
        )
    }

    if (showCollectionDeleteDialog.value) {
        ConfirmDialog(
            message = stringResource(StringResourceIds.default_delete_collection_hint),
            confirmText = stringResource(StringResourceIds.confirm),
            containerColor = Color.Unspecified,
            onConfirm = { hideCollectionDeleteDialog(showCollectionDeleteDialog) },
            onCancel = { cancelCollectionDelete(showCollectionDeleteDialog) }
        )
    }
}


/**
 * Emits one DraftItem per chat in the current state value, then a trailing full-width spacer.
 */
private fun populateDraftGrid(
    state: State<SelectionState>,
    isManageBlogs: MutableState<Boolean>,
    publishVm: PublishViewModel,
    navCtl: AppRouteActions,
    scope: LazyStaggeredGridScope
) {
    val list = state.value.chats
    scope.itemsIndexed(list) { index, item ->
        Logger.log(LogTag.Profile, "size:${state.value.chats.size}")
        DraftItem(
            index,
            item,
            isManageBlogs.value,
            state = state.value,
            blogOnClick = remember(publishVm, item, navCtl) { DraftPublishAction(publishVm, item, navCtl) }
        )
    }
    // FullLine span makes the 16dp spacer cross both columns, adding space under the whole grid
    // instead of inside one column.
    scope.item(span = StaggeredGridItemSpan.FullLine) {
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * Backs the select-all control: checked replaces the selection with every loaded chat id, clearing
 * first so ids of chats no longer in the list do not remain; unchecked empties it. The collection
 * is changed in place, not replaced.
 */
private fun syncSelection(state: State<SelectionState>, checked: Boolean) {
    if (checked) {
        state.value.selectedIds.clear()
        state.value.selectedIds.addAll(
            state.value.chats.map { it.id }
        )
    } else {
        state.value.selectedIds.clear()
    }
}

/**
 * With nothing selected it only posts a toast asking to select drafts first, and the dialog stays
 * closed.
 */
private fun onManageClick(
    showDeleteDialog: MutableState<Boolean>,
    state: State<SelectionState>
) {
    if (state.value.selectedIds.isEmpty()) {
        sendGroupMessage(ToastOps("请先选中草稿"))
    } else {
        showDeleteDialog.value = true
    }
}

/**
 * Passes a LongArray copy of the selected ids to vm.removeChats; its callback runs
 * onDeleteSuccess, which hides the dialog and posts a success toast.
 */
private fun deleteSelectedDrafts(
    vm: ChatListViewModel,
    state: State<SelectionState>,
    showDeleteDialog: MutableState<Boolean>
) {
    vm.removeChats(
        state.value.selectedIds.toLongArray()
    ) { onDeleteSuccess(showDeleteDialog) }
}

private fun onDeleteSuccess(
    showDeleteDialog: MutableState<Boolean>
) {
    showDeleteDialog.value = false
    sendGroupMessage(ToastOps("删除成功"))
}

/**
 * Both close paths of the draft dialog only hide it; the selection is kept, so reopening the
 * dialog targets the same drafts.
 */
private fun onDeleteCancel(showDeleteDialog: MutableState<Boolean>) {
    showDeleteDialog.value = false
}

private fun onDeleteDismiss(showDeleteDialog: MutableState<Boolean>) {
    showDeleteDialog.value = false
}

private fun hideCollectionDeleteDialog(
    showCollectionDeleteDialog: MutableState<Boolean>
) {
    showCollectionDeleteDialog.value = false
}

private fun cancelCollectionDelete(
    showCollectionDeleteDialog: MutableState<Boolean>
) {
    showCollectionDeleteDialog.value = false
}

/**
 * Top bar with an empty centered title, a back action and the edit toggle, followed by a divider
 * in the extended theme color.
 */
@Composable
private fun DraftTopBar(
    navCtl: AppRouteActions,
    isManageBlogs: MutableState<Boolean>,
    state: State<SelectionState>
) {
    Column {
        TopBarWithActions(
            modifier = Modifier.padding(end = 16.dp),
            title = "",
            onBack = { navigateBack(navCtl) },
            centerTitle = true,
            actions = { DraftTopBarActions(isManageBlogs, state) },
        )
        Divider(color = ExtendedTheme.colors.divider)
    }
}

/**
 * Wraps navCtl in a new AppRouteActions before navigating back, the same way DraftPublishAction
 * navigates forward.
 */
private fun navigateBack(navCtl: AppRouteActions) {
    AppRouteActions(navCtl).navigateBack()
}

@Composable
private fun DraftTopBarActions(
    isManageBlogs: MutableState<Boolean>,
    state: State<SelectionState>
) {
    EditActionButton(isManageBlogs, state)
}

/**
 * Shows the edit icon outside manage mode and the done text inside it; both branches end in the
 * same 16dp spacer, so the trailing gap does not shift when toggling.
 */
@Composable
private fun EditActionButton(
    isManageBlogs: MutableState<Boolean>,
    state: State<SelectionState>
) {
    Row {
        if (!isManageBlogs.value) {
            SvgIcon(
                "svg/collect_edit.svg",
                modifier = Modifier
                    .size(24.dp)
                    .clickable { enterEditMode(isManageBlogs) }
            )
            Spacer(modifier = Modifier.width(16.dp))
        } else {
            Text(
                text = "完成",
                modifier = Modifier.clickable { exitEditMode(isManageBlogs, state) },
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(modifier = Modifier.width(16.dp))
        }
    }
}

private fun enterEditMode(
    isManageBlogs: MutableState<Boolean>
) {
    isManageBlogs.value = true
}

/**
 * Leaving manage mode also empties the selection, so the next manage session starts with nothing
 * checked.
 */
private fun exitEditMode(
    isManageBlogs: MutableState<Boolean>,
    state: State<SelectionState>
) {
    isManageBlogs.value = false
    state.value.selectedIds.clear()
}


/**
 * Draws one card: a cover, an overlay at the top-left that is either a selection checkbox or a
 * media-kind icon, and a caption of the draft's content below.
 */
@Composable
private fun DraftItem(
    index: Int,
    item: BlogDraftEntity,
    isManageBlogs: Boolean = false,
    maxLines: Int = 2,
    helloStyle: TextStyle = TextStyle(fontSize = 12.sp, lineHeight = 20.sp),
    state: SelectionState,
    blogOnClick: () -> Unit
) {
    // Half the screen width minus the 5dp column gap. For example, with screenWidthDp() = 365,
    // (365 - 5) / 2 = 180; cards at index 0, 3, 4, 7, 8 and so on get round(180 / 0.75) = 240, and
    // the rest stay 180. Only the image branch applies this height.
    var coverHeight = (ScreenUtils.screenWidthDp() - 5) / 2
    // The first and last card of every group of four get a taller cover.
    val position = index % 4
    if (position == 0 || position == 3) {
        coverHeight = round(coverHeight / 0.75).toInt()
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { blogOnClick() },
    ) {
        Box {
            // Kind 1 draws the draft text as its cover, limited to maxLines with helloStyle; every
            // other kind loads item.cover as an image.
            if (item.kind.toInt() == 1) {
                profileTextBlogCover(item.content, maxLines, style = helloStyle)
            } else {
                // While loading it shows MipmapRes.loading; a failure shows
                // MipmapRes.img_placeholder and logs the cover with the throwable's cause and
                // message. Crop fills the fixed height, clipped to 5dp corners.
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(Uri.parse(item.cover))
                        .listener(object : ImageRequest.Listener {
                            override fun onError(request: ImageRequest, result: ErrorResult) {
                                Logger.log(
                                    LogTag.Profile,
                                    "MediaItem 图片加载失败 data:${item.cover}, throwable:${result.throwable.cause}" +
                                        ", message:${result.throwable.message}"
                                )
                            }
                        })
                        .placeholder(MipmapRes.loading)
                        .error(MipmapRes.img_placeholder)
                        .build(),
                    contentDescription = "",
                    modifier = Modifier
                        .height(coverHeight.dp)
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(5.dp)),
                    contentScale = ContentScale.Crop
                )
            }

            Box(modifier = Modifier.align(Alignment.TopStart)) {
                // In manage mode the checkbox takes the place of the media-kind icon.
                if (isManageBlogs) {
                    Box(modifier = Modifier.padding(16.dp)) {
                        // The checked state is read from the state snapshot passed in; toggling
                        // adds or removes this item's id directly in selectedIds.
                        CircleCheckBox(
                            checked = state.selectedIds.contains(item.id),
                            onCheckedChange = { checked ->
                                if (checked) {
                                    state.selectedIds.add(item.id)
                                } else {
                                    state.selectedIds.remove(item.id)
                                }
                            },
                            modifier = Modifier
                                .size(24.dp),
                            borderColor = checkBoxColor,
                        )
                    }
                } else {
                    profileMediaItemSvg(item.kind.toInt())
                }
            }
        }

        // The caption repeats the draft content, ellipsized after two lines.
        Text(
            text = item.content,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 6.dp),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Light)
        )
    }
}

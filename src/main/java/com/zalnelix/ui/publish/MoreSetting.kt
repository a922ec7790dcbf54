/*
 * Lets the user pick comment permission, visibility and download permission for a publish draft
 * kept in a PublishViewModel. MoreSetting gets the view model from the given provider, collects
 * its publish state as Compose State, and keeps two remembered values: whether the option popup is
 * open, and which option list (sheetType) it shows. Tapping a row sets sheetType and then opens
 * the popup. SheetContent picks the list by sheetType. Picking an option writes it to the view
 * model, then resets sheetType to None and closes the popup. Row labels re-read the state on each
 * recomposition, so they follow every change the view model emits.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import app.message.Commentable as CommentPermission
import app.message.Followable
import app.message.Visibility as VisibilityOption
import app.state.PublishState
import com.zalnelix.DimenRes
import com.zalnelix.StringResourceIds
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.viewModel.pulish.PublishViewModel

/**
 * 统一处理选项变更，并收起弹层。
 */
private fun updateCommentPermission(
    publishViewModel: PublishViewModel,
    sheetType: MutableState<PublishTool>,
    sheetOpen: MutableState<Boolean>,
    permission: CommentPermission
) {
    // The view model is updated before the sheet state is reset. Setting the type to None sends
    // SheetContent to its empty branch, so no stale list stays in the closing popup.
    publishViewModel.setCommentable(permission)
    setSheetType(sheetType, PublishTool.None)
    setSheetOpen(sheetOpen, false)
}

/**
 * Same store-then-close sequence as updateCommentPermission, for the visibility choice.
 */
private fun updateVisibility(
    publishViewModel: PublishViewModel,
    sheetType: MutableState<PublishTool>,
    sheetOpen: MutableState<Boolean>,
    option: VisibilityOption
) {
    publishViewModel.setVisibility(option)
    setSheetType(sheetType, PublishTool.None)
    setSheetOpen(sheetOpen, false)
}

/**
 * Same store-then-close sequence, for the download permission choice.
 */
private fun updateDownloadPermission(
    publishViewModel: PublishViewModel,
    sheetType: MutableState<PublishTool>,
    sheetOpen: MutableState<Boolean>,
    permission: Followable
) {
    publishViewModel.setDownloadPermission(permission)
    setSheetType(sheetType, PublishTool.None)
    setSheetOpen(sheetOpen, false)
}

/**
 * 更多设置页入口。
 */
@Composable
fun MoreSetting(
    navCtl: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    // ViewModelProvider.get returns the instance cached in that provider's store. Any screen using
    // the same provider therefore edits the same draft.
    val publishViewModel = viewModelProvider.get(PublishViewModel::class)
    // collectAsState without an initial value works on a StateFlow. Reading .value during
    // composition makes this screen recompose on each new PublishState.
    val state = publishViewModel.getPublishState().collectAsState()
    // Both values survive recomposition but not leaving the screen. sheetOpen false with sheetType
    // None is the resting pair.
    val sheetOpen = remember { mutableStateOf(false) }
    val sheetType = remember { mutableStateOf(PublishTool.None) }

    Scaffold(
        modifier = Modifier.statusBarsPadding().navigationBarsPadding(),
        topBar = {
            MoreSettingTopBar(navCtl)
        },
        content = { innerPadding ->
            MoreSettingBody(
                state = state,
                sheetType = sheetType,
                sheetOpen = sheetOpen,
                publishViewModel = publishViewModel,
                innerPadding = innerPadding
            )
        }
    )
}

/**
 * These helpers only read or write .value. A read made during composition subscribes the caller to
 * later changes.
 */
private fun getState(state: State<PublishState>): PublishState = state.value

private fun isSheetOpen(sheetOpen: MutableState<Boolean>): Boolean = sheetOpen.value

private fun setSheetOpen(sheetOpen: MutableState<Boolean>, open: Boolean) {
    sheetOpen.value = open
}

private fun getSheetType(sheetType: MutableState<PublishTool>): PublishTool = sheetType.value

private fun setSheetType(sheetType: MutableState<PublishTool>, type: PublishTool) {
    sheetType.value = type
}

@Composable
private fun MoreSettingTopBar(navCtl: AppRouteActions) {
    // Keyed on navCtl, so the back lambda is rebuilt only when a different router object is passed
    // in.
    val onBack = remember(navCtl) { { goBack(navCtl) } }
    commonTopBar(
        title = "更多设置",
        onBackClick = onBack,
    )
}

private fun goBack(navCtl: AppRouteActions) {
    navCtl.canNavigateBackNow()
}

@Composable
private fun MoreSettingBody(
    state: State<PublishState>,
    sheetType: MutableState<PublishTool>,
    sheetOpen: MutableState<Boolean>,
    publishViewModel: PublishViewModel,
    innerPadding: PaddingValues
) {
    Column(
        modifier = Modifier
            .padding(innerPadding)
            .padding(horizontal = dimensionResource(DimenRes.spacing_16))
    ) {
        // 评论权限
        Spacer(modifier = Modifier.height(10.dp))
        val commentTitle = stringResource(StringResourceIds.comment_permission)
        // The label is derived from the current commentable value, so the row text changes as soon
        // as a new state is emitted.
        val commentValue = CommentPermission.label(getState(state).commentable)
        // No key is needed because sheetType and sheetOpen are remembered in MoreSetting and keep
        // the same identity.
        val onCommentClick = remember {
            { openCommentSheet(sheetType, sheetOpen) }
        }
        SettingOptionRow(
            iconName = "svg/co_create.svg",
            title = commentTitle,
            value = commentValue,
            onClick = onCommentClick
        )

        // 可见性
        Spacer(modifier = Modifier.height(20.dp))
        val visibilityTitle = stringResource(StringResourceIds.blog_visibility)
        val visibilityValue = VisibilityOption.label(getState(state).visibility)
        val onVisibilityClick = remember {
            { openVisibilitySheet(sheetType, sheetOpen) }
        }
        SettingOptionRow(
            iconName = "svg/visibility.svg",
            title = visibilityTitle,
            value = visibilityValue,
            onClick = onVisibilityClick
        )

        // 下载权限
        Spacer(modifier = Modifier.height(19.dp))
        val downloadTitle = stringResource(StringResourceIds.download_permission)
        val downloadValue = Followable.getUiDownloadable(getState(state).downloadPermission)
        val iconSize = dimensionResource(DimenRes.icon_size)
        // Keyed on the State holder, not its value. The lambda still reads the latest downloadLock
        // on every tap.
        val onDownloadClick = remember(state) {
            { openDownloadSheet(state, sheetType, sheetOpen) }
        }
        SettingOptionRow(
            iconName = "svg/allow_download.svg",
            title = downloadTitle,
            value = downloadValue,
            rightColor = iconSize,
            onClick = onDownloadClick
        )

        // Visibility follows sheetOpen. Dismissing the popup runs closeSheet, which also clears
        // sheetType so the next open starts clean.
        ShowOptionPopup(isSheetOpen(sheetOpen), remember {
            { closeSheet(sheetOpen, sheetType) }
        }) {
            SheetContent(publishViewModel, sheetType, state, sheetOpen)
        }
    }
}

/**
 * The type is set before the popup opens, so its first frame already has a list to show.
 */
private fun openCommentSheet(
    sheetType: MutableState<PublishTool>,
    sheetOpen: MutableState<Boolean>
) {
    setSheetType(sheetType, PublishTool.Comment)
    setSheetOpen(sheetOpen, true)
}

private fun openVisibilitySheet(
    sheetType: MutableState<PublishTool>,
    sheetOpen: MutableState<Boolean>
) {
    setSheetType(sheetType, PublishTool.Visibility)
    setSheetOpen(sheetOpen, true)
}

// The download sheet stays closed while the download lock value is 1.
private fun openDownloadSheet(
    state: State<PublishState>,
    sheetType: MutableState<PublishTool>,
    sheetOpen: MutableState<Boolean>
) {
    // The lock is read when the row is tapped. If it is 1, the tap leaves both sheet values
    // unchanged.
    if (getState(state).downloadLock != 1) {
        setSheetType(sheetType, PublishTool.Download)
        setSheetOpen(sheetOpen, true)
    }
}

/**
 * Runs the open steps in reverse: close first, then clear the type.
 */
private fun closeSheet(
    sheetOpen: MutableState<Boolean>,
    sheetType: MutableState<PublishTool>
) {
    setSheetOpen(sheetOpen, false)
    setSheetType(sheetType, PublishTool.None)
}

@Composable
private fun SheetContent(
    publishViewModel: PublishViewModel,
    sheetType: MutableState<PublishTool>,
    state: State<PublishState>,
    sheetOpen: MutableState<Boolean>
) {
    // Anything without a branch, None included, renders nothing. A closed or resetting popup
    // therefore holds no option list.
    when (getSheetType(sheetType)) {
        PublishTool.Comment -> {
            val commentPermission = getState(state).commentable
            // Keyed only on the view model. sheetType and sheetOpen are stable holders, so the
            // lambda still writes to the live ones.
            val onCommentSelected = remember(publishViewModel) {
                { permission: CommentPermission ->
                    updateCommentPermission(publishViewModel, sheetType, sheetOpen, permission)
                }
            }
            // selected is the current commentable, so the list marks whatever the view model now
            // holds.
            commentOptions(selected = commentPermission, onSelect = onCommentSelected)
        }

        PublishTool.Visibility -> {
            val visibility = getState(state).visibility
            val onVisibilitySelected = remember(publishViewModel) {
                { option: VisibilityOption ->
                    updateVisibility(publishViewModel, sheetType, sheetOpen, option)
                }
            }
            VisibilityOptions(selected = visibility, onSelect = onVisibilitySelected)
        }

        PublishTool.Download -> {
            val downloadPermission = getState(state).downloadPermission
            val onDownloadSelected = remember(publishViewModel) {
                { permission: Followable ->
                    updateDownloadPermission(publishViewModel, sheetType, sheetOpen, permission)
                }
            }
            downloadOptions(selected = downloadPermission, onSelect = onDownloadSelected)
        }

        else -> {}
    }
}

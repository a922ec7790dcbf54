/*
 * Builds the business-licence upload step of an authentication flow in Jetpack Compose.
 * UploadLicenseScreen gets BusinessAuthViewModel, collects its accountData, and either hands off
 * to ownerAuthScreen or creates the hoisted state (upload flag, image path, sheet visibility) that
 * UploadLicenseBody reads and writes. Picking an image, from the bottom sheet or the image picker,
 * stores its URI, marks uploading and calls uploadImage, whose callback clears the flag and toasts
 * failures. While the view model's upload flag is true, the licence fields are listed and each
 * edit writes a copied AccountData back. The bottom button runs validateBusinessInfo and moves to
 * the next route on success.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License

import account.AccountData
import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.R
import com.zalnelix.business.Go_authentication.BusinessAuthViewModel
import com.zalnelix.ui.party.UserPartyDetail.PartyDivider as Divider
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.party.UserPartyDetail.MyDivider
import com.zalnelix.utils.AppInfo
import permission.authTitleFor
import permission.authTopBar
import permission.rememberImagePicker
import permission.rememberPermissionHandlers
import permission.uploadBottomButton
import permission.uploadImgItem
import party.BusScaffold
import theme.AppColors

/**
 * Reads the snapshot value at call time, so lambdas that call it see the current AccountData
 * rather than the one from the last recomposition.
 */
fun getUiState(state: State<AccountData>): AccountData = state.value

fun getBoolValue(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = state.value

fun setBoolValue(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Runs the action before clearing the flag, so the sheet stays in composition while the action
 * starts.
 */
fun hideSelectSheet(action: () -> Unit, showSelect: androidx.compose.runtime.MutableState<Boolean>) {
    action()
    setBoolValue(showSelect, false)
}

/**
 * The flag is cleared both before and after the action, so it is false on return whatever the
 * action set.
 */
fun dismissSelectSheetAndInvoke(action: () -> Unit, showSelect: androidx.compose.runtime.MutableState<Boolean>) {
    setBoolValue(showSelect, false)
    action()
    setBoolValue(showSelect, false)
}

/**
 * The title is chosen from the current authKind, so it changes when accountData emits a new kind.
 */
@Composable
fun PreviewLicenseImage(navController: AppRouteActions, uiState: androidx.compose.runtime.State<AccountData>) {
    authTopBar(navController, 1, screenTitle = authTitleFor(getUiState(uiState).authKind))
}

/**
 * All mutable state is owned by the caller and passed in, so this body keeps nothing across
 * recompositions on its own.
 */
@Composable
fun UploadLicenseBody(
    viewModel: BusinessAuthViewModel,
    uiState: androidx.compose.runtime.State<AccountData>,
    navController: AppRouteActions,
    sheetState: SheetState,
    context: Context,
    launchAlbum: (Context) -> Unit,
    uploading: androidx.compose.runtime.MutableState<Boolean>,
    pathValue: androidx.compose.runtime.MutableState<String>,
    selectFlag: androidx.compose.runtime.MutableState<Boolean>,
    showSelect: androidx.compose.runtime.MutableState<Boolean>
) {
    LazyColumn(
        modifier = Modifier
            .padding(horizontal = dimensionResource(id = R.dimen.spacing_16))
            .fillMaxSize()
    ) {
        item {

        }

        item {
            MyDivider()
            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_16)))

            // Tapping the card sets showSelect, which composes the PhotoSheet below and makes the
            // screen's LaunchedEffect show the sheet.
            uploadImgItem(
                showTip = false,
                title = stringResource(id = R.string.upload_business_license_title),
                content1 = stringResource(id = R.string.upload_business_license_content1),
                content2 = viewModel.getIsUploadFont().value,
                uploading = uploading.value,
                path = pathValue.value,
                content3 = stringResource(id = R.string.upload_business_license_content3),
                color = AppColors.uploadTint,
                onClick = {
                    selectFlag.value = true
                    setBoolValue(showSelect, true)
                },
            )

            Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.spacing_16)))

            MyDivider()
        }

        // The field rows are added to the list only while getIsUploadFont() holds true.
        if (viewModel.getIsUploadFont().value) {
            item {
                UploadCodeItem(getUiState(uiState).unifiedCreditCode)

                MyDivider()
            }

            item {
                // Each onClick gets the edited text, copies the current AccountData with one field
                // replaced and passes the copy to setAccountData, leaving the other fields
                // unchanged.
                UploadContentItem(
                    title = "名称",
                    content = getUiState(uiState).name,
                    onClick ={
                        viewModel.setAccountData(getUiState(uiState).copy(name = it))
                    }
                )

                MyDivider()

                UploadContentItem(
                    title = "类型",
                    content = getUiState(uiState).businessLicenseType,
                    onClick ={
                        viewModel.setAccountData(getUiState(uiState).copy(businessLicenseType = it))
                    }
                )

                Divider()

                UploadContentItem(
                    title = "经营者",
                    content = getUiState(uiState).ownerName,
                    onClick ={
                        viewModel.setAccountData(getUiState(uiState).copy(ownerName = it))
                    }
                )

                Divider()

                // The edited text goes through toLong, so input that is not a whole number throws
                // NumberFormatException in the click handler.
                UploadContentItem(
                    title = "注册日期",
                    content = AppInfo.formatDate(getUiState(uiState).businessRegTime),
                    false,
                    onClick ={
                        viewModel.setAccountData(getUiState(uiState).copy(businessRegTime = it.toLong()))
                    }
                )

                Divider()

                // The comparison is made on the formatted string, so the stored time must format
                // to exactly that text to show the long-term label.
                UploadContentItem(
                    title = "有效日期",
                    // 29991231 stands for a long-term licence
                    content = if (
                        AppInfo.formatDate(
                            getUiState(uiState).businessValidTime
                        ) == "29991231"
                    ) {
                        "长期"
                    } else {
                        AppInfo.formatDate(getUiState(uiState).businessValidTime)
                    },
                    false,
                    onClick ={
                        viewModel.setAccountData(getUiState(uiState).copy(businessValidTime = it.toLong()))
                    }
                )
            }
        }

        item {
            // The button does not move on by itself: validateBusinessInfo calls back with ok and a
            // message, and only ok navigates forward.
            uploadBottomButton(
                true,
                tips =stringResource(id = R.string.upload_business_license_content5),
                onClick ={
                    viewModel.validateBusinessInfo { ok, msg ->
                        if (ok) {
                            // Wraps navController in a new AppRouteActions before calling
                            // navigateNext.
                            AppRouteActions(navController).navigateNext()
                        } else {
                            // On failure the message from the view model is shown as a toast and
                            // the user stays on this step.
                            sendGroupMessage(ToastOps(msg))
                        }
                    }
                }
            )
        }
    }

    // PhotoSheet is composed only while showSelect is true; dismissing it clears the flag, which
    // also removes it here.
    if (getBoolValue(showSelect)) {
        PhotoSheet(
            sheetState = sheetState,
            onDismiss = { setBoolValue(showSelect, false) },
            onImagesPicked = { images ->
                setBoolValue(showSelect, false)
                val firstImage = images.firstOrNull()
                if (firstImage != null) {
                    setUploading(uploading, true)
                    // The path is set before the upload starts, so the card can show the chosen
                    // image while uploading is true.
                    setPathValue(pathValue, firstImage.toString())
                    viewModel.uploadImage(firstImage, context) { ok, msg ->
                        setUploading(uploading, false)
                        if (!ok) {
                            sendGroupMessage(ToastOps(msg))
                        }
                    }
                 }
             },
            onTakePhoto = { launchAlbum(context) }
        )
    }
}

fun setUploading(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

fun setPathValue(state: androidx.compose.runtime.MutableState<String>, value: String) {
    state.value = value
}

/**
 * Called from the image picker's onPicked; it runs the same sequence as the sheet's
 * onImagesPicked: mark uploading, store the URI, upload, reset and toast on failure.
 */
fun onPictureSelected(
    viewModel: BusinessAuthViewModel,
    context: Context,
    uploading: androidx.compose.runtime.MutableState<Boolean>,
    pathValue: androidx.compose.runtime.MutableState<String>,
    uri: Uri
) {
    setUploading(uploading, true)
    setPathValue(pathValue, uri.toString())
    viewModel.uploadImage(uri, context) { ok, msg ->
        setUploading(uploading, false)
        if (!ok) {
            sendGroupMessage(ToastOps(msg))
        }
    }
}

fun isSelectSheetShown(state: androidx.compose.runtime.MutableState<Boolean>): Boolean = getBoolValue(state)

/**
 * The view model comes from the given provider, so every screen using the same provider shares one
 * BusinessAuthViewModel and its accountData.
 */
@Composable
fun UploadLicenseScreen(navController: AppRouteActions, viewModelProvider: ViewModelProvider) {
    val business = viewModelProvider.get(BusinessAuthViewModel::class.java)
    val uiState = business.accountData.collectAsState()

    // When authKind is 1 the whole screen is replaced by ownerAuthScreen and none of the state
    // below is created.
    if (getUiState(uiState).authKind == 1){
        ownerAuthScreen(navController, viewModelProvider)
    }else{
        // skipPartiallyExpanded makes show() open the sheet fully instead of stopping at a half
        // height.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

        val context = LocalContext.current
        var selectFlag = remember { mutableStateOf(true) }
        val scope = rememberCoroutineScope()
        // remember keeps these values across recompositions but not across configuration changes,
        // so a rotation resets the upload flag, path and sheet visibility.
        val uploading = remember { mutableStateOf(false) }
        val pathValue = remember { mutableStateOf("") }
        val showSelect = remember { mutableStateOf(false) }

        // The picker returns a camera and an album launcher; both deliver the chosen URI to
        // onPictureSelected.
        val (launchCamera, launchAlbum) = rememberImagePicker(
            onPicked = { uri -> onPictureSelected(business, context, uploading, pathValue, uri) }
        )

        val hideAction = { hideSelectSheet(launchCamera, showSelect) }
        val dismissAction = { dismissSelectSheetAndInvoke(launchAlbum, showSelect) }
        // The two actions are given to rememberPermissionHandlers, which returns the request
        // callbacks; only the album one is passed on to the body.
        val (requestCameraPerm, requestAlbumPerm) = rememberPermissionHandlers(hideAction, dismissAction)

        // The effect is keyed on the flag's value, so each change restarts it and animates the
        // sheet to match; show and hide suspend until the animation ends.
        androidx.compose.runtime.LaunchedEffect(isSelectSheetShown(showSelect)) {
            if (isSelectSheetShown(showSelect)) {
                sheetState.show()
            } else {
                sheetState.hide()
            }
        }

        BusScaffold(
            containerColor = MaterialTheme.colorScheme.background,
            topBar = { PreviewLicenseImage(navController, uiState) }
        ) {
            // Arguments are positional and must follow UploadLicenseBody's parameter order, with
            // requestAlbumPerm filling launchAlbum.
            UploadLicenseBody(
                business,
                uiState,
                navController,
                sheetState,
                context,
                requestAlbumPerm,
                uploading,
                pathValue,
                selectFlag,
                showSelect
            )
        }
    }

}

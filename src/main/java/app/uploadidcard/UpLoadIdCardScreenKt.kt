/*
 * Builds the ID card step of business authentication, with upload slots for the portrait and
 * emblem sides, three text fields bound to the view model's account data, and a next button. Every
 * picked image reaches handleImageUri, whether it comes from the PhotoSheet gallery result or from
 * the camera and picker launchers. The shared isFrontPick flag decides which side that image
 * fills. Each side's flag stays true from the pick until the view model's upload callback returns,
 * and the next button will not advance while either flag is set.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
package app.uploadidcard

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModelProvider
import com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License.PhotoSheet
import com.zalnelix.DimenRes
import com.zalnelix.StringResourceIds
import com.zalnelix.business.Go_authentication.BusinessAuthViewModel
import com.zalnelix.ui.party.UserPartyDetail.PartyDivider as Divider
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.router.AppRouteActions
import images.PhotoResIds
import party.BusScaffold
import permission.authTitleFor
import permission.authTopBar
import permission.rememberImagePicker
import permission.rememberPermissionHandlers
import permission.uploadBottomButton
import permission.uploadImgItem

/**
 * 上传身份证头像面/国徽面 (UpLoadIdCardScreen)
 *
 * User uploads both front (头像面) and back (国徽面) of their ID card and fills in
 * real name, ID card number and inviter phone.
 * Moving forward is blocked while either side is still being recognized.
 */
@Composable
fun UpLoadIdCardScreen(
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
) {
    // The view model is taken from the provider passed in, so the account data edited here is
    // whatever that provider holds for BusinessAuthViewModel.
    val viewModel: BusinessAuthViewModel = viewModelProvider[BusinessAuthViewModel::class.java]
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val showSheet = remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Every text field below reads from this collected value and writes a modified copy back
    // through updateAccountData.
    val uiState by viewModel.accountData.collectAsState()
    val isFrontPick = remember { mutableStateOf(true) } // true=正面, false=反面
    // Despite the name, true means an image for that side has been picked and its upload callback
    // has not returned yet; handleImageUri sets it and its callback clears it.
    val isFrontUploaded = remember { mutableStateOf(false) }
    val isBackUploaded = remember { mutableStateOf(false) }
    // These hold the picked URI as a string for the slot preview and stay empty until a pick; a
    // failed upload does not clear them.
    val frontImagePath = remember { mutableStateOf("") }
    val backImagePath = remember { mutableStateOf("") }

    // Both launchers share this handler, and the side is read from isFrontPick when the result
    // arrives, so a slot must set isFrontPick before any picker opens.
    val handlePickedImage = { uri: Uri ->
        handleImageUri(
            isFrontPick, viewModel, context,
            frontImagePath, isFrontUploaded,
            backImagePath, isBackUploaded, uri
        )
    }
    val imagePickers = rememberImagePicker(onPicked = handlePickedImage)
    val pickImageFromCamera = imagePickers.first
    val openImagePicker = imagePickers.second
    // handleConfirm closes the sheet and starts the camera launcher, while handleCancel closes it
    // and opens the gallery picker; both go to rememberPermissionHandlers, whose second element is
    // the camera launch used by the sheet's take-photo action.
    val handleConfirm: () -> Unit = { showSheet.value = false; pickImageFromCamera(); showSheet.value = false }
    val handleCancel: () -> Unit = { showSheet.value = false; openImagePicker(); showSheet.value = false }
    val launchCamera = rememberPermissionHandlers(handleConfirm, handleCancel).second

    BusScaffold(
        containerColor = MaterialTheme.colorScheme.background,
        topBar = {
            authTopBar(
                navController, 2,
                screenTitle = authTitleFor(uiState.authKind)
            )
        },
        content = {
            LazyColumn(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(id = DimenRes.spacing_16))
                    .fillMaxSize()
            ) {
                // Both upload slots share one list item, and each slot's click sets isFrontPick to
                // its own side before showing the sheet, which is what routes the later result to
                // the right paths and flags.
                item {
                    UploadIdCardHeader()
                    Divider()
                    Spacer(modifier = Modifier.height(dimensionResource(id = DimenRes.spacing_16)))
                    // item 1. title and upload image
                    uploadImgItem(
                        title = stringResource(id = StringResourceIds.upload_business_id_card_title1),
                        tips = stringResource(id = StringResourceIds.upload_business_id_card_desc1),
                        isShowOptional = viewModel.isUploadIdFont.value,
                        isUpload = isFrontUploaded.value,
                        imagePath = frontImagePath.value,
                        uploadBtnText = "拍摄/上传人像面",
                        uploadIdeaImageRes = PhotoResIds.idCardPortraitSample(),
                        onClickUpload = {
                            isFrontPick.value = true
                            showSheet.value = true
                        }
                    )
                    Spacer(modifier = Modifier.height(dimensionResource(id = DimenRes.spacing_16)))
                    Divider()
                    Spacer(modifier = Modifier.height(dimensionResource(id = DimenRes.spacing_16)))
                    // item 2. title and upload image
                    uploadImgItem(
                        title = stringResource(id = StringResourceIds.upload_business_id_card_title2),
                        tips = stringResource(id = StringResourceIds.upload_business_id_card_desc2),
                        isShowOptional = viewModel.isUploadIdBack.value,
                        isUpload = isBackUploaded.value,
                        imagePath = backImagePath.value,
                        uploadBtnText = "拍摄/上传国徽面",
                        uploadIdeaImageRes = PhotoResIds.idCardEmblemSample(),
                        onClickUpload = {
                            isFrontPick.value = false
                            showSheet.value = true
                        }
                    )
                }

                // Each change copies the latest uiState with one field replaced, so the whole
                // account data object is written back on every keystroke.
                item {
                    Divider()
                    CommonContact(
                        title = "真实姓名",
                        placeth = "请输入本人的真实姓名",
                        content = uiState.ownerName,
                        onTextFieldChanged = {
                            viewModel.updateAccountData(uiState.copy(ownerName = it))
                        }
                    )
                    Divider()
                    CommonContact(
                        title = "身份证号",
                        placeth = "请输入本人的身份证号码",
                        content = uiState.idCard,
                        onTextFieldChanged = {
                            viewModel.updateAccountData(uiState.copy(idCard = it))
                        }
                    )
                    Divider()
                    // The inviter phone is the only field passed isRequired = false; the other two
                    // fields use CommonContact's default.
                    CommonContact(
                        title = "邀请人手机号",
                        placeth = "请输入邀请人手机号码",
                        content = uiState.invitePhone,
                        isRequired = false,
                        onTextFieldChanged = {
                            viewModel.updateAccountData(uiState.copy(invitePhone = it))
                        }
                    )
                }

                item {
                    uploadBottomButton(
                        shouldShow = true,
                        onClick = {
                            // Either side still being recognized blocks moving on
                            if (isFrontUploaded.value || isBackUploaded.value) {
                                // For example, if the front upload has not called back yet while
                                // the back has already finished, isFrontUploaded is still true and
                                // this toast is shown instead of validating.
                                sendGroupMessage(ToastOps("身份证识别中，请稍候"))
                            } else {
                                // The validation callback gives a pass flag and a message; a pass
                                // moves to the next route and a failure toasts that message.
                                viewModel.validateIdCardInfo { isCheck, message ->
                                    if (isCheck) {
                                        AppRouteActions(navController).navigateNext()
                                    } else {
                                        sendGroupMessage(ToastOps(message))
                                    }
                                }
                            }
                        }
                    )
                }
            }

            if (showSheet.value) {
                // Picking from the sheet closes it first, and then only the first URI in the list
                // is used, so an empty list changes nothing.
                PhotoSheet(
                    sheetState = sheetState,
                    onDismiss = { showSheet.value = false },
                    onImagesPicked = { uriList ->
                        showSheet.value = false
                        uriList.firstOrNull()?.let { uri ->
                            handleImageUri(
                                isFrontPick, viewModel, context,
                                frontImagePath, isFrontUploaded,
                                backImagePath, isBackUploaded, uri
                            )
                        }
                    },
                    onTakePhoto = {
                        launchCamera(context)
                    }
                )
            }
        }
    )
}

/**
 * Records the picked image for one side, marks that side as in progress, and starts its upload
 * through the view model.
 */
private fun handleImageUri(
    isFrontPick: MutableState<Boolean>,
    viewModel: BusinessAuthViewModel,
    context: android.content.Context,
    frontImagePath: MutableState<String>,
    isFrontUploaded: MutableState<Boolean>,
    backImagePath: MutableState<String>,
    isBackUploaded: MutableState<Boolean>,
    uri: Uri,
) {
    // The side is captured once, so the callback clears the flag for this image's side even if
    // isFrontPick changes before the upload finishes.
    val front = isFrontPick.value
    if (front) {
        frontImagePath.value = uri.toString()
        isFrontUploaded.value = true
    } else {
        backImagePath.value = uri.toString()
        isBackUploaded.value = true
    }
    // Any result clears the in-progress flag. On failure the message is toasted but the path is
    // kept, so the preview stays while the button becomes usable again; for example, picking the
    // front sets its path and flag, a false result clears the flag, and the path is unchanged.
    viewModel.uploadImageFlagged(uri, front, context) { result, message ->
        if (front) isFrontUploaded.value = false else isBackUploaded.value = false
        if (result.not()) {
            sendGroupMessage(ToastOps(message))
        }
    }
}

/*
 * Renders a profile editing screen with a cover-image header holding the avatar, a scrollable
 * sheet of editable fields, and popups for gender, birthday and image selection. Each field edit
 * writes into the ProfileViewModel's editDto and passes it back through updateUserBase, and the
 * screen reads those values from the collected uiState. Nothing is sent as a user-info update
 * until the save label calls UserStore.updateUserInfo with that DTO; on success the nickname and
 * avatar are also pushed to ImRepository. Cover and avatar URLs live in local state seeded from
 * UserStore.userInfo and re-read whenever UserStore.userUpdates emits. The popup composables below
 * get their visibility flags and callbacks from ProfileEditPage, and only BirthdayPopup reads the
 * store directly.
 */
package com.zalnelix.ui.profile

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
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
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps as ToastEvent
import com.zalnelix.repository.po.showToast as postEvent
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.LoadingDialog as LoadingPopup
import com.zalnelix.ui.common.MediaFilter
import com.zalnelix.ui.common.BitImagePick as MediaPicker
import com.zalnelix.ui.common.SvgIcon
import app.ui.theme.statusBarHeight
import com.zalnelix.ui.component.BackButton
import com.zalnelix.ui.component.Popup
import com.zalnelix.ui.component.encodeUrl as avatarEncodeUrl
import com.zalnelix.utils.DateUtils
import com.zalnelix.viewModel.ProfileViewModel
import app.dto.request.UpdateUserInfoDto
import app.util.clickableWithoutRipple as noRippleClickable
import app.util.toDesignWidthDp as toDp
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import logging.Logger
import logging.LogTag
import app.state.Gender
import theme.AppTheme
import theme.lightColor

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileEditPage(
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    // The ViewModel comes from the caller's provider, so its editDto can outlive this composable;
    // that is why the first LaunchedEffect below reseeds it from the store on every entry.
    val vm = viewModelProvider[ProfileViewModel::class]
    val profileState by vm.uiState.collectAsState()

    // The picker state is hoisted here rather than inside BirthdayPopup so that the popup's tapFn,
    // defined below, can read selectedDateMillis from it.
    val dataPicker = rememberDatePickerState()
    var isShowTimePop by remember { mutableStateOf(false) }
    var isUpLoading by remember { mutableStateOf(false) }
    var isShowSexPop by remember { mutableStateOf(false) }
    var isShowPhotoPop by remember { mutableStateOf(false) }
    val coroutineScope = rememberCoroutineScope()

    val focusManager = LocalFocusManager.current
    var cover by remember { mutableStateOf(UserStore.userInfo.cover) }
    var profile by remember { mutableStateOf(UserStore.userInfo.profile) }
    var isShowAvatarPop by remember { mutableStateOf(false) }
    // Chooses how UploadImagePopup's result is handled: 0 uploads a cover directly, 1 routes the
    // image to the crop page. It starts at 0, and only the avatar tap below changes it, always to
    // 1.
    var viewMode by remember { mutableIntStateOf(0) }
    // Runs for as long as the page is composed. Each emission re-reads both URLs from
    // UserStore.userInfo instead of using the emitted value, so cover and avatar follow any store
    // change, including ones made on other screens.
    LaunchedEffect(Unit) {
        UserStore.userUpdates.collect {
            cover = UserStore.userInfo.cover
            profile = UserStore.userInfo.profile
        }
    }
    // Seeds the editable DTO from the stored user info once per entry, so edits left over from an
    // earlier unsaved visit are discarded.
    LaunchedEffect(Unit) {
        vm.updateUserBase(
            UpdateUserInfoDto().apply {
                nickname = UserStore.userInfo.nickname
                address = UserStore.userInfo.address
                gender = UserStore.userInfo.gender.toByte()
                introduce = UserStore.userInfo.introduce
                // A stored birthday of -Long.MAX_VALUE means no birthday is set, and it becomes
                // null here. The birthday row below then shows today's date and the picker opens
                // with nothing selected.
                birthday = UserStore.userInfo.birthday.takeIf { it != -Long.MAX_VALUE }
            }
        )
    }
    val scrollState = rememberScrollState()
    // Scrolls to the end once the content has a scroll range
    LaunchedEffect(Unit) {
        // maxValue is 0 until the column has been measured with content taller than its bounds, so
        // this waits for the first positive value instead of scrolling into an empty range.
        snapshotFlow { scrollState.maxValue }.filter { it > 0 }.first()
        scrollState.scrollTo(scrollState.maxValue)
    }
    // Tapping anywhere outside a text field clears focus and closes the keyboard.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .clickable { focusManager.clearFocus() }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding()
                .safeDrawingPadding()
        ) {
            // The header takes the top 35% of the height, and the sheet below is aligned to the
            // bottom with 74.3% of it, so the sheet overlaps the header by about 9.3%. On a 1000
            // px tall box the header covers 0–350 and the sheet 257–1000.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.35f)
                    .align(Alignment.TopCenter),
                contentAlignment = Alignment.TopEnd
            ) {
                AsyncImage(
                    model = ImageRequest.Builder(LocalContext.current)
                        .data(avatarEncodeUrl(cover).ifEmpty { R.drawable.myprofile_bg })
                        .placeholder(R.drawable.loading)
                        .error(R.drawable.img_load_fail)
                        .build(),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxSize()
                        .align(Alignment.Center),
                    contentScale = ContentScale.Crop
                )
                // Draws a 40% dark layer over the cover, underneath the back button and avatar
                // that are composed after it.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color(0xFF111111).copy(alpha = 0.4f))
                )
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 20.toDp(),
                                top = statusBarHeight,
                                end = 30.toDp()
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        BackButton { AppRouteActions(navHostController).popBack() }
                    }
                    // Tapping the avatar block switches the picker to crop mode (viewMode 1)
                    // before opening it, so the chosen image goes to the crop page instead of
                    // being uploaded as a cover.
                    Box(
                        modifier = Modifier
                            .width(165.toDp())
                            .height(176.toDp())
                            .clickable {
                                viewMode = 1
                                isShowAvatarPop = true
                            }
                    ) {
                        // The 157-unit circle sits at the top of a 165 by 176 box, so the 48-unit
                        // label drawn after it at the bottom overlaps the circle's lower edge.
                        AsyncImage(
                            model = ImageRequest.Builder(LocalContext.current)
                                .data(avatarEncodeUrl(profile))
                                .placeholder(R.drawable.loading)
                                .error(R.drawable.img_load_fail)
                                .build(),
                            contentDescription = null,
                            modifier = Modifier
                                .size(157.toDp())
                                .border(8.toDp(), lightColor, CircleShape)
                                .align(Alignment.TopCenter)
                                .clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                        Box(
                            modifier = Modifier
                                .width(78.toDp())
                                .height(48.toDp())
                                .clip(RoundedCornerShape(24.toDp()))
                                .background(Color.Black)
                                .align(Alignment.BottomCenter),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(id = R.string.update_bg),
                                color = lightColor,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
            }
            Spacer(
                modifier = Modifier.height(30.dp)
            )
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp))
                    .background(MaterialTheme.colorScheme.background)
                    .fillMaxHeight(0.743f)
                    .align(Alignment.BottomCenter)
                    .padding(horizontal = 16.dp)
                    .verticalScroll(scrollState)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = stringResource(id = R.string.basic_info),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Light
                    )
                    // Saves the whole editDto in one call. On success the nickname (empty if null)
                    // and the current avatar URL from local state go to ImRepository.setSelfInfo2,
                    // and a toast is posted; on failure the error's msg is shown as a toast. Focus
                    // is cleared as soon as the call has been made, without waiting for either
                    // callback.
                    Text(
                        text = stringResource(id = R.string.save),
                        modifier = Modifier
                            .noRippleClickable {
                                UserStore.updateUserInfo(profileState.editDto, {
                                    ImRepository.setSelfInfo2(
                                        profileState.editDto.nickname ?: "",
                                        profile
                                    )
                                    postEvent(ToastEvent("已更新"))
                                }) { err ->
                                    postEvent(ToastEvent(err.msg))
                                }
                                focusManager.clearFocus()
                            },
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Light
                    )
                }
                Spacer(
                    modifier = Modifier.height(20.dp)
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                        .padding(horizontal = 30.toDp(), vertical = 40.toDp())
                ) {
                    // The nickname is limited by analyzeZHWord, not by length: 24 ASCII characters
                    // or 8 non-ASCII ones pass. When a change is rejected, editDto keeps the old
                    // value and the field, which shows that value, keeps the old text, so the
                    // keystroke is dropped and a toast is shown instead.
                    EditTextFiledBox(
                        value = profileState.editDto.nickname ?: "",
                        title = stringResource(id = R.string.nickname),
                        focusManager = focusManager
                    ) { value ->
                        if (value.analyzeZHWord() <= 24) {
                            // The current editDto object is changed in place and then handed to
                            // updateUserBase. The gender and birthday callbacks below follow the
                            // same pattern.
                            val dto = profileState.editDto
                            dto.nickname = value
                            vm.updateUserBase(dto)
                        } else postEvent(
                            ToastEvent(
                                "昵称最多8个字"
                            )
                        )
                    }
                    Spacer(
                        modifier = Modifier.height(20.dp)
                    )
                    // A null birthday is displayed as DateUtils.now(), so an unset birthday reads
                    // as today. That date is only displayed; it is not written into the DTO.
                    EditInfoItem(
                        title = stringResource(R.string.birthday),
                        info = DateUtils.formatDate(profileState.editDto.birthday ?: DateUtils.now()),
                        tapFn = {
                            focusManager.clearFocus()
                            isShowTimePop = true
                        }
                    )
                    Spacer(
                        modifier = Modifier.height(20.dp)
                    )
                    // A null gender is passed to Gender.toLabel as -1.
                    EditInfoItem(
                        title = stringResource(id = R.string.gender),
                        info = Gender.toLabel(profileState.editDto.gender?.toInt() ?: -1),
                        tapFn = {
                            focusManager.clearFocus()
                            isShowSexPop = true
                        }
                    )
                    Spacer(
                        modifier = Modifier.height(20.dp)
                    )
                    Row {
                        Text(
                            text = stringResource(id = R.string.local),
                            fontSize = 14.sp
                        )
                        Column(
                            modifier = Modifier.padding(start = 20.dp)
                        ) {
                            Row(
                                modifier = Modifier
                                    .padding(bottom = 20.dp)
                                    .noRippleClickable {
                                        // The address is not edited here. This opens the location
                                        // page, and the text below shows editDto.address as it
                                        // stands.
                                        AppRouteActions(navHostController).navigateToLocationPage()
                                    },
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = profileState.editDto.address?.ifEmpty { null }
                                        ?: stringResource(id = R.string.unknown),
                                    fontSize = 14.sp,
                                    maxLines = 2
                                )
                                Spacer(
                                    modifier = Modifier.weight(1f)
                                )
                                SvgIcon(
                                    "svg/arrow_r.svg",
                                    "",
                                    Modifier.size(12.dp),
                                    AppTheme.colors.iconColor
                                )
                            }
                            Divider(
                                color = AppTheme.colors.dividerColor,
                                thickness = 1.dp
                            )
                        }
                    }
                }
                Spacer(
                    modifier = Modifier.height(20.toDp())
                )
                Text(
                    text = stringResource(id = R.string.input_introduction),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Light
                )
                Spacer(
                    modifier = Modifier.height(20.toDp())
                )
                Column {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(116.dp)
                            .clip(RoundedCornerShape(8.dp))
                            .background(MaterialTheme.colorScheme.surfaceVariant)
                            .padding(start = 16.dp, top = 16.dp, end = 16.dp)
                    ) {
                        // The introduction is capped at 50 UTF-16 characters by length, unlike the
                        // nickname's weighted count. A change that would pass 50 is dropped in the
                        // same way as an over-long nickname.
                        EditIntroduce(
                            modifier = Modifier.fillMaxSize(),
                            value = profileState.editDto.introduce ?: "",
                            focusManager = focusManager
                        ) {
                            if (it.length <= 50) {
                                val dto = profileState.editDto
                                dto.introduce = it
                                vm.updateUserBase(dto)
                            } else postEvent(
                                ToastEvent(
                                    "简介最多输入50字"
                                )
                            )
                        }
                    }
                }
            }
            if (profileState.pendingCount > 0) {
                Text(text = "")
            }
        }
    }
    // Choosing an entry stores Gender.toCode of it in the DTO and closes the popup. The server is
    // not updated until save is tapped.
    GenderPopup(
        visible = isShowSexPop,
        onClose = { isShowSexPop = false },
        tapFn = {
            val dto = profileState.editDto
            dto.gender = Gender.toCode(it)
            vm.updateUserBase(dto)
            isShowSexPop = false
        }
    )
    // The popup's own effect calls this as soon as the picked date differs from the stored
    // birthday. A null selection leaves the DTO unchanged and the popup open.
    BirthdayPopup(
        visible = isShowTimePop,
        dataPickerState = dataPicker,
        onClose = { isShowTimePop = false },
        tapFn = {
            Logger.e(LogTag.Profile, dataPicker.selectedDateMillis.toString())
            dataPicker.selectedDateMillis?.let { birthday ->
                val dto = profileState.editDto
                dto.birthday = birthday
                vm.updateUserBase(dto)
                isShowTimePop = false
            }
        }
    )
    // A gallery pick is uploaded straight away through UserStore.uploadAvatar, without cropping.
    // The popup closes whether the upload succeeds or fails, after the toast is posted.
    AvatarPopup(
        visible = isShowPhotoPop,
        onClose = { isShowPhotoPop = false },
        galleryFn = { uri ->
            UserStore.uploadAvatar(uri, {
                postEvent(ToastEvent("已更新"))
                isShowPhotoPop = false
            }) { err ->
                postEvent(ToastEvent(err.msg))
                isShowPhotoPop = false
            }
        },
        cameraFn = { }
    )
    // The image picked here is handled according to viewMode at the moment of the pick. The upload
    // flag is set for both modes, but only the cover callback clears it, and the loading dialog at
    // the end is drawn only in mode 0.
    UploadImagePopup(isShowAvatarPop, viewMode, { isShowAvatarPop = false }) { uri ->
        isUpLoading = true
        when (viewMode) {
            0 -> {
                // After the cover upload callback runs, the URL is re-read from
                // UserStore.userInfo. The userUpdates collector above may also refresh it.
                UserStore.uploadCover(uri) {
                    cover = UserStore.userInfo.cover
                    isUpLoading = false
                }
            }

            1 -> {
                // Sends the picked image's URI as a string to the crop route. This page does no
                // upload itself in this mode.
                AppRouteActions(navHostController).navigateToImageCrop(uri.toString(), true)
            }
        }
        // The picker is closed right after the upload or navigation is started, without waiting
        // for it to finish.
        isShowAvatarPop = false
    }
    if (viewMode == 0) {
        LoadingPopup(isUpLoading, "上传中，请稍候...")
    }
}

/**
 * Bottom-sheet menu with a gallery row, a camera label row and a cancel row. Visibility and
 * closing are owned by the caller.
 */
@Composable
fun AvatarPopup(
    visible: Boolean,
    onClose: () -> Unit,
    galleryFn: (Uri) -> Unit = {},
    cameraFn: (Uri) -> Unit = {}
) {
    Popup(
        visible,
        onClose = { onClose() }
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
        ) {
            // The picker allows one image and filters to images only. Only the first selected URI
            // reaches galleryFn, and an empty selection is ignored.
            MediaPicker(
                1,
                MediaFilter.INSTANCE.imageOnly,
                onSelected = { list ->
                    list.firstOrNull()?.let { galleryFn(it) }
                }
            ) {
                Text(text = stringResource(R.string.photo))
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
        ) {
            Text(text = stringResource(R.string.take_photo))
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
                .noRippleClickable { onClose() }
        ) {
            Text(text = stringResource(R.string.cancel))
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BirthdayPopup(
    visible: Boolean,
    dataPickerState: DatePickerState,
    onClose: () -> Unit,
    tapFn: (Long) -> Unit
) {
    // Keyed on visible, so the reset below runs during composition only when visibility changes,
    // not on every recomposition, and closing does nothing.
    remember(visible) {
        if (visible) {
            // Each time the popup opens, the picker is reset to the stored birthday. So the picker
            // opens on the saved date, not on the last unsaved pick.
            dataPickerState.selectedDateMillis =
                UserStore.userInfo.birthday.takeIf { it != -Long.MAX_VALUE }
        }
    }
    Popup(
        visible,
        onClose = { onClose() }
    ) {
        DatePicker(state = dataPickerState)
        // Restarts whenever the selection changes, and also runs when the popup first composes.
        // Because the picker was just reset to the stored birthday, that first run matches the
        // stored value and makes no call; a different date picked later triggers tapFn at once,
        // with no confirm step.
        LaunchedEffect(dataPickerState.selectedDateMillis) {
            val millis = dataPickerState.selectedDateMillis
            // If no birthday is stored, the sentinel never equals a real pick, so any selected
            // date passes this check.
            if (millis != null && millis != UserStore.userInfo.birthday) {
                tapFn(millis)
            }
        }
    }
}

@Composable
fun GenderPopup(
    visible: Boolean,
    onClose: () -> Unit,
    tapFn: (Gender) -> Unit
) {
    Popup(
        visible,
        onClose = { onClose() }
    ) {
        Column(
            Modifier.fillMaxWidth()
        ) {
            // One row per Gender entry, in declaration order. Tapping a row passes that entry to
            // tapFn, and the caller decides whether to close the popup.
            for (gender in Gender.entries) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .noRippleClickable { tapFn(gender) }
                        .height(50.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = gender.toUIContent()
                    )
                }
            }
        }
    }
}

@Composable
fun EditTextFiledBox(
    value: String,
    title: String,
    focusManager: FocusManager,
    changeValue: (String) -> Unit
) {
    // Attaches a requester and records focus changes in a local flag; no one outside this
    // composable can read either of them.
    val focusRequester = remember { FocusRequester() }
    var focused by remember { mutableStateOf(false) }
    Row {
        Text(
            text = title,
            style = MaterialTheme.typography.bodyMedium
        )
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(start = 20.dp)
        ) {
            // The field is fully controlled: it only shows what the caller passes back as value. A
            // changeValue that ignores the input keeps the text unchanged. Done clears focus
            // through the screen's focus manager.
            BasicTextField(
                value = value,
                onValueChange = { changeValue(it) },
                modifier = Modifier
                    .fillMaxSize()
                    .focusRequester(focusRequester)
                    .onFocusChanged { focused = it.isFocused }
                    .padding(top = 7.toDp()),
                textStyle = MaterialTheme.typography.bodyMedium,
                keyboardActions = KeyboardActions(
                    onDone = { focusManager.clearFocus() },
                    onSend = { }
                ),
                singleLine = true
            )
            Spacer(
                modifier = Modifier.height(20.dp)
            )
            Divider(
                color = AppTheme.colors.dividerColor,
                thickness = 1.dp
            )
        }
    }
}

@Composable
fun EditIntroduce(
    modifier: Modifier,
    value: String,
    focusManager: FocusManager,
    changeValue: (String) -> Unit
) {
    // The requester is remembered once per composition and attached to the text field's modifier.
    val relocation = remember { BringIntoViewRequester() }
    Box {
        BasicTextField(
            value = value,
            onValueChange = { changeValue(it) },
            modifier = modifier.bringIntoViewRequester(relocation),
            textStyle = TextStyle(
                color = if (value == "说出自己的内心世界") {
                    MaterialTheme.typography.labelSmall.color
                } else {
                    MaterialTheme.typography.bodyMedium.color
                },
                fontSize = 14.sp,
                lineHeight = 17.sp
            ),
            keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = { focusManager.clearFocus() },
                onSend = { }
            )
        )
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(bottom = 20.toDp()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                // Shows the current length against a fixed 50, the same cap that ProfileEditPage
                // enforces. Because over-long input is rejected there, the count does not go above
                // 50 while that cap holds.
                Text(
                    text = value.length.toString(),
                    color = Color(0xFF959595),
                    fontSize = 12.sp
                )
                Text(
                    text = "/50",
                    color = Color(0xFF959595),
                    fontSize = 12.sp
                )
            }
        }
    }
}

@Composable
fun EditInfoItem(
    title: String,
    info: String,
    tapFn: () -> Unit
) {
    // The whole row, both the title and the value, is one click target that runs tapFn.
    Row(
        modifier = Modifier.clickable(onClick = tapFn)
    ) {
        Text(
            text = title,
            fontSize = 14.sp
        )
        Column(
            modifier = Modifier.padding(start = 20.dp)
        ) {
            Text(
                text = info,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp),
                fontSize = 14.sp,
                overflow = TextOverflow.Ellipsis
            )
            Divider(
                color = AppTheme.colors.dividerColor,
                thickness = 1.dp
            )
        }
    }
}

// Counts ASCII characters as 1 and every other character as 3.
fun String.analyzeZHWord(): Int {
    // Works per UTF-16 char, so a character outside the Basic Multilingual Plane is two chars and
    // counts 6. For example, "ab" followed by two CJK characters gives 2 + 3 + 3 = 8.
    var count = 0
    for (char in this) {
        count += if (char <= '\u007f') 1 else 3
    }
    return count
}

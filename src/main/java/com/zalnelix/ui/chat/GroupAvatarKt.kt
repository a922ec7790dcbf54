/*
 * Drives the group-creation screen, the group info page, the group QR image and the group ID
 * search page, each built from composables that pass MutableState holders down to small plain
 * functions which read or write them. On the creation screen, picking an image opens a cropper
 * whose result comes back through the saved-state handle under one fixed key and replaces the
 * avatar Uri, and submitting sets a creating flag before handing the avatar and name to a
 * coroutine on the IO dispatcher. The info and QR pages both load the group once with
 * ImRepository.getGroupInfo into a nullable state that every field reads with a fallback until it
 * arrives. The QR page renders its layout in an off-screen ComposeView and captures it as a bitmap
 * only after the group info, the avatar and the view's layout are ready.
 */
package com.zalnelix.ui.chat

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.node.Ref
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalClipboard
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.drawToBitmap
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import coil.imageLoader
import coil.request.ImageRequest
import androidx.compose.ui.graphics.Color.Companion.White as OverlayTextColor
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps as ToastContent
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.CollectNavResult
import com.zalnelix.repository.po.show
import com.zalnelix.ui.common.MediaFilter
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.common.BitImagePick
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.TimeUtils
import com.zalnelix.viewModel.ChatViewModel2
import com.zalnelix.viewModel.OthersViewModel
import com.tencent.imsdk.v2.V2TIMGroupInfo
import app.dto.request.QRCodeDto
import app.util.clickableWithoutRipple as noRippleClickable
import app.util.scaledDp
import io.github.alexzhirkevich.qrose.QrCodePainter
import io.github.alexzhirkevich.qrose.options.QrBrush
import io.github.alexzhirkevich.qrose.options.QrColors
import io.github.alexzhirkevich.qrose.options.solid
import io.github.alexzhirkevich.qrose.rememberQrCodePainter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import logging.Logger as AppLog
import logging.LogTag

// 群聊头像压缩上传、群基础信息展示、加群、以及搜索。

private const val CREATE_GROUP_AVATAR_CROP_RESULT = "create_group_avatar_crop_result"

/**
 * Passes the typed ID to onConfirm only when it is not the empty string, otherwise shows a toast
 * asking for a group ID; a value made only of spaces is still passed on, since only "" is
 * rejected.
 */
fun confirmGroupId(
    groupIdState: MutableState<String>,
    onConfirm: (String) -> Unit
) {
        if (groupIdState.value != "") {
            onConfirm(groupIdState.value)
        } else {
            ToastOps.show(ToastContent("请输入群ID"))
        }
}

/**
 * Also used by the creation screen to store the group name, so one setter serves both the name
 * field and the search field.
 */
fun setGroupIdText(groupIdState: MutableState<String>, groupId: String) { groupIdState.value = groupId }
fun setCreating(creatingState: MutableState<Boolean>, creating: Boolean) { creatingState.value = creating }
/**
 * Read by generateQrBitmap to reuse a bitmap already captured instead of drawing the view again.
 */
fun getBitmap(bitmapState: MutableState<Bitmap?>): Bitmap? = bitmapState.value
fun setBitmap(bitmapState: MutableState<Bitmap?>, bitmap: Bitmap?) { bitmapState.value = bitmap }

/**
 * Returns a Uri that is safe to upload either way: the compressed file when preparation succeeds,
 * or the Uri it was given when it fails.
 */
internal suspend fun compressAvatarForGroup(context: Context, uri: Uri): Uri {
    return compressAvatarImpl(context, uri)
}

// 压缩失败时返回原始 Uri，交由公共上传入口处理
private suspend fun compressAvatarImpl(context: Context, uri: Uri): Uri {
    // runCatching turns any exception from preparation into a failed Result, so the success log
    // and the error log below are mutually exclusive and exactly one of them runs.
    val result = runCatching { ImageUploadUtils.prepareUploadBitmap(context, uri) }
    if (result.isSuccess) {
        val prepared = result.getOrThrow()
        AppLog.info(
            LogTag.TXChat,
            "创建群头像压缩完成：" + prepared.bytes + " bytes, " + prepared.width + "x" +
                prepared.height + ", quality:" + prepared.quality
        )
    }
    val error = result.exceptionOrNull()
    if (error != null) {
        AppLog.error(LogTag.TXChat, "创建群头像预处理失败，交由公共上传入口重新处理：" + error.message, error)
    }
    // Falls back to the input Uri when there is no prepared result, so a failure here never stops
    // the creation flow.
    return result.getOrNull()?.uri ?: uri
}

/**
 * 群创建页入口，负责填写群名称、处理头像裁剪，并驱动创建 action。
 */
@Composable
fun CreateGroup(
    navHostController: AppRouteActions,
    onBack: () -> Unit = { navigateBackFromCreate(navHostController) },
    onCrop: (Uri, String) -> Unit = { uri, key -> navigateToCropper(navHostController, uri, key) }
) {
    // The view model is obtained but not passed anywhere below; creation state lives in the local
    // creating flag and the saveable name and avatar holders.
    val viewModel: ChatViewModel2 = viewModel()
    // rememberSaveable keeps the typed name across configuration changes and across the trip to
    // the cropper and back.
    val groupNameState = rememberSaveable { getEmptyStringState() }
    val focusRequester = remember { FocusRequester() }
    SideEffectStatusBar(LocalActivity.current)
    val context = LocalContext.current
    val packageName = context.packageName
    // The back stack entry is captured once, so the saved-state handle watched below stays this
    // screen's own even after the cropper is pushed on top.
    val backStackEntry = remember { navHostController.currentBackStackEntry }
    val savedStateHandle = backStackEntry?.savedStateHandle
    val scope = rememberCoroutineScope()
    // Plain remember, not saveable: the creating flag resets to false if the screen is recreated.
    val creating = remember { mutableStateOf(false) }
    // 未输入群名称按钮为灰色，不可点击
    val hasName = !groupNameState.value.isBlank() && !isCreating(creating)
    // Starts as the built-in group head drawable and is replaced by the cropped image Uri once a
    // crop result arrives.
    val avatarState = rememberSaveable { defaultAvatarUri(packageName) }

    // Each result delivered under the crop key is turned into a string and handed to onCropResult,
    // which ignores blank values.
    CollectNavResult(CREATE_GROUP_AVATAR_CROP_RESULT, savedStateHandle) { onCropResult(avatarState, it.toString()) }
    CreateGroupLazyScaffold(onBack, onCrop, context, scope, hasName, creating, groupNameState, avatarState, focusRequester)
}

fun getEmptyStringState(): MutableState<String> = mutableStateOf("")

fun isCreating(creatingState: MutableState<Boolean>): Boolean = creatingState.value

fun defaultAvatarUri(packageName: String): MutableState<String> = mutableStateOf(
    Uri.Builder().scheme("android.resource")
        .authority(packageName).appendPath(R.drawable.ic_group_head.toString()).build().toString()
)

/**
 * Only the first selected Uri is used; an empty selection does nothing and leaves the current
 * avatar in place.
 */
fun handleAvatarPick(onCrop: (Uri, String) -> Unit, list: List<Uri>) {
    val uri = list.firstOrNull()
    if (uri != null) {
        openCropper(onCrop, uri)
    }
}

private fun openCropper(onCrop: (Uri, String) -> Unit, uri: Uri) {
    onCrop(uri, CREATE_GROUP_AVATAR_CROP_RESULT)
}

/**
 * Sets the activity's status bar colour to transparent once when the screen enters composition;
 * with no activity the safe calls skip it and nothing changes.
 */
@Composable
private fun SideEffectStatusBar(activity: android.app.Activity?) {
    LaunchedEffect(Unit) {
        activity?.window?.statusBarColor = Color.Transparent.toArgb()
    }
}

/**
 * Splits the screen into a bottom bar that holds the submit button and a scrolling body that holds
 * the header and form, both sharing the same state holders.
 */
@Composable
private fun CreateGroupLazyScaffold(
    onBack: () -> Unit,
    onCrop: (Uri, String) -> Unit,
    context: Context,
    scope: CoroutineScope,
    hasName: Boolean,
    creating: MutableState<Boolean>,
    groupNameState: MutableState<String>,
    avatarState: MutableState<String>,
    focusRequester: FocusRequester
) {
    Scaffold(
        modifier = Modifier.navigationBarsPadding(),
        bottomBar = {
            CreateGroupBottomBar(
                hasName = hasName,
                scope = scope,
                context = context,
                creating = creating,
                avatarState = avatarState,
                groupNameState = groupNameState,
                onDone = onBack
            )
        }
    ) { innerPadding ->
        CreateGroupLazyList(
            onBack = onBack,
            onCrop = onCrop,
            focusRequester = focusRequester,
            groupNameState = groupNameState,
            avatarState = avatarState,
            innerPadding = innerPadding
        )
    }
}

/**
 * Builds a new AppRouteActions from the one passed in and returns to the root destination.
 */
private fun navigateBackFromCreate(navController: AppRouteActions) {
    AppRouteActions(navController).navigateBackToRoot()
}

private fun navigateToCropper(
    navController: AppRouteActions,
    selectedUri: Uri,
    returnKey: String
) {
    // Sends the picked image's Uri as a string together with the result key, so the cropper can
    // return its output under that key.
    AppRouteActions(navController).navigateForResult(selectedUri.toString(), true, returnKey)
}

/**
 * A blank crop result keeps whatever avatar was already shown, default or earlier crop.
 */
private fun onCropResult(avatarState: MutableState<String>, cropResult: String) {
    if (!cropResult.isBlank()) avatarState.value = cropResult
}

@Composable
private fun CreateGroupHeader(onBack: () -> Unit) {
    // The Box stacks the top bar and the date over the banner image instead of placing them below
    // it.
    Box {
        Image(
            painter = painterResource(R.drawable.img_create_group),
            contentDescription = "create group Image"
        )
        // The top bar is transparent and drawn as an overlay, so only its back button shows on top
        // of the image.
        commonTopBar(
            title = "",
            onBack = onBack,
            backgroundColor = Color.Transparent,
            overlay = true,
            actions = {}
        )
        // Shows today's date from TimeUtils in large white bold text, anchored to the image's top
        // end with scaled padding.
        Text(
            text = TimeUtils.formatDate(TimeUtils.currentTime()),
            modifier = Modifier
                .padding(top = scaledDp(200), end = scaledDp(100))
                .align(Alignment.TopEnd),
            style = MaterialTheme.typography.bodyLarge.copy(
                color = OverlayTextColor,
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold
            )
        )
    }
    Spacer(modifier = Modifier.height(30.dp))
}

@Composable
private fun CreateGroupMemberList(
    onCrop: (Uri, String) -> Unit,
    groupNameState: MutableState<String>,
    focusRequester: FocusRequester,
    avatarState: MutableState<String>
) {
    Column(
        modifier = Modifier.padding(30.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Both the avatar and the "更换头像" label are wrapped in the same picker call, so tapping
        // either one reaches handleAvatarPick and then the cropper.
        BitImagePick(1, MediaFilter.INSTANCE.imageOnly, onSelected = { list -> handleAvatarPick(onCrop, list) }) {
            // avatarState holds either the resource Uri or the cropped Uri; the placeholder shows
            // while loading and the fail image shows if the Uri cannot be loaded.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(avatarState.value)
                    .allowHardware(false)
                    .placeholder(R.drawable.img_placeholder)
                    .error(R.drawable.img_load_fail)
                    .build(),
                contentDescription = null,
                modifier = Modifier.size(70.dp).clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
        Spacer(modifier = Modifier.height(16.dp))
        BitImagePick(1, MediaFilter.INSTANCE.imageOnly, onSelected = { list -> handleAvatarPick(onCrop, list) }) {
            Text(text = "更换头像")
        }
        Spacer(modifier = Modifier.height(30.dp))
        // The search field component is reused here as the group name input, writing each change
        // back into groupNameState.
        searchTopBar(
            Modifier.fillMaxWidth().height(100.dp).padding(horizontal = 15.dp),
            groupNameState.value,
            LocalFocusManager.current,
            focusRequester,
            "给你的群取个昵称吧",
            { setGroupIdText(groupNameState, it) }
        )
    }
}

@Composable
private fun CreateGroupLazyList(
    onBack: () -> Unit,
    onCrop: (Uri, String) -> Unit,
    focusRequester: FocusRequester,
    groupNameState: MutableState<String>,
    avatarState: MutableState<String>,
    innerPadding: PaddingValues
) {
    // imePadding keeps the name field above the on-screen keyboard, and innerPadding keeps the
    // list clear of the Scaffold's bottom bar.
    LazyColumn(modifier = Modifier.padding(innerPadding).fillMaxSize().imePadding()) {
        item { CreateGroupHeader(onBack) }
        item { CreateGroupMemberList(onCrop, groupNameState, focusRequester, avatarState) }
    }
}

@Composable
private fun CreateGroupBottomBar(
    hasName: Boolean,
    scope: CoroutineScope,
    context: Context,
    creating: MutableState<Boolean>,
    avatarState: MutableState<String>,
    groupNameState: MutableState<String>,
    onDone: () -> Unit
) {
    Column {
        // enabled already blocks clicks when hasName is false; submitCreateGroup checks it again
        // before doing anything.
        Button(
            onClick = { submitCreateGroup(hasName, scope, creating, context, avatarState, groupNameState, onDone) },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 20.dp),
            enabled = hasName,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                disabledContainerColor = Color(0xFFEDEDED),
                disabledContentColor = Color(0xFF999999)
            )
        ) {
            CreateGroupButtonLabel(hasName, creating)
        }
        Spacer(modifier = Modifier.padding(30.dp))
    }
}

private fun submitCreateGroup(
    hasName: Boolean,
    scope: CoroutineScope,
    creating: MutableState<Boolean>,
    context: Context,
    avatarState: MutableState<String>,
    groupNameState: MutableState<String>,
    onDone: () -> Unit
) {
    // Guard for the case where the click lands without a name or during a creation run.
    if (!hasName) return
    // The flag is set on the calling thread before the coroutine starts, so the next recomposition
    // disables the button and shows the in-progress label before any upload begins.
    setCreating(creating, true)
    scope.launch(Dispatchers.IO) {
        // This is either the default resource Uri or the cropped result; compression falls back to
        // it unchanged if preparation fails.
        // GroupCreateCoroutine compresses and uploads it, creates the group, resets the flag on
        // failure and runs onDone on the main thread after a success.
        GroupCreateCoroutine(scope, creating, context, avatarState, groupNameState, onDone)()
    }
}

@Composable
private fun CreateGroupButtonLabel(hasName: Boolean, creatingState: MutableState<Boolean>) {
    // The label follows the creating flag, not hasName, so it reads "创建中" for the whole creation
    // run.
    val text = if (isCreating(creatingState)) "创建中" else "发起群聊天"
    val color = if (hasName) MaterialTheme.colorScheme.onPrimary else Color(0xFF999999)
    Text(
        text = text,
        modifier = Modifier.padding(vertical = 8.dp),
        style = MaterialTheme.typography.bodyLarge.copy(color = color)
    )
}

/**
 * 群资料页，展示头像、群ID、成员信息和群介绍。
 */
@Composable
fun GroupInfoPage(
    groupId: String,
    navHostController: AppRouteActions,
    onBack: () -> Unit = { AppRouteActions(navHostController).navigateBackToRoot() }
) {
    // Null until getGroupInfo reports success; every field below falls back to an empty or default
    // value while it is null.
    val groupInfo = remember { mutableStateOf<V2TIMGroupInfo?>(null) }
    val clipboardManager = LocalClipboardManager.current
    val groupInfoOwner = remember { mutableStateOf<String?>(null) }
    val otherVm: OthersViewModel = viewModel()
    val groupOwnerName = remember { mutableStateOf("") }

    // 按群ID加载群资料，并根据群主ID查询群主昵称
    LaunchedEffect(Unit) {
        // Runs once per entry into composition; with several non-null results each one overwrites
        // groupInfo, so the last result in the list is the one shown.
        ImRepository.getGroupInfo(groupId) { success, list ->
            if (success) {
                for (result in list) {
                    if (result != null) {
                        groupInfo.value = result.groupInfo
                        val owner = result.groupInfo.owner
                        if (owner != null) {
                            // The owner ID is parsed with toLong, so it must be a decimal number
                            // string for the owner lookup to run.
                            otherVm.loadUserInfo(owner.toLong())
                            // Fills the owner row with the nickname once the user info arrives;
                            // until then the row shows an empty string.
                            otherVm.getUserInfo { user -> groupOwnerName.value = user.nickname }
                        }
                    }
                }
            }
        }
    }

    Scaffold(
        modifier = Modifier.statusBarsPadding(),
        topBar = { GroupInfoTopBar(onBack) }
    ) { innerPadding ->
        GroupInfoContent(groupInfo, onBack, clipboardManager, groupOwnerName, innerPadding)
    }
}

@Composable
private fun GroupInfoTopBar(onBack: () -> Unit) {
    commonTopBar(
        modifier = Modifier,
        title = groupInfoTitle,
        onBack = onBack,
        actions = {}
    )
}

/**
 * Lays out the avatar, name, copyable ID, member count, creation time, owner and introduction,
 * with a join button at the bottom.
 */
@Composable
private fun GroupInfoContent(
    groupInfo: MutableState<V2TIMGroupInfo?>,
    onBack: () -> Unit,
    clipboardManager: ClipboardManager,
    groupOwnerName: MutableState<String>,
    innerPadding: PaddingValues
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .background(MaterialTheme.colorScheme.surface),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier.padding(top = 30.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(30.dp))
            // A null faceUrl before loading gives Coil no data, so the error image may show until
            // groupInfo arrives.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(groupInfo.value?.faceUrl)
                    .allowHardware(false)
                    .placeholder(R.drawable.img_placeholder)
                    .error(R.drawable.img_load_fail)
                    .build(),
                contentDescription = null,
                modifier = Modifier.size(90.dp).clip(CircleShape),
                contentScale = ContentScale.Crop
            )
            Spacer(modifier = Modifier.height(20.dp))
            // weight(1f) gives this column the height left over in the outer column, which pushes
            // the join button down to the bottom.
            Column(
                modifier = Modifier.fillMaxWidth().padding(10.dp).weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // 群名称
                Row {
                    Text(
                        text = groupInfo.value?.groupName ?: "",
                        style = MaterialTheme.typography.bodyLarge.copy(fontSize = 18.sp, fontWeight = FontWeight.Medium)
                    )
                }
                Spacer(modifier = Modifier.height(10.dp))
                // 群ID（点击复制）
                Row(
                    modifier = Modifier.noRippleClickable { copyGroupIdToClipboard(clipboardManager, groupInfo) },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = groupInfoIdLabel + (groupInfo.value?.groupID ?: ""),
                        style = MaterialTheme.typography.labelMedium.copy()
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    SvgIcon("svg/copy.svg", "", Modifier.size(16.dp), Color(0xFF999999))
                }
                Spacer(modifier = Modifier.height(10.dp))
                // 成员数量
                Text(
                    text = "成员：${groupInfo.value?.memberCount ?: ""}人",
                    modifier = Modifier,
                    style = MaterialTheme.typography.labelMedium.copy()
                )
                Spacer(modifier = Modifier.height(20.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.background),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier.height(40.dp).padding(horizontal = 20.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = groupInfoCreateTimeLabel, style = MaterialTheme.typography.labelMedium.copy())
                        val info = groupInfo.value
                        Text(
                            text = TimeUtils.formatDateTime(if (info != null) info.createTime * 1000 else 0L),
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.End,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    Row(
                        modifier = Modifier.height(40.dp).padding(horizontal = 20.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(text = groupInfoOwnerLabel, style = MaterialTheme.typography.labelMedium)
                        Text(
                            text = groupOwnerName.value,
                            modifier = Modifier.weight(1f),
                            textAlign = TextAlign.End,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                }
                Spacer(modifier = Modifier.height(20.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.background)
                        .padding(horizontal = 20.dp)
                ) {
                    Row(
                        modifier = Modifier.height(40.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = groupInfoDescriptionLabel,
                            modifier = Modifier,
                            textAlign = TextAlign.Start,
                            style = MaterialTheme.typography.bodyMedium.copy(lineHeight = 40.sp)
                        )
                    }
                    Row(
                        modifier = Modifier.heightIn(min = 40.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = groupInfo.value?.introduction ?: "暂无",
                            modifier = Modifier,
                            style = MaterialTheme.typography.labelMedium
                        )
                    }
                }
            }
            Button(
                onClick = { joinGroupAndBack(groupInfo, onBack) },
                modifier = Modifier.fillMaxWidth().padding(start = 10.dp, end = 10.dp, bottom = 30.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
            ) {
                Text(text = "加入群聊")
            }
        }
    }
}

/**
 * Labels used only by the info page's title and rows.
 */
private val groupInfoTitle = "群资料"
private val groupInfoIdLabel = "群ID:"
private val groupInfoCreateTimeLabel = "创建时间"
private val groupInfoOwnerLabel = "群主"
private val groupInfoDescriptionLabel = "群介绍"

private fun copyGroupIdToClipboard(clipboardManager: ClipboardManager, groupInfo: MutableState<V2TIMGroupInfo?>) {
    // Copies an empty string if the info has not loaded yet, and shows the copied toast in either
    // case.
    clipboardManager.setText(AnnotatedString(groupInfo.value?.groupID ?: ""))
    ToastOps.show(ToastContent("已复制", 2000L))
}

private fun joinGroupAndBack(groupInfo: MutableState<V2TIMGroupInfo?>, onBack: () -> Unit) {
    // Nothing is sent until the info has loaded. The page goes back right away without
    // waiting for the join to finish.
    if (groupInfo.value == null) return
    // The null check above guarantees loaded info here, so the empty-string fallbacks only satisfy
    // the nullable types.
    ImRepository.joinGroup(groupInfo.value?.groupID ?: "", groupInfo.value?.groupName ?: "")
    onBack.invoke()
}

/**
 * 群二维码图片，会将生成的二维码位图回调给调用者。
 */
@Composable
fun GroupQRImage(
    groupId: String,
    onBitmapGenerated: (Bitmap) -> Unit
) {
    // Loaded the same way as on the info page; the capture effect below waits on this state
    // becoming non-null.
    val groupInfo = remember { mutableStateOf<V2TIMGroupInfo?>(null) }
    val clipboard = LocalClipboard.current
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        ImRepository.getGroupInfo(groupId) { success, list ->
            if (success) {
                for (result in list) {
                    if (result != null) {
                        groupInfo.value = result.groupInfo
                    }
                }
            }
        }
    }

    val isDark = isSystemInDarkTheme()
    // The QR payload is a QRCodeDto carrying the current time, two fixed numbers and the group ID,
    // serialized to JSON text with the shared JsonUtils instance.
    val dto = QRCodeDto(TimeUtils.currentTime(), 202, 102, groupId)
    val qrText = JsonUtils.json.encodeToString(QRCodeDto.serializer(), dto)
    val qrPainter = rememberQrCodePainter(
        data = qrText,
        colors = QrColors(
            dark = QrBrush.solid(if (isDark) Color.White else Color.Black),
            light = QrBrush.solid(if (isDark) Color.Black else Color.White)
        )
    )
    val scope = rememberCoroutineScope()
    var capturedBitmap: Bitmap? = null
    // Holds the captured bitmap across recompositions so generateQrBitmap draws the view only
    // once.
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }
    // Filled in by createQrComposeView when the AndroidView factory runs; null until then, in
    // which case callbackBitmap does nothing.
    val composeViewHolder = remember { Ref<ComposeView>() }
    val callbackBitmap = {
        val composeView = composeViewHolder.value
        if (composeView != null) {
            scope.launch { capturedBitmap = generateQrBitmap(composeView, bitmapState, onBitmapGenerated) }
        } else {
            null
        }
    }
    // 等待离屏 ComposeView 完成布局后再截图
    LaunchedEffect(Unit) {
        // drawToBitmap throws if the view is not laid out, so the capture waits for the group info,
        // the avatar and the layout of the AndroidView. Only one attempt is made.
        delay(100L)
        // Suspends until groupInfo holds a value; if the load never succeeds, no bitmap is ever
        // produced while the page is shown.
        val info = snapshotFlow { groupInfo.value }.filterNotNull().first()
        // Loads the avatar as a software bitmap through the app's shared Coil loader before
        // capture, so it is already available when the off-screen view draws it.
        context.imageLoader.execute(ImageRequest.Builder(context).data(info.faceUrl).allowHardware(false).build())
        // Waits one frame at a time until the ComposeView has gone through layout.
        while (composeViewHolder.value?.isLaidOut != true) withFrameNanos { }
        // One more frame lets the laid-out content draw before it is captured.
        withFrameNanos { }
        callbackBitmap()
    }
    val density = LocalDensity.current
    // Hosts the off-screen-style ComposeView so it is attached, measured and drawn like normal
    // content; the update block is empty because the view reads groupInfo state itself.
    AndroidView(
        factory = { context -> createQrComposeView(composeViewHolder, groupInfo, qrPainter, context) },
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        update = { composeView -> }
    )
}

// 将二维码视图绘制为位图，写入状态并回调
private fun generateQrBitmap(
    composeView: ComposeView,
    bitmapState: MutableState<Bitmap?>,
    callback: (Bitmap) -> Unit
): Bitmap {
    // The view is drawn only when no bitmap has been stored yet; a later call returns the stored
    // bitmap and fires the callback with it again.
    val bitmap = getBitmap(bitmapState) ?: composeView.drawToBitmap()
    setBitmap(bitmapState, bitmap)
    callback(bitmap)
    return bitmap
}

/**
 * The view is stored in the Ref before setContent, so the capture effect can find it as soon as
 * the factory has run.
 */
private fun createQrComposeView(
    composeViewHolder: Ref<ComposeView>,
    groupInfo: MutableState<V2TIMGroupInfo?>,
    qrPainter: QrCodePainter,
    context: Context
): ComposeView {
    val composeView = ComposeView(context)
    composeViewHolder.value = composeView
    composeView.setContent {
        QrComposeContent(groupInfo, qrPainter, context)
    }
    return composeView
}

/**
 * Shapes the layout that becomes the QR bitmap: a top spacer, the group name, the QR code, and the
 * ID with a copy icon, with the avatar overlaid near the top-left corner.
 */
@Composable
private fun QrComposeContent(groupInfo: MutableState<V2TIMGroupInfo?>, qrPainter: QrCodePainter, context: Context) {
    Box(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(180.dp).fillMaxWidth())
            Text(
                text = groupInfo.value?.groupName ?: "",
                style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Bold)
            )
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_16)).fillMaxWidth())
            // Drawn at a fixed 200dp so the code's size in the captured bitmap does not depend on
            // the content.
            Image(painter = qrPainter, contentDescription = null, modifier = Modifier.size(200.dp))
            Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_16)).fillMaxWidth())
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(text = groupInfo.value?.groupID ?: "", style = MaterialTheme.typography.bodyMedium)
                Spacer(modifier = Modifier.width(4.dp))
                SvgIcon(
                    "svg/copy.svg",
                    "",
                    Modifier.size(dimensionResource(R.dimen.icon_size_16))
                        .noRippleClickable { copyGroupIdToClipboardText(context, groupInfo) },
                    Color(0xFF999999)
                )
            }
        }
        // Drawn after the column inside the outer Box, so the avatar sits on top of the column's
        // content, 60dp from the top at the start edge.
        Box(
            modifier = Modifier.padding(top = 60.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // allowHardware(false) keeps the avatar a software bitmap, which drawToBitmap can draw
            // into its canvas.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(groupInfo.value?.faceUrl)
                    .allowHardware(false)
                    .placeholder(R.drawable.app_launcher)
                    .error(R.drawable.ic_group_head)
                    .build(),
                contentDescription = null,
                modifier = Modifier.size(80.dp).clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        }
    }
}

private fun copyGroupIdToClipboardText(context: Context, groupInfo: MutableState<V2TIMGroupInfo?>) {
    // Like the info page, a missing ID is copied as an empty string.
    (context.getSystemService(Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager)
        .setPrimaryClip(android.content.ClipData.newPlainText("", groupInfo.value?.groupID ?: ""))
    ToastOps.show(ToastContent("已复制", 2000L))
}

/**
 * 群ID搜索输入页。
 *
 * @param navHostController 当前应用导航控制器
 * @param onBack 返回回调
 * @param onSubmit 提交群ID的回调
 */
@Composable
fun GroupSearchPage(
    navHostController: AppRouteActions,
    onBack: () -> Unit = { navigateBackFromSearch(navHostController) },
    onSubmit: (String) -> Unit = { onSearchSubmit(navHostController, it) }
) {
    val focusRequester = remember { FocusRequester() }
    // Plain remember, so the typed ID is lost if the screen is recreated.
    val groupIdState = remember { mutableStateOf("") }

    Scaffold(modifier = Modifier.statusBarsPadding()) { innerPadding ->
        GroupSearchPageContent(onBack, focusRequester, groupIdState, onSubmit, innerPadding)
    }
}

private fun navigateBackFromSearch(navHostController: AppRouteActions) {
    AppRouteActions(navHostController).navigateBackToRoot()
}

private fun onSearchSubmit(navHostController: AppRouteActions, groupId: String) {
    // The default submit action opens the chat for the typed group ID.
    AppRouteActions(navHostController).toChatGroup(groupId)
}

@Composable
private fun GroupSearchPageContent(
    onBack: () -> Unit,
    focusRequester: FocusRequester,
    groupIdState: MutableState<String>,
    onSubmit: (String) -> Unit,
    innerPadding: PaddingValues
) {
    Column(modifier = Modifier.padding(innerPadding)) {
        commonTopBar(
            modifier = Modifier,
            title = "",
            onBack = onBack,
            actions = {
                GroupSearchButton(onSubmit = { confirmGroupId(groupIdState, onSubmit) })
            }
        )
        // Each change is written back into groupIdState, which is the value confirmGroupId reads
        // on submit.
        searchTopBar(
            Modifier.fillMaxWidth().height(100.dp).padding(horizontal = 15.dp),
            groupIdState.value,
            LocalFocusManager.current,
            focusRequester,
            "请输入群ID",
            { setGroupIdText(groupIdState, it) }
        )
    }
}

@Composable
private fun GroupSearchButton(onSubmit: () -> Unit, modifier: Modifier = Modifier) {
    // A plain clickable text without ripple; it carries no state of its own and only calls
    // onSubmit.
    Text(
        text = "确定",
        modifier = modifier.padding(end = 20.dp).noRippleClickable { onSubmit() }
    )
}

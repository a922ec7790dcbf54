/*
 * Collects a merchant application in one AccountData state flow, checks it, uploads its images and
 * posts it. The validation methods read that flow and report the first missing field. The OCR
 * entry points run BusinessLicenseOcr or IdCardOcr inside viewModelScope. submitApplication
 * uploads both ID card sides, then either the licence or every aptitude image, and stops at the
 * first failure. It then writes the returned keys back into the flow, maps the flow to a request
 * and POSTs it, and resets the state on success. Every upload goes through launchUpload, which
 * runs imageUploadSuspend on mainScope with Dispatchers.Default and reports back only through
 * callbacks.
 */
package com.zalnelix.business.Go_authentication

import account.AccountData
import account.AccountMapper
import android.content.Context
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.bus.apply.BusApplyResponseFromJson as FromJsonFunctionQ
import app.bus.apply.BusApplyReqDtoToJson as GetAtUserDtoEncoder
import logging.LogTag
import logging.Logger
import com.zalnelix.AppHelper
import com.zalnelix.MainScopeHolder
import com.zalnelix.mainScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.ui.common.CircularToggle
import com.zalnelix.utils.AppInfo
import com.zalnelix.utils.ContentType
import com.zalnelix.utils.IdCardValidator
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.UploadResult
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class BusinessAuthViewModel : ViewModel() {

    // 状态管理
    var selectIndex = mutableStateOf(0)

    /**
     * Also handed out by getIsUploadFont, which returns this same state object.
     */
    var  isUploadFont   = mutableStateOf(false)
    private var  isUploadBack   = mutableStateOf(false)
    var  isUploadIdFont   = mutableStateOf(false)
    var  isUploadIdBack   = mutableStateOf(false)
    var  isFace   = mutableStateOf(false)
    private var isSelectBankType   = mutableStateOf(false)

    /**
     * Turns the callback-based launchUpload into a suspending call that yields an UploadResult. It
     * gives the callback's result, a failed result when launchUpload throws, or a failed timeout
     * result.
     */
    private suspend fun uploadSingleImage(
        uri: Uri,
        ops: ContentType,
        label: String,
        index: Int,
        total: Int,
        onProgress: (ApplyUploadProgress) -> Unit
    ): UploadResult {
        // Percent on this path runs from 0 to 100: it reports 0.0 here and 100.0 on success. The
        // awaitImageUpload path reports from 0 to 1 instead.
        onProgress(
            ApplyUploadProgress(
                label = label,
                index = index,
                total = total,
                percent = 0.0
            )
        )
        // After 120 seconds (120_000 ms) withTimeoutOrNull cancels the wait and returns null. The
        // elvis fallback below then supplies a failed result with the timeout message.
        return withTimeoutOrNull(120_000L) {
            suspendCancellableCoroutine { continuation ->
                try {
                    // Every content type except IdCard is watermarked.
                    launchUpload(
                        uri = uri,
                        OPS = ops,
                        watermark = ops != ContentType.IdCard,
                        onProgress = { percent ->
                            onProgress(
                                ApplyUploadProgress(
                                    label = label,
                                    index = index,
                                    total = total,
                                    percent = percent
                                )
                            )
                        }
                    ) { result ->
                        if (continuation.isActive) {
                            // Only a successful result pushes the final 100 percent event; a
                            // failed one is passed on without it.
                            if (result.result) {
                                onProgress(
                                    ApplyUploadProgress(
                                        label = label,
                                        index = index,
                                        total = total,
                                        percent = 100.0
                                    )
                                )
                            }
                            // The isActive check above keeps a late callback from resuming after a
                            // timeout or cancellation.
                            continuation.resume(result)
                        }
                    }
                } catch (throwable: Throwable) {
                    // This catches only what launchUpload throws while starting the upload.
                    // Failures inside the launched coroutine come back through the callback, or
                    // not at all, in which case the timeout applies.
                    if (continuation.isActive) {
                        continuation.resume(
                            UploadResult(
                                key = "",
                                result = false,
                                msg = throwable.message ?: "上传异常"
                            )
                        )
                    }
                }
            }
        } ?: UploadResult(
            key = "",
            result = false,
            msg = "上传超时，请检查网络后重试"
        )
    }

    // 按顺序逐张上传
    private suspend fun uploadImageList(
        list: List<Uri>,
        ops: ContentType,
        startIndex: Int,
        total: Int,
        label: String,
        onProgress: (ApplyUploadProgress) -> Unit
    ): List<UploadResult> {
        // mapIndexed is inline, so each suspend call finishes before the next starts and every
        // image is tried even after one fails. The label counts from 1 within the list, while
        // index continues from startIndex; with startIndex 3 and two images the indices are 3 and
        // 4, labelled 第1张 and 第2张.
        return list.mapIndexed { imageIndex, uri ->
            uploadSingleImage(
                uri = uri,
                ops = ops,
                label = "${label}第${imageIndex + 1}张",
                index = startIndex + imageIndex,
                total = total,
                onProgress = onProgress
            )
        }
    }

    /**
     * Checks the fields in a fixed order and calls onResult exactly once, with the first missing
     * field or with true.
     */
    fun validateBusinessInfo(onResult: (Boolean, String) -> Unit) {
        when {
            _accountData.value.businessLocalUri.isEmpty() -> onResult(false, "请选择营业执照！")
            _accountData.value.unifiedCreditCode.isEmpty() -> onResult(false, "请录入统一社会信用代码！")
            _accountData.value.name.isEmpty() -> onResult(false, "请录入名称！")
            _accountData.value.businessLicenseType.isEmpty() -> onResult(false, "请录入类型！")
            _accountData.value.ownerName.isEmpty() -> onResult(false, "请录入经营者！")
            // A registration time of 0 or less counts as not entered.
            _accountData.value.businessRegTime <= 0 -> onResult(false, "请录入注册时间！")
            // A validity time at or before AppInfo.now() fails unless AppInfo.formatDate turns it
            // into "29991231".
            _accountData.value.businessValidTime <= AppInfo.now() && AppInfo.formatDate(_accountData.value.businessValidTime) != "29991231" -> {
                onResult(false, "有效日期必须大于当前时间！")
            }
            else -> onResult(true, "") // 校验通过
        }
    }

    /**
     * Uses the same first-failure order as validateBusinessInfo; ownerName is shared by both
     * checks.
     */
    fun validateIdCardInfo(onResult: (Boolean, String) -> Unit) {
        when {
            _accountData.value.idCardFrontUri.isEmpty() -> onResult(false, "请上传身份证正面！")
            _accountData.value.idCardBackUri.isEmpty() -> onResult(false, "请上传身份证国徽面！")
            _accountData.value.ownerName.isEmpty() -> onResult(false, "请输入姓名！")
            _accountData.value.idCard.isEmpty() -> onResult(false, "请输入身份证号码！")
            // IdCardValidator.isAdult decides the age check from the entered number alone.
            !IdCardValidator().isAdult(_accountData.value.idCard)-> onResult(false, "请使用成年人身份证！")
            else -> onResult(true, "") // 校验通过
        }
    }
    /**
     * Falls back to the original uri when AppHelper.ctx is null or prepareImageForUpload throws;
     * that failure is logged but not reported. On success it logs the size, dimensions and quality
     * and returns the prepared uri.
     */
    private suspend fun preprocessImage(uri: Uri): Uri {
        val context = AppHelper.ctx ?: return uri
        return runCatching {
            ImageUploadUtils.prepareImageForUpload(context, uri)
        }.onSuccess {
            Logger.info(
                LogTag.Profile,
                "入驻图片压缩完成：${it.bytes} bytes, ${it.width}x${it.height}, quality:${it.quality}"
            )
        }.onFailure { error ->
            Logger.error(
                LogTag.Profile,
                "入驻图片预处理失败，交由公共上传入口重新处理：${error.message}"
            )
        }.getOrNull()?.uri ?: uri
    }

    /**
     * Runs the licence OCR step in viewModelScope, so it is cancelled with the view model. The
     * step gets the uri together with a Ref.ObjectRef that starts out holding the same uri.
     */
    fun uploadImage(uri: Uri, context: Context, onResult: (Boolean, String) -> Unit) {
        val myself: Ref.ObjectRef<Uri> = Ref.ObjectRef()
        myself.element = uri
        viewModelScope.launch { with(BusinessLicenseOcr(context, uri, myself, this@BusinessAuthViewModel, onResult)) { runWithScope() } }
    }

    /**
     * Same as the licence variant but runs IdCardOcr and passes the caller's watermark flag
     * through.
     */
    fun uploadImageFlagged(uri: Uri, watermark: Boolean, context: Context, onResult: (Boolean, String) -> Unit) {
        val myself: Ref.ObjectRef<Uri> = Ref.ObjectRef()
        myself.element = uri
        viewModelScope.launch { with(IdCardOcr(context, uri, myself, this@BusinessAuthViewModel, onResult, watermark)) { runWithScope() } }
    }

    /**
     * This two-argument overload runs UriNormalizer on Dispatchers.Default. The one-argument
     * compressImage below goes through preprocessImage instead.
     */
    private suspend fun compressImage(context: Context, uri: Uri): Uri = withContext(Dispatchers.Default) {
        with(UriNormalizer(uri)) { runWithScope() }
    }

    suspend fun submitApplication(
        onSuccess: () -> Unit,
        onError: (String) -> Unit,
        onProgress: (ApplyUploadProgress) -> Unit
    ) {
        // The global spinner stays on for the whole call; the finally block turns it off on every
        // early return and exception.
        CircularToggle.INSTANCE.setCircular(true)
        try {
            // authKind 1 selects the business path: aptitude images instead of a licence image.
            val isBusinessApply = _accountData.value.authKind == 1
            if (isBusinessApply && _accountData.value.aptitude.isEmpty()) {
                onError("请上传运营能力证明截图")
                return
            }

            // Business path: the aptitude images plus the two ID sides, so 3 aptitude images give
            // 5 steps. Otherwise there are 3 steps: two ID sides and the licence.
            val totalSteps = if (isBusinessApply) _accountData.value.aptitude.size + 2 else 3
            // Post-increment hands out 1 and 2 to the ID sides, then 3 onward to the licence or
            // aptitude images.
            var currentIndex = 1
            val photoResult = uploadSingleImage(
                uri = Uri.parse(_accountData.value.idCardFrontUri),
                ops = ContentType.IdCard,
                label = "身份证正面",
                index = currentIndex++,
                total = totalSteps,
                onProgress = onProgress
            )
            if (!photoResult.result) {
                onError(buildUploadErrorMessage("身份证正面", photoResult))
                return
            }

            val idCardBackResult = uploadSingleImage(
                uri = Uri.parse(_accountData.value.idCardBackUri),
                ops = ContentType.IdCard,
                label = "身份证背面",
                index = currentIndex++,
                total = totalSteps,
                onProgress = onProgress
            )
            if (!idCardBackResult.result) {
                onError(buildUploadErrorMessage("身份证背面", idCardBackResult))
                return
            }

            // The business path skips the licence upload and uses a successful result with an
            // empty key, so businessLicense is stored empty.
            val licenseResult = if (isBusinessApply) {
                UploadResult(key = "", result = true)
            } else {
                uploadSingleImage(
                    uri = Uri.parse(_accountData.value.businessLocalUri),
                    ops = ContentType.BusLicense,
                    label = "营业执照",
                    index = currentIndex++,
                    total = totalSteps,
                    onProgress = onProgress
                )
            }
            if (!licenseResult.result) {
                onError(buildUploadErrorMessage("营业执照", licenseResult))
                return
            }

            val businessLicenseResult = if (isBusinessApply) {
                val aptitudeResult = uploadImageList(
                    list = _accountData.value.aptitude.map { Uri.parse(it) },
                    ops = ContentType.BusLicense,
                    startIndex = currentIndex,
                    total = totalSteps,
                    label = "运营能力证明",
                    onProgress = onProgress
                )
                // All aptitude images have been tried by now; the first failed one is reported by
                // its 1-based position.
                val failedIndex = aptitudeResult.indexOfFirst { !it.result }
                if (failedIndex >= 0) {
                    onError(buildUploadErrorMessage("运营能力证明第${failedIndex + 1}张", aptitudeResult[failedIndex]))
                    return
                }
                // On success the stored aptitude URIs are replaced by the uploaded keys.
                aptitudeResult.map { it.key }
            } else {
                emptyList()
            }
            // Keys are written into the flow before mapping, so the request is built from the
            // uploaded keys. A business apply with a blank name takes ownerName as its name.
            _accountData.update { current ->
                current.copy(
                    idCardFrontKey = photoResult.key,
                    idCardBackKey = idCardBackResult.key,
                    businessLicense = licenseResult.key,
                    aptitude = businessLicenseResult,
                    name = if (isBusinessApply && current.name.isBlank()) current.ownerName else current.name
                )
            }
            val json = AccountMapper.toBusApplyReqDto(getAccountData.value)

            val url = "${MediaHttp.host}/bus/apply/apply"
            var result = MediaHttp.requestJson(
                GetAtUserDtoEncoder(JsonUtils),
                FromJsonFunctionQ(JsonUtils),
                "POST",
                url,
                json,
                emptyMap(),
                true
            ).await()
            // Any payload that is not an ApiError counts as success; the state is reset to a fresh
            // AccountData before onSuccess runs.
            when(val r = result.payload) {
                is ApiError -> onError(r.message)
                else -> { _accountData.value = AccountData(); onSuccess() }
            }

        } catch (e: Exception) {
            // Errors thrown while parsing, mapping or sending land here, with a fixed fallback
            // text when the message is null.
            onError(e.message ?: "上传失败")
        } finally {
            CircularToggle.INSTANCE.setCircular(false)
        }
    }

    /**
     * getAccountData and accountData are both read-only views of this one flow.
     */
    private val _accountData = MutableStateFlow(AccountData())
    val getAccountData: StateFlow<AccountData> = _accountData

    /**
     * Replaces the whole state; callers copy the current value to change single fields.
     */
    fun setAccountData(accountData: AccountData) {
        _accountData.update { accountData }
    }

    /** The upload screens read the application's state and set it under these names. */
    val accountData: StateFlow<AccountData> = _accountData

    fun updateAccountData(accountData: AccountData) = setAccountData(accountData)

    fun getIsUploadFont() = isUploadFont

    /**
     * Returns at once and starts the upload on mainScope rather than viewModelScope. Progress and
     * the final result, failed or not, come only through the callbacks.
     */
    fun launchUpload(
        uri: Uri,
        OPS: ContentType,
        watermark: Boolean,
        onProgress: (Double) -> Unit,
        onSuccess: (UploadResult) -> Unit
    ) {
        mainScope.launch(Dispatchers.Default) {
            imageUploadSuspend(
                isWatermark = watermark,
                viewModel = this@BusinessAuthViewModel,
                imageUri = uri,
                ops = OPS,
                onProgress = onProgress,
                onResult = onSuccess
            )
        }
    }

    /** The OCR steps compress through this before they read the picture. */
    suspend fun delegateCompressImage(context: Context, uri: Uri): Uri = compressImage(context, uri)

    /**
     * Uploads one image under "busApply/", compressing it first when [shouldCompress] is set.
     * Progress is reported clamped to 0..1.
     */
    fun uploadImage(
        uri: Uri,
        OPS: ContentType,
        shouldCompress: Boolean,
        onProgress: (Double) -> Unit,
        onSuccess: (UploadResult) -> Unit,
    ) {
        MainScopeHolder.getMainScope().launch {
            // The one-argument compressImage is preprocessImage, so a failed compression still
            // uploads the original uri.
            val target = if (shouldCompress) compressImage(uri) else uri
            launchUpload(
                target,
                OPS,
                OPS != ContentType.IdCard,
                onProgress = { percent -> onProgress(percent.coerceIn(0.0, 1.0)) },
                onSuccess = { result ->
                    Logger.e(LogTag.Profile, "update image file success--${result.key}")
                    // The result is handed back in a new coroutine on the scope's callback dispatcher.
                    MainScopeHolder.getMainScope().launch(Dispatchers.Main) {
                        // Runs for failed uploads too, since launchUpload hands over every result.
                        onSuccess(result)
                    }
                },
            )
        }
    }

    /**
     * Uploads one image of a batch and suspends until it is done, reporting its progress
     * as item [index] of [total] under [label].
     */
    suspend fun awaitImageUpload(
        uri: Uri,
        OPS: ContentType,
        shouldCompress: Boolean,
        label: String,
        index: Int,
        total: Int,
        onProgress: (ApplyUploadProgress) -> Unit,
    ): UploadResult = suspendCancellableCoroutine { continuation ->
        uploadImage(
            uri,
            OPS,
            shouldCompress,
            onProgress = { progress -> onProgress(ApplyUploadProgress(label, index, total, progress)) },
            onSuccess = { key ->
                if (continuation.isActive) {
                    // Unlike uploadSingleImage, this sends the final 1.0 whether or not the upload
                    // succeeded, and it waits without a timeout.
                    onProgress(ApplyUploadProgress(label, index, total, 1.0))
                    // The value named key is the whole UploadResult, which becomes the return
                    // value.
                    continuation.resume(key)
                }
            },
        )
    }

    private suspend fun compressImage(uri: Uri): Uri = preprocessImage(uri)

    private fun buildUploadErrorMessage(item: String, result: UploadResult): String {
        // A blank message falls back to a network hint: item 营业执照 with msg "" gives
        // "营业执照上传失败：请检查网络后重试".
        val msg = result.msg.takeIf { it.isNotBlank() } ?: "请检查网络后重试"
        return "${item}上传失败：${msg}"
    }
}

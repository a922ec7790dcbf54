package com.zalnelix.business.Go_authentication

import android.content.Context
import android.net.Uri
import android.util.Log
import app.ocr.BusOcrReqDto
import ocr.OcrClient
import util.FileSizeCheck
import account.toAccountData
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiError
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.MediaFileHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import model.ocr.BusinessLicenseOcrResult

/**
 * ┌────────────────────────────────────────────┐
 * │ 营业执照识别                                │
 * │                                            │
 * │     通过 [onResult] 回调返回识别结果         │
 * │        (成功/失败 + 错误信息)               │
 * └────────────────────────────────────────────┘
 */


class BusinessLicenseOcr (
    /** Android 上下文（用于访问文件、图片处理等系统服务） */
    private val context: Context,

    /** 用户选择的原始图片 URI（来自相册或拍照） */
    private val pickedUri: Uri,

    /** 可变的图片 URI 引用; Ref.ObjectRef<Uri> 类型包装一个可变引用，支持跨作用域修改 */
    private val selectUri: Ref.ObjectRef<Uri>,

    /** 认证业务 ViewModel */
    private val viewModel: BusinessAuthViewModel,

    /** OCR识别返回结果 */
    private val onResult: (Boolean, String) -> Unit
) {

    /**
     * 核心业务扩展方法：在协程作用域内执行营业执照 OCR 全流程
     */
    suspend fun CoroutineScope.runWithScope() {
        /* 增加判断 如果图片大于1M,走一次压缩去上传 */
        val fileSize = MediaFileHelper.getFileSize(
            context = context,
            uri = pickedUri,
        )
        // Size is measured on pickedUri, and only files over 1 MB replace selectUri. Smaller files
        // leave whatever URI the caller already put in selectUri.
        if(FileSizeCheck.exceedsMegabytes(fileSize,1)){
            // This writes through the shared reference, so the caller sees the prepared URI after
            // this function returns.
            selectUri.element = ImageUploadUtils.prepareUploadBitmap(context,pickedUri).uri
        }

        /** === 步骤 1: 图片压缩 === */
        // 调用ViewModel 压缩图片
        val savedUri = viewModel.delegateCompressImage(context,selectUri.element)
        
        // 检查保存结果，失败时提前返回
        if (savedUri == Uri.EMPTY) {
            // Uri.EMPTY is how delegateCompressImage reports failure. Stopping here keeps an
            // unsaved image out of the OCR request.
            onResult(false, "图片保存失败，请重新选择图片")
            return 
        }

        // 读取压缩后的图片为 Base64 字符串，用于 OCR 接口调用
        val photoBase64 = ImageHelper.readUriAsBase64(
            context = context,
            uri = savedUri
        ) ?: run {
            // On this path onResult reports the failure, and the caller shows its message.
            Log.e("图片转换失败", "Base64 编码失败")
            onResult(false, "图片转码失败，请重新选择图片")
            return // 转码失败时提前返回，避免空指针异常
        }

        /** === 步骤 2: 调用营业执照 OCR 识别（异步网络请求） ===*/
        // 调用OCR接口：传入 Base64 图片，等待识别结果
        val result = OcrClient.businessLicense(
            payload = BusOcrReqDto(
                imageBase64 = photoBase64 // 包装请求参数
            )
        ).await()


        /** === 步骤 3: 解析 OCR 识别结果 ===*/
        when (val data = result.data) {
            // OCR 识别失败：调用 onResult 回调，传递错误信息
            is ApiError -> {
                // The server code and message go only to the log. The caller always receives the
                // same generic text.
                Logger.d(LogTag.Business, "营业执照失败失败，code：${data.code} ,msg:${data.message}")
                "识别失败，请选择正确的图片！".let { msg -> onResult(false, msg) }
            }
            // OCR 识别成功：模型转换 + 回调返回结果
            is BusinessLicenseOcrResult -> {  // 识别成功
                // A decoded result can still carry isSuccess = false. In that case the account
                // data is left untouched.
                if(!data.success){
                    Logger.d(LogTag.Business, "识别结果:识别失败")
                    onResult(false, "识别失败!")
                }else{
                    // 识别成功：转换为业务模型并构造最终保存的account信息（包含压缩文件路径）
                    val account = data.toAccountData()
                    // 更新业务账户数据到ViewModel
                    val value = viewModel.getAccountData.value.copy(
                        unifiedCreditCode = account.unifiedCreditCode,
                        /*注册种类*/
                        businessLicenseType = account.businessLicenseType,
                        /*注册时间*/
                        businessRegTime = account.businessRegTime,
                        /*有效期至*/
                        businessValidTime = account.businessValidTime,
                        /*公司名称*/
                        name = account.name,
                        /*法定代表人*/
                        ownerName = account.ownerName,
                        businessLocalUri = savedUri.toString(),
                    )
                    // copy keeps every other field of the current account. businessLocalUri stores
                    // the compressed file's URI, not pickedUri.
                    viewModel.setAccountData(value)
                    // This flag is only set on the success path, after the account data has been
                    // updated.
                    viewModel.isUploadFont.value = true
                    // Success is reported with an empty message.
                    onResult(true, "")
                }

            }
        }
    }
}

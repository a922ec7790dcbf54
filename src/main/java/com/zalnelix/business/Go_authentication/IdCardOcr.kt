/*
 * Runs recognition of one side of an identity card from a picked image and saves the result into
 * the view model's account data. runWithScope may first put a downsized copy into selectUri's
 * element when the picked file is over 1 MB. It then compresses that element through the view
 * model, reads the result as Base64 and sends it to OcrClient.idCardOcr with a side flag. isFont
 * chooses the side: false handles the emblem side and stores only its image URI, true handles the
 * portrait side and also stores the name and ID number. Failures and success both report through
 * onResult, and success passes an empty message.
 */
package com.zalnelix.business.Go_authentication

import android.content.Context
import android.net.Uri
import android.widget.Toast
import app.ocr.IdCardOcrReqDto
import app.ocr.IdCardResp
import ocr.OcrClient
import util.FileSizeCheck
import com.zalnelix.repository.common.ApiError
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.MediaFileHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * ┌────────────────────────────────────────────┐
 * │ 身份证识别 (人像面和国徽面)                  │
 * │                                            │
 * │     通过 [onResult] 回调返回识别结果         │
 * │        (成功/失败 + 错误信息)               │
 * └────────────────────────────────────────────┘
 */
class IdCardOcr (
    /** Android 上下文（用于访问文件、图片处理等系统服务） */
    private val context: Context,

    /** 用户选择的原始图片 URI（来自相册或拍照） */
    private val pickedUri: Uri,

    /** 可变的图片 URI 引用; Ref.ObjectRef<Uri> 类型包装一个可变引用，支持跨作用域修改 */
    private val selectUri: Ref.ObjectRef<Uri>,

    /** 认证业务 ViewModel */
    private val viewModel: BusinessAuthViewModel,

    /** OCR识别返回结果 */
    private val onResult: (Boolean, String) -> Unit,

    /*人像面  or   国徽面*/
    private val isFont:Boolean
) {

    /**
     * 核心业务扩展方法：在协程作用域内执行身份证 OCR 全流程
     */
    suspend fun CoroutineScope.runWithScope() {
        /* 增加判断 如果图片大于1M,走一次压缩去上传 */
        val fileSize = MediaFileHelper.getFileSize(
            context = context,
            uri = pickedUri,
        )
        // The size check reads pickedUri, but the compression below reads selectUri.element. When
        // the check does not pass, whatever URI the caller left in selectUri is used unchanged.
        if(FileSizeCheck.exceedsMegabytes(fileSize,1)){
            // Writing into the shared Ref lets the caller see the downsized image's URI after this
            // call returns.
            selectUri.element = ImageUploadUtils.prepareUploadBitmap(context,pickedUri).uri
        }
        /** === 步骤 1: 图片压缩 === */
        // 调用ViewModel 压缩图片
        val savedUri = viewModel.delegateCompressImage(context,selectUri.element)

        // 检查保存结果，失败时提前返回
        if (savedUri == Uri.EMPTY) {
            // A result of Uri.EMPTY stands for a failed compress-and-save, so nothing is sent for
            // recognition.
            onResult(false, "图片保存失败，请重新选择图片")
            return
        }

        // 读取压缩后的图片为 Base64 字符串，用于 OCR 接口调用
        val photoBase64 = ImageHelper.readUriAsBase64(
            context = context,
            uri = savedUri
        )
        // 人像面：isFont = true
        // 国徽面：isFont = false
        if(!isFont){
            // An empty string is treated the same as a failed read, and both stop before any
            // network call.
            if (photoBase64.isNullOrEmpty()) {
                // 转码失败：回调提示 + 中断识别
                onResult(false, "图片转码失败，请重新选择图片")
                return
            }
            // The emblem-side request passes true here and the portrait branch passes false, so
            // this flag is the opposite of isFont.
            val result = OcrClient.idCardOcr(
                payload = IdCardOcrReqDto(
                    photoBase64,
                    true
                )
            ).await()
            when (val data = result.data) {
                // OCR 识别失败：调用 onResult 回调，传递错误信息
                is ApiError -> onResult(false,"识别失败，请选择正确的图片！")
                // OCR 识别成功：模型转换 + 回调返回结果
                is IdCardResp -> {
                    // Only the back part of the response is read for the emblem side.
                    val back = data.back!!
                    if (!back.isSuccess()) {
                        onResult(false, "识别失败！")
                        return@runWithScope
                    }
                    // 识别成功：构造最终保存的account信息（包含压缩文件路径）
                    val value = viewModel.getAccountData.value.copy(
                        /*国徽面*/
                        idCardBackUri = savedUri.toString(),
                    )
                    // copy keeps all other account fields. Only idCardBackUri changes, and it is
                    // set to the compressed file's URI, not to pickedUri.
                    viewModel.setAccountData(value)
                    // This flag marks the emblem side as done, while the portrait branch sets
                    // isUploadIdFont instead.
                    viewModel.isUploadIdBack.value=true

                    onResult(true,"")

                }
            }
        }else{
            if (photoBase64.isNullOrEmpty()) {
                // 转码失败：回调提示 + 中断识别
                onResult(false, "图片转码失败，请重新选择图片")
                return
            }
            val result = OcrClient.idCardOcr(
                payload = IdCardOcrReqDto(
                    photoBase64,
                    false
                )
            ).await()
            // There is no else branch, so a data value that is neither ApiError nor IdCardResp
            // ends the call without calling onResult.
            when (val data = result.data) {
                // OCR 识别失败：调用 onResult 回调，传递错误信息
                is ApiError -> onResult(false,"识别失败，请选择正确的图片！")
                // OCR 识别成功：模型转换 + 回调返回结果
                is IdCardResp -> {
                    val face = data.face!!
                    if (!face.isSuccess()) {
                        // Only the portrait branch shows a toast on recognition failure, in
                        // addition to the onResult message.
                        Toast.makeText(context, "识别失败，请重新上传", Toast.LENGTH_SHORT).show()
                        onResult(false, "识别失败！")
                        return@runWithScope
                    }
                    // 识别成功：构造最终保存的account信息（包含压缩文件路径）
                    val value = viewModel.getAccountData.value.copy(
                        name = face.getName(),
                        /*身份证号码*/
                        idCard = face.getNum(),
                        /*人像面*/
                        idCardFrontUri = savedUri.toString()
                    )
                    // The name and ID number from the face result replace any earlier values in
                    // the account data, together with the portrait image URI.
                    viewModel.setAccountData(value)
                    viewModel.isUploadIdFont.value=true
                    onResult(true,"")

                }
            }

        }
    }
}

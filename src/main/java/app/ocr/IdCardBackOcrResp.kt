package app.ocr

import kotlinx.serialization.Serializable

/**
 * 身份证（反面）的 OCR 结果类
 *
 * @param config_str 配置字符串
 * @param start_date 签发日期
 * @param end_date 有效期限
 * @param issue 签发机关
 * @param is_fake 该证件图片是否是假的
 * @param success 识别是否成功
 */
@Serializable
data class IdCardBackOcrResp(
    val config_str: String,
    val start_date: String,
    val end_date: String,
    val issue: String,
    val is_fake: Boolean,
    private val success: Boolean // 识别是否成功
) {
    /**
     * success has no default, so JSON lacking it fails to decode. This getter is its only public
     * reader.
     */
    fun isSuccess() = success    // 识别结果是否可用
}

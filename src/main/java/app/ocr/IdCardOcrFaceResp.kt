package app.ocr

import kotlinx.serialization.Serializable

/**
 * 身份证正面的识别结果类
 *
 * @param address 地址
 * @param config_str 配置字符串
 * @param name 姓名
 * @param nationality 民族
 * @param num 身份证号
 * @param sex 性别
 * @param birth 生日
 * @param is_fake 是否假证
 * @param success 识别结果是否可用
 */
@Serializable
data class IdCardOcrFaceResp(
    val address: String?,
    val config_str: String?,
    private val name: String,
    val nationality: String?,
    private val num: String,
    val sex: String?,
    val birth: String?,
    val is_fake: Boolean?,
    private val success: Boolean,
) {
    /**
     * name and num are non-null with no defaults, so a response missing either fails to decode.
     * The other fields may be null.
     */
    fun getName() = name
    fun getNum() = num
    fun isSuccess() = success        // 识别结果是否可用
}

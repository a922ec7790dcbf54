package app.ocr

import kotlinx.serialization.Serializable

/**
 * OCR 请求类
 *
 * @param imageBase64 Base64 编码的图片
 */
@Serializable
data class BusOcrReqDto(val imageBase64: String)

/*
 * Serializable request holding a base64 image and a flag for the ID card's back side.
 */
package app.ocr

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.business.ocr.IdCardOcrReqDto")
data class IdCardOcrReqDto constructor(
    val imageBase64: String,
    val isBack: Boolean
)

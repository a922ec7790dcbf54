/*
 * Serializable ID card OCR response whose face and back parts are each nullable.
 */
package app.ocr

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.business.ocr.IdCardResp")
data class IdCardResp constructor(
    val face: IdCardOcrFaceResp?,
    val back: IdCardBackOcrResp?
)

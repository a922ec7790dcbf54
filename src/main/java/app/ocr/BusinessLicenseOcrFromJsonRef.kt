/*
 * Adapts JsonUtils into a function value that decodes a response body into an ApiResult holding a
 * ResDto of BusinessLicenseOcrResult; invoke only casts and delegates to decodeJson.
 */
package app.ocr

import app.dto.ResDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString
import model.ocr.BusinessLicenseOcrResult

/** Bound reference to JsonUtils.fromJson for a [ResDto] of [BusinessLicenseOcrResult]. */
class BusinessLicenseOcrFromJsonRef(private val receiver: JsonUtils) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        // The argument must be a String, and the typed ApiResult is handed back as Any?.
        return decodeJson(p1 as String)
    }

    fun decodeJson(body: String): ApiResult<ResDto<BusinessLicenseOcrResult>> {
        return try {
            val json = receiver.json()
            ApiResult.success(
                json.decodeFromString<ResDto<BusinessLicenseOcrResult>>(body)
            )
        } catch (e: Exception) {
            // Only the raw ResDto class is logged, because the generic argument is erased at
            // runtime.
            Logger.d(
                LogTag.Base,
                "Bad json: $body ," + ResDto::class.java
            )
            e.printStackTrace()
            // Any decoding exception becomes an error result with code -1, message "Bad json" and
            // the raw body instead of propagating.
            ApiResult.error(-1, "Bad json", body)
        }
    }
}

// Stand-in for the OCR identity service (ID card and business licence recognition): no service answers, so every call fails.
package ocr

import app.ocr.BusOcrReqDto
import app.ocr.IdCardOcrReqDto
import app.ocr.IdCardResp
import com.zalnelix.repository.common.ApiResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import model.ocr.BusinessLicenseOcrResult

object OcrClient {
    fun businessLicense(payload: BusOcrReqDto): Deferred<ApiResult<BusinessLicenseOcrResult>> =
        CompletableDeferred(ApiResult.error(-1, "OCR service not available"))

    fun idCardOcr(payload: IdCardOcrReqDto): Deferred<ApiResult<IdCardResp>> =
        CompletableDeferred(ApiResult.error(-1, "OCR service not available"))
}

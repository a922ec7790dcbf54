// Stand-in for the mPaaS ZOLOZ face SDK's gateway types (request/response DTOs and the RPC interfaces).
package com.alipay.bis.common.service.facade.gw.zim

class ZimInitGwRequest
class ZimInitGwResponse
class ZimOCRRequest {
    @JvmField var zimId: String? = null
    @JvmField var channel: String? = null
    @JvmField var type: String? = null
    @JvmField var ocrData: String? = null
    @JvmField var imageContent: String? = null
}
class ZimOssUploadReportResponse
class ZimSMSMobileRequest
class ZimSMSMobileResponse

class ZimOCRResponse {
    var resultCodeSub: String? = null
}

class ZimValidateJsonGwRequest {
    @JvmField var zimId: String? = null
    @JvmField var zimData: String? = null
    @JvmField var externParam: String? = null
}

class ZimValidateGwResponse {
    @JvmField var retCodeSub: String? = null
    @JvmField var retMessageSub: String? = null
    @JvmField var validationRetCode: Int = 0
    @JvmField var extParams: Map<String, String> = emptyMap()
}

class ZimOssUploadReportRequest {
    @JvmField var zimId: String? = null
    @JvmField var mgwClientIp: String? = null
    @JvmField var uploadData: String? = null
    @JvmField var externInfo: String? = null
}

interface ZimDispatchJsonGwFacade {
    fun initStandard(request: ZimInitGwRequest): ZimInitGwResponse
    fun validateStandard(request: ZimValidateJsonGwRequest): ZimValidateGwResponse
    fun uploadReport(request: ZimOssUploadReportRequest): ZimOssUploadReportResponse
}

interface ZimDispatchMobileGw {
    fun check(request: ZimSMSMobileRequest): ZimSMSMobileResponse
    fun send(request: ZimSMSMobileRequest): ZimSMSMobileResponse
    fun ocr(request: ZimOCRRequest): ZimOCRResponse
}

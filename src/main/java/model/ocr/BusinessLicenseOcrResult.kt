/*
 * Carries one business-license OCR result as an immutable kotlinx.serialization data class; only
 * config_str may be null, so decoding fails when any other field is absent or null.
 */
package model.ocr

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The suppression keeps the snake_case property names, which kotlinx.serialization uses as the
 * JSON keys, so renaming a property changes which input key it reads.
 */
@Suppress("PropertyName")
@Serializable
@SerialName("com.bit.atbusiness.model.ocr.BusinessLicenseOcrResult")
data class BusinessLicenseOcrResult(
    val config_str: String?,
    val angle: Float,
    val reg_num: String, // 注册号
    val name: String,
    val type: String,
    val person: String,
    val establish_date: String,
    val valid_period: String,
    val address: String,
    val capital: String,
    val business: String,
    val companyForm: String,
    val issue_date: String,
    val is_gray: Boolean,
    val success: Boolean,
    val request_id: String,
)

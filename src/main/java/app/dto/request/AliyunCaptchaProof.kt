/*
 * Keeps four captcha values private and hands them on only through withPhone.
 */
package app.dto.request

/**
 * 阿里 CAPTCHA 校验通过后的凭据，由 [withPhone] 与手机号一并组装为 [SmsCaptchaDto]。
 */
data class AliyunCaptchaProof(
    private val lotNumber: String,
    private val captchaOutput: String,
    private val passToken: String,
    private val genTime: String
) {
    /**
     * Copies each value unchanged and adds the given phone, which is not checked.
     */
    fun withPhone(phone: String): SmsCaptchaDto = SmsCaptchaDto(
        phone = phone,
        lotNumber = lotNumber,
        captchaOutput = captchaOutput,
        passToken = passToken,
        genTime = genTime
    )
}

package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 手机号登录
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.req.PhoneLoginDto")
data class PhoneLoginDto(
    var captcha: String = "",
    var phone: String = "",
    var atInfo: String = "",
    var openId: String = "",
    var platform: Byte = 0,
    var rids: String = "",
    var brand: String = "",
    var device: LoginDeviceDto = LoginDeviceFactory.buildLoginDevice(),
)

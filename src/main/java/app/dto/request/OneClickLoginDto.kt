package app.dto.request

import app.dto.request.LoginDeviceFactory.buildLoginDevice
import kotlinx.serialization.Serializable

/**
 * 一键登录
 *
 * @property token 一键登录token
 * @property rids 一键登录rids
 * @property brand 设备品牌
 * @property device 设备信息
 */
@Serializable
data class OneClickLoginDto(
    var token: String = "",
    var rids: String = "",
    var brand: String = "",
    var device: LoginDeviceDto = buildLoginDevice()
)

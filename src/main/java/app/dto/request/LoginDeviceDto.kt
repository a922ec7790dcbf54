/*
 * Serializable login-device payload in which every field has a default; LoginDeviceFactory fills
 * it with values taken from the running device.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.LoginDeviceDto")
data class LoginDeviceDto(
    var clientUuid: String = "",
    var clientType: Int = 1,
    var deviceType: Int = 1,
    var clientName: String = "",
    var clientVersion: String = "",
    var brand: String = "",
    var model: String = "",
    var osVersion: String = "",
    var appVersion: String = "",
)

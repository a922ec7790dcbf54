/*
 * Builds the login-device payload from the device's manufacturer, model and OS release. The client
 * id is kept in AtPreferenceStore, so repeated builds reuse it; client and device types are fixed
 * at 1.
 */
package app.dto.request

import android.os.Build
import com.zalnelix.repository.store.AtPreferenceStore
import com.blankj.utilcode.util.DeviceUtils
import java.util.UUID

object LoginDeviceFactory {

    private const val LOGIN_CLIENT_UUID_KEY = "login_client_uuid"
    private const val CLIENT_TYPE_USER = 1
    private const val DEVICE_TYPE_ANDROID = 1

    fun buildLoginDevice(): LoginDeviceDto {
        val clientUuid = getOrCreateClientUuid()
        // If DeviceUtils throws, the Build field is used instead, and orEmpty turns a null into
        // "".
        val brand = runCatching { DeviceUtils.getManufacturer() }
            .getOrElse { Build.MANUFACTURER }
            .orEmpty()
        val model = runCatching { DeviceUtils.getModel() }
            .getOrElse { Build.MODEL }
            .orEmpty()
        // Blank parts are dropped before joining, so brand "" and model "X1" give "X1", not " X1".
        val clientName = listOf(brand, model)
            .filter { it.isNotBlank() }
            .joinToString(" ")
        val osVersion = "Android ${Build.VERSION.RELEASE}"
        val appVersion = "2.1.9.0"

        return LoginDeviceDto(
            clientUuid = clientUuid,
            clientType = CLIENT_TYPE_USER,
            deviceType = DEVICE_TYPE_ANDROID,
            clientName = clientName,
            clientVersion = appVersion,
            brand = brand,
            model = model,
            osVersion = osVersion,
            appVersion = appVersion,
        )
    }

    private fun getOrCreateClientUuid(): String {
        val cached = AtPreferenceStore.getString(LOGIN_CLIENT_UUID_KEY)
        // A stored non-blank id is returned as is, keeping the id stable across logins.
        if (cached.isNotBlank()) return cached

        val deviceId = runCatching { DeviceUtils.getUniqueDeviceId() }.getOrNull().orEmpty()
        // A random UUID is used only when the device id is missing or blank, and either result is
        // stored.
        val clientUuid = deviceId.ifBlank { UUID.randomUUID().toString() }
        AtPreferenceStore.putString(LOGIN_CLIENT_UUID_KEY, clientUuid)
        return clientUuid
    }
}

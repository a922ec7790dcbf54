package com.zalnelix.repository.store

import app.dto.resp.AuthDto
import com.zalnelix.utils.JsonUtils

/**
 * Whether the camera and the microphone were asked for already (the system dialog is shown once),
 * and the account's rights as stored at login.
 */
object PermissionStore {
    private const val AUTHS_KEY = "UserAuths"
    private const val MIC_REQUESTED = "permission_mic_requested"

    fun markCameraRequested() = FirstRequestStore.markCameraRequested()

    fun isCameraRequested(): Boolean = FirstRequestStore.hasRequestedCamera()

    fun shouldRequestCamera(): Boolean = FirstRequestStore.canRequestCamera()

    fun markMicRequested() {
        AtPreferenceStore.putBoolean(MIC_REQUESTED, true)
    }

    fun isMicRequested(): Boolean = AtPreferenceStore.getBoolean(MIC_REQUESTED)

    /**
     * Whether the account holds the right of this type (e.g. 105 teen mode, -201 merchant
     * disabled), and its expiry; (false, 0) when it does not.
     */
    fun check(type: Int): Pair<Boolean, Long> {
        val text = AtPreferenceStore.getString(AUTHS_KEY)
        val auths = try {
            if (text.isEmpty()) emptyList() else JsonUtils.json.decodeFromString<List<AuthDto>>(text)
        } catch (e: Exception) {
            emptyList()
        }
        val auth = auths.firstOrNull { it.type == type } ?: return Pair(false, 0L)
        return Pair(true, auth.expire)
    }
}

package com.zalnelix.repository.store

/** Whether a permission was asked for once already; the system dialog is not raised again. */
object FirstRequestStore {
    private const val CAMERA_REQUESTED = "permission_camera_requested"
    private const val RECORD_AUDIO_REQUESTED = "permission_record_audio_requested"

    fun markCameraRequested() {
        AtPreferenceStore.putBoolean(CAMERA_REQUESTED, true)
    }

    fun hasRequestedCamera(): Boolean = AtPreferenceStore.getBoolean(CAMERA_REQUESTED)

    fun canRequestCamera(): Boolean = !hasRequestedCamera()

    fun markRecordAudioRequested() {
        AtPreferenceStore.putBoolean(RECORD_AUDIO_REQUESTED, true)
    }

    fun canRequestRecordAudio(): Boolean = !AtPreferenceStore.getBoolean(RECORD_AUDIO_REQUESTED)
}

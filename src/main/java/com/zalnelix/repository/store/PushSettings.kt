package com.zalnelix.repository.store

/** Whether the user has push notifications on (on until turned off). */
object PushSettings {
    private const val PUSH_ENABLED = "push_enabled"

    fun isPushEnabled(): Boolean = AtPreferenceStore.getBoolean(PUSH_ENABLED, true)

    fun setPushEnabled(enabled: Boolean) {
        AtPreferenceStore.putBoolean(PUSH_ENABLED, enabled)
    }
}

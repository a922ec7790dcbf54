package com.zalnelix.repository.store

/** Counts the times the location was read (shown in the personal information list). */
object LocationStore {
    internal const val USED_COUNT = "location_used_count"

    fun markUsed() {
        AtPreferenceStore.putLong(USED_COUNT, AtPreferenceStore.getLong(USED_COUNT) + 1)
    }
}

package com.zalnelix.repository.store

/** The id of the last blog the recommend feed has shown; paging goes on below it. */
object BlogStore {
    private const val LAST_ID = "blog_last_id"

    fun saveLastId(id: Long) {
        AtPreferenceStore.putLong(LAST_ID, id)
    }
}

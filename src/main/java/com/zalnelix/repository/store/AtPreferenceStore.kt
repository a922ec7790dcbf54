/*
 * Wraps one private SharedPreferences file named "AtStore" in a process-wide singleton. init must
 * run first: until then, every write returns null without storing anything and every read returns
 * its fallback.
 */
package com.zalnelix.repository.store

import android.content.Context
import android.content.SharedPreferences

object AtPreferenceStore {

    private var share: SharedPreferences? = null

    fun init(context: Context) {
        // Only the first call opens the file; later calls keep it, even if they pass another
        // Context.
        if (share == null) {
            share = context.getSharedPreferences("AtStore", Context.MODE_PRIVATE)
        }
    }

    fun putString(key: String, value: String): Unit? {
        // Returns Unit once the edit is queued and null if init has not run; apply writes to disk
        // asynchronously.
        return share?.edit()?.let {
            it.putString(key, value)
            it.apply()
            Unit
        }
    }

    fun putBoolean(key: String, value: Boolean): Unit? {
        return share?.edit()?.let {
            it.putBoolean(key, value)
            it.apply()
            Unit
        }
    }

    fun putLong(key: String, value: Long): Unit? {
        return share?.edit()?.let {
            it.putLong(key, value)
            it.apply()
            Unit
        }
    }

    fun remove(key: String): Unit? {
        return share?.edit()?.let {
            it.remove(key)
            it.apply()
            Unit
        }
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return share?.getBoolean(key, defaultValue) ?: defaultValue
    }

    fun getLong(key: String): Long {
        // A missing key and an uninitialized store both give 0, so callers cannot tell them apart.
        return share?.getLong(key, 0) ?: 0
    }

    fun getString(key: String): String {
        return share?.getString(key, "") ?: ""
    }

}

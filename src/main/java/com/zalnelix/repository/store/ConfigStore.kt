package com.zalnelix.repository.store

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf

/** The account's settings held as rights, e.g. 105: teen mode is on. */
object ConfigStore {
    fun get(type: Int): State<Any> = mutableStateOf(PermissionStore.check(type).first)
}

/*
 * Serializable navigation key holding a page Int; data-class equality compares page.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class NotificationParam(val page: Int): NavKey

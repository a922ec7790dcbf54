/*
 * Serializable navigation key that hands one event to its destination as JSON text.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class EventsItemDetailParam(val eventJson: String) : NavKey

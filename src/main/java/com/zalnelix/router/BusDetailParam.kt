/*
 * Serializable navigation key with a required bus id; its name and profile strings default to
 * empty.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class BusDetailParam (
    val busId :Long,
    val busName :String = "",
    private val busProfile :String ="",
):NavKey

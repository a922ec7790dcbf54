/*
 * Serializable navigation key carrying the id of a reward details destination.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class RewardDetailsParam(val id: String = "") :
    NavKey

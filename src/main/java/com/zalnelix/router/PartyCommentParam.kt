/*
 * Serializable navigation key whose id defaults to 0L when omitted.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class PartyCommentParam(val id: Long = 0L): NavKey

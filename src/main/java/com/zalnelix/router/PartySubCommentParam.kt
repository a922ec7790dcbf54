/*
 * Serializable navigation key naming one comment inside one party.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

@Serializable
data class PartySubCommentParam(
    val partyId: Long,
    val commentId: Long
) : NavKey

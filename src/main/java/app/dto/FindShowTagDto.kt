/*
 * Serializable number and two strings, each defaulted so it may be omitted.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class FindShowTagDto(
    var v0: Long = 0,
    var v1: String = "",
    var v2: String = "",
)

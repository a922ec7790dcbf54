/*
 * Serializable request pairing a Byte ops with a pwd string; neither has a default, so decoding
 * needs both.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class Underage0penDto(
	var ops: Byte,
	var pwd: String
)

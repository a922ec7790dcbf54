/*
 * Serializable request with two Byte fields that may be omitted: models defaults to 1 and isDeBug
 * to 0.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class GetOneClickAuthDto (
	var models: Byte = 1,
	var isDeBug: Byte = 0
)

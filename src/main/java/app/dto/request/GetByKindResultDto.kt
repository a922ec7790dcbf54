/*
 * Serializable holder for isApply and an integer status, both required; isAgain defaults to false.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class GetByKindResultDto (
	var isApply: Boolean,
	var status: Int,
	var isAgain: Boolean = false
)

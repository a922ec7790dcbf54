/*
 * Serializable request body carrying only the code string for this binding.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class BindAlyDto(val code:String)

/*
 * Serializable request body that holds one integer time value to update.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class UpdateUnderageTimeDto(
    var time: Int
){
}

/*
 * Serializable request carrying a key and a groupId; neither has a default, so decoding fails
 * unless both fields are present.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class UpdateGroupProfile(
    var key:String,
    var groupId:String
)

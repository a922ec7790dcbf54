/*
 * Carries the editable settings of one community, selected by communityId, as a serializable
 * request body.
 */
package app.dto.request

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a field missing from the input decodes to it; for example,
 * publishPermission becomes 5.
 */
@Serializable
data class CommunityUpdateDto(
    var communityId: Long = 0,
    var cover: String = "",
    var name: String = "",
    var blogType: List<Int> = emptyList(),
    var norms: CommunityNormsDto = CommunityNormsDto(),
    var description: CommunityDescriptionDto = CommunityDescriptionDto(),
    var publishPermission: Int = 5,
    var joinPayEnabled: Boolean = false,
    var close: Boolean = false,
    var joinAmount: String = "",
)

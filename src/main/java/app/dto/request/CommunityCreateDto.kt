/*
 * Request body for creating a community, decoded with kotlinx.serialization.
 */
package app.dto.request

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so any JSON key may be left out.
 */
@Serializable
data class CommunityCreateDto(
    var cover: String = "",
    var name: String = "",
    var adminIds: List<Long> = emptyList(),
    var blogType: List<Int> = emptyList(),
    var norms: CommunityNormsDto = CommunityNormsDto(),
    var description: CommunityDescriptionDto = CommunityDescriptionDto(),
    var publishPermission: Int = 5,
    var joinPayEnabled: Boolean = false,
    var joinAmount: String = "",
)

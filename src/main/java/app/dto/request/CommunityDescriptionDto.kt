package app.dto.request

import kotlinx.serialization.Serializable

/** 社群简介 */
@Serializable
data class CommunityDescriptionDto(
    /** 社群介绍 */
    var summary: String = "",
    /** 多个段落 */
    var sections: List<String> = emptyList(),
)

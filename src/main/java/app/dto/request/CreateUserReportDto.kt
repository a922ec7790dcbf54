/*
 * Serializable report request where only kind and sourceId have no defaults, so other fields start
 * empty.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
internal data class CreateUserReportDto(
    var kind: Byte,
    var sourceId: Long,
    var images: List<String> = emptyList(),
    var reason: List<Int> = emptyList(),
    var remark: String = ""
)

/*
 * Serializable notice payload in which every property has a default, so kotlinx decoding accepts
 * input lacking any key; content, rel, revRel, alias and time stay mutable after construction.
 */
package app.dto.resp

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class NoticeDto(
    val id: String = "",
    val kind: Int = 0,
    val fromId: Long = 0L,
    val sourceId: Long = 0L,
    val targetId: Long = 0L,
    val nickname: String = "",
    val profile: String = "",
    var content: String = "",
    val cover: String ="",
    val image: String ="",
    var rel: Int = 0,
    var revRel: Int = 0,
    var alias: String = "",
    // Filled locally; not part of the serialized form
    @Transient
    var time: String = "",
)

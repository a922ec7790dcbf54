package app.dto.resp

import kotlinx.serialization.Serializable

/** A blog in short: id, kind, title and cover. */
@Serializable
data class BlogSummary(
    val id: Long = 0,
    val type: Int = 0,
    val title: String = "",
    val cover: String = "",
)

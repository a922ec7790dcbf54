package app.dto.resp

import kotlinx.serialization.Serializable

/** A tag (topic or user) shown on a blog; [sortKey] orders tags, higher first. */
@Serializable
data class BlogTag(
    val id: Long = 0,
    val name: String = "",
    val avatar: String = "",
    val sortKey: Long = 0,
)

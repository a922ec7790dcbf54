/*
 * Carries one blog entry's counters, text, cover, status and optional resource for
 * kotlinx.serialization.
 */
package app.dto.resp

import app.dto.ResourceDto
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent fields decode to their defaults; albumId and visible can
 * change after construction.
 */
@Serializable
data class CreationBlog(
    val agrees: Long = 0,
    val ats: Long = 0,
    val collects: Long = 0,
    val comments: Long = 0,
    val content: String = "",
    val cover: String = "",
    val createTime: Long = 0,
    val id: Long = 0,
    var albumId: Long = 0,
    val kind: Long = 0,
    val openComment: Long = 0,
    val resource: ResourceDto? = null,
    val shares: Long = 0,
    val status: Long = 0,
    val price: Long = 0,
    var visible: Long = 0,
    val exposure: Int = 0,
)

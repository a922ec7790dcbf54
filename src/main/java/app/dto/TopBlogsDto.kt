/*
 * Serializable blog reference with no defaults, so decoding requires both fields.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
class TopBlogsDto(var blogId: Long, var cover: String)

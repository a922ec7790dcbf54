package dto

import kotlinx.serialization.Serializable

/** Deletes post [blogId] of kind [kind]. */
@Serializable
data class BlogDeleteDto(var blogId: Long, var kind: Byte)

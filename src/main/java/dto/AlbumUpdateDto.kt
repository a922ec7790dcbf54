package dto

import kotlinx.serialization.Serializable

/** Sets who may follow post [blogId]'s album [albumId] ([albumOps] a FollowOption code). */
@Serializable
data class AlbumUpdateDto(var blogId: Long, var albumOps: Long, var albumId: Long)

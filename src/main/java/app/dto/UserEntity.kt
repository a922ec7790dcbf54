package app.dto

import kotlinx.serialization.Serializable

/**
 * The media of a blog (its video or first image): address, size and, for a video, the length in
 * milliseconds. Sent with a publish request and returned with each blog.
 */
@Serializable
data class UserEntity(
    var id: String = "",
    var fileId: String = "",
    var url: String = "",
    var width: Int = 0,
    var height: Int = 0,
    var duration: Long = 0,
) {
    val playUrl: String get() = url

    val videoUrl: String get() = url

    val audioUrl: String get() = url

    val fileKey: String get() = fileId

    /** The media id, or the stored file's id when the media has none. */
    fun idOrFileId(): String = id.ifBlank { fileId }
}

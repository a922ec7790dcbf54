/*
 * Serializable bundle of a video string, image URLs, LiveRes entries and a music key. Every field
 * defaults to empty, so a partial payload still deserializes. Equality and hashing cover all four
 * fields, and lists compare element by element in order.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
class ResourceDto(
    var video: String = "",
    var images: List<String> = listOf(),
    var liveRes: List<LiveRes> = listOf(),
    var musicKey: String = ""
) {
    /**
     * Getter alias for video with no backing field, so kotlinx.serialization does not emit it and
     * equals ignores it.
     */
    val videoUrl: String get() = video

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResourceDto) return false
        if (video != other.video) return false
        if (images != other.images) return false
        if (liveRes != other.liveRes) return false
        if (musicKey != other.musicKey) return false
        return true
    }

    override fun hashCode(): Int {
        var result = video.hashCode()
        result = 31 * result + images.hashCode()
        result = 31 * result + liveRes.hashCode()
        result = 31 * result + musicKey.hashCode()
        return result
    }

    override fun toString(): String {
        return "ResourceDto(video=$video, images=$images, liveRes=$liveRes, musicKey=$musicKey)"
    }
}

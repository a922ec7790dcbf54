/*
 * Serializable pairing of an index with a video string. Both fields have defaults, so absent
 * fields deserialize to 0 and an empty string.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
class LiveRes(
    var index: Int = 0,
    val video: String = "",
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LiveRes) return false
        if (index != other.index) return false
        if (video != other.video) return false
        return true
    }

    override fun hashCode(): Int {
        // index is mutable, so changing it alters this hash after the object sits in a hash set or
        // map.
        var result = index.hashCode()
        result = 31 * result + video.hashCode()
        return result
    }

    override fun toString(): String {
        return "LiveRes(index=$index, video=$video)"
    }
}

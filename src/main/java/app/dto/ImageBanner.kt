/*
 * Holds an image URL paired with a key. Two banners are equal only when both url and key match,
 * and hashCode combines the same two fields to stay consistent.
 */
package app.dto

class ImageBanner(
    val url: String,
    val key: String,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImageBanner) return false
        if (url != other.url) return false
        if (key != other.key) return false
        return true
    }

    override fun hashCode(): Int {
        var result = url.hashCode()
        result = 31 * result + key.hashCode()
        return result
    }

    override fun toString(): String {
        return "ImageBanner(url=$url, key=$key)"
    }
}

package app.imagekey

import android.content.ContentResolver
import android.net.Uri
import app.image.ImageRequest
import coil.util.j_2

/**
 * A [CacheKeyer] that generates cache keys based on the URI of the data.
 */
class UriCacheKeyer : CacheKeyer {

    override fun getKey(data: Any, request: ImageRequest): String {
        // Unchecked cast: data that is not a Uri throws ClassCastException.
        return buildKey(data as Uri, request)
    }

    fun buildKey(uri: Uri, options: ImageRequest): String {
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Resource URIs get a value derived from the current configuration appended.
            uri.toString() + "-" + j_2.k(options.context.resources.configuration)
        } else {
            // Other schemes key on the URI string alone, so equal strings share one entry.
            uri.toString()
        }
    }
}

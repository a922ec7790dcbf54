package app.imagekey

import android.content.ContentResolver
import android.net.Uri
import android.content.res.Configuration
import coil.key.Keyer
import coil.request.Options as ImageRequest

/**
 * A [Keyer] that generates cache keys based on the URI of the data.
 */
class UriCacheKeyer : Keyer<Any> {

    override fun key(data: Any, options: ImageRequest): String {
        // Unchecked cast: data that is not a Uri throws ClassCastException.
        return buildKey(data as Uri, options)
    }

    fun buildKey(uri: Uri, options: ImageRequest): String {
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Resource URIs get a value derived from the current configuration appended.
            uri.toString() + "-" + (options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        } else {
            // Other schemes key on the URI string alone, so equal strings share one entry.
            uri.toString()
        }
    }
}

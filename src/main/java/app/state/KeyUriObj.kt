/*
 * Pairs a Uri with a key, which defaults to a new random UUID.
 */
package app.state

import android.net.Uri
import java.util.UUID

data class KeyUriObj(
    val uri: Uri,
    val key: String = UUID.randomUUID().toString()
)

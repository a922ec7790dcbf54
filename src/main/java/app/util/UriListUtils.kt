/*
 * Maps Uris to KeyUriObj wrappers, and wrappers back to router preview params or strings, keeping
 * list order.
 */
package app.util

import android.net.Uri
import app.state.KeyUriObj
import com.zalnelix.router.PicturePreviewParam

fun List<Uri>.toMediaList(): List<KeyUriObj> = this.map { KeyUriObj(it) }

fun List<KeyUriObj>.toRouterList(): List<PicturePreviewParam> = this.map { PicturePreviewParam(1, it.uri.toString()) }

fun List<KeyUriObj>.toUriStrings(): List<String> = this.map { it.uri.toString() }

/*
 * Maps a list of URL strings to banners or preview params, one item per URL, keeping the input
 * order.
 */
package app.dto

import com.zalnelix.router.PicturePreviewParam
import java.util.UUID

fun List<String>.toImageBanners(): List<ImageBanner> {
    // Each call draws fresh random keys, so converting the same URLs twice yields banners that
    // compare unequal.
    return this.map { ImageBanner(url = it, key = UUID.randomUUID().toString()) }
}

fun List<String>.toBannerItems(): List<PicturePreviewParam> {
    return this.map { PicturePreviewParam(type = 2, imageUrl = it) }
}

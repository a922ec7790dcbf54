package model

import app.dto.resp.Blog

/**
 * Sets blog.height (read back as displayHeight) to the media height for widthPx: the media's own
 * ratio, kept between 16:9 and 3:4; a text post (type 1) has none, media without a size is square.
 */
fun measureDisplayHeight(blog: Blog, widthPx: Int) {
    val size = blog.imageParams
    blog.height = when {
        blog.type == 1 -> 0
        size.width <= 0 || size.height <= 0 -> widthPx
        else -> (widthPx * size.height.toFloat() / size.width).coerceIn(widthPx * 9f / 16, widthPx * 4f / 3).toInt()
    }
}

/*
 * Fills a blog's size, height and thumbHeight from its image URLs for a given column width in
 * pixels. writeMostFrequent picks the source by type. writeAllOrZero parses url for each supported
 * type and gives every other type a zero size. TagUtils forwards to writeAllOrZero.
 */
package app.dto.resp

import androidx.compose.runtime.mutableStateMapOf
import com.zalnelix.utils.ImageParams
import com.zalnelix.utils.ImageUploadUtils

/**
 * 将图片尺寸信息写入博客对象
 * 根据博客类型和图片URL解析尺寸，并计算显示高度和缩略图高度
 */
fun Blog.writeMostFrequent(columnWidthPx: Int) {
    when (type.toInt()) {
        2, 3 -> {
            val sizeMap = mutableStateMapOf<Int, ImageParams>()
            // Each image URL is parsed into an entry keyed by its index, so an empty image list
            // leaves the map empty.
            resource.images.forEachIndexed { index, s ->
                sizeMap[index] = ImageUploadUtils.parseSizeFromUrl(s)
            }
            // The entry with the largest getHeightAlt() wins, so values 300 and 800 pick the 800
            // entry; an empty map falls back to ImageParams(0, 0).
            size = sizeMap.maxByOrNull { it.value.getHeightAlt() }?.value ?: ImageParams(0, 0)
            height = ImageUploadUtils.calculateBlogListImageHeight(size, type, columnWidthPx)
        }
        4, 5 -> {
            // These types take their size from url, not from resource.images.
            size = ImageUploadUtils.parseSizeFromUrl(url)
            height = ImageUploadUtils.calculateBlogListThumbnailHeight(size, type, columnWidthPx)
        }
        10, 11 -> {
            val sizeMap = mutableStateMapOf<Int, ImageParams>()
            resource.images.forEachIndexed { index, s ->
                sizeMap[index] = ImageUploadUtils.parseSizeFromUrl(s)
            }
            size = sizeMap.maxByOrNull { it.value.getHeightAlt() }?.value ?: ImageParams(0, 0)
            height = ImageUploadUtils.calculateBlogListImageHeight(size, type, columnWidthPx)
        }
        else -> {
            // Other types get a zero size, and height is not assigned on this path.
            size = ImageParams(0, 0)
        }
    }

    // 计算缩略图高度
    thumbHeight = if (type.toInt() in listOf(2, 3, 4, 5)) {
        // Only types 2 to 5 get a thumbnail height; types 10 and 11 share the image path above but
        // end with 0.
        ImageUploadUtils.calculateBlogListThumbnailHeight(
            param = size,
            imageType = type,
            imageWidth = columnWidthPx
        )
    } else 0
}

/**
 * 根据博客类型从URL解析图片尺寸
 * 并计算博客对象的缩略图高度和显示高度
 */
  fun Blog.writeAllOrZero(columnWidthPx: Int) {
        size = if (type.toInt() in listOf(2, 3, 4, 5, 10, 11)) ImageUploadUtils.parseSizeFromUrl(url) else ImageParams(0, 0)
        thumbHeight = if (type.toInt() in listOf(2, 3, 4, 5, 10, 11)) {
            ImageUploadUtils.calculateBlogListThumbnailHeight(
                param = size,
                imageType = type,
                imageWidth = columnWidthPx
            )
        } else 0
        // Unlike writeMostFrequent, height here uses the thumbnail calculation for every type,
        // including zero-sized ones.
        height = ImageUploadUtils.calculateBlogListThumbnailHeight(
            param = size,
            imageType = type,
            imageWidth = columnWidthPx
        )
    }

/** Static form of [writeAllOrZero] for callers that pass the blog. */
object TagUtils {
    fun writeAllOrZero(blog: Blog, columnWidthPx: Int) = blog.writeAllOrZero(columnWidthPx)
}

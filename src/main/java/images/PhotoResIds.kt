package images

import com.zalnelix.MipmapRes

/** The sample pictures shown beside the ID card's upload buttons. */
object PhotoResIds {
    fun idCardPortraitSample(): Int = MipmapRes.sfz_img_1

    fun idCardEmblemSample(): Int = MipmapRes.sfz_img_2
}

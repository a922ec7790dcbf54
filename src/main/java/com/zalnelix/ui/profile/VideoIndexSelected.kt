/*
 * Forwards a selected video index to invokeSelect together with the item, the video manager, the
 * router and the image key suffix.
 */
package com.zalnelix.ui.profile

import app.dto.resp.Blog
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.blog.newRecommon.VideoManager

class VideoIndexSelected(

    private val item: Blog,
    private val videoManager: VideoManager,
    private val navController: AppRouteActions,
    private val imageKeySuffix:String,

    ) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // The index is passed through unchanged, with no range check here.
        invokeSelect(videoManager,navController,imageKeySuffix,item,index)
    }

}

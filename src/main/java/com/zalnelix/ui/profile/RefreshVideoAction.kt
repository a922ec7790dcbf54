/*
 * Wraps renderContentHandler as an (Int) -> Unit callback, binding the blog, video manager,
 * router, image key suffix, profile view model and list states at construction.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.blog.newRecommon.VideoManager
import com.zalnelix.viewModel.ProfileViewModel

class RefreshVideoAction(
    private val item: Blog,
    private val videoManager: VideoManager,
    private val navController: AppRouteActions,
    private val imageKeySuffix: String,
    private val profileVm: ProfileViewModel,
    private val listState: LazyListState,
    private val othersState: State<*>
) : (Int) -> Unit {

    fun refreshVideo(index: Int) {
        // Only the index varies per call and is passed last; every other argument is fixed in the
        // constructor.
        renderContentHandler(
            videoManager,
            navController,
            imageKeySuffix,
            profileVm,
            listState,
            othersState,
            item,
            index
        )
    }

    override fun invoke(index: Int) {
        refreshVideo(index)
    }
}

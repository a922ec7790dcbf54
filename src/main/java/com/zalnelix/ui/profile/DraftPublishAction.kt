/*
 * Opens a tapped draft in the publish flow: the draft is loaded into PublishViewModel, which is
 * switched to image or video mode before navigating to the matching editor.
 */
package com.zalnelix.ui.profile

import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.pulish.PublishViewModel
import app.geo.BlogDraftEntity
import com.zalnelix.utils.MediaType

internal class DraftPublishAction(
    private val publishVm: PublishViewModel,
    private val item: BlogDraftEntity,
    private val navCtl: AppRouteActions
) : () -> Unit {
    fun openDraft() {
        // Reset first so state from an earlier session does not mix with this draft.
        publishVm.resetState()
        publishVm.setDraftToState(item)
        // A draft with a non-empty image list opens the image editor, otherwise the video editor.
        if (item.imagesPath.isNotEmpty() && item.imagesPath != "[]") {
            publishVm.setType(MediaType.Image)
            AppRouteActions(navCtl).navigateToPublishImage()
        } else {
            publishVm.setType(MediaType.Video)
            AppRouteActions(navCtl).navigateToPublishVideo()
        }
    }

    override fun invoke() = openDraft()
}

/*
 * Drives the shared video manager from each emitted blog: playback pauses unless the first tab is
 * shown and video display is allowed, and otherwise the blog type chooses the action.
 */
package com.zalnelix.ui.profile

import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.zalnelix.ui.blog.newRecommon.VideoManager
import kotlinx.coroutines.flow.FlowCollector
import app.dto.resp.Blog

class VideoPlaybackCollector(
    private val videoManager: VideoManager,
    private val othersState: State<OthersState>,
    private val shouldShowVideo: MutableState<Boolean>
) : FlowCollector<Blog?> {

    override suspend fun emit(item: Blog?) {
        // Both early returns pause with the same source tag and never look at the item.
        if (othersState.value.tabIndex != 0) {
            videoManager.pauseVideo(source = "NewOthersPage")
            return
        }

        if (!shouldShowVideo.value) {
            videoManager.pauseVideo(source = "NewOthersPage")
            return
        }

        // Types 4 and 5 stop playback and then play resource.videoUrl; types 10 and 11 play
        // resource.clipUrl when it is non-empty and reset otherwise. A null item has a null type
        // and so goes to the else branch.
        when (item?.type) {
            4, 5 -> {
                videoManager.stopPlayback()
                videoManager.playVideo(
                    url = Uri.parse(item!!.resource.videoUrl),
                    source = "NewOthersPage"
                )
                videoManager.release()
            }

            10, 11 -> {
                if (item!!.resource.clipUrl.isNotEmpty()) {
                    videoManager.playVideo(
                        url = Uri.parse(item.resource.clipUrl),
                        source = "NewOthersPage"
                    )
                    videoManager.release()
                } else {
                    videoManager.resetVideo()
                }
            }

            else -> {
                // Every other type, null included, turns playback off before pausing.
                videoManager.setCanPlay(false)
                videoManager.pauseVideo(source = "NewOthersPage")
            }
        }
    }
}

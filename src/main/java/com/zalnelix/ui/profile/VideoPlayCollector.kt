/*
 * Reacts to each emitted blog by steering the video manager. A blog can start playing only when
 * profile tab 0 is current and isFollowing(pageShow) holds. Every other case pauses playback, each
 * with its own tag argument.
 */
package com.zalnelix.ui.profile

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.ProfileState
import com.zalnelix.ui.blog.newRecommon.VideoManager
import kotlinx.coroutines.flow.FlowCollector

class VideoPlayCollector(
    private val videoManager: VideoManager,
    private val profileState: State<ProfileState>,
    private val pageShow: MutableState<Boolean>
) : FlowCollector<Blog?> {
    override suspend fun emit(value: Blog?) {
        handleBlog(value)
    }

    suspend fun handleBlog(item: Blog?) {
        val pageIndex = getCurrentItem(profileState).currentTab
        if (pageIndex == 0) {
            if (isFollowing(pageShow)) {
                // Kinds 4 and 5 stop current playback and play video.url. Kinds 10 and 11 play
                // video.playUrl only when it is non-empty and otherwise pause. Any other kind,
                // including a null blog, calls setCanPlay(false) and pauses.
                when (item?.kind?.toInt()) {
                    4, 5 -> {
                        videoManager.stopPlayback()
                        val videoUri = Uri.parse(item.video.url)
                        videoManager.playVideo(videoUri, "newProFilePage1")
                        videoManager.release()
                    }

                    10, 11 -> {
                        if (item.video.playUrl.isNotEmpty()) {
                            val videoUri = Uri.parse(item.video.playUrl)
                            videoManager.playVideo(videoUri, "newProFilePage2")
                            videoManager.release()
                        } else {
                            videoManager.pauseVideo()
                        }
                    }

                    else -> {
                        Log.d("此博文类型", "blog kind: ${item?.kind}")
                        videoManager.setCanPlay(false)
                        videoManager.pauseVideo("NewProFilePage1")
                    }
                }
            } else {
                videoManager.pauseVideo()
            }
        } else {
            // Any tab other than 0 pauses whatever blog arrives.
            Log.d("此博文类型", "blog kind: ${item?.kind}")
            videoManager.pauseVideo("NewProFilePage2")
        }
    }
}

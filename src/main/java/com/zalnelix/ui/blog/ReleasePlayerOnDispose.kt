/*
 * Cleans up video playback when its effect leaves composition. It cancels the coroutine scope,
 * pauses all playback through the controller, and then releases the view model's player and the
 * ExoPlayer.
 */
package com.zalnelix.ui.blog

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer
import app.state.BlogDetailState
import app.dto.resp.Blog
import com.zalnelix.viewModel.BlogDetailsViewModel
import com.zalnelix.viewModel.VideoPlayerViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class ReleasePlayerOnDispose(
    private val coroutineScope: CoroutineScope,
    private val playerViewModel: VideoPlayerViewModel,
    private val player: ExoPlayer,
    private val state: State<BlogDetailState>,
    private val vm: BlogDetailsViewModel
) : DisposableEffectResult {
    override fun dispose() {
        coroutineScope.cancel()
        playerViewModel.playerController?.pause(playerViewModel.playerController?.CONTORL_PAUSE_ALL.orEmpty())
        playerViewModel.releasePlayer()
        player.release()
        // Only if loading is still true at disposal is the view model's blog reset to an empty
        // Blog and loading cleared.
        if (state.value.loading) {
            vm.updateBlogState(Blog())
            vm.setLoading(false)
        }
    }
}

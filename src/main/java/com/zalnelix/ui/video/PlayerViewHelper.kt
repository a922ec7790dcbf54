package com.zalnelix.ui.video

import androidx.media3.ui.PlayerView

// Currently does nothing with the view or the position.
fun seekPlayerView(playerView: PlayerView, position: Long) {
}

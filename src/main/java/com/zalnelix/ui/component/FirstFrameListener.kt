/*
 * Sets the given flag true when the player renders its first frame.
 */
package com.zalnelix.ui.component

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

class FirstFrameListener(private val canPlay: MutableState<Boolean>) : Player.Listener {
    override fun onRenderedFirstFrame() {
        canPlay.value = true
    }
}

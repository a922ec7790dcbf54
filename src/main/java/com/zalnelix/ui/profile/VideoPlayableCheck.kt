/*
 * Reports whether a video may play: both states must be true.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.State

class VideoPlayableCheck(

    private val shouldPlay: State<Boolean>,
    private val isReadyToPlay: State<Boolean>,

    ) : () -> Boolean {

    override fun invoke(): Boolean {
        // Both values are read on every call, so the result follows their latest state.
        return shouldPlay.value && isReadyToPlay.value

    }
}

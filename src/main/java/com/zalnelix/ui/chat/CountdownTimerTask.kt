/*
 * Timer task that lowers timerDuration by one on each run. Once it reaches 0, the next run cancels
 * AudioRecorder.timer, which must not be null. For example, starting at 2 it goes 1, 0, then
 * cancels.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableIntState
import com.zalnelix.ui.common.AudioRecorder
import java.util.TimerTask

class CountdownTimerTask(
    private val timerDuration: MutableIntState
) : TimerTask() {
    override fun run() {
        if (timerDuration.intValue == 0) {
            AudioRecorder.timer!!.cancel()
        } else {
            timerDuration.intValue = timerDuration.intValue - 1
        }
    }
}

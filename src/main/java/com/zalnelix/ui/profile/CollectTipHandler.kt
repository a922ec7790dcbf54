/*
 * Handles a tap on the collect control of a blog item: it places and shows a tip, sends a collect
 * or uncollect request through the collect view model, and hides the tip after a fixed delay. On
 * success the timeline's like flag is toggled and the timeline's current blog is pushed to the
 * blog view model. The tip position and visibility live in Compose state that this class writes.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.TimeLineState
import app.util.DimenUtils
import com.zalnelix.viewModel.CollectViewModel
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.TimelineViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CollectTipHandler(

    private val collectVm: CollectViewModel,
    private val item: Blog,
    private val coroutineScope: CoroutineScope,
    private val collectTipY: MutableIntState,
    private val collectTipVisible: MutableState<Boolean>,
    private val timeLineVm: TimelineViewModel,
    private val timeLineState: State<TimeLineState>,
    private val blogVm: BlogViewModel4,

    ) : (Int) -> Unit {

    override fun invoke(y: Int) {
        // pixel offset divided by the screen density
        collectTipY.intValue = ( y / DimenUtils.getDensity()).toInt()
        collectVm.beginCollect(item)
        // The tip is shown only when the item was not collected at this point, so removing an item
        // from the collection shows no tip.
        collectTipVisible.value = !item.isCollected
        if (item.isCollected) {
            // Both success callbacks run the same two steps in the same order: first the like
            // toggle, then the current blog is read, so it reflects that toggle.
            collectVm.uncollectBlog(success = {
                timeLineVm.toggleLike(item)
                timeLineState.value.currentBlog?.let { it -> blogVm.updateBlog(it) }
            })
        } else collectVm.collectBlog(0, {
            timeLineVm.toggleLike(item)
            timeLineState.value.currentBlog?.let { it -> blogVm.updateBlog(it) }
        })
        // The tip is hidden after 3000 ms whether or not the request succeeded.
        coroutineScope.launch {
            delay(3000)
            collectTipVisible.value = false
        }
    }
}

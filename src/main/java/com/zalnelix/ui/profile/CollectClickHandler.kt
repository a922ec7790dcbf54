/*
 * Handles a tap on the collect control for one blog: it positions and toggles a tip, then collects
 * or uncollects the blog through the collect view model. The callback to either call updates the
 * timeline entry and refreshes the timeline's current blog, if any. A coroutine on the supplied
 * scope clears the tip flag later, whatever the outcome.
 */
package com.zalnelix.ui.profile

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.dto.resp.Blog
import app.state.TimeLineState
import com.zalnelix.viewModel.CollectViewModel
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.TimelineViewModel
import app.util.DimenUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CollectClickHandler(
    private val collectVm: CollectViewModel,
    private val item: Blog,
    private val coroutineScope: CoroutineScope,
    private val collectTipY: MutableIntState,
    private val collectTipVisible: MutableState<Boolean>,
    private val timeLineVm: TimelineViewModel,
    private val timeLineState: State<TimeLineState>,
    private val blogVm: BlogViewModel4
) : (Int) -> Unit {


    fun onCollectClicked(offsetY: Int) {
        // offsetY is divided by the screen density before it is passed with collectTipY, so 300 at
        // density 3 gives 100.
        setPageIndex(collectTipY, (offsetY / DimenUtils.getDensity()).toInt())
        collectVm.beginCollect(item)
        // The tip is shown only when the blog is not yet collected; hasCollect is read after
        // beginCollect has run.
        updateFlag(collectTipVisible, !item.hasCollect)
        if (!item.hasCollect) {
            collectVm.collectBlog {
                timeLineVm.toggleLike(item)
                val curBlog = timeLineState.value.currentBlog
                if (curBlog != null) {
                    blogVm.refreshBlog(curBlog)
                }
            }

        } else {
            collectVm.uncollectBlog(0, success = {
                timeLineVm.toggleLike(item)
                val curBlog = timeLineState.value.currentBlog
                if (curBlog != null) {
                    blogVm.refreshBlog(curBlog)
                }
            })

        }
        // Hide the collect tip again after three seconds
        coroutineScope.launch {
            delay(3000)
            updateFlag(collectTipVisible, false)
        }
    }

    override fun invoke(offsetY: Int) {
        onCollectClicked(offsetY)
    }
}

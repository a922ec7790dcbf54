/*
 * Flow collector that, for each C_2 emission, uses the position from listState.x() twice. A
 * position not yet in historyCache raises that blog's view count once. It then reports exposure
 * only if the position is unchanged after 500 ms, with lastFirstIndex at -1 meaning no check is
 * pending.
 */
package com.zalnelix.ui.discovery

import androidx.compose.foundation.lazy.C_2
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import logging.LogTag
import logging.Logger
import com.zalnelix.BitApplication
import com.zalnelix.viewModel.BlogViewModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class ListScrollCollector(
    private val historyCache: MutableList<Int>,
    private val listState: LazyListState,
    private val blogVm: BlogViewModel,
    private val bitApp: BitApplication,
    private val lastFirstIndex: Ref.IntRef,
    private val stateDelegate: State<ItemState>
) : FlowCollector<C_2> {

    override suspend fun emit(value: C_2) {
        handleScrollState(value)
    }

    private suspend fun handleScrollState(c: C_2) {
        // 访问次数自增1
        if (!historyCache.contains(listState.x())) {
            historyCache.add(listState.x())
            // Guards the lookup so a position past the end of blogList is recorded in historyCache
            // but counts no view.
            if (stateDelegate.value.blogList.size > listState.x()) {
                val get = stateDelegate.value.blogList.get(listState.x())
                blogVm.increaseViewCount(
                    get.id,
                    1,
                    bitApp
                )
            }
        }
        // 停留一定时间才会触发曝光上报
        if (lastFirstIndex.element != -1){
            // Another emission is still inside its 500 ms wait, so this one skips exposure; its
            // view count above has already run.
            return
        }
        lastFirstIndex.element = listState.x()
        //停留一定时间才直接曝光上报
        delay(500)
        // Example: pending position 4, still 4 after the wait, with at least 5 exposure entries,
        // reports exposureList[4]; if the position is now 5, nothing is reported.
        if (stateDelegate.value.exposureList.size>listState.x()&&lastFirstIndex.element ==listState.x()){
            blogVm.reportExposure(stateDelegate.value.exposureList.get(listState.x()))
            lastFirstIndex.element = -1;
        }else{
            lastFirstIndex.element = -1;
            /**
             * 1. 如果下一次滚动速度太快(时间循环下次还进来) 2. 下一次第一个位置更新了,
             */
            Logger.log(LogTag.Blog, "discovery曝光度取消")
        }
    }
}

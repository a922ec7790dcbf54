package com.zalnelix.viewModel

import app.dto.resp.Blog
import app.state.BlogState

class ApplyPageResultsUpdate(
    private val viewModel: BlogViewModel4,
    private val pageNo: Int,
    private val results: List<Blog>,
) {
    suspend operator fun invoke() {
        val flow = viewModel.blogStateFlow()
        while (true) {
            val st: BlogState = flow.value
            // A new state (the count bumped), so the flow emits it; the list itself is shared.
            val newSt = st.copy(updateCount = st.updateCount + 1)
            // Page 0 starts over. Pages 0 then 1 of n items each leave 2n entries.
            if (pageNo == 0) {
                newSt.searchTagList.clear()
            }
            newSt.searchTagList.addAll(results)
            if (flow.compareAndSet(st, newSt)) break
        }
    }
}

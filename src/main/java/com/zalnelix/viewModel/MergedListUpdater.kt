package com.zalnelix.viewModel

import androidx.compose.runtime.toMutableStateList
import app.dto.resp.BlogTag

class MergedListUpdater(
    private val viewModel: BlogViewModel4,
    private val merged: List<BlogTag>
) {
    suspend operator fun invoke() {
        val flow = viewModel.blogListFlow()
        // Retries until compareAndSet succeeds. The current state is replaced by a copy that holds
        // a new list of merged.
        while (true) {
            val st = flow.value
            val newSt = st.copy(followLatestVideoList = merged.toMutableStateList())
            if (flow.compareAndSet(st, newSt)) break
        }
        viewModel.setRefreshing(true)
        viewModel.setLoadingMore(false)
    }
}

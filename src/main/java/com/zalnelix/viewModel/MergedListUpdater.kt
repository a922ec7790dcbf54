package com.zalnelix.viewModel

import app.dto.resp.BlogTag

class MergedListUpdater(
    private val viewModel: BlogViewModel4,
    private val merged: List<BlogTag>
) {
    suspend operator fun invoke() {
        val flow = viewModel.blogListFlow()
        // Retries until compareAndSet succeeds. The list held by the current state is replaced in
        // place with merged.
        while (true) {
            val st = flow.value
            val newSt = st
            newSt.followLatestVideoList.clear()
            newSt.followLatestVideoList.addAll(merged)
            if (flow.compareAndSet(st, newSt)) break
        }
        viewModel.setRefreshing(true)
        viewModel.setLoadingMore(false)
    }
}

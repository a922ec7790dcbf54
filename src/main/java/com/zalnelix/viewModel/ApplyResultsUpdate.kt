/*
 * Applies a page of search results to the view model's blog state. The callback sees the raw list
 * first. Each blog then gets writeAllOrZero with the view model's blogType, and the blogs are
 * appended to searchList inside a compareAndSet retry loop.
 */
package com.zalnelix.viewModel

import app.dto.resp.Blog
import app.dto.resp.writeAllOrZero

class ApplyResultsUpdate(
    private val onSuccess: (List<Blog>) -> Unit,
    private val results: List<Blog>,
    private val viewModel: BlogViewModel4,
    private val isInit: Boolean
) {
    suspend operator fun invoke() {
        onSuccess.invoke(results)
        val flow = viewModel.blogStateFlow()
        while (true) {
            val st = flow.value
            var newSt = st
            if (isInit) {
                newSt.searchList.clear()
            }
            if (results.isNotEmpty()) {
                for (e in results) {
                    e.writeAllOrZero(viewModel.blogType)
                }
                newSt.searchList.addAll(results)
                // searchPageNum advances only when the page is non-empty, so an empty page leaves
                // a value of 3 at 3.
                newSt = newSt.copy(searchPageNum = newSt.searchPageNum + 1, isRefreshTop = false)
            }
            if (flow.compareAndSet(st, newSt)) break
        }
    }
}

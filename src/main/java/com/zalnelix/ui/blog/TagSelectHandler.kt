/*
 * Handles a tag choice by asking the view model to search blogs for the tag and id, starting from
 * 0.
 */
package com.zalnelix.ui.blog

import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel
import app.dto.TagsDto

class TagSelectHandler(
    private val vm: BlogViewModel4,
    private val searchVm: SearchViewModel
) : (TagsDto, Long) -> Unit {
    override fun invoke(tag: TagsDto, id: Long) {
        onTagSelected(tag, id)
    }

    private fun onTagSelected(tag: TagsDto, id: Long) {
        vm.searchBlogsByTag(tag, id, 0, object : (List<Any?>) -> Unit {
            override fun invoke(value: List<Any?>) {
                onSearchResult(value)
            }

            // The result list is never read; the callback only resets the search view model to
            // page 1 once results arrive.
            private fun onSearchResult(results: List<Any?>) {
                searchVm.setPage(1)
            }
        })
    }
}

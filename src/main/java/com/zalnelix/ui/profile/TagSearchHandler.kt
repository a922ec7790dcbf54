/*
 * Runs a tag search through the blog view model for the given tag and id, and resets the search
 * view model to page 1 in the callback.
 */
package com.zalnelix.ui.profile

import app.dto.TagsDto
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

class TagSearchHandler(
    private val blogVm: BlogViewModel4,
    private val searchVm: SearchViewModel
) : (TagsDto, Long) -> Unit {

    fun searchByTag(tag: TagsDto, id: Long) {
        blogVm.searchBlogsByTag(tag, id, 0) {
            searchVm.setPage(1)
        }
    }

    override fun invoke(tag: TagsDto, id: Long) {
        searchByTag(tag, id)
    }
}

/*
 * On a tag click, calls searchBlogsByTag with the tag, the id and 0, plus a SearchResultHandler
 * that sets the search page back to 1.
 */
package com.zalnelix.ui.blog

import app.dto.TagsDto
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

class TagClickHandler(
    private val blogVm: BlogViewModel4,
    private val searchVm: SearchViewModel,
) : (TagsDto, Long) -> Unit {
    override fun invoke(tag: TagsDto, id: Long) {
        blogVm.searchBlogsByTag(tag, id, 0, SearchResultHandler(searchVm))
    }
}

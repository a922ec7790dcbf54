package com.zalnelix.ui.profile

import app.dto.TagsDto
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

class TagSearchHandler(

    private val blogVm: BlogViewModel4,
    private val searchVm: SearchViewModel

) : (TagsDto, Long) -> Unit {

    override fun invoke(tag: TagsDto, tagId: Long) {
        // Searches from page 0; the callback sets the search page to 1.
        blogVm.searchByTag(tag,tagId,0){searchVm.setPage(1)}
    }
}

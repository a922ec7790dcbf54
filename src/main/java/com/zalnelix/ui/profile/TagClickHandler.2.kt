package com.zalnelix.ui.profile

import app.dto.TagsDto
import app.state.SearchType
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

val TagClickHandler = { searchVm: SearchViewModel, blogVm: BlogViewModel4, navController: AppRouteActions ->
    { tagsDto: TagsDto, position: Long ->
        searchVm.setSearchType(SearchType.SearchTag)
        searchVm.updateTagAndPosition(tagsDto, position)
        // Loads results for the tag starting from 0, and sets the search page to 1 in onEnd once
        // the load ends.
        blogVm.loadByTag(tagsDto, position, 0, onEnd = {
            searchVm.setPage(1)
        })
        AppRouteActions(navController).navigateTo(NavigationItem.SearchResult)
    }
}

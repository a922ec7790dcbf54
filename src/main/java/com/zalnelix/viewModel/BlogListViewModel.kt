/*
 * Holds the state of a paged blog feed for a profile screen and exposes it as a read-only
 * StateFlow. updateItems seeds the list from already loaded blogs, starting at an anchor blog, and
 * sets the source and user that loadNextPage reads, so it must run first. loadNextPage then
 * fetches 20 items after the last item's cursor from one of two endpoints and appends them without
 * duplicates. removeItem drops a single blog locally.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.json.adapters.BlogListDecoder as AgreeHistoryDecoder
import app.json.adapters.AgreeHistoryEncoder
import app.json.adapters.BlogListDecoder as PhotoBlogListDecoder
import app.json.adapters.PhotoBlogListEncoder
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.dto.resp.Blog
import app.dto.request.BlogOpsAgreeHistoryDto
import app.dto.request.UserPhotoBlogListDto
import app.message.ResultStatus

class BlogListViewModel : ViewModel() {
    private val _state = MutableStateFlow(ProfileBlogFeedState())
    val state: StateFlow<ProfileBlogFeedState> = _state.asStateFlow()

    fun updateItems(source: Int, userId: Long, anchorId: Long, loadedItems: List<Blog>) {
        // The key makes repeated calls idempotent: source 1, user 5, anchor 9 gives "1:5:9", and a
        // second call with the same values keeps the pages already loaded.
        val key = "$source:$userId:$anchorId"
        if (_state.value.initializedKey == key) return

        // Start the list at the anchor item when it is already loaded
        val anchorIdx = loadedItems.indexOfFirst { it.id == anchorId }
        val sourceItems = if (anchorIdx >= 0) {
            loadedItems.drop(anchorIdx)
        } else {
            // indexOfFirst found no matching id, so this filter yields an empty list and the feed
            // starts empty.
            loadedItems.filter { it.id == anchorId }
        }
        // distinctBy keeps the first occurrence of each id.
        val uniqueItems = sourceItems.distinctBy { it.id }

        // Replaces the whole state, so the loading flags and load state fall back to the
        // ProfileBlogFeedState constructor defaults.
        _state.value = ProfileBlogFeedState(
            items = uniqueItems,
            source = source,
            userId = userId,
            startBlogId = anchorId,
            initializedKey = key,
            hasMore = true
        )
        // With nothing to show, the first page is fetched at once, using cursor 0.
        if (uniqueItems.isEmpty()) loadNextPage()
    }

    fun loadNextPage() {
        val s = _state.value
        if (s.isLoadingMore || !s.hasMore) return
        // An empty list pages from cursor 0.
        val cursor = s.items.lastOrNull()?.cursor ?: 0L

        viewModelScope.launch {
            _state.update { it.copy(isLoadingMore = true, loadState = ResultStatus.Default) }
            // Source 1 lists the photo blogs of userId, and source 2 lists agree history. Both use
            // a page size of 20.
            val deferred = when (s.source) {
                1 -> {
                    val body = UserPhotoBlogListDto(20, cursor, s.userId)
                    val url = MediaHttp.baseUrl + "/service/user/photoBlogList"
                    MediaHttp.request(PhotoBlogListEncoder(JsonUtils), PhotoBlogListDecoder(JsonUtils)::decodeJson, "POST", url, body, emptyMap(), true)
                }
                2 -> {
                    val body = BlogOpsAgreeHistoryDto(20, cursor)
                    val url = MediaHttp.baseUrl + "/service/blogOps/agreeHistory"
                    MediaHttp.request(AgreeHistoryEncoder(JsonUtils), AgreeHistoryDecoder(JsonUtils)::decodeJson, "POST", url, body, emptyMap(), true)
                }
                else -> { _state.update { it.copy(isLoadingMore = false, hasMore = false, loadState = ResultStatus.NoData) }; return@launch }
            }
            deferred.await()
                .onSuccess { items ->
                    val newCursor = items.lastOrNull()?.cursor
                    _state.update { current ->
                        // Append only items whose id is not in the list yet
                        val seen = current.items.mapTo(mutableSetOf()) { it.id }
                        // seen.add returns false for ids already present, which also drops
                        // duplicates within this batch.
                        val newItems = items.filter { seen.add(it.id) }
                        // Paging stops if the cursor did not advance. For example, a request at
                        // cursor 40 whose last item also has cursor 40 sets hasMore to false.
                        val moved = newCursor != null && newCursor != cursor
                        current.copy(
                            items = current.items + newItems,
                            isLoadingMore = false,
                            hasMore = items.isNotEmpty() && moved,
                            loadState = if (items.isNotEmpty() && moved) ResultStatus.Success else ResultStatus.NoData
                        )
                    }
                }
                .onFailure { _ ->
                    _state.update { it.copy(isLoadingMore = false, hasMore = false, loadState = ResultStatus.Fail) }
                }
        }
    }

    /**
     * The next cursor is read from whichever item is last after removal.
     */
    fun removeItem(itemId: Long) { _state.update { it.copy(items = it.items.filter { i -> i.id != itemId }) } }
}

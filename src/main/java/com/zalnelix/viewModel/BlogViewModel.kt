/*
 * Manages the user's collections. One MutableStateFlow of CollectState holds the list of
 * collections, the opened collection and its posts. Each action posts JSON through MediaHttp and
 * changes that state only when the call succeeds. Most successful changes end by calling
 * loadCollects again. The two lists inside the state are edited in place rather than swapped for
 * new state values. Collecting or uncollecting works on the post stored by selectItem, so
 * selectItem must come first; without it those calls do nothing.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dto.request.BatchDeleteCollectBlogDto
import app.dto.request.BlogOpsAddCollectDto
import app.dto.request.BlogOpsRemoveCollectDto
import app.dto.request.CollectNextListDto
import app.dto.request.CreateCollectDto
import app.dto.request.FindCollectOpusDto
import app.dto.request.UpdateCollectDto
import app.dto.resp.Blog
import app.dto.resp.CollectPartDto
import app.state.CollectState
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** The user's collections: list, create, rename and delete them, collect a post into one, open one. */
class BlogViewModel : ViewModel() {
    /**
     * collectList, blogs and collectPart (the opened collection) all live here.
     */
    private val _collectState = MutableStateFlow(CollectState())
    val collectState: StateFlow<CollectState> = _collectState
    /**
     * Set only by selectItem. While it is null, collect and removeCollect return without a
     * request.
     */
    private var blog: Blog? = null

    /**
     * Returns the same flow as collectState.
     */
    fun state(): StateFlow<CollectState> = collectState

    /** Reloads the collections (the first one is the default). */
    fun loadCollects() {
        viewModelScope.launch {
            // On failure the old list is kept as it is. On success its contents are replaced.
            MediaHttp.postJson<FindCollectOpusDto, List<CollectPartDto>>(MediaHttp.host + "/service/collect/findCollects", FindCollectOpusDto(100))
                .onSuccess { list ->
                    _collectState.value.collectList.clear()
                    // clear plus addAll keeps the same list object, so anyone holding collectList
                    // still sees the new rows.
                    _collectState.value.collectList.addAll(list)
                }
        }
    }

    fun createCollect(name: String) {
        viewModelScope.launch {
            // A success reloads the list. A failure toasts the server message, or the fixed text
            // when that message is empty.
            MediaHttp.postJson<CreateCollectDto, Unit?>(MediaHttp.host + "/service/collect/create", CreateCollectDto(name))
                .onSuccess { loadCollects() }
                .onFailure { sendGroupMessage(ToastOps(content = it.msg.ifEmpty { null } ?: "创建失败")) }
        }
    }

    fun updateCollect(key: Int, name: String) {
        viewModelScope.launch {
            MediaHttp.postJson<UpdateCollectDto, Unit?>(MediaHttp.host + "/service/collect/update", UpdateCollectDto(key, name))
                .onSuccess {
                    // If the renamed collection is the open one, its name is copied into
                    // collectPart so it shows the new name without waiting for the reload.
                    if (_collectState.value.collectPart.key == key) _collectState.update { it.copy(collectPart = it.collectPart.copy(name = name)) }
                    loadCollects()
                }
        }
    }

    /** Deletes collection [key] (the default one stays). */
    fun remove(key: Int) {
        viewModelScope.launch {
            // The key goes in a one-entry map. A failure is silent.
            MediaHttp.postJson<Map<String, Int>, Unit?>(MediaHttp.host + "/service/collect/delete", mapOf("key" to key))
                .onSuccess { loadCollects() }
        }
    }

    /** Opens collection [item]. */
    fun select(item: CollectPartDto) {
        // Only marks the collection as open. Its posts come from a separate loadCollectionBlogs
        // call.
        _collectState.update { it.copy(collectPart = item) }
    }

    /** The posts of collection [key], newest first. */
    fun loadCollectionBlogs(key: Int, onLoaded: () -> Unit) {
        viewModelScope.launch {
            // onLoaded runs only on success. A failed load leaves the old posts and never calls
            // back.
            MediaHttp.postJson<CollectNextListDto, List<Blog>>(MediaHttp.host + "/service/collect/blogs", CollectNextListDto(100, 1, key))
                .onSuccess { list ->
                    _collectState.value.blogs.clear()
                    _collectState.value.blogs.addAll(list)
                    onLoaded()
                }
        }
    }

    /** Takes [blogs] out of collection [key]. */
    fun delete(key: Int, blogs: List<Blog>, onDone: () -> Unit) {
        viewModelScope.launch {
            // The removed ids travel as a LongArray.
            MediaHttp.postJson<BatchDeleteCollectBlogDto, Unit?>(
                MediaHttp.host + "/service/collect/batchDelete", BatchDeleteCollectBlogDto(key, blogs.map { it.id }.toLongArray())
            ).onSuccess {
                val ids = blogs.map { it.id }.toSet()
                // The posts leave the local list by id, with no reload of the posts. Only the
                // collections list is fetched again.
                _collectState.value.blogs.removeAll { it.id in ids }
                onDone()
                loadCollects()
            }
        }
    }

    /** The post the next [collect] or [removeCollect] acts on. */
    fun selectItem(item: Blog) {
        blog = item
    }

    fun collect(key: Int = 0, onSuccess: () -> Unit = {}) {
        // Captured once, so a later selectItem does not change which post this request updates.
        val b = blog ?: return
        viewModelScope.launch {
            MediaHttp.postJson<BlogOpsAddCollectDto, Unit?>(MediaHttp.host + "/service/blogOps/addCollect", BlogOpsAddCollectDto(key, b.id))
                .onSuccess {
                    // The count rises only on the first collect. For example, 5 with hasCollect
                    // false becomes 6, and collecting into a second collection leaves 6.
                    if (!b.hasCollect) b.collectCount += 1
                    b.hasCollect = true
                    onSuccess()
                    loadCollects()
                }.onFailure { sendGroupMessage(ToastOps(content = it.msg.ifEmpty { null } ?: "收藏失败")) }
        }
    }

    fun removeCollect(key: Int = 0, onSuccess: () -> Unit = {}) {
        val b = blog ?: return
        viewModelScope.launch {
            // key is not sent. The request carries only the post id, and a failure shows nothing.
            MediaHttp.postJson<BlogOpsRemoveCollectDto, Unit?>(MediaHttp.host + "/service/blogOps/removeCollect", BlogOpsRemoveCollectDto(b.id))
                .onSuccess {
                    b.hasCollect = false
                    // The floor keeps a count of 0 at 0 instead of -1.
                    b.collectCount = (b.collectCount - 1).coerceAtLeast(0)
                    onSuccess()
                    loadCollects()
                }
        }
    }
}

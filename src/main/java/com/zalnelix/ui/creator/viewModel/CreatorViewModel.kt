/*
 * Holds the screen state for a creator application and its posts, and calls the media service for
 * creator info, paged post lists and image uploads. Each state change reads the current value of
 * one MutableStateFlow, builds a copied CreatorState and writes it back with compareAndSet,
 * retrying if another write landed in between. The setters record form input and UI flags, while
 * the two load methods launch coroutines in viewModelScope and merge their results into the same
 * state. Images are collected through addImage; uploadImages then fetches an upload token, sends
 * each local image and records its remote path in the state.
 */
package com.zalnelix.ui.creator.viewModel

import android.net.Uri
import android.util.Log
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.ContentType
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.MediaType
import com.zalnelix.utils.MediaUploader
import creation.CreationBlogListParser
import creation.CreationBlogWriter
import creation.CreatorInfoParser
import app.dto.resp.CreationBlog
import app.dto.resp.CreationRes
import app.dto.resp.CreatorInfo
import app.dto.request.UploadTokenDto
import logging.LogTag
import logging.Logger
import app.state.CreatorState
import upload.UploadTokenParser
import upload.UploadTokenWriter
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CreatorViewModel : ViewModel() {

    // state
    val state = MutableStateFlow(CreatorState())

    companion object {
        // upload progress is ignored
        @JvmStatic
        fun reportProgress(key: String, progress: Double) {

        }
    }

    /**
     * compareAndSet succeeds only if the state still equals the value just read; otherwise the
     * loop reads again and reapplies the change, so concurrent setters keep each other's fields.
     */
    fun setName(name: String) {
        while (true) {
            val current = this.state.value
            val next = current.copy(name = name)
            if (state.compareAndSet(current, next)) break
        }
    }
    fun setKind(kind: Int) {
        while (true) {
            val current = this.state.value
            val next = current.copy(kind = kind)
            if (state.compareAndSet(current, next)) break
        }
    }

    fun setNumber(number: String) {
        while (true) {
            val current = this.state.value
            // The number is stored as given, with no checks or formatting here.
            val next = current.copy(identityNumber =  number)
            if (state.compareAndSet(current, next)) break
        }
    }

    fun setIdentityType(type: Int) {
        while (true) {
            val current = this.state.value
            val next = current.copy(identityType = type)
            if (state.compareAndSet(current, next)) break
        }
    }

    /**
     * The uri is added to the localImages list object of the current state, and the copy carries
     * that same list, which uploadImages later reads from state.value.
     */
    fun addImage(uri: Uri) {
        while (true) {
            val current = this.state.value
            val mutableList = current.localImages
            mutableList.add(uri)
            val next = current.copy(localImages = mutableList)
            if (state.compareAndSet(current, next)) break
        }
    }

    fun reset() {
        while (true) {
            val current = state.value
            val next = CreatorState()
            if (state.compareAndSet(current, next)) break
        }
    }

    /**
     * If the request fails, the coroutine ends without touching state, so creatorInfo keeps its
     * earlier value; on success the parsed CreatorInfo is written in.
     */
    fun loadCreatorInfo() {
        viewModelScope.launch {
            val result = MediaHttp.request(
                EmptyStringMapper,
                CreatorInfoParser(JsonUtils),
                "GET",
                MediaHttp.baseUrl + "/service/userExtra/getCreationInfo",
                null,
                emptyMap(),
                true
            ).await()
            val value = result.value
            if (value is ApiError) return@launch
            val creatorInfo = value as CreatorInfo
            Log.d("creatorVm", "getCreatorInfo: $creatorInfo")
            while (true) {
                val current = state.value
                val next = current.copy(creatorInfo = creatorInfo)
                if (state.compareAndSet(current, next)) break
            }
        }
    }

    /**
     * A lastTime of 0 is treated as a first-page load: the existing list is cleared and replaced
     * by the fetched posts. Any other value appends the fetched posts to the current list.
     * complete gets false on a request error, with state untouched, and true once the state is
     * updated.
     */
    fun loadBlogPage(
        pageSize: Int,
        lastTime: Long,
        complete: (Boolean) -> Unit
    ) {
        viewModelScope.launch {
            val result = MediaHttp.request(
                CreationBlogWriter(JsonUtils),
                CreationBlogListParser(JsonUtils),
                "POST",
                MediaHttp.baseUrl + "/service/userExtra/findCreationBlog",
                CreationRes(
                    pageSize = pageSize,
                    lastTime = lastTime
                ),
                emptyMap(),
                true
            ).await()
            val value = result.value
            if (value is ApiError) {
                complete(false)
                return@launch
            }
            // The parser result arrives untyped, so it is cast to the post list; any non-error
            // value is expected to be that list.
            @Suppress("UNCHECKED_CAST")
            val blogs = value as List<CreationBlog>
            while (true) {
                val current = state.value
                val list = if (lastTime == 0L) {
                    // first time request
                    current.creationBlogList.clear()
                    blogs.toMutableStateList()
                } else {
                    val temp = current.creationBlogList
                    temp.addAll(blogs)
                    temp
                }
                // hasMore compares the fetched count with 20, independent of pageSize: 20 or more
                // posts gives true, 19 gives false.
                val next = current.copy(
                    creationBlogList = list,
                    hasMore = blogs.size >= 20
                )
                if (state.compareAndSet(current, next)) break
            }
            complete(true)
        }
    }

    fun setBlog(blog: CreationBlog) {
        while (true) {
            val current = state.value
            val next = current.copy(currentBlog = blog)
            if (state.compareAndSet(current, next)) break
        }
    }

    /**
     * Stores isLoadingMore; setBusy below stores isRefreshing with the same retry loop.
     */
    fun setLoading(loading: Boolean) {
        while (true) {
            val current = state.value
            val next = current.copy(isLoadingMore = loading)
            if (state.compareAndSet(current, next)) break
        }
    }

    fun setBusy(busy: Boolean) {
        while (true) {
            val current = state.value
            val next = current.copy(isRefreshing = busy)
            if (state.compareAndSet(current, next)) break
        }
    }

    // uploads the images held in the state, not the passed list
    suspend fun uploadImages(images: MutableList<Uri>): Boolean {
        val cancel = AtomicBoolean()
        // The token request runs first; if it fails, the message is logged and false is returned
        // before any image is sent.
        val tokenResult = MediaHttp.request(
            UploadTokenWriter(JsonUtils),
            UploadTokenParser(JsonUtils),
            "POST",
            MediaHttp.baseUrl + "/censor/credential/upload",
            UploadTokenDto(
                ContentType.toCode(ContentType.Aptitude)
            ),
            emptyMap(),
            true
        ).await()
        val tokenResultValue = tokenResult.value
        if (tokenResultValue is ApiError) {
            Logger.d(LogTag.Publish, tokenResultValue.message)
            return false
        }
        val token = tokenResultValue as String
        // Images are sent one after another in list order, each upload awaited before the next
        // starts, so the index in each key matches the image's position.
        state.value.localImages.forEachIndexed { index, uri ->
            val size = ImageUploadUtils.getImageSize(uri)
            val type = MediaType.Image
            // When the image size cannot be read, width and height fall back to 0 in the key.
            val imageKey = MediaUploader.generateKey(
                mediaType = type,
                userId = UserStore.get().userId ,
                index = index,
                width = size?.widthAlt ?: 0,
                height = size?.heightAlt ?: 0
            )
            // The destination path puts the creation folder before the generated key, and progress
            // callbacks go to reportProgress.
            MediaUploader.upload(uri , token, type , "atApp/creation/$imageKey", cancel) { key, p -> reportProgress(key, p) }.await()
            while (true) {
                val current = state.value
                val list = current.imageList
                // The same path string used as the upload destination is recorded in imageList.
                list.add("atApp/creation/${imageKey}")
                if (state.compareAndSet(current, current)) break
            }
        }
        // Reaching this point means a token was obtained and each upload call was awaited.
        return true
    }

}

/*
 * Holds one AtState flow for a screen that mentions users on a blog, tracks a batch of media
 * downloads and loads user and rank lists. Each network call runs in viewModelScope and awaits its
 * result. On success it either copies fields into a new state or changes the lists inside the
 * current state in place and returns that same object. A download batch runs in this order:
 * resetStatus, then setPage with the file count, then downloadFile once per file. Each completion
 * advances currentIndex, and the last one sets the result.
 */
package com.zalnelix.viewModel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.AtUserApi
import api.BlogOpsApi
import api.UserApi
import app.json.adapters.UserService
import app.dto.request.AtGetBlogDto
import app.dto.request.AtOutUserDto
import app.dto.request.CredentialDto
import app.dto.request.FindFriendListDto
import app.dto.request.GetAtUserDto
import app.dto.request.SearchCommonDto
import app.dto.request.SearchFollowDto
import app.dto.resp.AtUser
import app.dto.resp.Blog
import app.dto.resp.UserItem
import app.message.ResultStatus
import app.state.AtState
import app.state.AtResult as LoadStatus
import censor.CredentialApi
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.MediaUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import logging.LogTag
import logging.Logger

class BlogViewModel2 : ViewModel() {
    val state = MutableStateFlow(AtState())

    fun resetStatus() {
        // totalCount returns to 1, so until setPage is called, one finished download completes the
        // batch.
        state.update { it.copy(progress = 0f, totalProgress = 0f, result = LoadStatus.Default, currentIndex = 0, totalCount = 1) }
    }

    fun searchUser(keyword: String) {
        viewModelScope.launch {
            // The matches replace searchUserList in place; on failure the old list stays.
            UserApi.searchUser(SearchCommonDto(keyword = keyword)).await().onSuccess { userList ->
                state.update {
                    it.searchUserList.clear()
                    it.searchUserList.addAll(userList)
                    it
                }
            }
        }
    }

    fun sendBlogAt(userIdArr: List<Long>, labels: List<Int>, blogId: Long) {
        viewModelScope.launch {
            // The blog owner comes from currentBlog, so setBlog must run before this call.
            BlogOpsApi.blogAt(BlogAtDto(blogId, state.value.currentBlog.userId, userIdArr)).await().onSuccess {
                Logger.debug(LogTag.Blog, "http blogAt success")
            }
        }
    }

    fun setBlog(blog: Blog) {
        state.update { it.copy(currentBlog = blog) }
    }

    fun atOutUser(id: Long, onSuccess: (String) -> Unit) {
        viewModelScope.launch {
            AtUserApi.atOutUser(AtOutUserDto(id))
                .await()
                .onSuccess { token ->
                    Logger.debug(LogTag.Blog, "token: " + token)
                    // The token stays in state until clearMessage blanks it, and it is also handed
                    // to the caller.
                    state.update { it.copy(token = token) }
                    onSuccess(token)
                }
        }
    }

    fun updateProgress() {
        // Finished files count as 100 each. For example, currentIndex 1, progress 50 and
        // totalCount 4 give 150 / 400 * 100 = 37.5.
        val current = state.value.currentIndex * 100f + state.value.progress
        val total = state.value.totalCount * 100
        val totalProgress = current / total * 100
        state.update {
            it.copy(totalProgress = totalProgress)
        }
    }

    fun addAtUser(user: UserItem) {
        // A user whose id is already in atUserList is ignored, so each id appears once.
        state.update { current ->
            val exists = current.atUserList.filter { it.id == user.id }
            if (exists.isEmpty()) {
                current.atUserList.add(user)
            }
            current
        }
    }

    fun incrementAtCount(atUser: AtUser) {
        // The count changes on the passed object itself, which may be the same instance held in
        // atRankList.
        atUser.count++
        updateAtUser(atUser)
    }

    fun searchFollow() {
        // The request runs on the IO dispatcher and the state update switches to Main. This call
        // and loadFriends both replace atUserList, so whichever finishes last decides the
        // contents.
        viewModelScope.launch(Dispatchers.IO) {
            UserApi.searchFollow(SearchFollowDto("", 20, 0)).await().onSuccess { userList ->
                withContext(Dispatchers.Main) {
                    state.update {
                        it.atUserList.clear()
                        it.atUserList.addAll(userList)
                        it
                    }
                }
            }
        }
    }


    fun clearCache() {
        // Only progress and result are cleared; currentIndex and totalCount keep their values.
        MediaHttp.cancelAll()
        state.update { it.copy(progress = 0f, result = LoadStatus.Default) }
    }

    // 清除消息
    fun clearMessage() {
        state.update { it.copy(token = "") }
    }

    fun downloadFile(
        url: String,
        needWatermark: Boolean = true,
        userName: String = "",
        account: String = "",
        fileType: String,
        onComplete: (Boolean) -> Unit = {},
    ) {
        Log.d("downloadFile", "fileType:" + fileType)
        // An empty URL returns without advancing currentIndex or calling onComplete.
        if (url.isEmpty()) return
        // Only JPEG URLs that contain that path segment and are not on the named host are signed.
        // For those, the credential service supplies the URL that is actually downloaded.
        if (fileType == "image/jpeg" && url.contains("imageView2/") && !url.startsWith("https://cdn.example/", ignoreCase = true)) {
            val key = MediaUploader.signUrl(url)
            //图片，获取原图地址
            viewModelScope.launch {
                CredentialApi.downloadCredential(CredentialDto(key)).await()
                    .onSuccess { resourceUrl ->
                        startDownload(resourceUrl, needWatermark, userName, account, fileType, onComplete)
                    }
                    .onFailure { error ->
                        Logger.error(LogTag.Blog, "获取原图下载地址失败，key:$key，msg:${error.message}")
                        // A failed credential lookup fails the whole batch, counts as finished and
                        // reports false immediately.
                        state.update { it.copy(currentIndex = it.currentIndex + 1, result = LoadStatus.Fail) }
                        onComplete(false)
                    }
            }
        } else {
            startDownload(url, needWatermark, userName, account, fileType, onComplete)
        }
    }

    /**
     * MediaHttp reports progress and completion through callbacks, and both write to the shared
     * state.
     */
    private fun startDownload(url: String, needWatermark: Boolean, userName: String, account: String, fileType: String, onComplete: (Boolean) -> Unit) {
        MediaHttp.downloadWithWatermark(
            url = url,
            fileType = fileType,
            watermark = needWatermark,
            topText = userName,
            bottomText = if (account != "") "艾特号:$account" else "",
            onProgress = { currentBytes, totalBytes ->
                if (totalBytes > 0) {
                    // Progress is a percentage of the current file, for example 512 of 2048 bytes
                    // gives 25. A report with totalBytes of 0 or less updates nothing.
                    state.update { it.copy(progress = (currentBytes.toFloat() / totalBytes * 100)) }
                    updateProgress()
                }
                Logger.debug(LogTag.Blog, "downloadFile 更新下载进度：$currentBytes,$totalBytes,${state.value.progress}")
            },
            onComplete = { success, error ->
                Logger.debug(LogTag.Blog, "downloadFile onComplete：$success,${error?.message}")
                // Every finished download counts; one failure fails the batch, which ends with the last.
                state.update { it.copy(currentIndex = state.value.currentIndex + 1, result = if (success) it.result else LoadStatus.Fail) }
                if (state.value.totalCount == state.value.currentIndex) {
                    // With totalCount 3, the third completion makes currentIndex equal 3. The
                    // result then becomes Success, unless an earlier failure has already set Fail.
                    state.update { it.copy(result = if (it.result != LoadStatus.Fail) LoadStatus.Success else LoadStatus.Fail) }
                }
                onComplete(success)
            }
        )
    }



    fun setPage(page: Int) {
        // setPage sets the number of files in the batch, so call it after resetStatus, which would
        // set it back to 1.
        state.update { it.copy(totalCount = page) }
    }

    fun loadFriends() {
        viewModelScope.launch(Dispatchers.IO) {
            UserService.findFriendList(FindFriendListDto(20, 0)).await()
                .onSuccess { userList ->
                    withContext(Dispatchers.Main) {
                        state.update {
                            it.atUserList.clear()
                            it.atUserList.addAll(userList)
                            it
                        }
                    }
                }
        }
    }

    fun loadAtUsers(blogId: Long) {
        viewModelScope.launch {
            AtUserApi.getAtUser(GetAtUserDto(blogId))
                .await()
                .onSuccess { atRankList ->
                    state.update {
                        // The rank list is replaced in place, and loadResp then gives NoData when
                        // the list is empty.
                        it.atRankList.clear()
                        it.atRankList.addAll(atRankList)
                        it
                    }
                    Logger.debug(LogTag.Base, "艾特榜：${atRankList.size}")
                    val status = if (atRankList.isNotEmpty()) ResultStatus.Success else ResultStatus.NoData
                    state.update { it.copy(loadResp = status) }
                }
                .onFailure { _ ->
                    state.update { it.copy(loadResp = ResultStatus.Fail) }
                }
        }
    }

    fun getAtBlog(token: String, resultFn: (Blog?) -> Unit) {
        viewModelScope.launch {
            AtUserApi.atGetBlog(AtGetBlogDto(token)).await()
                .onSuccess { blog ->
                    resultFn(blog)
                }
                .onFailure {
                    // On failure the caller receives null instead of a blog.
                    resultFn(null)
                }
        }
    }

    fun updateAtUser(currentAtUser: AtUser) {
        viewModelScope.launch {
            val atRankList = state.value.atRankList
            // The lookup relies on AtUser equality; when no entry matches, only flag changes.
            val idx = atRankList.indexOf(currentAtUser)
            if (idx >= 0) {
                state.update {
                    it.atRankList[idx] = currentAtUser
                    it
                }
            }
            // Incrementing flag yields a copy with a new flag value, so collectors receive an
            // updated state even when the list was only changed in place.
            state.update { it.copy(flag = state.value.flag + 1) }
        }
    }
}

package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.BlogApi
import app.dto.request.FollowBlogsDto
import app.dto.request.NewBlogsDto
import app.dto.request.RecommendIdsDto
import app.dto.resp.Blog
import app.dto.resp.writeAllOrZero
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogTag
import logging.Logger

class BlogViewModel4 : ViewModel() {

    fun initBlogList(
        onSuccess: (List<Blog>) -> Unit,
        pageNum: Int
    ) {
        viewModelScope.launch {
            Logger.info(LogTag.Blog, "initBlogList 调用 num：$pageNum")

            // Only menu ids 1, 2 and 3 trigger a request; any other id does nothing.
            when (state.value.currentMenu.value.id) {
                1L -> {
                    BlogApi.recommendBlog(RecommendIdsDto(pageNum, 20)).await()
                        .onSuccess { res ->
                            viewModelScope.launch(Dispatchers.IO) {
                                var blogs = res.toMutableList()
                                val ids = res.map { it.id }
                                blogs.forEachIndexed { _, blog -> blog.writeAllOrZero(currentTagList) }
                                // Keep only blogs whose cover has a usable size
                                blogs = blogs.filter { it.cover.width > 0 && it.cover.height > 0 }.toMutableList()
                                // In this branch onSuccess runs on the IO dispatcher and receives
                                // the filtered list, after writeAllOrZero has run on every blog.
                                onSuccess(blogs)
                                withContext(Dispatchers.Main) {
                                    // onBlogsLoaded is switched back to the main dispatcher,
                                    // unlike onSuccess above.
                                    onBlogsLoaded(blogs, pageNum)
                                }
                            }
                        }.onFailure { err ->
                            state.update { it.copy(isUpdating = false) }
                            // isUpdating is reset on every recommend failure, but the error is
                            // logged only when recommendPageNum is past the first page.
                            if (blogListState.value.recommendPageNum.value > 1) {
                                Logger.error(
                                    LogTag.Blog,
                                    "获取推荐博文失败 ,code：${err.code},msg：${err.message}，isUpdating:${state.value.isUpdating}"
                                )
                            }
                        }
                }

                2L -> {
                    Logger.info(LogTag.Blog, "调用Latest")
                    // Latest and Followed always request 20 blogs without pageNum; pageNum only
                    // reaches onBlogsLoaded.
                    BlogApi.newBlogs(NewBlogsDto(20)).await()
                        .onSuccess { res ->
                            onSuccess(res)
                            // onSuccess has already been given these blogs before writeAllOrZero
                            // runs on them.
                            res.forEachIndexed { _, blog -> blog.writeAllOrZero(currentTagList) }
                            onBlogsLoaded(res, pageNum)
                        }.onFailure { err ->
                            Logger.error(
                                LogTag.Blog,
                                "Latest----errMap: code=${err.code},msg=${err.message}"
                            )
                        }
                }

                3L -> {
                    Logger.info(LogTag.Blog, "调用Followed")
                    BlogApi.followBlogs(FollowBlogsDto(20)).await()
                        .onSuccess { res ->
                            onSuccess(res)
                            res.forEachIndexed { _, blog -> blog.writeAllOrZero(currentTagList) }
                            onBlogsLoaded(res, pageNum)
                        }.onFailure { err ->
                            Logger.error(
                                LogTag.Blog,
                                "Followed----errMap: code=${err.code},msg=${err.message}"
                            )
                        }
                }
            }
        }
    }

    /**
     * Same request as the Followed menu branch, but results go to onFollowedLoaded instead of
     * onBlogsLoaded.
     */
    fun loadFollowedBlogs(
        onSuccess: (List<Blog>) -> Unit,
        pageNum: Int
    ) {
        viewModelScope.launch {
            BlogApi.followBlogs(FollowBlogsDto(20)).await()
                .onSuccess { res ->
                    onSuccess(res)
                    res.forEachIndexed { _, blog -> blog.writeAllOrZero(currentTagList) }
                    onFollowedLoaded(res, pageNum)
                }.onFailure { err ->
                    Logger.error(LogTag.Blog, "Followed----errMap: code=${err.code},msg=${err.message}")
                }
        }
    }

}

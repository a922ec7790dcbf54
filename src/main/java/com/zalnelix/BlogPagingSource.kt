/*
 * Feeds recommended blogs to Paging 3. Each load POSTs a 1-based page number to the recommendBlog
 * endpoint and wraps the returned list in a LoadResult.Page. A failed response or any thrown
 * exception becomes LoadResult.Error.
 */
package com.zalnelix

import android.util.Log
import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import app.dto.request.RecommendIdsDto
import app.dto.resp.Blog

private const val TAG = "PagingTest"

class BlogPagingSource() : PagingSource<Int, Blog>() {
    /**
     * Recovers the page nearest the anchor from its neighbours' keys. For example, nextKey 4 gives
     * 3, or with no nextKey, prevKey 2 gives 3. A null result makes the refresh start from page 1.
     */
    override fun getRefreshKey(state: PagingState<Int, Blog>): Int? {
        // 使用 anchorPosition 查找最接近的页键
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.nextKey?.minus(1)
                ?: state.closestPageToPosition(anchorPosition)?.prevKey?.plus(1)
        }
    }
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Blog> {
        val page = params.key ?: 1
        val pageSize = params.loadSize
        Log.e(TAG, "load called: key=${params.key}, loadSize=$pageSize")

        try {
            // Always asks the server for 20 items; params.loadSize is only logged.
            val dto = RecommendIdsDto(page, 20)
            val url = "${MediaHttp.host}/service/blog/recommendBlog"

            val result = MediaHttp.requestJson<RecommendIdsDto, List<Blog>>(
                method = "POST",
                url = url,
                body = dto,
                headers = emptyMap(),
                needAuth = true
            ).await()
            result.onSuccess { Log.e("1561651", "initBlogList 获取到数据为：${it.size}") }

            // 响应失败时抛错（下方返回 LoadResult.Error），成功时复制为可变列表
            val arrayList = result.getOrThrow()?.toMutableList() ?: emptyList()


            // An empty page ends forward paging. Page 3 with items yields next key 4.
            val nextKey = if (arrayList.isEmpty()) null else page + 1
            // Page 1 has no previous key, so prepending stops there.
            val prevkey = if(page == 1) null else page - 1
            return LoadResult.Page(arrayList, prevkey, nextKey)
        } catch (e: Exception) {
            return LoadResult.Error(e)
        }
    }

}

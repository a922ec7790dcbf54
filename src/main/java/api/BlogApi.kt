package api

import app.dto.request.FollowBlogsDto
import app.dto.request.FollowLatestVideosDto
import app.dto.request.NewBlogsDto
import app.dto.request.RecommendIdsDto
import app.dto.resp.Blog
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** The home feed's calls: each posts its DTO as JSON and reads the list of blogs from the envelope. */
object BlogApi {
    fun recommendBlog(dto: RecommendIdsDto): Deferred<ApiResult<List<Blog>>> =
        MediaHttp.requestJson<List<Blog>, RecommendIdsDto>(MediaHttp.host + "/service/blog/recommendBlog", dto)

    fun newBlogs(dto: NewBlogsDto): Deferred<ApiResult<List<Blog>>> =
        MediaHttp.requestJson<List<Blog>, NewBlogsDto>(MediaHttp.host + "/service/blog/newBlogs", dto)

    fun followBlogs(dto: FollowBlogsDto): Deferred<ApiResult<List<Blog>>> =
        MediaHttp.requestJson<List<Blog>, FollowBlogsDto>(MediaHttp.host + "/service/blog/followBlogs", dto)

    fun followLatestVideos(dto: FollowLatestVideosDto): Deferred<ApiResult<List<Blog>>> =
        MediaHttp.requestJson<List<Blog>, FollowLatestVideosDto>(MediaHttp.host + "/service/blog/followLatestVideos", dto)
}

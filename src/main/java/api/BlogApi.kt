package api

import app.dto.request.FollowBlogsDto
import app.dto.request.FollowLatestVideosDto
import app.dto.request.NewBlogsDto
import app.dto.request.RecommendIdsDto
import app.dto.request.BlogOtherDto
import app.dto.resp.Blog
import app.dto.resp.BlogAlbumDto
import dto.BlogDeleteDto
import dto.BlogVisibleDto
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

    /** The album facts of a post: how many posts it holds and who may follow it. */
    fun blogOther(dto: BlogOtherDto): Deferred<ApiResult<BlogAlbumDto>> =
        MediaHttp.requestJson<BlogAlbumDto, BlogOtherDto>(MediaHttp.host + "/service/blog/blogOther", dto)

    /** The author deletes the post. */
    fun delete(dto: BlogDeleteDto): Deferred<ApiResult<Unit>> =
        MediaHttp.requestJson<Unit, BlogDeleteDto>(MediaHttp.host + "/service/blog/delete", dto)

    /** The author sets who may see the post. */
    fun editVisible(dto: BlogVisibleDto): Deferred<ApiResult<Unit>> =
        MediaHttp.requestJson<Unit, BlogVisibleDto>(MediaHttp.host + "/service/blog/editVisible", dto)
}

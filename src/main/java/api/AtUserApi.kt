package api

import app.dto.request.AtGetBlogDto
import app.dto.request.AtOutUserDto
import app.dto.request.GetAtUserDto
import app.dto.resp.AtUser
import app.dto.resp.Blog
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import kotlinx.coroutines.Deferred

/** Mentions of a post: the share token that links to it, the post behind a token, and who mentions it most. */
object AtUserApi {
    /** A token standing for the post in a shared link. */
    fun atOutUser(dto: AtOutUserDto): Deferred<ApiResult<String>> =
        MediaHttp.requestJson<String, AtOutUserDto>(MediaHttp.host + "/service/blogOps/atOutUser", dto)

    /** The post a shared token stands for. */
    fun atGetBlog(dto: AtGetBlogDto): Deferred<ApiResult<Blog>> =
        MediaHttp.requestJson<Blog, AtGetBlogDto>(MediaHttp.host + "/service/blogOps/atGetBlog", dto)

    /** The users who mentioned others under the post, most mentions first. */
    fun getAtUser(dto: GetAtUserDto): Deferred<ApiResult<List<AtUser>>> =
        MediaHttp.requestJson<List<AtUser>, GetAtUserDto>(MediaHttp.host + "/service/blogOps/atUsers", dto)
}

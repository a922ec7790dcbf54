/*
 * Posts an album query to the media service and returns a Deferred holding the decoded list of
 * Blog. MediaHttp.requestJson receives five things: an encoder for the request body, a decoder
 * built on fromJson, the POST method, the query URL and the dto. It also gets an empty header map.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.request.AlbumQueryDto
import app.dto.resp.Blog
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.Deferred
import logging.LogTag
import logging.Logger
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString

object AlbumQueryApi {
    fun queryAlbums(dto: AlbumQueryDto): Deferred<ApiResult<List<Blog>>> {
        return MediaHttp.requestJson<AlbumQueryDto, List<Blog>>(
            {
                JsonUtils.json.encodeToString(it)
            },
            fun(it: String): ApiResult<List<Blog>> {
                return fromJson<List<Blog>>(it)
            },
            "POST",
            MediaHttp.host + "/service/album/query",
            dto,
            mapOf(), true)
    }

    /**
     * Being inline with reified T keeps List<Blog> known when the call is compiled, so the
     * serializer for ResDto<List<Blog>> can be looked up.
     */
    private inline fun <reified T: Any> fromJson(json: String): ApiResult<T> {
        try {
            return ApiResult.fromRes(JsonUtils.json.decodeFromString<ResDto<T>>(json))
        } catch (e: Exception) {
            Logger.d(LogTag.Base, "Bad json: $json ,${ResDto::class.java}")
            e.printStackTrace()
            return ApiResult.error(-1, "Bad json", json)
        }
    }
}

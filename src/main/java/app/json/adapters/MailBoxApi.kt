/*
 * Issues three authenticated POST calls for mail boxes, each through MediaHttp.requestJson. Every
 * method joins MediaHttp.host with a fixed path. It hands requestJson an encoder lambda that
 * writes the request DTO with its explicit serializer, and a decoder lambda that reads the body as
 * a ResDto of the response type. The call returns a Deferred, so the caller awaits it to get the
 * ApiResult; no state is kept between calls.
 */
package app.json.adapters

import app.dto.ResDto
import app.dto.request.CreateMailDto
import app.dto.request.MailBoxListReqDto
import app.dto.request.PublicMailBoxListReqDto
import app.dto.resp.FriendList
import app.dto.resp.MailBoxListDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.Deferred

object MailBoxApi {

    /**
     * The decoder's serializer fixes the ApiResult type, so changing FriendList here means
     * changing the declared return type with it.
     */
    suspend fun createMailBox(request: CreateMailDto): Deferred<ApiResult<FriendList>> {
        val url = MediaHttp.host + "/service/mailBox/create"
        return MediaHttp.requestJson(
            { it -> JsonUtils.json.encodeToString(CreateMailDto.serializer(), it) },
            { it ->
                try {
                    // A decode failure is logged and becomes failure(-1, "Bad json", raw body), so
                    // malformed JSON reaches the caller as a value rather than as an exception.
                    ApiResult.success(JsonUtils.json.decodeFromString(ResDto.serializer(FriendList.serializer()), it))
                } catch (e: Exception) {
                    Logger.d(LogTag.Base, "Bad json: $it ,${ResDto::class.java}")
                    e.printStackTrace()
                    ApiResult.failure(-1, "Bad json", it)
                }
            },

            method = "POST",
            url = url,
            body = request,
            headers = emptyMap(),
            needAuth = true
        )
    }


    /**
     * Shares MailBoxListDto decoding with listPublicMailBoxes; only the path and the request DTO
     * differ.
     */
    suspend fun listMailBoxes(request: MailBoxListReqDto): Deferred<ApiResult<MailBoxListDto>> {
        val url = MediaHttp.host + "/service/mailBox/list"
        return MediaHttp.requestJson(
            { it -> JsonUtils.json.encodeToString(MailBoxListReqDto.serializer(), it) },
            { it ->
                try {
                    ApiResult.success(JsonUtils.json.decodeFromString(ResDto.serializer(MailBoxListDto.serializer()), it))
                } catch (e: Exception) {
                    Logger.d(LogTag.Base, "Bad json: $it ,${ResDto::class.java}")
                    e.printStackTrace()
                    ApiResult.failure(-1, "Bad json", it)
                }
            },

            method = "POST",
            url = url,
            body = request,
            headers = emptyMap(),
            needAuth = true
        )
    }

    /**
     * Same flow as listMailBoxes against /service/mailBox/publicList; headers stay empty and
     * needAuth is still true.
     */
    suspend fun listPublicMailBoxes(request: PublicMailBoxListReqDto): Deferred<ApiResult<MailBoxListDto>> {
        val url = MediaHttp.host + "/service/mailBox/publicList"
        return MediaHttp.requestJson(
            { it -> JsonUtils.json.encodeToString(PublicMailBoxListReqDto.serializer(), it) },
            { it ->
                try {
                    ApiResult.success(JsonUtils.json.decodeFromString(ResDto.serializer(MailBoxListDto.serializer()), it))
                } catch (e: Exception) {
                    Logger.d(LogTag.Base, "Bad json: $it ,${ResDto::class.java}")
                    e.printStackTrace()
                    ApiResult.failure(-1, "Bad json", it)
                }
            },

            method = "POST",
            url = url,
            body = request,
            headers = emptyMap(),
            needAuth = true
        )
    }
}

package app.json.adapters

import app.dto.ResDto
import app.dto.request.FindFollowPublishDto
import app.dto.request.FindPublishDto
import logging.LogTag
import logging.Logger
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.decodeFromString

/**
 * Groups the body encoder, the response decoder and the call for the follow-new-blog endpoint.
 */
object UserService {

	 class FromJsonAdapter(private val receiver: JsonUtils) : (Any?) -> Any {

		override fun invoke(p1: Any?): Any {
			return decodeJson(p1 as String, )
		}

		/**
		 * Malformed response text becomes error -1 with the raw text instead of an exception.
		 */
		fun decodeJson(text: String): ApiResult<ResDto<ArrayList<FindFollowPublishDto>>> {
			try {
				return ApiResult.success(
					receiver.json.decodeFromString<ResDto<ArrayList<FindFollowPublishDto>>>(
						text
					)
				)
			} catch (x: java.lang.Exception) {
				Logger.d(
					LogTag.Base,
					"Bad json: $text ," + ResDto::class.java
				)
				x.printStackTrace()
				return ApiResult.error(
					-1,
					"Bad json",
					text
				)
			}
		}
	}

	 class ToJsonAdapter(private val receiver: JsonUtils) : (Any?) -> String {

		override fun invoke(p1: Any?): String =
			receiver.json
				.encodeToString(FindPublishDto.serializer(), p1 as FindPublishDto)
	}

	/**
	 * Sends dto as a JSON POST with auth enabled. The body is encoded by ToJsonAdapter and the
	 * list is decoded by FromJsonAdapter; the result holds the list out of the envelope.
	 */
	@Suppress("UNCHECKED_CAST")
	suspend fun postFollowNewBlog(dto: FindPublishDto): ApiResult<ArrayList<FindFollowPublishDto>> =
		MediaHttp.run {
		// Inside run, requestJson is called with MediaHttp as the receiver.
		this.requestJson(
			ToJsonAdapter(JsonUtils),
			FromJsonAdapter(JsonUtils),
			"POST",
			host + "/service/user/followNewBlog",
			dto,
			emptyMap(),
			needAuth = true)
	}.await() as ApiResult<ArrayList<FindFollowPublishDto>>

	/** The caller's friends (users who follow each other), a page of them. */
	fun findFriendList(dto: app.dto.request.FindFriendListDto): kotlinx.coroutines.Deferred<ApiResult<List<app.dto.resp.UserItem>>> =
		MediaHttp.requestJson<List<app.dto.resp.UserItem>, app.dto.request.FindFriendListDto>(MediaHttp.host + "/service/user/findFriendList", dto)
}

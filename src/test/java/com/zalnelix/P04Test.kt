/*
 * Checks the JSON adapters in both directions on bodies built by the backend's own `ok` and
 * `envelope` helpers. The list decoders unwrap the envelope into DTOs that re-encode to the same
 * data. The response decoder gives either the data or an `ApiError`, and the request encoders
 * write the keys the backend reads. Each test passes a JSON string to an adapter built on
 * `JsonUtils`, unwraps the `ApiResult`, and compares the result with what `JsonUtils.json`'s
 * serializers produce.
 */
package com.zalnelix

import app.dto.ResDto
import app.dto.request.PartyCommentDto
import app.dto.request.PartyCommentFindReq
import app.dto.request.UserInfoDto
import app.dto.resp.Blog
import app.json.adapters.BlogListDecoder
import app.json.adapters.JsonResponseDecoder
import app.json.adapters.PartyCommentListDecoder
import app.json.adapters.PartyCommentFindReqEncoder
import app.json.adapters.UserInfoDtoEncoder
import com.zalnelix.backend.ERROR
import com.zalnelix.backend.envelope
import com.zalnelix.backend.ok
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The JSON adapters on bodies of the backend's shape (its own envelope functions build them); they need no app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class P04Test {

    @Test
    fun listDecodersReadTheEnvelopeAndWriteTheSameItemsBack() {
        // The keys `partyId` and `Score` land on the DTO's `partyID` and `score`, as the asserts
        // below show; the JSON numbers 5 and 4 are read as `Long` values.
        val comment = mapOf(
            "agrees" to 3, "comments" to 1, "content" to "great night", "createTime" to 1765843200000L,
            "id" to 11, "ipTerritory" to "Hangzhou", "nickname" to "ann", "partyId" to 5, "praise" to true,
            "profile" to "a.png", "resource" to mapOf("images" to listOf("p1.jpg")), "Score" to 4,
            "status" to 0, "userId" to 7,
        )
        // `ok` wraps the list in the backend envelope, and its `data` field is read back further
        // down.
        val body = ok(listOf(comment))

        // `unwrap` hands back the envelope's data untyped, which is why the unchecked cast
        // follows.
        val decoded = ApiResult.unwrap(PartyCommentListDecoder(JsonUtils)(body.toString()))
        @Suppress("UNCHECKED_CAST")
        val list = decoded as List<PartyCommentDto>
        assertEquals(5L, list[0].partyID)
        assertEquals(4L, list[0].score)
        assertEquals(listOf("p1.jpg"), list[0].resource.images)

        // The re-encoded list must equal the envelope's `data` element exactly, so every key and
        // value of the map, including the nested `resource` and the long `createTime`, has to
        // survive with nothing added.
        val back = JsonUtils.json.encodeToJsonElement(ListSerializer(PartyCommentDto.serializer()), list)
        assertEquals(body["data"], back)

        val blogs = ok(listOf(mapOf("id" to 9, "userId" to 7, "type" to 2, "content" to "hi",
            "resource" to mapOf("images" to listOf("a.jpg")))))
        @Suppress("UNCHECKED_CAST")
        val feed = ApiResult.unwrap(BlogListDecoder(JsonUtils)(blogs.toString())) as List<Blog>
        assertEquals(listOf("a.jpg"), feed[0].resource.images)
        // `Blog` is checked against its own round trip, not the input map, because the map sets
        // only a few of its fields.
        val again = JsonUtils.json.encodeToString(ListSerializer(Blog.serializer()), feed)
        assertEquals(feed, JsonUtils.json.decodeFromString(ListSerializer(Blog.serializer()), again))
    }

    @Test
    fun responseDecoderGivesTheDataOrTheBackendsError() {
        val body = ok("upload-token")
        val result = JsonResponseDecoder(JsonUtils)(body.toString()) as ApiResult<*>
        assertEquals("upload-token", result.unwrap())
        val res = ResDto("ok", 1, "upload-token")
        // `ok`'s envelope equals the encoding of `ResDto("ok", 1, "upload-token")`, so the helper
        // and the DTO agree on field names and values.
        assertEquals(body, JsonUtils.json.encodeToJsonElement(ResDto.serializer(String.serializer()), res))

        // An envelope with the `ERROR` code decodes to an `ApiError` carrying that code instead of
        // data.
        val refused = JsonResponseDecoder(JsonUtils)(envelope(ERROR, "Bad args", "").toString()) as ApiResult<*>
        assertEquals(ERROR, (refused.unwrap() as ApiError).code)
        // A body that is not JSON still yields an `ApiError`, with code -1, rather than throwing.
        val broken = JsonResponseDecoder(JsonUtils)("<html>") as ApiResult<*>
        assertEquals(-1, (broken.unwrap() as ApiError).code)
    }

    @Test
    fun requestEncodersWriteTheKeysTheBackendReads() {
        val user = UserInfoDto(userId = 42)
        val userBody = Json.parseToJsonElement(UserInfoDtoEncoder(JsonUtils)(user)).jsonObject
        // The element's `toString` is `42` with no quotes, so `userId` is written as a JSON
        // number.
        assertEquals("42", userBody["userId"].toString())
        assertEquals(user, JsonUtils.json.decodeFromJsonElement(UserInfoDto.serializer(), userBody))

        val find = PartyCommentFindReq(lastTime = 99, pageSize = 10, partyID = 5)
        val findBody = Json.parseToJsonElement(PartyCommentFindReqEncoder(JsonUtils)(find)) as JsonObject
        // Exactly these three keys appear, with `partyID` written as `partyId`, so no other
        // property of the request is written.
        assertEquals(setOf("lastTime", "pageSize", "partyId"), findBody.keys)
        assertEquals(find, JsonUtils.json.decodeFromJsonElement(PartyCommentFindReq.serializer(), findBody))
    }
}

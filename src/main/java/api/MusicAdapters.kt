/*
 * Function objects for the music calls. Each encoder writes a DTO through its generated serializer
 * on the shared receiver.json, and each decoder hands the response text to receiver.fromJson with
 * the payload type it expects.
 */
package api

import app.dto.ResDto
import app.dto.resp.MusicCollectAddDto
import app.dto.resp.MusicCollectPageDto
import app.dto.resp.MusicDto
import app.dto.resp.MusicPageDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.utils.JsonUtils

/** The music calls' request bodies and answers (MusicPublishViewModel). */
class AddCollectToJson(private val receiver: JsonUtils) : (MusicCollectAddDto) -> String {
    override fun invoke(p1: MusicCollectAddDto): String = receiver.json.encodeToString(MusicCollectAddDto.serializer(), p1)
}

class AddCollectFromJson(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<Unit>?> {
    /**
     * Adding a collect answers no data, so the payload type is Unit.
     */
    override fun invoke(p1: String): ApiResult<ResDto<Unit>?> = receiver.fromJson<Unit>(p1)
}

class CollectPageToJson(private val receiver: JsonUtils) : (MusicCollectPageDto) -> String {
    override fun invoke(p1: MusicCollectPageDto): String = receiver.json.encodeToString(MusicCollectPageDto.serializer(), p1)
}

class CollectPageFromJson(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<List<MusicDto>>?> {
    /**
     * Both page calls decode to a list of MusicDto, so collect pages and music pages share one
     * item type.
     */
    override fun invoke(p1: String): ApiResult<ResDto<List<MusicDto>>?> = receiver.fromJson<List<MusicDto>>(p1)
}

class MusicPageToJson(private val receiver: JsonUtils) : (MusicPageDto) -> String {
    /**
     * MusicPageDto and MusicCollectPageDto serve as request bodies here, though they sit in the
     * resp package.
     */
    override fun invoke(p1: MusicPageDto): String = receiver.json.encodeToString(MusicPageDto.serializer(), p1)
}

class MusicPageFromJson(private val receiver: JsonUtils) : (String) -> ApiResult<ResDto<List<MusicDto>>?> {
    override fun invoke(p1: String): ApiResult<ResDto<List<MusicDto>>?> = receiver.fromJson<List<MusicDto>>(p1)
}

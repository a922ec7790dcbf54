package app.json.adapters

import app.dto.resp.MusicCollectAddDto
import com.zalnelix.utils.JsonUtils

/**
 * Serializes a [MusicCollectAddDto] with the Json instance of [JsonUtils].
 */
class ToJsonAdapterMusicCollectAdd(private val ju: JsonUtils): (MusicCollectAddDto) -> String {
    /**
     * This DTO comes from the resp package but is encoded with ju.json like the requests.
     */
    override fun invoke(v: MusicCollectAddDto): String= ju.json
        .encodeToString(MusicCollectAddDto.serializer(), v)
}

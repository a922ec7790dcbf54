package app.json.adapters

import app.dto.request.ReportDto
import com.zalnelix.utils.JsonUtils

/**
 * Serializes a [ReportDto] with the Json instance of [JsonUtils].
 */
class ToJsonAdapterReport(private val ju: JsonUtils): (ReportDto) -> String {
    /**
     * Output, including whether defaults appear, follows the ju.json configuration.
     */
    override fun invoke(v: ReportDto): String= ju.json
        .encodeToString(ReportDto.serializer(), v)
}

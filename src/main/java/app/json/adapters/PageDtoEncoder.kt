package app.json.adapters

import app.dto.PageDto
import com.zalnelix.utils.JsonUtils
import kotlinx.serialization.encodeToString

class PageDtoEncoder : (PageDto) -> String {
    /**
     * The serializer comes from the static PageDto type, with shared JsonUtils settings.
     */
    override fun invoke(o: PageDto): String {
        return JsonUtils.json.encodeToString(o)
    }
}

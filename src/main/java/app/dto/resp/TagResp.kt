package app.dto.resp

import kotlinx.serialization.Serializable

/** A tag as listed on a page. */
@Serializable
data class TagResp(
    var id: Long = 0,
    var name: String = "",
)

/*
 * Serializable tag record: id, name, use count and creation time, plus private sort and isShow
 * fields.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class BlogFindTagDto(
    var id: Long = 0,
    var name: String = "",
    var useNum: Long = 0,
    private var sort: Long = 0,
    private var isShow: Long = 0,
    var createTime: Long = 0
)

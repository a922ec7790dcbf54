/*
 * Serializable feedback request carrying text, images and device details.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only sourceId has a default, so it alone may be missing when decoding.
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.req.CreateFeedBackDto")
data class CreateFeedBackDto(
    var kind: Int,
    var describe: String, //反馈描述
    var images: List<String>,
    var phoneKind:String,
    var systemVersion:String,
    var brand: String,
    val sourceId: String = "", // 来源ID，可选
)

package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 查找对应账号的发布者
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.req.FindFollowPublishDto")
data class FindFollowPublishDto(
    var id: Long = 0,
    var nickname: String = "",
    var profile: String = "",
    var account: String = "",
    var alias: String = "",
    var hasShow: Boolean = false
)

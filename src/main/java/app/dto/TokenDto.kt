/*
 * Serializable token record; the two @Transient cache fields are never serialized and take their
 * zero defaults after decoding.
 */
package app.dto

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class TokenDto(
    // 接口数据
    var token: String = "",
    var label: String = "",
    var expire: Long = 0,

    // 缓存过期时间
    @Transient var cacheExpire : Long = 0,
    // 最后更新时间
    @Transient var updateTime : Long = 0
)

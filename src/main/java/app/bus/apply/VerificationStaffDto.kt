/*
 * Describes one verification staff member; every field has a default, so missing input becomes
 * zero or an empty string.
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Private properties are still serialized but cannot be read from outside.
 */
@Serializable
@SerialName("com.zalnelix.business.HttpReq.VerificationStaffDto")
data class VerificationStaffDto(
    val id: Long = 0L,

    // 校验人员商家id
    private val busId: Long = 0L,

    // 校验人员用户id
    private val userId: Long = 0L,

    val staffName: String = "",
    private val remark: String = "",
    val phone: String = "",

    // 添加时间
    private val createTime: Long = 0,
)

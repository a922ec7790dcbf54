/*
 * Holds a merchant application request (license, ID card image keys, owner, credit code, inviter
 * phone and business kind) for kotlinx.serialization.
 */
package app.bus.apply

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name comes from the annotation, not this package; aptitude falls back to an
 * empty list when the input omits it.
 */
@Serializable
@SerialName("com.zalnelix.business.HttpReq.BusApplyReqDto")
data class BusApplyReqDto(
    val businessLicense: String,

    // 营业注册时间
    val businessRegTime: Long,

    // 营业有效日期
    val businessValidTime: Long,

    // 认证 ID
    val certifyID: String,

    // 身份证号码
    val idCard: String,


    // 身份证反面
    val idCardBackKey: String,

    // 身份证正面
    val idCardFrontKey: String,

    // 商家名称
    val name: String,

    // 法人姓名
    val ownerName: String,

    // 社会统一信用代码
    val unifiedCreditCode: String,

    // 邀请人手机号
    val invitePhone: String,

    // 备注
    val remarks: String,

    // 经营种类
    val kind: Int,

    val aptitude: List<String> = emptyList(),
)

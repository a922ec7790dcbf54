/*
 * Holds account, bank, business licence and ID card details as one immutable serializable value;
 * every field defaults to empty or zero, so decoding tolerates missing keys.
 */
package account

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name fixes this type's identity in serialized form, so moving or renaming
 * the class keeps it, while changing the string breaks matching earlier output.
 */
@Serializable
@SerialName("com.zalnelix.repository.uibean.AccountData")
data class AccountData(
    //资质
    val aptitude: List<String> = listOf(),
    val authKind: Int = 0,
    val bankName: String = "",
    val bankNo: String = "",
    val bankPhone: String = "",
    val businessLicense: String = "",
    val businessLicenseType: String = "", //营业执照类型
    val businessRegTime: Long = 0,
    val businessValidTime: Long = 0,

    val captcha: String = "",

    val idCard: String = "",
    val idCardBackKey: String = "",
    val idCardFrontKey: String = "",
    val businessLocalUri: String = "",
    val idCardFrontUri: String = "",
    val idCardBackUri: String = "",
    val name: String = "",
    val ownerName: String = "",
    val unifiedCreditCode: String = "",
    val certifyID: String = "",
    val invitePhone: String = "",//邀请人电话
    val remarks: String = "",
    val ownerAuthImg: List<String> = listOf(),
)

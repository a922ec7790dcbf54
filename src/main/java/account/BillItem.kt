/*
 * Models bill list rows as a closed hierarchy: month header rows and bill records decoded with
 * kotlinx.serialization under explicit serial names.
 */
package account

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.uibean.BillItem")
sealed class BillItem{
    data class MonthHeader(
        val month: String,
        val total: Long,
    ): BillItem()

    /**
     * The keys bizId, err_info and userId map to differently named properties. Only
     * balanceAfterYuan, priceYuan and extra have defaults, so every other field must be present
     * when decoding.
     */
    @Serializable
    @SerialName("com.zalnelix.repository.uibean.BillItem.BillDto")
    data class BillDto(
        val balanceAfter: Long,
        val balanceAfterYuan: String = "",
        @SerialName("bizId")
        val bizID: String,
        val bizType: Int,
        val createTime: Long,
        val direction: Long,
        @SerialName("err_info")
        val errInfo: String,
        val extra: WalletBillExtra = WalletBillExtra(),
        val id: String,
        val idempotentKey: String,
        val price: Long,
        val priceYuan: String = "",
        val remark: String,
        val status: Int,
        val title: String,
        val updateTime: Long,
        @SerialName("userId")
        val userID: Long,
    ): BillItem()

}

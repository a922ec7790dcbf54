/*
 * Lists transfer states, each carrying a rawValue string, and maps each state to a display label.
 * The companion turns a raw string back into a constant, and isFiltered checks a fixed set of four
 * states. kotlinx serialization uses the constant names, while fromRawValue matches rawValue. The
 * two differ only for GUOQI.
 */
package app.json.adapters

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 转账状态枚举
 */
@Serializable
@SerialName("com.zalnelix.repository.http.service.TransferMoneyStatus")
enum class TransferMoneyStatus(val rawValue: String) {
    /**
     * 已受理
     */
    ACCEPTED("ACCEPTED"),

    /**
     * 处理中
     */
    PROCESSING("PROCESSING"),

    /**
     * 等待用户确认收款
     */
    WAIT_USER_CONFIRM("WAIT_USER_CONFIRM"),

    /**
     * 转账中
     */
    TRANSFERING("TRANSFERING"),

    /**
     * 已成功
     */
    SUCCESS("SUCCESS"),

    /**
     * 失败
     */
    FAIL("FAIL"),

    /**
     * 已过期
     */
    GUOQI("已过期"),

    /**
     * 取消中
     */
    CANCELING("CANCELING"),

    /**
     * 已取消
     */
    CANCELLED("CANCELLED");

    /**
     * 获取描述
     */
    fun getDescription(): String {
        // The when covers all nine constants without an else, so a new constant will not compile
        // until it gets a label. Several states share a label: WAIT_USER_CONFIRM and TRANSFERING
        // both give 待收款.
        return when (this) {
            ACCEPTED -> "过滤"
            PROCESSING -> "过滤"
            WAIT_USER_CONFIRM -> "待收款"
            TRANSFERING -> "待收款"
            SUCCESS -> "已收款"
            GUOQI -> "已过期"
            FAIL -> "反馈"
            CANCELING -> "过滤"
            CANCELLED -> "过滤"
        }
    }

    /**
     * 检查是否是过滤状态
     */
    fun isFiltered(): Boolean {
        // This is true only for ACCEPTED, PROCESSING, CANCELING and CANCELLED, the four whose
        // description is 过滤. The set and getDescription are separate, so they must be kept in step
        // by hand.
        return this in filteredStatuses
    }

    companion object {
        /**
         * 按原始值查找（忽略大小写），找不到时返回 null
         */
        fun fromRawValue(value: String?): TransferMoneyStatus? {
            // Compares each rawValue ignoring case and returns the first match. Null or unknown
            // input gives null. For example, "success" gives SUCCESS and "已过期" gives GUOQI.
            return entries.find { it.rawValue.equals(value, ignoreCase = true) }
        }

        /**
         * 过滤状态集合
         */
        private val filteredStatuses = setOf(
            ACCEPTED,
            PROCESSING,
            CANCELING,
            CANCELLED
        )
    }
}

/*
 * Builds the item lists shown on the profile, creator, account-binding, settings and contact
 * screens, all exposed through a companion object so callers need no instance. Most lists are
 * fixed literals rebuilt on every call. getBindingItems instead reads UserStore.userInfo and
 * TokenManager at call time, so its rows reflect the account as it is at that moment. Two Compose
 * states hold the WeChat and Alipay open ids, read once from AppPrefs when the companion
 * initializes.
 */
package app.profile

import android.util.Log
import androidx.compose.runtime.mutableStateOf
import com.zalnelix.R
import com.zalnelix.repository.po.BlogItem
import com.zalnelix.repository.store.AppPrefs
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.repository.store.UserStore
import com.zalnelix.ui.profile.CopyConfig

abstract class AccountBindingState {
    /**
     * All members live here and are called as AccountBindingState.getX(); the abstract outer class
     * declares nothing else.
     */
    companion object {

        // 当前微信OpenId
        private val openidDelegate = mutableStateOf(AppPrefs.getWechatOpenId())
        /**
         * Returns the current state value, not a fresh AppPrefs read.
         */
        fun getWxOpenId(): String {
            return openidDelegate.value
        }

        // 当前支付宝OpenId
        private val zfbOpenIdDelegate = mutableStateOf(AppPrefs.getZfbOpenId())
        fun getZfbOpenId(): String {
            return zfbOpenIdDelegate.value
        }

        // 右侧文案只在初始化时计算一次
        private val wxRightText = if (getWxOpenId().isEmpty()) "绑定微信" else "${getWxOpenId()}解绑微信"
        private val zfbRightText = if (getZfbOpenId().isEmpty()) "绑定支付宝" else "${getZfbOpenId()}解绑支付宝"

        /**
         * 获取个人页面菜单项列表
         */
        fun getProfileMenuItems(): List<BlogItem> {
            // The first argument is an id and list order differs from id order (1, 4, 7, 8, 5, 2,
            // 3). The last two rows omit showArrow, so they take BlogItem's default.
            return listOf(
                BlogItem(1, R.drawable.ic_viewing_history, isNew = true, label = "观看历史", clickable = false, showArrow = false),
                BlogItem(4, R.drawable.ic_setting_draft, isNew = true, label = "草稿箱", clickable = false, showArrow = false),
                BlogItem(7, R.drawable.ic_wallet_recharge, isNew = true, label = "我的钱包", clickable = false, showArrow = false),
                BlogItem(8, R.drawable.community_home_entry, isNew = true, label = "社区中心", clickable = false, showArrow = false),
                BlogItem(5, R.drawable.ic_author_center, isNew = true, label = "创作者中心", clickable = false, showArrow = false),
                BlogItem(2, R.drawable.ic_report_line, isNew = true, label = "反馈", clickable = false),
                BlogItem(3, R.drawable.ic_setting_line, isNew = true, label = "设置", clickable = false)
            )
        }

        /**
         * 获取创作者中心菜单项列表
         */
        fun getCreatorItems(): List<BlogItem> {
            // Reuses the icons of profile ids 5 and 8, but renumbered as 1 and 2.
            return listOf(
                BlogItem(1, R.drawable.ic_author_center, isNew = true, label = "创作者中心", clickable = false, showArrow = false),
                BlogItem(2, R.drawable.community_home_entry, isNew = true, label = "社区中心", clickable = false, showArrow = false),
            )
        }

        /**
         * 获取绑定项列表
         */
        fun getBindingItems(): List<BlogItem> {
            // Phone counts as bound only when it parses as a Long above zero. For example, "" or
            // "abc" gives null, then 0, then "未绑定", while "123" shows phoneText.
            val phoneValue =  if ((UserStore.userInfo.phone.toLongOrNull() ?: 0L) > 0L) { UserStore.userInfo.phoneText } else "未绑定"
            Log.d("UserStore.userInfo.weChatOpenId", UserStore.userInfo.weChatOpenId)
            // Unlike the phone row, the open ids are shown as-is, with no bound or unbound label.
            val weChatValue =  UserStore.userInfo.weChatOpenId
            val zfbValue =  UserStore.userInfo.zfbOpenId
            // Only the boolean first element of the returned pair is used.
            val authStatus = TokenManager.getAuthStatus(106).first
            val authStatusLabel = if (authStatus) "已实名" else "去实名"
            // The phone row is the only one marked not clickable, and the last row carries no
            // rightText.
            return listOf(
                BlogItem(2, label = "手机绑定", clickable = false, rightText = phoneValue, showArrow = true),
                BlogItem(3, label = "绑定微信", clickable = true, rightText = weChatValue, showArrow = true),
                BlogItem(4, label = "绑定支付宝", clickable = true, rightText = zfbValue, showArrow = true),
                BlogItem(5, label = "实名认证", clickable = true, rightText = authStatusLabel, showArrow = true),
                BlogItem(6, label = "注销账号", clickable = true, showArrow = true)
            )
        }

        /**
         * 获取设置页面菜单项列表
         */
        fun getSettingItems(): List<BlogItem> {
            // Ids run from 1 to 14 with 8 absent, and the list is not in id order.
            return listOf(
                BlogItem(1, R.drawable.ic_account_secure, isNew = true, label = "账号与安全"),
                BlogItem(2, R.drawable.ic_privacy_setting, isNew = true, label = "隐私设置"),
                BlogItem(11, R.drawable.ic_setting_notice, isNew = true, label = "通知设置"),
                BlogItem(14, R.drawable.ic_setting_reward, isNew = true, label = "打赏记录"),
                BlogItem(10, R.drawable.ic_underage_setting, isNew = true, label = "未成年模式"),
                BlogItem(3, R.drawable.ic_check_update, isNew = true, label = "检查更新"),
                BlogItem(4, R.drawable.ic_clear_cache, isNew = true, label = "清除占用空间"),
                BlogItem(5, R.drawable.ic_user_agreement, isNew = true, label = "用户协议"),
                BlogItem(6, R.drawable.ic_privacy_policy, isNew = true, label = "隐私政策"),
                BlogItem(7, R.drawable.ic_third_sdk, isNew = true, label = "第三方SDK"),
                BlogItem(13, R.drawable.ic_ps_info, isNew = true, label = "个人信息收集清单"),
                BlogItem(12, R.drawable.ic_setting_ai_chat, isNew = true, label = "AI智能助手"),
                BlogItem(9, R.drawable.ic_about_at, isNew = true, label = "关于艾特")
            )
        }

        /**
         * copyable is set true only on the two mail rows; the others use CopyConfig's default.
         */
        fun getContactItems(): List<CopyConfig> {
            return listOf(
                CopyConfig("访问艾特官网", content = "www.site.example"),
                CopyConfig("艾特官方邮箱", content = "contact@mail.example", copyable = true),
                CopyConfig("网页内容从业人员违法违规行为举报", content = "contact@mail.example", copyable = true),
                CopyConfig("客户服务热线", content = "10000000000"),
                CopyConfig("违法和不良信息举报电话", content = "10000000000"),
                CopyConfig("青少年守护专线", content = "10000000000")
            )
        }
    }
}

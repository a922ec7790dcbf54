package setting

import com.zalnelix.repository.po.BlogItem

/** The rows of the settings page, keyed as SystemSetting handles them. */
object SettingOptions {
    fun settingList(): List<BlogItem> = listOf(
        BlogItem(1, "账号设置"),
        BlogItem(2, "消息设置"),
        BlogItem(3, "切换账号"),
        BlogItem(4, "草稿箱"),
        BlogItem(5, "申请认证"),
        BlogItem(6, "核销员"),
        BlogItem(7, "意见反馈"),
        BlogItem(8, "退出登录"),
        BlogItem(9, "注销账号"),
    )
}

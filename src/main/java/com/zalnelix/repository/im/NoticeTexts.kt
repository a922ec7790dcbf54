/*
 * Maps numeric notice and permission codes to Chinese display titles through fixed tables, with
 * fallbacks for codes not listed.
 */
package com.zalnelix.repository.im

//系统通知标题
fun SystemNotice.describeNotice(): String {
    return when (kind) {
        131 -> "权限变更"
        130 -> "作品审核"
        129 -> "作品审核"
        134 -> "用户实名"
        137 -> "您有一笔微信转账未接收，请先绑定微信"
        136 -> "内容审核"
        142 -> "活动状态变更"
        138 -> "收到一笔打赏"
        140 -> "退款成功"
        141 -> "退款失败"
        139 -> "用户申请退款"
        135 -> "用户状态变更"
        143 -> "平台创作奖励"
        144 -> "新信件"
        else -> "系统通知"
    }
}

//系统用户权限消息
fun SystemUserAuthMsg.describeAuthMsg(): String {
    // Negative codes map to restriction labels; unlisted codes return an empty string, unlike the
    // generic title that describeNotice falls back to.
    return when (authKind) {
        105 -> "青少年模式"
        -101 -> "禁止作品发布"
        -105 -> "用户封禁"
        106 -> "实名认证"
        -103 -> "禁止私信"
        -104 -> "禁止群聊"
        -102 -> "禁止发布评论"
        107 -> "用户创作者"
        else -> ""
    }
}

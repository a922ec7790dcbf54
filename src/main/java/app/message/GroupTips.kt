/*
 * Converts numeric group tip codes into GroupTipsType constants and those constants into Chinese
 * descriptions. It also exposes a fixed group expiry length in milliseconds.
 */
package app.message

/**
 * Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000, which still fits in an Int (maximum
 * 2,147,483,647).
 */
private const val GROUP_EXPIRED_TIME = 7 * 24 * 60 * 60 * 1000

/**
 * Codes 0 through 11 map one-to-one, in order. Any other code, whether negative or larger, becomes
 * GROUP_TIPS_TYPE_INVALID, the same as 0.
 */
fun toGroupTipsType(value: Int): GroupTipsType {
    return when (value) {
        0 -> GroupTipsType.GROUP_TIPS_TYPE_INVALID
        1 -> GroupTipsType.V2TIM_GROUP_TIPS_TYPE_JOIN
        2 -> GroupTipsType.V2TIM_GROUP_TIPS_TYPE_INVITE
        3 -> GroupTipsType.V2TIM_GROUP_TIPS_TYPE_QUIT
        4 -> GroupTipsType.V2TIM_GROUP_TIPS_TYPE_KICKED
        5 -> GroupTipsType.V2TIM_GROUP_TIPS_TYPE_SET_ADMIN
        6 -> GroupTipsType.V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN
        7 -> GroupTipsType.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE
        8 -> GroupTipsType.V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE
        9 -> GroupTipsType.V2TIM_GROUP_TIPS_TYPE_TOPIC_INFO_CHANGE
        10 -> GroupTipsType.V2TIM_GROUP_TIPS_TYPE_PINNED_MESSAGE_ADDED
        11 -> GroupTipsType.V2TIM_GROUP_TIPS_TYPE_PINNED_MESSAGE_DELETED
        else -> GroupTipsType.GROUP_TIPS_TYPE_INVALID
    }
}

/**
 * Returns the seven-day span as an Int number of milliseconds.
 */
fun getGroupExpiredTime(): Int {
    return GROUP_EXPIRED_TIME
}

/**
 * The else branch gives any constant not listed here the same text as GROUP_TIPS_TYPE_INVALID.
 */
fun GroupTipsType.toDescription(): String {
    return when (this) {
        GroupTipsType.GROUP_TIPS_TYPE_INVALID -> "未知"
        GroupTipsType.V2TIM_GROUP_TIPS_TYPE_JOIN -> "加入了群聊"
        GroupTipsType.V2TIM_GROUP_TIPS_TYPE_INVITE -> "被邀请进入群聊"
        GroupTipsType.V2TIM_GROUP_TIPS_TYPE_QUIT -> "退出了群聊"
        GroupTipsType.V2TIM_GROUP_TIPS_TYPE_KICKED -> "被移出群聊"
        GroupTipsType.V2TIM_GROUP_TIPS_TYPE_SET_ADMIN -> "被设置为管理员"
        GroupTipsType.V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN -> "被取消管理员"
        GroupTipsType.V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE -> "变更了群资料"
        GroupTipsType.V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE -> "变更了群成员资料"
        GroupTipsType.V2TIM_GROUP_TIPS_TYPE_TOPIC_INFO_CHANGE -> "变更了群话题"
        GroupTipsType.V2TIM_GROUP_TIPS_TYPE_PINNED_MESSAGE_ADDED -> "变更群公告"
        GroupTipsType.V2TIM_GROUP_TIPS_TYPE_PINNED_MESSAGE_DELETED -> "移除了群公告"
        else -> "未知"
    }
}

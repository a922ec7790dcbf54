/*
 * Lists kinds of group profile change with their numeric codes and Chinese titles, and resolves a
 * code back to its constant.
 */
package app.message

enum class GroupChangeType(val value: Int, val title: String) {
    /**
     * The codes skip 7, and every title except INVALID's starts with a space.
     */
    INVALID(0, "未知"),
    NAME(1, " 变更了群名称"),
    INTRODUCTION(2, " 变更了群简介"),
    NOTIFICATION(3, " 变更了群公告"),
    FACE_URL(4, " 变更了群头像"),
    OWNER(5, " 转让了群主"),
    CUSTOM(6, " 变更了群自定义字段"),
    SHUT_UP_ALL(8, " 变更了全员禁言状态"),
    TOPIC_CUSTOM_DATA(9, " 变更了话题自定义字段"),
    RECEIVE_MESSAGE_OPT(10, " 变更了接收消息选项"),
    GROUP_ADD_OPT(11, " 变更了加群选项"),
    GROUP_APPROVE_OPT(12, " 变更了入群审批选项"),
    ENABLE_PERMISSION_GROUP(13, " 变更了群权限组功能开关"),
    DEFAULT_PERMISSIONS(14, " 变更了群默认权限"),
    TOPIC_ADD_OPT(15, " 变更了话题创建选项"),
    TOPIC_APPROVE_OPT(16, " 变更了话题加入审批选项"),
    TOPIC_MEMBER_MAX_COUNT(17, " 变更了话题成员最大人数");

    companion object {
        /**
         * Scans the constants in order, so any unmatched code, such as 7 or -1, falls back to
         * INVALID.
         */
        fun fromValue(value: Int): GroupChangeType =
            values().firstOrNull { it.value == value } ?: INVALID
    }
}

/*
 * Holds fixed ids for built-in notice sources and maps notification types to short Chinese action
 * phrases.
 */
@file:JvmName("AtNoticeTexts")

package app.message

/**
 * Fixed string ids, all sharing the "at_" prefix.
 */
const val SYSTEM_NOTICE_USER_ID = "at_system_notice"
const val SOCIAL_AT_NOTICE_USER_ID = "at_social_at_notice"
const val SOCIAL_NOTICE_USER_ID = "at_social_notice"
const val TRANSFER_NOTICE = "at_transfer"
const val FOLLOW_PUBLISH_NOTICE = "at_follow_publish_notice"

/**
 * Paired types such as AgreeComment and AgreeSubComment share one phrase. Any type not listed
 * yields an empty string, so callers get no text rather than an error.
 */
fun NotificationType.toNoticeText(): String {
    return when (this) {
        NotificationType.Follow -> "关注了你"
        NotificationType.NotFollow -> "取关了你"
        NotificationType.Block -> "拉黑了你"
        NotificationType.NotBlock -> "把你移出了黑名单"
        NotificationType.AgreeBlog -> "点赞了你的作品"
        NotificationType.AgreeComment, NotificationType.AgreeSubComment -> "点赞了你的评论"
        NotificationType.ReceivedComment -> "评论了你的作品"
        NotificationType.ReplySubComment -> "回复了你的评论"
        NotificationType.CommentAt, NotificationType.SubCommentAt -> "在评论中@了你"
        NotificationType.BlogAt -> "艾特了作品给你"
        NotificationType.Album -> "跟随了你的作品"
        else -> ""
    }
}

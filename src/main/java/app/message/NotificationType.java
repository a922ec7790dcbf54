/*
 * Notification categories with no codes of their own; NotificationTypeLabels maps integer kinds
 * onto them before AtNoticeTexts turns them into text.
 */
package app.message;

public enum NotificationType {
    Follow,
    NotFollow,
    Block,
    NotBlock,
    AgreeBlog,
    AgreeComment,
    AgreeSubComment,
    ReceivedComment,
    ReplySubComment,
    BlogCoCreate,
    Real,
    Album,
    NoticeAt,
    CommentAt,
    SubCommentAt,
    PartyAt,
    SystemNotice,
    SystemPassed,
    UpdateAuthority,
    SystemReal,
    BlogAt;

    /**
     * Entries cached in declaration order and returned by getEntries.
     */
    private static final kotlin.enums.EnumEntries entries$0 = kotlin.enums.EnumEntriesKt.enumEntries(values());

    NotificationType() {

    }

    public static kotlin.enums.EnumEntries getEntries() {
        return entries$0;
    }
}

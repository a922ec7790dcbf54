package app.message;

/**
 * Constant order fixes ordinals only; NotificationTypeLabels maps its own integer codes, so Follow
 * is code 1 but ordinal 0.
 */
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

    private static final D5.a_2 entries$0 = D5.b_2.a(values());

    NotificationType() {

    }

    public static D5.a_2 getEntries() {
        return entries$0;
    }
}

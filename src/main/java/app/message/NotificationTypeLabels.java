/*
 * Singleton that maps an integer notification kind to a display label. It picks a NotificationType
 * and passes it to AtNoticeTexts.toNoticeText, and kinds with no mapping yield an empty string.
 */
package app.message;

public final class NotificationTypeLabels {
    public static final NotificationTypeLabels INSTANCE = new NotificationTypeLabels();

    private NotificationTypeLabels() {

    }

    public final String labelOf(int i) {
        switch (i) {
            case 1:
                return AtNoticeTexts.toNoticeText(NotificationType.Follow);
            case 2:
                return AtNoticeTexts.toNoticeText(NotificationType.NotFollow);
            case 3:
                return AtNoticeTexts.toNoticeText(NotificationType.Block);
            case 4:
                return AtNoticeTexts.toNoticeText(NotificationType.NotBlock);
            case 5:
                return AtNoticeTexts.toNoticeText(NotificationType.AgreeBlog);
            // Kinds 6 and 7 share a single label, so both read as AgreeComment.
            case 6:
            case 7:
                return AtNoticeTexts.toNoticeText(NotificationType.AgreeComment);
            case 8:
                return AtNoticeTexts.toNoticeText(NotificationType.ReceivedComment);
            case 9:
                return AtNoticeTexts.toNoticeText(NotificationType.ReplySubComment);
            // Case 10 and every value outside 1 to 12 fall into the inner switch, so 100 gives the
            // BlogAt label, 101 and 102 give CommentAt, and 10, 103 or 0 end at the empty string.
            case 10:
            default:
                switch (i) {
                    case 100:
                        return AtNoticeTexts.toNoticeText(NotificationType.BlogAt);
                    case 101:
                    case 102:
                        return AtNoticeTexts.toNoticeText(NotificationType.CommentAt);
                    case 103:
                    default:
                        return "";

                }
            case 11:
                return AtNoticeTexts.toNoticeText(NotificationType.Album);
            // Kind 12 has no label of its own.
            case 12:
                return "";
        }
    }
}

/*
 * Groups integer notification kind codes into fixed arrays and defines page-type constants
 * alongside them. The system group is taken from SystemNoticeCode values and so holds codes 129
 * through 134.
 */
package app.message;

public abstract class NotificationKinds {
    public static final int NOTICE_PAGE_TYPE_ALL = 0;
    public static final int NOTICE_PAGE_TYPE_AT = 1;
    public static final int NOTICE_PAGE_TYPE_SYSTEM = 2;
    public static final int SYSTEM_MESSAGE_ID = -1;
    private static final int[] SocialKinds = new int[]{5, 6, 7, 8, 9, 11, 101, 102, 100};
    private static final int[] InteractKinds = new int[]{1, 5, 6, 7, 8, 9, 10, 11, 12, 100, 101, 102, 103};
    /**
     * Holds the same four codes, 100 to 103, that end InteractKinds, but in a different order.
     */
    private static final int[] AtKinds = new int[]{100, 103, 101, 102};
    private static final int[] AtANDALBUMKinds = new int[]{100, 101, 102, 11};
    private static final int[] AtUserKinds = new int[]{100, 101, 102};

    /**
     * Filled from SystemNoticeCode.getValue when the class initialises, so it holds 129 to 134 and
     * follows any change to that enum.
     */
    private static final int[] SystemKinds = new int[]{
            SystemNoticeCode.AUDIT_NOT_PASS.getValue(),
            SystemNoticeCode.AUDIT_PASS.getValue(),
            SystemNoticeCode.UPDATE_AUTHORITY.getValue(),
            SystemNoticeCode.PARTY_NOTICE.getValue(),
            SystemNoticeCode.BUSINESS_REPORTED.getValue(),
            SystemNoticeCode.SYSTEM_NOTICE_REAL.getValue()
    };
    private static final int[] FriendRecommendedKinds = new int[]{13};


    /**
     * Returns the shared array itself, so a caller that writes into it changes what every later
     * caller sees; the same holds for the other two getters.
     */
    public static final int[] getSystemKinds() {
        return SystemKinds;
    }

    public static final int[] getSocialKinds() {
        return SocialKinds;
    }

    public static final int[] getAtKinds() {
        return AtKinds;
    }
}

/*
 * System notice kinds with integer codes 129 to 134, one apart in declaration order;
 * NotificationKinds collects these codes into its system group.
 */
package app.message;

public enum SystemNoticeCode {
    AUDIT_NOT_PASS(129),
    AUDIT_PASS(130),
    UPDATE_AUTHORITY(131),
    PARTY_NOTICE(132),
    BUSINESS_REPORTED(133),
    SYSTEM_NOTICE_REAL(134);

    private static final kotlin.enums.EnumEntries entries$0 = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final int value;

    SystemNoticeCode(int i) {
        this.value = i;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return entries$0;
    }

    public final int getValue() {
        return this.value;
    }
}

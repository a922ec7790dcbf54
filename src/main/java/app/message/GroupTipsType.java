/*
 * Kinds of group tip events, each paired with an integer code from 0 to 11 that getValue returns.
 */
package app.message;

public enum GroupTipsType {
    GROUP_TIPS_TYPE_INVALID(0),
    V2TIM_GROUP_TIPS_TYPE_JOIN(1),
    V2TIM_GROUP_TIPS_TYPE_INVITE(2),
    V2TIM_GROUP_TIPS_TYPE_QUIT(3),
    V2TIM_GROUP_TIPS_TYPE_KICKED(4),
    V2TIM_GROUP_TIPS_TYPE_SET_ADMIN(5),
    V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN(6),
    V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE(7),
    V2TIM_GROUP_TIPS_TYPE_MEMBER_INFO_CHANGE(8),
    V2TIM_GROUP_TIPS_TYPE_TOPIC_INFO_CHANGE(9),
    V2TIM_GROUP_TIPS_TYPE_PINNED_MESSAGE_ADDED(10),
    V2TIM_GROUP_TIPS_TYPE_PINNED_MESSAGE_DELETED(11);

    private static final kotlin.enums.EnumEntries entries$0 = kotlin.enums.EnumEntriesKt.enumEntries(values());
    /**
     * The codes rise by one per entry, so the entry at zero-based index n carries code n; for
     * example, V2TIM_GROUP_TIPS_TYPE_QUIT sits at index 3 and has code 3.
     */
    private final int value;

    GroupTipsType(int i) {
        this.value = i;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return entries$0;
    }

    public final int getValue() {
        return this.value;
    }
}

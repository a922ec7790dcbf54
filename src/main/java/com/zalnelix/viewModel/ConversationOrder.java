/*
 * Builds the ordering used to sort conversation records: one comparator on the top value, then a
 * second that falls back to update time when the top values tie. getConversationComparator exposes
 * the combined comparator, which is created once and shared by all callers.
 */
package com.zalnelix.viewModel;

import com.zalnelix.repository.po.ConversationPo;
import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public abstract class ConversationOrder {
    private static final String PUBLIC_MAILBOX_CONVERSATION_ID = "local_public_mailbox";

    private static final String GROUP_NOTICE_CONVERSATION_ID = "local_group_notice";

    private static final String AI_CHAT_CONVERSATION_ID = "local_ai_chat";

    private static final String NOTICE_CONVERSATION_ID = "local_notice";

    private static final String GROUP_TYPE_CONVERSATION_ID = "local_group_type";

    private static final String MAILBOX_CONVERSATION_ID = "local_mailbox";


    private static final Comparator<ConversationPo> topComparator =
            (Comparator<ConversationPo>) (new Comparator() {
                public final int compare(final Object first, final Object second) {
                    // compareValues orders ascending and places a null before any non-null value.
                    return ComparisonsKt.compareValues(((ConversationPo) first).getTop(), ((ConversationPo) second).getTop());
                }
            });

    // Orders by top flag first, then by update time
    private static final Comparator<ConversationPo> comparatorCov =
            (Comparator<ConversationPo>) (new Comparator() {
                public final int compare(final Object first, final Object second) {
                    var result = ConversationOrder.topComparator.compare((ConversationPo) first, (ConversationPo) second);

                    // Both keys compare ascending, so with equal top values an update time of 100
                    // sorts before 200; callers wanting the reverse must reverse the comparator.
                    return result != 0 ? result : ComparisonsKt.compareValues(((ConversationPo) first).getUpdateTime(), ((ConversationPo) second).getUpdateTime());
                }
            });

    public static final Comparator<ConversationPo> getConversationComparator() {
        return comparatorCov;
    }
}

// Stand-in for the Tencent IM SDK (V2TIM): conversations of the in-memory IM.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class V2TIMConversationManager {
    private final V2TIMManager im;

    V2TIMConversationManager(V2TIMManager im) {
        this.im = im;
    }

    public void addConversationListener(V2TIMConversationListener listener) {
        im.conversationListeners.add(listener);
    }

    public void removeConversationListener(V2TIMConversationListener listener) {
        im.conversationListeners.remove(listener);
    }

    /** Pinned first, then by the newest message; nextSeq is the index to continue from. */
    public void getConversationList(long nextSeq, int count, V2TIMValueCallback<V2TIMConversationResult> callback) {
        im.call(callback, () -> {
            String me = im.me();
            List<V2TIMConversation> all = new ArrayList<>();
            for (V2TIMConversation c : im.conversations(me).values()) all.add(im.conversationView(me, c));
            all.sort(Comparator.comparing((V2TIMConversation c) -> !c.pinned)
                    .thenComparing(c -> c.lastMessage == null ? 0L : -c.lastMessage.timestamp));
            int from = (int) Math.min(nextSeq, all.size());
            int to = (int) Math.min((long) from + Math.max(count, 0), all.size());
            return new V2TIMConversationResult(to, to >= all.size(), new ArrayList<>(all.subList(from, to)));
        });
    }

    public void deleteConversation(String conversationID, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            V2TIMConversation removed = im.conversations(me).remove(conversationID);
            if (removed == null) return;
            List<String> ids = List.of(conversationID);
            im.emit(im.conversationListeners, l -> l.onConversationDeleted(ids));
            if (removed.unreadCount > 0) {
                long total = im.totalUnread(me);
                im.emit(im.conversationListeners, l -> l.onTotalUnreadMessageCountChanged(total));
            }
        });
    }

    public void pinConversation(String conversationID, boolean isPinned, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            V2TIMConversation c = im.conversation(me, conversationID);
            c.pinned = isPinned;
            im.conversationChanged(me, c, false, false);
        });
    }

    public void cleanConversationUnreadMessageCount(String conversationID, long cleanTimestamp, long cleanSequence, V2TIMCallback callback) {
        // cleanTimestamp and cleanSequence are ignored and all unread messages are cleared; the
        // Tencent SDK clears only up to them unless they are 0.
        im.run(callback, () -> im.markRead(im.me(), conversationID));
    }
}

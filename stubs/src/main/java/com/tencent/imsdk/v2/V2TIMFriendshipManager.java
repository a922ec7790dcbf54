// Stand-in for the Tencent IM SDK (V2TIM): the blacklist of the in-memory IM.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class V2TIMFriendshipManager {
    private final V2TIMManager im;

    V2TIMFriendshipManager(V2TIMManager im) {
        this.im = im;
    }

    public void addFriendListener(V2TIMFriendshipListener listener) {
        im.friendListeners.add(listener);
    }

    public void removeFriendListener(V2TIMFriendshipListener listener) {
        im.friendListeners.remove(listener);
    }

    /** Blocked users cannot send one-to-one messages to the user. */
    public void addToBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        im.call(callback, () -> {
            Set<String> blocked = im.blackList(im.me());
            List<V2TIMFriendOperationResult> results = new ArrayList<>();
            List<V2TIMFriendInfo> added = new ArrayList<>();
            for (String id : userIDList) {
                if (blocked.add(id)) added.add(new V2TIMFriendInfo(id));
                // Every id gets result code 0 and empty info here, even one that was already
                // blocked, whereas the Tencent SDK fills each result with the code its server
                // returns for that user.
                results.add(new V2TIMFriendOperationResult(id, 0, ""));
            }
            if (!added.isEmpty()) im.emit(im.friendListeners, l -> l.onBlackListAdd(added));
            return results;
        });
    }

    public void deleteFromBlackList(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendOperationResult>> callback) {
        im.call(callback, () -> {
            Set<String> blocked = im.blackList(im.me());
            List<V2TIMFriendOperationResult> results = new ArrayList<>();
            List<String> removed = new ArrayList<>();
            for (String id : userIDList) {
                if (blocked.remove(id)) removed.add(id);
                // Likewise every id gets code 0 here, even one that was not on the blacklist.
                results.add(new V2TIMFriendOperationResult(id, 0, ""));
            }
            if (!removed.isEmpty()) im.emit(im.friendListeners, l -> l.onBlackListDeleted(removed));
            return results;
        });
    }

    public void getBlackList(V2TIMValueCallback<List<V2TIMFriendInfo>> callback) {
        im.call(callback, () -> {
            List<V2TIMFriendInfo> list = new ArrayList<>();
            for (String id : im.blackList(im.me())) list.add(new V2TIMFriendInfo(id));
            return list;
        });
    }
}

// Stand-in for the Tencent IM SDK (V2TIM): a conversation of the logged-in user.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation implements Cloneable {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    String conversationID;
    int type;
    String userID;
    String groupID;
    String showName;
    String faceUrl;
    int unreadCount;
    boolean pinned;
    int recvOpt;
    V2TIMMessage lastMessage;
    List<V2TIMGroupAtInfo> groupAtInfoList = new ArrayList<>();
    /** The owner's copies of the messages, oldest first. */
    List<V2TIMMessage> messages = new ArrayList<>();

    public String getConversationID() { return conversationID; }
    public int getType() { return type; }
    /** The other user of a one-to-one conversation, else null. */
    public String getUserID() { return userID; }
    /** The group of a group conversation, else null. */
    public String getGroupID() { return groupID; }
    public String getShowName() { return showName; }
    /** Empty when none is set. */
    public String getFaceUrl() { return faceUrl == null ? "" : faceUrl; }
    public int getUnreadCount() { return unreadCount; }
    public boolean isPinned() { return pinned; }
    public int getRecvOpt() { return recvOpt; }
    public V2TIMMessage getLastMessage() { return lastMessage; }
    public List<V2TIMGroupAtInfo> getGroupAtInfoList() { return groupAtInfoList; }

    V2TIMConversation copy() {
        try {
            V2TIMConversation c = (V2TIMConversation) clone();
            c.groupAtInfoList = new ArrayList<>(groupAtInfoList);
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

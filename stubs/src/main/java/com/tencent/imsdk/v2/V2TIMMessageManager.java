// Stand-in for the Tencent IM SDK (V2TIM): messages of the in-memory IM.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class V2TIMMessageManager {
    private static final long REVOKE_LIMIT_SECONDS = 120;
    private final V2TIMManager im;

    V2TIMMessageManager(V2TIMManager im) {
        this.im = im;
    }

    public void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        im.msgListeners.add(listener);
    }

    public void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        im.msgListeners.remove(listener);
    }

    private V2TIMMessage create(int elemType) {
        V2TIMMessage m = new V2TIMMessage();
        m.msgID = im.newMessageID();
        m.elemType = elemType;
        m.timestamp = V2TIMManager.now();
        return m;
    }

    public V2TIMMessage createTextMessage(String text) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_TEXT);
        m.textElem = new V2TIMTextElem(text);
        return m;
    }

    public V2TIMMessage createCustomMessage(byte[] data) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM);
        m.customElem = new V2TIMCustomElem(data);
        return m;
    }

    public V2TIMMessage createImageMessage(String imagePath) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE);
        m.imageElem = new V2TIMImageElem(imagePath);
        return m;
    }

    /** duration in seconds. */
    public V2TIMMessage createSoundMessage(String soundPath, int duration) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_SOUND);
        m.soundElem = new V2TIMSoundElem(soundPath, duration);
        return m;
    }

    /** duration in seconds. */
    public V2TIMMessage createVideoMessage(String videoFilePath, String type, int duration, String snapshotPath) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_VIDEO);
        // The type argument, which the SDK uses for the video's format, is ignored by this stub.
        m.videoElem = new V2TIMVideoElem(videoFilePath, duration, snapshotPath);
        return m;
    }

    public V2TIMMessage createFileMessage(String filePath, String fileName) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_FILE);
        m.fileElem = new V2TIMFileElem(filePath, fileName);
        return m;
    }

    public V2TIMMessage createLocationMessage(String desc, double longitude, double latitude) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_LOCATION);
        m.locationElem = new V2TIMLocationElem(desc, longitude, latitude);
        return m;
    }

    public V2TIMMessage createFaceMessage(int index, byte[] data) {
        V2TIMMessage m = create(V2TIMMessage.V2TIM_ELEM_TYPE_FACE);
        m.faceElem = new V2TIMFaceElem(index, data);
        return m;
    }

    /** atUserList holds user IDs, or V2TIMGroupAtInfo.AT_ALL_TAG for everyone. */
    public V2TIMMessage createAtSignedGroupMessage(V2TIMMessage message, List<String> atUserList) {
        message.groupAtUserList = new ArrayList<>(atUserList);
        return message;
    }

    /** Either receiver or groupID; the callback gets the sender's copy. Returns the message ID. */
    public String sendMessage(V2TIMMessage message, String receiver, String groupID, int priority, boolean onlineUserOnly,
                              Object offlinePushInfo, V2TIMValueCallback<V2TIMMessage> callback) {
        // The SDK reports upload progress as it goes. Here a media send with a V2TIMSendCallback
        // gets only one onProgress(100), just before onSuccess, and no progress at all on failure.
        // This stub also ignores priority, onlineUserOnly and offlinePushInfo. In the SDK,
        // onlineUserOnly keeps the message out of history and offline storage, and offlinePushInfo
        // sets the offline push.
        boolean upload = message.imageElem != null || message.videoElem != null || message.soundElem != null;
        V2TIMValueCallback<V2TIMMessage> result = callback;
        if (upload && callback instanceof V2TIMSendCallback) {
            V2TIMSendCallback<V2TIMMessage> sendCallback = (V2TIMSendCallback<V2TIMMessage>) callback;
            result = new V2TIMValueCallback<V2TIMMessage>() {
                @Override
                public void onSuccess(V2TIMMessage sent) {
                    sendCallback.onProgress(100);
                    sendCallback.onSuccess(sent);
                }

                @Override
                public void onError(int code, String desc) {
                    sendCallback.onError(code, desc);
                }
            };
        }
        im.call(result, () -> im.send(message, receiver, groupID));
        return message.msgID;
    }

    public void getC2CHistoryMessageList(String userID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("c2c_" + userID, count, lastMsg, callback);
    }

    public void getGroupHistoryMessageList(String groupID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        history("group_" + groupID, count, lastMsg, callback);
    }

    /** Up to count messages older than lastMsg (from the newest when null), newest first. */
    private void history(String conversationID, int count, V2TIMMessage lastMsg, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        im.call(callback, () -> {
            List<V2TIMMessage> page = new ArrayList<>();
            V2TIMConversation c = im.conversations(im.me()).get(conversationID);
            for (int i = c == null ? -1 : c.messages.size() - 1; i >= 0 && page.size() < count; i--) {
                V2TIMMessage m = c.messages.get(i);
                if (lastMsg == null || m.seq < lastMsg.seq) page.add(m);
            }
            return page;
        });
    }

    public void findMessages(List<String> messageIDList, V2TIMValueCallback<List<V2TIMMessage>> callback) {
        im.call(callback, () -> im.findMessages(im.me(), messageIDList));
    }

    /** The sender may revoke within two minutes; every copy is marked revoked. */
    public void revokeMessage(V2TIMMessage msg, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            if (!me.equals(msg.sender)) throw new V2TIMManager.ImError(V2TIMManager.ERR_NO_PERMISSION, "only the sender can revoke a message");
            if (V2TIMManager.now() - msg.timestamp > REVOKE_LIMIT_SECONDS) {
                throw new V2TIMManager.ImError(V2TIMManager.ERR_REVOKE_TIME_LIMIT, "the message is too old to revoke");
            }
            V2TIMUserFullInfo operator = im.user(me).copy();
            for (Map.Entry<String, Map<String, V2TIMConversation>> owner : im.conversations.entrySet()) {
                for (V2TIMConversation c : owner.getValue().values()) {
                    for (V2TIMMessage m : c.messages) {
                        if (!msg.msgID.equals(m.msgID)) continue;
                        m.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
                        if (!m.self && owner.getKey().equals(im.loginUser)) {
                            im.emit(im.msgListeners, l -> l.onRecvMessageRevoked(msg.msgID, operator, ""));
                        }
                        im.conversationChanged(owner.getKey(), c, false, false);
                    }
                }
            }
            msg.status = V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED;
        });
    }

    /** Deletes the logged-in user's copies. */
    public void deleteMessages(List<V2TIMMessage> messages, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            Set<String> ids = new HashSet<>();
            for (V2TIMMessage m : messages) ids.add(m.msgID);
            for (V2TIMConversation c : im.conversations(me).values()) {
                if (c.messages.removeIf(m -> ids.contains(m.msgID))) {
                    c.lastMessage = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
                    im.conversationChanged(me, c, false, false);
                }
            }
        });
    }

    public void clearC2CHistoryMessage(String userID, V2TIMCallback callback) {
        clear("c2c_" + userID, callback);
    }

    public void clearGroupHistoryMessage(String groupID, V2TIMCallback callback) {
        clear("group_" + groupID, callback);
    }

    private void clear(String conversationID, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            V2TIMConversation c = im.conversations(me).get(conversationID);
            if (c == null) return;
            boolean hadUnread = c.unreadCount > 0;
            c.messages.clear();
            c.lastMessage = null;
            c.unreadCount = 0;
            c.groupAtInfoList.clear();
            im.conversationChanged(me, c, false, hadUnread);
        });
    }

    public void markC2CMessageAsRead(String userID, V2TIMCallback callback) {
        im.run(callback, () -> im.markRead(im.me(), "c2c_" + userID));
    }

    public void markGroupMessageAsRead(String groupID, V2TIMCallback callback) {
        im.run(callback, () -> im.markRead(im.me(), "group_" + groupID));
    }

    /** opt: 0 receive, 1 do not receive, 2 receive without notice, 3 receive without notice except @. */
    public void setC2CReceiveMessageOpt(List<String> userIDList, int opt, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            for (String id : userIDList) setRecvOpt(me, "c2c_" + id, opt);
        });
    }

    public void getC2CReceiveMessageOpt(List<String> userIDList, V2TIMValueCallback<List<V2TIMReceiveMessageOptInfo>> callback) {
        im.call(callback, () -> {
            String me = im.me();
            List<V2TIMReceiveMessageOptInfo> infos = new ArrayList<>();
            for (String id : userIDList) infos.add(new V2TIMReceiveMessageOptInfo(id, im.recvOpt(me, "c2c_" + id)));
            return infos;
        });
    }

    public void setGroupReceiveMessageOpt(String groupID, int opt, V2TIMCallback callback) {
        im.run(callback, () -> {
            String me = im.me();
            im.member(im.group(groupID), me);
            setRecvOpt(me, "group_" + groupID, opt);
        });
    }

    private void setRecvOpt(String owner, String conversationID, int opt) {
        im.recvOpts.computeIfAbsent(owner, k -> new java.util.HashMap<>()).put(conversationID, opt);
        V2TIMConversation c = im.conversations(owner).get(conversationID);
        if (c != null) im.conversationChanged(owner, c, false, false);
    }
}

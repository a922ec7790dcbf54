// Stand-in for the Tencent IM SDK (V2TIM): a message; each participant holds an own copy.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMMessage implements Cloneable {
    public static final int V2TIM_ELEM_TYPE_TEXT = 1;
    public static final int V2TIM_ELEM_TYPE_CUSTOM = 2;
    public static final int V2TIM_ELEM_TYPE_IMAGE = 3;
    public static final int V2TIM_ELEM_TYPE_SOUND = 4;
    public static final int V2TIM_ELEM_TYPE_VIDEO = 5;
    public static final int V2TIM_ELEM_TYPE_FILE = 6;
    public static final int V2TIM_ELEM_TYPE_LOCATION = 7;
    public static final int V2TIM_ELEM_TYPE_FACE = 8;
    public static final int V2TIM_ELEM_TYPE_GROUP_TIPS = 9;
    public static final int V2TIM_MSG_STATUS_SENDING = 1;
    public static final int V2TIM_MSG_STATUS_SEND_SUCC = 2;
    public static final int V2TIM_MSG_STATUS_SEND_FAIL = 3;
    public static final int V2TIM_MSG_STATUS_LOCAL_REVOKED = 6;
    public static final int V2TIM_RECEIVE_MESSAGE = 0;
    public static final int V2TIM_NOT_RECEIVE_MESSAGE = 1;
    public static final int V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE = 2;
    public static final int V2TIM_RECEIVE_NOT_NOTIFY_MESSAGE_EXCEPT_AT = 3;

    String msgID;
    String sender;
    String nickName;
    String nameCard;
    String faceUrl;
    String userID;
    String groupID;
    long timestamp;
    long seq;
    int status = V2TIM_MSG_STATUS_SENDING;
    int elemType;
    boolean self;
    List<String> groupAtUserList = new ArrayList<>();
    V2TIMTextElem textElem;
    V2TIMCustomElem customElem;
    V2TIMImageElem imageElem;
    V2TIMSoundElem soundElem;
    V2TIMVideoElem videoElem;
    /**
     * Unlike the SDK's V2TIMMessage, which offers getFileElem(), this stub has no getter for
     * fileElem, so a file message's element cannot be read from outside the package.
     */
    V2TIMFileElem fileElem;
    V2TIMLocationElem locationElem;
    V2TIMFaceElem faceElem;
    V2TIMGroupTipsElem groupTipsElem;

    public String getMsgID() { return msgID; }
    public String getSender() { return sender; }
    public String getNickName() { return nickName; }
    public String getNameCard() { return nameCard; }
    /** Empty when the sender has none. */
    public String getFaceUrl() { return faceUrl == null ? "" : faceUrl; }
    /** The other user of a one-to-one message, else null. */
    public String getUserID() { return userID; }
    public String getGroupID() { return groupID; }
    /** Seconds. */
    public long getTimestamp() { return timestamp; }
    public long getSeq() { return seq; }
    public int getStatus() { return status; }
    public int getElemType() { return elemType; }
    public boolean isSelf() { return self; }
    public List<String> getGroupAtUserList() { return groupAtUserList; }
    public V2TIMTextElem getTextElem() { return textElem; }
    public V2TIMCustomElem getCustomElem() { return customElem; }
    public V2TIMImageElem getImageElem() { return imageElem; }
    public V2TIMSoundElem getSoundElem() { return soundElem; }
    public V2TIMVideoElem getVideoElem() { return videoElem; }
    public V2TIMLocationElem getLocationElem() { return locationElem; }
    public V2TIMFaceElem getFaceElem() { return faceElem; }
    public V2TIMGroupTipsElem getGroupTipsElem() { return groupTipsElem; }

    V2TIMMessage copy() {
        try {
            return (V2TIMMessage) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

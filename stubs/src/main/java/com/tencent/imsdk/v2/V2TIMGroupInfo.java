// Stand-in for the Tencent IM SDK (V2TIM): group profile.
package com.tencent.imsdk.v2;

public class V2TIMGroupInfo implements Cloneable {
    public static final int V2TIM_GROUP_ADD_FORBID = 0;
    public static final int V2TIM_GROUP_ADD_AUTH = 1;
    public static final int V2TIM_GROUP_ADD_ANY = 2;
    static final int SET_NAME = 1, SET_INTRODUCTION = 2, SET_NOTIFICATION = 4, SET_FACE_URL = 8, SET_ADD_OPT = 16;

    String groupID;
    String groupType;
    String groupName;
    String owner;
    String introduction;
    String notification;
    String faceUrl = "";
    int groupAddOpt;
    int memberCount;
    int recvOpt;
    int role;
    long createTime;
    long joinTime;
    /** Which fields the setters changed, for setGroupInfo. */
    int modified;

    public String getGroupID() { return groupID; }
    public void setGroupID(String groupID) { this.groupID = groupID; }
    public String getGroupType() { return groupType; }
    public void setGroupType(String groupType) { this.groupType = groupType; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; modified |= SET_NAME; }
    public String getOwner() { return owner; }
    public String getIntroduction() { return introduction; }
    public void setIntroduction(String introduction) { this.introduction = introduction; modified |= SET_INTRODUCTION; }
    public String getNotification() { return notification; }
    public void setNotification(String notification) { this.notification = notification; modified |= SET_NOTIFICATION; }
    public String getFaceUrl() { return faceUrl; }
    public void setFaceUrl(String faceUrl) { this.faceUrl = faceUrl; modified |= SET_FACE_URL; }
    public int getGroupAddOpt() { return groupAddOpt; }
    public void setGroupAddOpt(int groupAddOpt) { this.groupAddOpt = groupAddOpt; modified |= SET_ADD_OPT; }
    public int getMemberCount() { return memberCount; }
    /** Seconds. */
    public long getCreateTime() { return createTime; }
    /** Receive option of the viewing user. */
    public int getRecvOpt() { return recvOpt; }
    /** Role of the viewing user. */
    public int getRole() { return role; }
    /** When the viewing user joined, in seconds. */
    public long getJoinTime() { return joinTime; }

    V2TIMGroupInfo copy() {
        try {
            V2TIMGroupInfo c = (V2TIMGroupInfo) clone();
            c.modified = 0;
            return c;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

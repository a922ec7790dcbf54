// Stand-in for the Tencent IM SDK (V2TIM): group member.
package com.tencent.imsdk.v2;

/**
 * Lacks the friend remark that the real class also reports for each member.
 */
public class V2TIMGroupMemberInfo implements Cloneable {
    String userID;
    String nickName;
    String nameCard;
    String faceUrl;

    public String getUserID() {
        return userID;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNameCard() {
        return nameCard;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setNameCard(String nameCard) {
        this.nameCard = nameCard;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    V2TIMGroupMemberInfo copy() {
        try {
            return (V2TIMGroupMemberInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

// Stand-in for the Tencent IM SDK (V2TIM): a user in a relation list (the blacklist).
package com.tencent.imsdk.v2;

public class V2TIMFriendInfo {
    final String userID;

    V2TIMFriendInfo(String userID) {
        this.userID = userID;
    }

    public String getUserID() {
        return userID;
    }
}

// Stand-in for the Tencent IM SDK (V2TIM): request to join a group.
package com.tencent.imsdk.v2;

public class V2TIMGroupApplication {
    public static final int V2TIM_GROUP_APPLICATION_HANDLE_STATUS_UNHANDLED = 0;
    public static final int V2TIM_GROUP_APPLICATION_HANDLE_STATUS_HANDLED_BY_SELF = 2;
    public static final int V2TIM_GROUP_APPLICATION_HANDLE_RESULT_REFUSE = 0;
    public static final int V2TIM_GROUP_APPLICATION_HANDLE_RESULT_AGREE = 1;

    String groupID;
    String fromUser;
    String requestMsg;
    int handleStatus;
    int handleResult;

    public String getGroupID() { return groupID; }
    public String getFromUser() { return fromUser; }
    public String getRequestMsg() { return requestMsg; }
    public int getHandleStatus() { return handleStatus; }
    public int getHandleResult() { return handleResult; }
}

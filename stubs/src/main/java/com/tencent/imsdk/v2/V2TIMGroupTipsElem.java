// Stand-in for the Tencent IM SDK (V2TIM): group event shown in a group conversation.
package com.tencent.imsdk.v2;

import java.util.List;

/**
 * Has tip types 1 to 7 only; the real element also reports member-info changes, with their change
 * list, and the member count.
 */
public class V2TIMGroupTipsElem {
    public static final int V2TIM_GROUP_TIPS_TYPE_JOIN = 1;
    public static final int V2TIM_GROUP_TIPS_TYPE_INVITE = 2;
    public static final int V2TIM_GROUP_TIPS_TYPE_QUIT = 3;
    public static final int V2TIM_GROUP_TIPS_TYPE_KICKED = 4;
    public static final int V2TIM_GROUP_TIPS_TYPE_SET_ADMIN = 5;
    public static final int V2TIM_GROUP_TIPS_TYPE_CANCEL_ADMIN = 6;
    public static final int V2TIM_GROUP_TIPS_TYPE_GROUP_INFO_CHANGE = 7;

    final String groupID;
    final int type;
    final V2TIMGroupMemberInfo opMember;
    final List<V2TIMGroupMemberInfo> memberList;
    final List<V2TIMGroupChangeInfo> groupChangeInfoList;

    V2TIMGroupTipsElem(String groupID, int type, V2TIMGroupMemberInfo opMember, List<V2TIMGroupMemberInfo> memberList,
                       List<V2TIMGroupChangeInfo> groupChangeInfoList) {
        this.groupID = groupID;
        this.type = type;
        this.opMember = opMember;
        this.memberList = memberList;
        this.groupChangeInfoList = groupChangeInfoList;
    }

    public String getGroupID() { return groupID; }
    public int getType() { return type; }
    public V2TIMGroupMemberInfo getOpMember() { return opMember; }
    public List<V2TIMGroupMemberInfo> getMemberList() { return memberList; }
    public List<V2TIMGroupChangeInfo> getGroupChangeInfoList() { return groupChangeInfoList; }
}

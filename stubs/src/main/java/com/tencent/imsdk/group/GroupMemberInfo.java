// Stand-in for the Tencent IM SDK (group member roles).
package com.tencent.imsdk.group;

public class GroupMemberInfo {
    public static final int MEMBER_ROLE_ADMINISTRATOR = 300;
}

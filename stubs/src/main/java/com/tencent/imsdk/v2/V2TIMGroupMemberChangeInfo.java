// Stand-in for the Tencent IM SDK (V2TIM): changed member attribute.
package com.tencent.imsdk.v2;

public class V2TIMGroupMemberChangeInfo {
}

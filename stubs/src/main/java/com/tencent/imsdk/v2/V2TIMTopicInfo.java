// Stand-in for the Tencent IM SDK (V2TIM): topic of a community group (no topics here).
package com.tencent.imsdk.v2;

public class V2TIMTopicInfo {
}

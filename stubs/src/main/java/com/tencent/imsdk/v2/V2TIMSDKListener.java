// Stand-in for the Tencent IM SDK (V2TIM): SDK events.
package com.tencent.imsdk.v2;

public abstract class V2TIMSDKListener {
    public void onSelfInfoUpdated(V2TIMUserFullInfo info) {
    }
}

/*
 * Listens for the SDK's own-profile updates but ignores every update it receives.
 */
package com.zalnelix.repository.im

import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMUserFullInfo

class SelfInfoListener : V2TIMSDKListener() {
    override fun onSelfInfoUpdated(info: V2TIMUserFullInfo) {
    }
}

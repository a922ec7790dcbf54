/*
 * Holds a group member's full info together with an integer request key.
 */
package com.zalnelix.ui.chat

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo

data class ChatMentionRequest(
    val member: V2TIMGroupMemberFullInfo,
    val requestKey: Int
)

/*
 * Binds one member to onSelect, so the avatar tap can be passed as a plain no-argument callback.
 */
package com.zalnelix.ui.chat

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo

internal class MemberClickAction(
    private val onSelect: (V2TIMGroupMemberFullInfo) -> Unit,
    private val member: V2TIMGroupMemberFullInfo
) : () -> Unit {
    override fun invoke() {
        onSelect(member)
    }
}

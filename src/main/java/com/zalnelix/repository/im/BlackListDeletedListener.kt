/*
 * Receives blacklist-removal events from the IM SDK and takes no action on them.
 */
package com.zalnelix.repository.im

import com.tencent.imsdk.v2.V2TIMFriendshipListener

class BlackListDeletedListener : V2TIMFriendshipListener() {
    override fun onBlackListDeleted(userList: List<String>) {
    }
}

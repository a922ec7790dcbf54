/*
 * Helper object for chat messages. resolveDisplayName fills a message's name from a group member
 * list, and setDisplayName forwards to it. The getters hand out one shared empty message and a
 * newest-first timestamp comparator.
 */
package com.zalnelix.viewModel

import com.zalnelix.repository.po.ChatMessageItem
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMMessage
import kotlin.text.isBlank

object MessageUtils {
    /**
     * 3 * 100 * 1000 evaluates to 300000.
     */
    const val MIN_DIFF_TIMESTAMP = 3 * 100 * 1000


    /**
     * Every getEmptyMessage call returns this one instance, so a change to it is seen by all
     * callers.
     */
    private val EMPTY_SINGLE_MSG = ChatMessageItem()

    // In group rooms, show the member's name card, else nickname, else user id
    fun resolveDisplayName(message: ChatMessageItem, list: List<V2TIMGroupMemberFullInfo>) {
        if (message.roomType == 2) {
            val member = list.find { it.userID == message.selfId } ?: return
            // Null or blank name cards and nicknames are both skipped. If the member is absent,
            // the name stays as it was.
            message.name = member.nameCard?.takeIf { !it.isBlank() }
                ?: member.nickName?.takeIf { !it.isBlank() }
                        ?: message.selfId
        }
    }

    fun setDisplayName(message: ChatMessageItem, list: List<V2TIMGroupMemberFullInfo>) =
        resolveDisplayName(message, list)


    /**
     * Compares b against a, so messages sort newest first.
     */
    private val comparatorMsg: Comparator<V2TIMMessage> =
        Comparator { a, b ->
            b.timestamp.compareTo(a.timestamp)
        }


    fun getEmptyMessage() = EMPTY_SINGLE_MSG


    fun getTimestampComparator() = comparatorMsg


}

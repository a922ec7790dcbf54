package com.zalnelix.viewModel

import com.zalnelix.repository.po.ChatMessageItem
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.tencent.imsdk.v2.V2TIMMessage
import kotlin.text.isBlank

object MessageUtils {
    /**
     * Evaluates to 300,000.
     */
    const val MIN_DIFF_TIMESTAMP = 3 * 100 * 1000


    /**
     * One shared instance; every getEmptyMessage caller gets the same object.
     */
    private val EMPTY_SINGLE_MSG = ChatMessageItem()

    // In group rooms, show the member's name card, else nickname, else user id
    fun resolveDisplayName(m: ChatMessageItem, list: List<V2TIMGroupMemberFullInfo>) {
        // Only roomType 2 is renamed; when the member is not in the list, the name stays
        // unchanged.
        if (m.roomType == 2) {
            val v = list.find { it.userID == m.selfId } ?: return
            m.name = v.nameCard?.takeIf { !it.isBlank() }
                ?: v.nickName?.takeIf { !it.isBlank() }
                        ?: m.selfId
        }
    }

    fun setDisplayName(m: ChatMessageItem, list: List<V2TIMGroupMemberFullInfo>) =
        resolveDisplayName(m, list)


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

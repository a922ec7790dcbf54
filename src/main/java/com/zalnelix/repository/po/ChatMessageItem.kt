/*
 * Mutable holder for one chat message whose fields all have defaults, so an item can be created
 * empty and filled in field by field.
 */
package com.zalnelix.repository.po

import com.zalnelix.utils.ImageParams
import com.tencent.imsdk.v2.V2TIMMessage

class ChatMessageItem {
    var id: String = ""

    var selfId: String = ""

    var otherId: String = ""

    var conversationId: String = ""

    var v2TIMMessage: V2TIMMessage? = null
    var content: String = ""

    var content2: String = ""

    var content3: String = ""

    var name: String = ""

    var avatar: String = ""

    var kind: Int = 0

    var imageParam: ImageParams? = null

    var time: Long = 0

    var atUserIds: List<String> = emptyList()

    var displayTime = false

    var isSelfMsg: Boolean = false

    var msgStatus: Int = 0

    /**
     * Defaults to -1, while the other numeric fields default to 0.
     */
    var roomType: Int = -1
}

/*
 * Mutable holder for one conversation's state: the IM SDK's V2TIMConversation alongside display,
 * mute, draft, last-message and unread fields, all starting at defaults for callers to fill in.
 */
package com.zalnelix.repository.po

import com.tencent.imsdk.v2.V2TIMConversation

class ConversationPo {
    //会话id
    var conversation: String = ""

    //消息发送者
    var selfId: Long = 0

    //消息接收者
    var otherId: String = ""
    var roomType: Int = 0

    /**
     * Stays null until an SDK conversation object is attached.
     */
    var v2TIMConversation: V2TIMConversation? = null
    var atMessageSeq: Long = 0
    var background: String = ""
    var nickname: String = ""
    var profile: String = ""
    var alias: String = ""
    var muted: Int = 0
    var top: Int = 0
    var isMute: Boolean = false
    var chatType: Int = 1
    var msgId: Long = 0
    var kind: Int = 0
    var updateTime: Long = 0
    var draft: String = ""
    var content: String = ""
    var isAtMe: Boolean = false

    var status: Int = 0

    //消息状态
    var msgStatus: Int = 0

    //未读数
    var unreads: Int = 0

}

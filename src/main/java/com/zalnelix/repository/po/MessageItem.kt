/*
 * Mutable message row whose equality and hash depend only on otherId and time.
 */
package com.zalnelix.repository.po

class MessageItem {
    var id = 0L
    var otherId = 0L //对方用户id
    var selfId: Long =0L //自己的用户id
    var status = 0 //消息状态，发送，未读，已读或失败
    var kind = 0 //消息种类，文本，图片，视频，语音等
    var time = 0L
    var displayTime = false
    var content = ""

    /**
     * Items sharing otherId and time are equal even when id, selfId, status or content differ,
     * matching hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is MessageItem) {
            otherId == other.otherId && time == other.time
        } else false
    }

    override fun hashCode(): Int {
        var result = otherId.hashCode()
        result = 31 * result + time.hashCode()
        return result
    }
}

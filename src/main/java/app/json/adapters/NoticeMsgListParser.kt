package app.json.adapters

import com.zalnelix.repository.singleChat.MsgDto
import callback.ChatCallback

object NoticeMsgListParser : ChatCallback {
    override fun a(p0: Any?): Any {
        // p0 must be a ByteArray; null or other types throw here.
        return parseNoticeList(p0 as ByteArray)
    }

    fun parseNoticeList(data: ByteArray): MsgDto.NoticeMsgList {
        return MsgDto.NoticeMsgList.parseFrom(data)
    }
}

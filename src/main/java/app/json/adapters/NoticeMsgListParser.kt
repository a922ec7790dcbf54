/*
 * Parses a byte array into MsgDto.NoticeMsgList with parseFrom; parse failures and non-ByteArray
 * input throw to the caller.
 */
package app.json.adapters

import com.zalnelix.repository.singleChat.MsgDto

object NoticeMsgListParser : (Any?) -> Any {
    override fun invoke(p0: Any?): Any {
        return parseNoticeList(p0 as ByteArray)
    }

    fun parseNoticeList(data: ByteArray): MsgDto.NoticeMsgList {
        return MsgDto.NoticeMsgList.parseFrom(data)
    }
}

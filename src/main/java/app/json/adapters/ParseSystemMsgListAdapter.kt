package app.json.adapters

import com.zalnelix.repository.singleChat.MsgDto

/**
 * Parses protobuf bytes into a [MsgDto.SystemMsgList].
 */
object ParseSystemMsgListAdapter: (ByteArray) -> MsgDto.SystemMsgList {
    /**
     * Malformed bytes throw out of here; empty bytes give a default message.
     */
    override fun invoke(bytes: ByteArray): MsgDto.SystemMsgList = MsgDto.SystemMsgList.parseFrom(bytes)
}

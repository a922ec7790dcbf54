/*
 * Converts a NoticeMsgDto into a new NoticeMsgEntity, and RecordMapper exposes that same
 * conversion as an ordinary function.
 */
package app.dto.resp

import app.geo.NoticeMsgEntity

fun NoticeMsgDto.toMessageItem(): NoticeMsgEntity {
    return NoticeMsgEntity().apply {
        // The DTO's toId becomes the entity's userId, and the remaining fields copy across under
        // matching names.
        userId = this@toMessageItem.toId
        this.fromId = this@toMessageItem.fromId
        this.sourceId = this@toMessageItem.sourceId
        this.time= this@toMessageItem.time
        kind = this@toMessageItem.kind
        this.targetId = this@toMessageItem.targetId
    }
}

/** Static form of [toMessageItem]. */
object RecordMapper {
    fun toMessageItem(msg: NoticeMsgDto): NoticeMsgEntity = msg.toMessageItem()
}

/*
 * Maps a notice row to NoticeMsgUnique using kind, sourceId, fromId and time, dropping the other
 * fields.
 */
package app.geo

import com.zalnelix.repository.po.NoticeMsgUnique

fun NoticeMsgEntity.toNoticeMsgPo(): NoticeMsgUnique {
    return NoticeMsgUnique(kind, sourceId, fromId, time)
}

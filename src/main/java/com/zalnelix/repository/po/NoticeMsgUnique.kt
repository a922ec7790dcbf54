/*
 * Value key for a notice, built from one database cursor row.
 */
package com.zalnelix.repository.po

import android.database.Cursor

data class NoticeMsgUnique(val kind:Int,val sourceId:Long,val fromId:Long,val time:Long) {
    companion object {
        fun fromCursor(cursor:Cursor):NoticeMsgUnique{
            // Columns are read by position, so the query must select kind, sourceId, fromId and
            // time in that order.
            return NoticeMsgUnique(cursor.getInt(0),cursor.getLong(1),cursor.getLong(2),cursor.getLong(3))
        }
    }
}

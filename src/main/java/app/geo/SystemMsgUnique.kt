/*
 * Holds a kind, source id and time triple, read by position from cursor columns 0, 1 and 2.
 */
package app.geo

import android.database.Cursor

data class SystemMsgUnique(var kind: Int, val sourceId: Long, val time: Long) {

    companion object {

        fun fromCursor(cursor: Cursor): SystemMsgUnique {
            return SystemMsgUnique(cursor.getInt(0), cursor.getLong(1), cursor.getLong(2))
        }
    }
}

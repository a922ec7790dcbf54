package app.storage.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.geo.BlogDraftEntity

@Dao
interface BlogDraftDao {
    /** A time of 0 or less asks for the newest drafts; a later page asks for those before [time]. */
    fun getDrafts(time: Long, limit: Int): List<BlogDraftEntity> =
        if (time <= 0L) getRecentDrafts(limit) else getDraftsBefore(time, limit)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertDraft(draft: BlogDraftEntity)

    @Query("SELECT * FROM blog_draft ORDER BY createTime DESC LIMIT :limit")
    fun getRecentDrafts(limit: Int): List<BlogDraftEntity>

    @Query("DELETE FROM blog_draft WHERE id = :id")
    fun deleteDraft(id: Long)

    @Query("SELECT * FROM blog_draft WHERE createTime < :minTime ORDER BY createTime DESC LIMIT :limit")
    fun getDraftsBefore(minTime: Long, limit: Int): List<BlogDraftEntity>
}

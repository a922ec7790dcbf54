/*
 * Declares blocking Room operations on follow_publish_notice: a delete for one user id, a delete
 * of the whole table, a replacing insert, and a full read ordered newest create_time first.
 */
package app.storage.dao;

import app.geo.FollowPublishNoticeEntity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/** @noinspection ALL*/
@Dao
public interface FollowPublishNoticeDao {
  /**
   * The int result reports the number of rows removed.
   */
  @Query(value = "DELETE FROM follow_publish_notice WHERE user_id = :userId")
  int deleteByUserId(@Nullable String userId);

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  void insertNotice(@NonNull FollowPublishNoticeEntity notice);

  @Query(value = "DELETE FROM follow_publish_notice")
  int deleteAll();

  @Query(value = "SELECT * FROM follow_publish_notice order by create_time desc ")
  List<FollowPublishNoticeEntity> getAllNotices();
}

/*
 * Runs the follow_publish_notice operations synchronously through DBUtil.performBlocking. Writes
 * use a writable connection inside a transaction, and reads use a read-only one. Inserts go
 * through one adapter built in the constructor. The two deletes execute their statement once and
 * then read the changed-row count from the same connection. The reader maps each row to a
 * FollowPublishNoticeEntity, closing the statement in finally.
 */
package app.storage.dao;

import androidx.sqlite.SQLiteStatement;

import app.geo.FollowPublishNoticeEntity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteConnectionUtil;
import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** @noinspection ALL*/
@SuppressWarnings("unchecked")
public final class FollowPublishNoticeDaoImpl implements FollowPublishNoticeDao {
  private final RoomDatabase __db;

  private final EntityInsertAdapter<FollowPublishNoticeEntity> __insertAdapterOfFollowPublishNoticeEntity;

  public FollowPublishNoticeDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfFollowPublishNoticeEntity = new EntityInsertAdapter<FollowPublishNoticeEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // Under INSERT OR REPLACE, a row that would clash on a unique key is deleted first, so
        // re-inserting a notice overwrites the existing row.
        return "INSERT OR REPLACE INTO `follow_publish_notice` (`user_id`,`create_time`) VALUES (?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final FollowPublishNoticeEntity entity) {
        if (entity.getUser_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getUser_id());
        }
        statement.bindLong(2, entity.getCreate_time());
      }
    };
  }

  @NonNull
  public static List<FollowPublishNoticeEntity> emptyList() {
    return Collections.emptyList();
  }

  /**
   * Deletes this user's notices. A null userId binds SQL NULL, which no row can equal, so nothing
   * is removed.
   */
  @Override
  public int deleteByUserId(@Nullable final String userId) {
    final String _sql = "DELETE FROM follow_publish_notice WHERE user_id = ?";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, userId);
        }
        _stmt.step();
        // The count is read right after step() on the same connection, before any other write
        // could change what getTotalChangedRows reports.
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public void insertNotice(@NonNull final FollowPublishNoticeEntity notice) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfFollowPublishNoticeEntity.insert(_connection, notice);
      return null;
    });
  }

  @Override
  public List<FollowPublishNoticeEntity> getAllNotices() {
    // Returns every notice, newest create_time first; an empty table yields an empty list.
    final String _sql = "SELECT * FROM follow_publish_notice order by create_time desc ";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "create_time");
        final List<FollowPublishNoticeEntity> _result = new ArrayList<FollowPublishNoticeEntity>();
        while (_stmt.step()) {
          final FollowPublishNoticeEntity _item;
          final String _tmpUserId;
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null;
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId);
          }
          final long _tmpCreateTime;
          // create_time is a primitive long, so a stored NULL reads back as 0.
          _tmpCreateTime = _stmt.getLong(_cursorIndexOfCreateTime);
          _item = new FollowPublishNoticeEntity(_tmpUserId,_tmpCreateTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }

  @Override
  public int deleteAll() {
    final String _sql = "DELETE FROM follow_publish_notice";
    return DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        _stmt.step();
        return SQLiteConnectionUtil.getTotalChangedRows(_connection);
      } finally {
        _stmt.close();
      }
    });
  }
}

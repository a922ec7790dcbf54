/*
 * Runs the chat_ai operations declared by ChatAiDao through DBUtil.performSuspending, which takes
 * the caller's Continuation. Each call returns either the result or a suspension marker, as Kotlin
 * continuations require. The insert path binds an entity through one adapter built in the
 * constructor. Both readers prepare their own SQL text, bind arguments by position, look up column
 * indices by name, and rebuild a ChatAiEntity from each row, closing the statement in finally.
 */
package app.storage.dao;

import androidx.sqlite.SQLiteStatement;

import kotlin.Unit;
import app.geo.ChatAiEntity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.coroutines.Continuation;

/** @noinspection ALL*/
@SuppressWarnings("unchecked")
public final class ChatAiDaoImpl implements ChatAiDao {
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused by every insertChat call; bind() must fill placeholders 1 to 6
   * in the column order given by createQuery.
   */
  private final EntityInsertAdapter<ChatAiEntity> __insertAdapterOfChatAiEntity;

  public ChatAiDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfChatAiEntity = new EntityInsertAdapter<ChatAiEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete any row that would clash on a unique key before
        // inserting, so a clashing insert overwrites instead of failing.
        return "INSERT OR REPLACE INTO `chat_ai` (`room_id`,`user_id`,`process`,`content`,`question`,`time`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final ChatAiEntity entity) {
        // room_id is nullable and binds an explicit NULL when absent; process, content and
        // question below follow the same pattern.
        if (entity.getRoom_id() == null) {
          statement.bindNull(1);
        } else {
          statement.bindText(1, entity.getRoom_id());
        }
        statement.bindLong(2, entity.getUser_id());
        if (entity.getProcess() == null) {
          statement.bindNull(3);
        } else {
          statement.bindText(3, entity.getProcess());
        }
        if (entity.getContent() == null) {
          statement.bindNull(4);
        } else {
          statement.bindText(4, entity.getContent());
        }
        if (entity.getQuestion() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getQuestion());
        }
        statement.bindLong(6, entity.getTime());
      }
    };
  }

  @NonNull
  public static List<ChatAiEntity> emptyList() {
    return Collections.emptyList();
  }

  @Nullable
  @Override
  public Object insertChat(@NonNull final ChatAiEntity entity,
      @NonNull final Continuation<? super Unit> $completion) {
    // Runs on a writable connection inside a transaction (isReadOnly false, inTransaction true);
    // the result is delivered through $completion.
    return DBUtil.performSuspending(__db, false, true, (_connection) -> {
      __insertAdapterOfChatAiEntity.insert(_connection, entity);
      // A suspending call that returns Unit must still hand back a value, and Unit.INSTANCE
      // fills that role.
      return Unit.INSTANCE;
    }, $completion);
  }

  @Nullable
  @Override
  public Object getLatestChats(final long userId,
      @NonNull final Continuation<? super List<ChatAiEntity>> $completion) {
    // The executed SQL is this local string, with :userId replaced by a positional ?, so it must
    // be kept in step with the interface's query if either changes.
    final String _sql = "\n"
            + "        SELECT * FROM chat_ai \n"
            + "        WHERE user_id = ? \n"
            + "          AND (room_id, time) IN (\n"
            + "            SELECT room_id, MIN(time) FROM chat_ai GROUP BY room_id\n"
            + "          ) \n"
            + "        ORDER BY time DESC\n"
            + "    ";
    // Reads use a read-only connection without a transaction. An empty table, or a user whose rows
    // are never the earliest of their room, gives an empty list.
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, userId);
        // Column indices are resolved by name before stepping, so a missing column throws before
        // any row is read.
        final int _cursorIndexOfRoomId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room_id");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfProcess = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "process");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfQuestion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question");
        final int _cursorIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final List<ChatAiEntity> _result = new ArrayList<ChatAiEntity>();
        while (_stmt.step()) {
          final ChatAiEntity _item;
          final String _tmpRoomId;
          if (_stmt.isNull(_cursorIndexOfRoomId)) {
            _tmpRoomId = null;
          } else {
            _tmpRoomId = _stmt.getText(_cursorIndexOfRoomId);
          }
          final long _tmpUserId;
          _tmpUserId = _stmt.getLong(_cursorIndexOfUserId);
          final String _tmpProcess;
          if (_stmt.isNull(_cursorIndexOfProcess)) {
            _tmpProcess = null;
          } else {
            _tmpProcess = _stmt.getText(_cursorIndexOfProcess);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final String _tmpQuestion;
          if (_stmt.isNull(_cursorIndexOfQuestion)) {
            _tmpQuestion = null;
          } else {
            _tmpQuestion = _stmt.getText(_cursorIndexOfQuestion);
          }
          final long _tmpTime;
          // time is a primitive long, so a stored NULL reads back as 0 under SQLite's conversion
          // rules.
          _tmpTime = _stmt.getLong(_cursorIndexOfTime);
          // Constructor arguments follow ChatAiEntity's parameter order; four of the six are
          // Strings, so a swap would compile and misplace data.
          _item = new ChatAiEntity(_tmpRoomId,_tmpUserId,_tmpProcess,_tmpContent,_tmpQuestion,_tmpTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        _stmt.close();
      }
    }, $completion);
  }

  /**
   * Returns this user's rows in one room strictly older than beforeTime, newest first, with no row
   * limit. A null roomId binds SQL NULL, and because room_id = NULL is never true, the result is
   * then an empty list.
   */
  @Nullable
  @Override
  public Object findHistoryByRoomId(@Nullable final String roomId, final long userId,
      final long beforeTime, @NonNull final Continuation<? super List<ChatAiEntity>> $completion) {
    final String _sql = "\n"
            + "        SELECT * FROM chat_ai \n"
            + "        WHERE room_id = ? \n"
            + "          AND user_id = ? \n"
            + "          AND time < ? \n"
            + "        ORDER BY time DESC\n"
            + "    ";
    return DBUtil.performSuspending(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        if (roomId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindText(_argIndex, roomId);
        }
        // Indices follow the order of the ? marks: 1 is room_id, 2 user_id, 3 the exclusive time
        // bound.
        _argIndex = 2;
        _stmt.bindLong(_argIndex, userId);
        _argIndex = 3;
        _stmt.bindLong(_argIndex, beforeTime);
        final int _cursorIndexOfRoomId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "room_id");
        final int _cursorIndexOfUserId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "user_id");
        final int _cursorIndexOfProcess = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "process");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfQuestion = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "question");
        final int _cursorIndexOfTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "time");
        final List<ChatAiEntity> _result = new ArrayList<ChatAiEntity>();
        while (_stmt.step()) {
          final ChatAiEntity _item;
          final String _tmpRoomId;
          if (_stmt.isNull(_cursorIndexOfRoomId)) {
            _tmpRoomId = null;
          } else {
            _tmpRoomId = _stmt.getText(_cursorIndexOfRoomId);
          }
          final long _tmpUserId;
          _tmpUserId = _stmt.getLong(_cursorIndexOfUserId);
          final String _tmpProcess;
          if (_stmt.isNull(_cursorIndexOfProcess)) {
            _tmpProcess = null;
          } else {
            _tmpProcess = _stmt.getText(_cursorIndexOfProcess);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final String _tmpQuestion;
          if (_stmt.isNull(_cursorIndexOfQuestion)) {
            _tmpQuestion = null;
          } else {
            _tmpQuestion = _stmt.getText(_cursorIndexOfQuestion);
          }
          final long _tmpTime;
          _tmpTime = _stmt.getLong(_cursorIndexOfTime);
          _item = new ChatAiEntity(_tmpRoomId,_tmpUserId,_tmpProcess,_tmpContent,_tmpQuestion,_tmpTime);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally frees the statement even if a lookup throws or the loop fails.
        _stmt.close();
      }
    }, $completion);
  }
}

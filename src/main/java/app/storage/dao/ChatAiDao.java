/*
 * Declares the Room operations on the chat_ai table as suspending calls. Each takes a Continuation
 * and returns Object, so it can finish later and resume the caller. There is an insert that
 * replaces clashing rows, a per-room first-message listing for one user, and a history read for
 * one room before a given time, plus a static helper that fills in that time when it is omitted.
 */
package app.storage.dao;

import kotlin.Unit;
import app.geo.ChatAiEntity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import kotlin.coroutines.Continuation;

import java.util.List;

/** @noinspection ALL*/
@Dao
public interface ChatAiDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  @Nullable
  Object insertChat(@NonNull ChatAiEntity entity,
      @NonNull Continuation<? super Unit> $completion);

  /**
   * For each room_id, the subquery picks the earliest time across all users, and the outer query
   * keeps this user's rows matching such a (room_id, time) pair, newest first. Example: room A has
   * times 5 and 9 for user 1; room B has time 3 for user 2 and time 7 for user 1. For user 1 this
   * yields only (A, 5), because room B's earliest row belongs to user 2.
   */
  @Query(value = "\n"
          + "        SELECT * FROM chat_ai \n"
          + "        WHERE user_id = :userId \n"
          + "          AND (room_id, time) IN (\n"
          + "            SELECT room_id, MIN(time) FROM chat_ai GROUP BY room_id\n"
          + "          ) \n"
          + "        ORDER BY time DESC\n"
          + "    ")
  @Nullable
  Object getLatestChats(long userId,
      @NonNull Continuation<? super List<ChatAiEntity>> $completion);

  @Query(value = "\n"
          + "        SELECT * FROM chat_ai \n"
          + "        WHERE room_id = :roomId \n"
          + "          AND user_id = :userId \n"
          + "          AND time < :beforeTime \n"
          + "        ORDER BY time DESC\n"
          + "    ")
  @Nullable
  Object findHistoryByRoomId(@Nullable String roomId, long userId, long beforeTime,
      @NonNull Continuation<? super List<ChatAiEntity>> $completion);

  /**
   * Fills in omitted arguments before delegating. When bit value 4 is set in mask, beforeTime
   * becomes Long.MAX_VALUE, so time < beforeTime excludes only rows stored at exactly that
   * maximum.
   */
  static Object findHistoryByRoomId$default(ChatAiDao chatAiDao, String roomId, long userId,
      long beforeTime, Continuation continuation, int mask, Object obj) {
    // A non-null obj signals a super call with default arguments, which this helper refuses by
    // throwing.
    if (obj != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported"
           + " in this target, function: findHistoryByRoomId");
    }
    if ((mask & 4) != 0) {
      beforeTime = Long.MAX_VALUE;
    }
    return chatAiDao.findHistoryByRoomId(roomId, userId, beforeTime, continuation);
  }
}

/*
 * Wires up the Room database for the app. Eleven DAO getters each hand out one lazily built
 * implementation, and every implementation receives this database. createOpenDelegate supplies the
 * SQL that creates, drops and checks the eleven tables plus room_master_table. When Room opens a
 * connection it runs createAllTables for a new file, compares each expected TableInfo with what
 * the file holds in onValidateSchema, and attaches the invalidation tracker in onOpen. The CREATE
 * and DROP statements, the validation blocks, the tracker list and the clear list all name the
 * same eleven tables, so adding or renaming a table means editing all five places together.
 */
package com.zalnelix.repository.room;

import app.storage.dao.AdministrativeAreaDao;
import app.storage.dao.AdministrativeAreaDaoImpl;
import app.storage.dao.BlogDraftDao;
import app.storage.dao.BlogDraftDaoImpl;
import app.storage.dao.ChatAiDao;
import app.storage.dao.ChatAiDaoImpl;
import app.storage.dao.ChatMessageDao;
import app.storage.dao.ChatMessageDaoImpl;
import app.storage.dao.ChatRecordDao;
import app.storage.dao.FollowPublishNoticeDao;
import app.storage.dao.FollowPublishNoticeDaoImpl;
import app.storage.dao.MessageDao;
import app.storage.dao.NoticeMsgDao;
import app.storage.dao.NoticeMsgDaoImpl;
import app.storage.dao.SearchHistoryDao;
import app.storage.dao.SearchHistoryDaoImpl;
import app.storage.dao.SigMsgStatusDaoImpl;
import app.storage.dao.SystemMsgDaoImpl;
import app.storage.dao.TokenDao;
import app.storage.dao.UserTokenDaoImpl;
import app.storage.dao.WatchHistoryDao;
import app.storage.dao.WatchHistoryDaoImpl;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase for schema version 5 with eleven tables. It lazily creates one
 * DAO per interface, builds and checks the schema, and reports table changes to observers. The
 * unchecked warning is suppressed because of the raw List, Set and Map used below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled at most once by its getter. The volatile modifier
  // makes a fully built instance written under the lock visible to threads that read it on the
  // unlocked fast path.
  private volatile BlogDraftDao _blogDraftDao;

  private volatile FollowPublishNoticeDao _followPublishNoticeDao;

  private volatile NoticeMsgDao _noticeMsgDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  // Holds the ChatRecordDao that getSyncDao returns; it is built as a SigMsgStatusDaoImpl, so the
  // field name, interface and getter name differ.
  private volatile ChatRecordDao _sigMsgStatusDao;

  // Holds the MessageDao returned by systemMsgDao, built as a SystemMsgDaoImpl.
  private volatile MessageDao _systemMsgDao;

  private volatile WatchHistoryDao _watchHistoryDao;

  private volatile AdministrativeAreaDao _administrativeAreasDao;

  private volatile ChatAiDao _chatAiDao;

  // Holds the TokenDao returned by tokenDao, built as a UserTokenDaoImpl.
  private volatile TokenDao _userTokenDao;

  private volatile ChatMessageDao _chatMessageDao;

  @Override
  public BlogDraftDao blogDraftDao() {
    // Fast path: once the DAO exists, callers get it without taking the lock. This is the common
    // case after the first call.
    if (_blogDraftDao != null) {
      return _blogDraftDao;
    } else {
      // All eleven getters lock on this same object, so the first creations of different DAOs run
      // one after another rather than in parallel.
      synchronized(this) {
        // The check is repeated inside the lock because another thread may have built the DAO
        // between the unlocked read and getting the lock. Without it, two instances could be
        // created and one caller would keep a different object from the one stored.
        if(_blogDraftDao == null) {
          // The implementation gets this database, so all its queries run against this instance
          // and its connections.
          _blogDraftDao = new BlogDraftDaoImpl(this);
        }
        // The return reads the field inside the lock, so a thread that lost the race gets the
        // instance the winner stored.
        return _blogDraftDao;
      }
    }
  }

  @Override
  public FollowPublishNoticeDao followPublishNoticeDao() {
    if (_followPublishNoticeDao != null) {
      return _followPublishNoticeDao;
    } else {
      synchronized(this) {
        if(_followPublishNoticeDao == null) {
          // Same double-checked pattern as blogDraftDao; the result is stored in
          // _followPublishNoticeDao.
          _followPublishNoticeDao = new FollowPublishNoticeDaoImpl(this);
        }
        return _followPublishNoticeDao;
      }
    }
  }

  @Override
  public NoticeMsgDao noticeMsgDao() {
    if (_noticeMsgDao != null) {
      return _noticeMsgDao;
    } else {
      synchronized(this) {
        if(_noticeMsgDao == null) {
          // The NoticeMsgDaoImpl built here serves queries on notice_msg, the table created with
          // three single-column indexes below.
          _noticeMsgDao = new NoticeMsgDaoImpl(this);
        }
        return _noticeMsgDao;
      }
    }
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          // Built once and cached; later calls return this same SearchHistoryDaoImpl.
          _searchHistoryDao = new SearchHistoryDaoImpl(this);
        }
        return _searchHistoryDao;
      }
    }
  }

  @Override
  public ChatRecordDao getSyncDao() {
    if (_sigMsgStatusDao != null) {
      return _sigMsgStatusDao;
    } else {
      synchronized(this) {
        if(_sigMsgStatusDao == null) {
          // The getter is called getSyncDao, but the instance is a SigMsgStatusDaoImpl typed as
          // ChatRecordDao; the pairing in getRequiredTypeConverters follows the same mapping.
          _sigMsgStatusDao = new SigMsgStatusDaoImpl(this);
        }
        return _sigMsgStatusDao;
      }
    }
  }

  @Override
  public MessageDao systemMsgDao() {
    if (_systemMsgDao != null) {
      return _systemMsgDao;
    } else {
      synchronized(this) {
        if(_systemMsgDao == null) {
          // The MessageDao interface is backed by SystemMsgDaoImpl; the type-converter map uses
          // the same pairing.
          _systemMsgDao = new SystemMsgDaoImpl(this);
        }
        return _systemMsgDao;
      }
    }
  }

  @Override
  public WatchHistoryDao watchHistoryDao() {
    if (_watchHistoryDao != null) {
      return _watchHistoryDao;
    } else {
      synchronized(this) {
        if(_watchHistoryDao == null) {
          // Created under the shared lock on first use, like the other ten DAOs.
          _watchHistoryDao = new WatchHistoryDaoImpl(this);
        }
        return _watchHistoryDao;
      }
    }
  }

  @Override
  public AdministrativeAreaDao administrativeAreaDao() {
    if (_administrativeAreasDao != null) {
      return _administrativeAreasDao;
    } else {
      synchronized(this) {
        if(_administrativeAreasDao == null) {
          // The field is _administrativeAreasDao while the getter is administrativeAreaDao; both
          // refer to this one instance.
          _administrativeAreasDao = new AdministrativeAreaDaoImpl(this);
        }
        return _administrativeAreasDao;
      }
    }
  }

  @Override
  public ChatAiDao chatAiDao() {
    if (_chatAiDao != null) {
      return _chatAiDao;
    } else {
      synchronized(this) {
        if(_chatAiDao == null) {
          // ChatAiDaoImpl is created once per database instance.
          _chatAiDao = new ChatAiDaoImpl(this);
        }
        return _chatAiDao;
      }
    }
  }

  @Override
  public TokenDao tokenDao() {
    if (_userTokenDao != null) {
      return _userTokenDao;
    } else {
      synchronized(this) {
        if(_userTokenDao == null) {
          // The TokenDao instance is a UserTokenDaoImpl, matching the TokenDao entry in the
          // type-converter map.
          _userTokenDao = new UserTokenDaoImpl(this);
        }
        return _userTokenDao;
      }
    }
  }

  @Override
  public ChatMessageDao chatMessageDao() {
    if (_chatMessageDao != null) {
      return _chatMessageDao;
    } else {
      synchronized(this) {
        if(_chatMessageDao == null) {
          // Last of the eleven lazily built DAOs; it follows the same locking steps as the others.
          _chatMessageDao = new ChatMessageDaoImpl(this);
        }
        return _chatMessageDao;
      }
    }
  }

  @Override
  public RoomOpenDelegate createOpenDelegate() {
    // The first number is the schema version, 5. The first hash is the same string written into
    // room_master_table by createAllTables, and Room compares the stored value with it on open.
    // Any schema change therefore needs a new hash written in both places.
    final RoomOpenDelegate _openDelegate = new RoomOpenDelegate(5, "82cbb9e19aaf9ddb1bff7553eabeb8f8", "a8a6b6de15ccc9250aa652988d6091bd") {
      @Override
      public void createAllTables(final SQLiteConnection db) {
        // Every column in every table is NOT NULL, which matches the true notNull flag on each
        // TableInfo.Column in onValidateSchema. Changing a type or nullability here without the
        // matching change there makes validation fail on the next open. IF NOT EXISTS keeps a
        // repeated run from failing on tables that already exist.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `user_token` (`userId` INTEGER NOT NULL, `token` TEXT NOT NULL, `label` TEXT NOT NULL, `expire` INTEGER NOT NULL, `useTime` INTEGER NOT NULL, `updateTime` INTEGER NOT NULL, `tokenStoreExpire` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `administrative_areas` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `p_id` INTEGER NOT NULL, `name` TEXT NOT NULL, `code` INTEGER NOT NULL, `kind` INTEGER NOT NULL, `directly` INTEGER NOT NULL)");
        // The four-column primary key means a row is unique per room, user, question and time. A
        // second insert with all four equal collides with the first row; the outcome depends on
        // the DAO's conflict strategy.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `chat_ai` (`room_id` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `process` TEXT NOT NULL, `content` TEXT NOT NULL, `question` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`room_id`, `user_id`, `question`, `time`))");
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `notice_msg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `from_id` INTEGER NOT NULL, `source_id` INTEGER NOT NULL, `target_id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `kind` INTEGER NOT NULL)");
        // Each index name follows index_<table>_<column> and must equal the name of the matching
        // TableInfo.Index in onValidateSchema, or the index sets compare unequal.
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_notice_msg_user_id` ON `notice_msg` (`user_id`)");
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_notice_msg_kind` ON `notice_msg` (`kind`)");
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_notice_msg_source_id` ON `notice_msg` (`source_id`)");
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `system_msg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `kind` INTEGER NOT NULL, `source_id` INTEGER NOT NULL, `time` INTEGER NOT NULL, `content` TEXT NOT NULL, `title` TEXT NOT NULL)");
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_system_msg_user_id` ON `system_msg` (`user_id`)");
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_system_msg_kind` ON `system_msg` (`kind`)");
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_system_msg_source_id` ON `system_msg` (`source_id`)");
        // The key is (user_id, content), so each user keeps at most one row per search text; time
        // is outside the key and can change without creating a new row.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `search_history` (`user_id` INTEGER NOT NULL, `content` TEXT NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `content`))");
        // One row per user, data_id and kind. The same data_id under two different kinds gives two
        // rows.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `watch_history` (`user_id` INTEGER NOT NULL, `data_id` INTEGER NOT NULL, `kind` INTEGER NOT NULL, `time` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `data_id`, `kind`))");
        // The key is the ordered pair (self_id, other_id), so (1, 2) and (2, 1) are separate rows,
        // each with one kind value.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `sig_msg_status` (`self_id` INTEGER NOT NULL, `other_id` INTEGER NOT NULL, `kind` INTEGER NOT NULL, PRIMARY KEY(`self_id`, `other_id`))");
        // user_id is TEXT here while most other tables store user_id as INTEGER. Callers must pass
        // a string key for this table.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `follow_publish_notice` (`user_id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
        SQLite.execSQL(db, "CREATE INDEX IF NOT EXISTS `index_follow_publish_notice_create_time` ON `follow_publish_notice` (`create_time`)");
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `chat_message` (`id` TEXT NOT NULL, `conversation_id` TEXT NOT NULL, `content` TEXT NOT NULL, `time` INTEGER NOT NULL, `at_user_ids` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // blog_draft has twenty-four columns. latitude and longitude are the only REAL columns in
        // the schema, and the validation map for this table is sized to match.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `blog_draft` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createTime` INTEGER NOT NULL, `albumOps` INTEGER NOT NULL, `kind` INTEGER NOT NULL, `cover` TEXT NOT NULL, `adCode` TEXT NOT NULL, `visible` INTEGER NOT NULL, `openComment` INTEGER NOT NULL, `downloadable` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `location` TEXT NOT NULL, `content` TEXT NOT NULL, `albumMembers` TEXT NOT NULL, `tags` TEXT NOT NULL, `challengeTag` TEXT NOT NULL, `imagesPath` TEXT NOT NULL, `videoPath` TEXT NOT NULL, `audioPath` TEXT NOT NULL, `atUsers` TEXT NOT NULL, `settings` TEXT NOT NULL, `isTranscoding` INTEGER NOT NULL, `musicId` INTEGER NOT NULL, `musicName` TEXT NOT NULL)");
        // room_master_table is created after the app tables, so the identity hash is only recorded
        // once the schema itself has been created.
        SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Using a fixed id with INSERT OR REPLACE keeps exactly one row, so writing again
        // overwrites the stored hash instead of adding a second row.
        SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '82cbb9e19aaf9ddb1bff7553eabeb8f8')");
      }

      @Override
      public void dropAllTables(final SQLiteConnection db) {
        // room_master_table is not dropped here, so a later createAllTables replaces its single
        // row. SQLite drops each table's indexes with the table, so no DROP INDEX statements are
        // needed.
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `user_token`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `administrative_areas`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `chat_ai`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `notice_msg`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `system_msg`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `search_history`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `watch_history`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `sig_msg_status`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `follow_publish_notice`");
        // The drop order differs from the create order for blog_draft and chat_message. No table
        // declares foreign keys, so the order has no effect.
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `blog_draft`");
        SQLite.execSQL(db, "DROP TABLE IF EXISTS `chat_message`");
      }

      // No extra work is done after the tables are first created.
      @Override
      public void onCreate(final SQLiteConnection db) {
      }

      @Override
      public void onOpen(final SQLiteConnection db) {
        // Hands each newly opened connection to the invalidation tracker built by
        // createInvalidationTracker, so changes to the eleven listed tables can be reported to
        // observers.
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
      }

      // Nothing is prepared before migrations run.
      @Override
      public void onPreMigrate(final SQLiteConnection db) {
      }

      @Override
      public void onPostMigrate(final SQLiteConnection db) {
        // Runs after any migration and removes FTS sync triggers from the file. None of the eleven
        // tables here is an FTS table.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public ValidationResult onValidateSchema(final SQLiteConnection db) {
        // The map's initial capacity equals the column count, seven here. It is only a sizing
        // hint, not a limit.
        final Map<String, TableInfo.Column> _columnsUserToken = new HashMap<String, TableInfo.Column>(7);
        // Arguments are name, SQL type, notNull, primary-key position and default value, with one
        // more flag at the end. Position 1 marks userId as the sole key column, and 0 means a
        // column is not part of the key.
        _columnsUserToken.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
        _columnsUserToken.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
        _columnsUserToken.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
        _columnsUserToken.put("expire", new TableInfo.Column("expire", "INTEGER", true, 0, null, 1));
        _columnsUserToken.put("useTime", new TableInfo.Column("useTime", "INTEGER", true, 0, null, 1));
        _columnsUserToken.put("updateTime", new TableInfo.Column("updateTime", "INTEGER", true, 0, null, 1));
        _columnsUserToken.put("tokenStoreExpire", new TableInfo.Column("tokenStoreExpire", "INTEGER", true, 0, null, 1));
        // Empty foreign-key and index sets mean validation fails if the file has any foreign key
        // or index on user_token.
        final Set<TableInfo.ForeignKey> _foreignKeysUserToken = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesUserToken = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserToken = new TableInfo("user_token", _columnsUserToken, _foreignKeysUserToken, _indicesUserToken);
        // Reads the live definition from the connection. equals then compares name, columns,
        // foreign keys and indexes.
        final TableInfo _existingUserToken = TableInfo.read(db, "user_token");
        // Checks stop at the first table that differs, so only that table's expected and found
        // definitions appear in the message. Later tables are not inspected.
        if (!_infoUserToken.equals(_existingUserToken)) {
          // The failure text starts with the table name and an entity class name, then prints the
          // expected definition followed by what the file actually holds.
          return new ValidationResult(false, "user_token(com.zalnelix.repository.room.entity.UserTokenEntity).\n"
                  + " Expected:\n" + _infoUserToken + "\n"
                  + " Found:\n" + _existingUserToken);
        }
        final Map<String, TableInfo.Column> _columnsAdministrativeAreas = new HashMap<String, TableInfo.Column>(6);
        // An AUTOINCREMENT id is still described simply as an INTEGER key at position 1; the
        // column description has no separate autoincrement flag.
        _columnsAdministrativeAreas.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAdministrativeAreas.put("p_id", new TableInfo.Column("p_id", "INTEGER", true, 0, null, 1));
        _columnsAdministrativeAreas.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsAdministrativeAreas.put("code", new TableInfo.Column("code", "INTEGER", true, 0, null, 1));
        _columnsAdministrativeAreas.put("kind", new TableInfo.Column("kind", "INTEGER", true, 0, null, 1));
        _columnsAdministrativeAreas.put("directly", new TableInfo.Column("directly", "INTEGER", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysAdministrativeAreas = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesAdministrativeAreas = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAdministrativeAreas = new TableInfo("administrative_areas", _columnsAdministrativeAreas, _foreignKeysAdministrativeAreas, _indicesAdministrativeAreas);
        final TableInfo _existingAdministrativeAreas = TableInfo.read(db, "administrative_areas");
        if (!_infoAdministrativeAreas.equals(_existingAdministrativeAreas)) {
          return new ValidationResult(false, "administrative_areas(com.zalnelix.repository.room.entity.AdministrativeAreaEntity).\n"
                  + " Expected:\n" + _infoAdministrativeAreas + "\n"
                  + " Found:\n" + _existingAdministrativeAreas);
        }
        final Map<String, TableInfo.Column> _columnsChatAi = new HashMap<String, TableInfo.Column>(6);
        // Positions 1 to 4 across room_id, user_id, question and time follow the order of PRIMARY
        // KEY(room_id, user_id, question, time). Swapping two positions would not match the table
        // even with identical columns.
        _columnsChatAi.put("room_id", new TableInfo.Column("room_id", "TEXT", true, 1, null, 1));
        _columnsChatAi.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 2, null, 1));
        // process and content take position 0 because they are outside the composite key.
        _columnsChatAi.put("process", new TableInfo.Column("process", "TEXT", true, 0, null, 1));
        _columnsChatAi.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsChatAi.put("question", new TableInfo.Column("question", "TEXT", true, 3, null, 1));
        _columnsChatAi.put("time", new TableInfo.Column("time", "INTEGER", true, 4, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysChatAi = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesChatAi = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoChatAi = new TableInfo("chat_ai", _columnsChatAi, _foreignKeysChatAi, _indicesChatAi);
        final TableInfo _existingChatAi = TableInfo.read(db, "chat_ai");
        if (!_infoChatAi.equals(_existingChatAi)) {
          return new ValidationResult(false, "chat_ai(com.zalnelix.repository.room.entity.ChatAiEntity).\n"
                  + " Expected:\n" + _infoChatAi + "\n"
                  + " Found:\n" + _existingChatAi);
        }
        final Map<String, TableInfo.Column> _columnsNoticeMsg = new HashMap<String, TableInfo.Column>(7);
        _columnsNoticeMsg.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsNoticeMsg.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
        _columnsNoticeMsg.put("from_id", new TableInfo.Column("from_id", "INTEGER", true, 0, null, 1));
        _columnsNoticeMsg.put("source_id", new TableInfo.Column("source_id", "INTEGER", true, 0, null, 1));
        _columnsNoticeMsg.put("target_id", new TableInfo.Column("target_id", "INTEGER", true, 0, null, 1));
        _columnsNoticeMsg.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsNoticeMsg.put("kind", new TableInfo.Column("kind", "INTEGER", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysNoticeMsg = new HashSet<TableInfo.ForeignKey>(0);
        // Three non-unique, ascending single-column indexes, matching the three CREATE INDEX
        // statements for notice_msg.
        final Set<TableInfo.Index> _indicesNoticeMsg = new HashSet<TableInfo.Index>(3);
        // The false argument means not unique, matching the plain CREATE INDEX statements. The
        // column list and the ASC list run in parallel, one order per indexed column.
        _indicesNoticeMsg.add(new TableInfo.Index("index_notice_msg_user_id", false, Arrays.asList("user_id"), Arrays.asList("ASC")));
        _indicesNoticeMsg.add(new TableInfo.Index("index_notice_msg_kind", false, Arrays.asList("kind"), Arrays.asList("ASC")));
        _indicesNoticeMsg.add(new TableInfo.Index("index_notice_msg_source_id", false, Arrays.asList("source_id"), Arrays.asList("ASC")));
        final TableInfo _infoNoticeMsg = new TableInfo("notice_msg", _columnsNoticeMsg, _foreignKeysNoticeMsg, _indicesNoticeMsg);
        final TableInfo _existingNoticeMsg = TableInfo.read(db, "notice_msg");
        if (!_infoNoticeMsg.equals(_existingNoticeMsg)) {
          return new ValidationResult(false, "notice_msg(com.zalnelix.repository.room.entity.NoticeMsgEntity).\n"
                  + " Expected:\n" + _infoNoticeMsg + "\n"
                  + " Found:\n" + _existingNoticeMsg);
        }
        final Map<String, TableInfo.Column> _columnsSystemMsg = new HashMap<String, TableInfo.Column>(7);
        _columnsSystemMsg.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSystemMsg.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
        _columnsSystemMsg.put("kind", new TableInfo.Column("kind", "INTEGER", true, 0, null, 1));
        _columnsSystemMsg.put("source_id", new TableInfo.Column("source_id", "INTEGER", true, 0, null, 1));
        _columnsSystemMsg.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsSystemMsg.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsSystemMsg.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysSystemMsg = new HashSet<TableInfo.ForeignKey>(0);
        // system_msg has the same three index columns as notice_msg, but under its own index
        // names.
        final Set<TableInfo.Index> _indicesSystemMsg = new HashSet<TableInfo.Index>(3);
        _indicesSystemMsg.add(new TableInfo.Index("index_system_msg_user_id", false, Arrays.asList("user_id"), Arrays.asList("ASC")));
        _indicesSystemMsg.add(new TableInfo.Index("index_system_msg_kind", false, Arrays.asList("kind"), Arrays.asList("ASC")));
        _indicesSystemMsg.add(new TableInfo.Index("index_system_msg_source_id", false, Arrays.asList("source_id"), Arrays.asList("ASC")));
        final TableInfo _infoSystemMsg = new TableInfo("system_msg", _columnsSystemMsg, _foreignKeysSystemMsg, _indicesSystemMsg);
        final TableInfo _existingSystemMsg = TableInfo.read(db, "system_msg");
        if (!_infoSystemMsg.equals(_existingSystemMsg)) {
          return new ValidationResult(false, "system_msg(com.zalnelix.repository.room.entity.SystemMsgEntity).\n"
                  + " Expected:\n" + _infoSystemMsg + "\n"
                  + " Found:\n" + _existingSystemMsg);
        }
        final Map<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
        // user_id at position 1 and content at position 2 follow PRIMARY KEY(user_id, content).
        _columnsSearchHistory.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsSearchHistory.put("content", new TableInfo.Column("content", "TEXT", true, 2, null, 1));
        _columnsSearchHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(db, "search_history");
        if (!_infoSearchHistory.equals(_existingSearchHistory)) {
          return new ValidationResult(false, "search_history(com.zalnelix.repository.room.entity.SearchHistoryEntity).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final Map<String, TableInfo.Column> _columnsWatchHistory = new HashMap<String, TableInfo.Column>(4);
        // The key positions 1, 2, 3 follow PRIMARY KEY(user_id, data_id, kind); time stays at 0.
        _columnsWatchHistory.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1, null, 1));
        _columnsWatchHistory.put("data_id", new TableInfo.Column("data_id", "INTEGER", true, 2, null, 1));
        _columnsWatchHistory.put("kind", new TableInfo.Column("kind", "INTEGER", true, 3, null, 1));
        _columnsWatchHistory.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysWatchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesWatchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWatchHistory = new TableInfo("watch_history", _columnsWatchHistory, _foreignKeysWatchHistory, _indicesWatchHistory);
        final TableInfo _existingWatchHistory = TableInfo.read(db, "watch_history");
        if (!_infoWatchHistory.equals(_existingWatchHistory)) {
          return new ValidationResult(false, "watch_history(com.zalnelix.repository.room.entity.WatchHistoryEntity).\n"
                  + " Expected:\n" + _infoWatchHistory + "\n"
                  + " Found:\n" + _existingWatchHistory);
        }
        final Map<String, TableInfo.Column> _columnsSigMsgStatus = new HashMap<String, TableInfo.Column>(3);
        // self_id is key column 1 and other_id is key column 2, so the pair order must be kept
        // exactly.
        _columnsSigMsgStatus.put("self_id", new TableInfo.Column("self_id", "INTEGER", true, 1, null, 1));
        _columnsSigMsgStatus.put("other_id", new TableInfo.Column("other_id", "INTEGER", true, 2, null, 1));
        _columnsSigMsgStatus.put("kind", new TableInfo.Column("kind", "INTEGER", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysSigMsgStatus = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesSigMsgStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSigMsgStatus = new TableInfo("sig_msg_status", _columnsSigMsgStatus, _foreignKeysSigMsgStatus, _indicesSigMsgStatus);
        final TableInfo _existingSigMsgStatus = TableInfo.read(db, "sig_msg_status");
        if (!_infoSigMsgStatus.equals(_existingSigMsgStatus)) {
          return new ValidationResult(false, "sig_msg_status(com.zalnelix.repository.room.entity.SigMsgStatusEntity).\n"
                  + " Expected:\n" + _infoSigMsgStatus + "\n"
                  + " Found:\n" + _existingSigMsgStatus);
        }
        final Map<String, TableInfo.Column> _columnsFollowPublishNotice = new HashMap<String, TableInfo.Column>(2);
        // Declared as TEXT with key position 1, matching the single-column TEXT primary key in the
        // CREATE statement.
        _columnsFollowPublishNotice.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
        _columnsFollowPublishNotice.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysFollowPublishNotice = new HashSet<TableInfo.ForeignKey>(0);
        // The only index expected on this table is the ascending one on create_time.
        final Set<TableInfo.Index> _indicesFollowPublishNotice = new HashSet<TableInfo.Index>(1);
        _indicesFollowPublishNotice.add(new TableInfo.Index("index_follow_publish_notice_create_time", false, Arrays.asList("create_time"), Arrays.asList("ASC")));
        final TableInfo _infoFollowPublishNotice = new TableInfo("follow_publish_notice", _columnsFollowPublishNotice, _foreignKeysFollowPublishNotice, _indicesFollowPublishNotice);
        final TableInfo _existingFollowPublishNotice = TableInfo.read(db, "follow_publish_notice");
        if (!_infoFollowPublishNotice.equals(_existingFollowPublishNotice)) {
          return new ValidationResult(false, "follow_publish_notice(com.zalnelix.repository.room.entity.FollowPublishNoticeEntity).\n"
                  + " Expected:\n" + _infoFollowPublishNotice + "\n"
                  + " Found:\n" + _existingFollowPublishNotice);
        }
        // Capacity 24 matches the twenty-four columns put below.
        final Map<String, TableInfo.Column> _columnsBlogDraft = new HashMap<String, TableInfo.Column>(24);
        _columnsBlogDraft.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBlogDraft.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, 1));
        _columnsBlogDraft.put("albumOps", new TableInfo.Column("albumOps", "INTEGER", true, 0, null, 1));
        _columnsBlogDraft.put("kind", new TableInfo.Column("kind", "INTEGER", true, 0, null, 1));
        _columnsBlogDraft.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("adCode", new TableInfo.Column("adCode", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("visible", new TableInfo.Column("visible", "INTEGER", true, 0, null, 1));
        _columnsBlogDraft.put("openComment", new TableInfo.Column("openComment", "INTEGER", true, 0, null, 1));
        _columnsBlogDraft.put("downloadable", new TableInfo.Column("downloadable", "INTEGER", true, 0, null, 1));
        // REAL must be used here to match the latitude and longitude columns created as REAL.
        _columnsBlogDraft.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, 1));
        _columnsBlogDraft.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, 1));
        _columnsBlogDraft.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("albumMembers", new TableInfo.Column("albumMembers", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("challengeTag", new TableInfo.Column("challengeTag", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("imagesPath", new TableInfo.Column("imagesPath", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("videoPath", new TableInfo.Column("videoPath", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("audioPath", new TableInfo.Column("audioPath", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("atUsers", new TableInfo.Column("atUsers", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("settings", new TableInfo.Column("settings", "TEXT", true, 0, null, 1));
        _columnsBlogDraft.put("isTranscoding", new TableInfo.Column("isTranscoding", "INTEGER", true, 0, null, 1));
        _columnsBlogDraft.put("musicId", new TableInfo.Column("musicId", "INTEGER", true, 0, null, 1));
        _columnsBlogDraft.put("musicName", new TableInfo.Column("musicName", "TEXT", true, 0, null, 1));
        final Set<TableInfo.ForeignKey> _foreignKeysBlogDraft = new HashSet<TableInfo.ForeignKey>(0);
        final Set<TableInfo.Index> _indicesBlogDraft = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBlogDraft = new TableInfo("blog_draft", _columnsBlogDraft, _foreignKeysBlogDraft, _indicesBlogDraft);
        final TableInfo _existingBlogDraft = TableInfo.read(db, "blog_draft");
        if (!_infoBlogDraft.equals(_existingBlogDraft)) {
          return new ValidationResult(false, "blog_draft(com.zalnelix.repository.room.entity.BlogDraftEntity).\n"
                  + " Expected:\n" + _infoBlogDraft + "\n"
                  + " Found:\n" + _existingBlogDraft);
        }
        final Map<String, TableInfo.Column> _columnsChatMessage = new HashMap<String, TableInfo.Column>(5);
        _columnsChatMessage.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsChatMessage.put("conversation_id", new TableInfo.Column("conversation_id", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsChatMessage.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
        _columnsChatMessage.put("at_user_ids", new TableInfo.Column("at_user_ids", "TEXT", true, 0, null, 1));
        // The empty foreign-key and index sets are built inline, but they have the same effect as
        // the named empty sets used for the other tables.
        final TableInfo _infoChatMessage = new TableInfo("chat_message", _columnsChatMessage, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingChatMessage = TableInfo.read(db, "chat_message");
        if (!_infoChatMessage.equals(_existingChatMessage)) {
          // The entity path printed here is only part of the error text and takes no part in the
          // comparison.
          return new ValidationResult(false, "chat_message(com.zalnelix.repository.room.ChatMessageEntity).\n"
                  + " Expected:\n" + _infoChatMessage + "\n"
                  + " Found:\n" + _existingChatMessage);
        }
        // Reached only when all eleven tables match.
        return new ValidationResult(true, null);
      }
    };
    // Room keeps this delegate and calls its methods itself; the getter only builds and returns
    // it.
    return _openDelegate;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // No shadow tables and no views are registered, so change tracking covers only the eleven
    // plain tables named below.
    final Map<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final Map<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // A table left out of this list would still work for queries, but changes to it would not
    // reach observers. The names must match the CREATE TABLE names exactly.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "user_token","administrative_areas","chat_ai","notice_msg","system_msg","search_history","watch_history","sig_msg_status","follow_publish_notice","blog_draft","chat_message");
  }

  @Override
  public void clearAllTables() {
    // The false argument fits the empty foreign-key sets declared for every table. Only rows are
    // removed; the tables stay, and room_master_table is not listed.
    super.performClear(false, "user_token", "administrative_areas", "chat_ai", "notice_msg", "system_msg", "search_history", "watch_history", "sig_msg_status", "follow_publish_notice", "blog_draft", "chat_message");
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    // A new empty list is returned on each call, and the specs argument is not read, so no
    // automatic migration into version 5 comes from this class.
    final List _autoMigrations = new ArrayList();
    return _autoMigrations;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // Empty, so no auto-migration spec instances have to be supplied to the database builder.
    final Set _autoMigrationSpecsSet = new HashSet();
    return _autoMigrationSpecsSet;
  }

  // Keyed by the DAO interface each getter above returns, one entry per DAO, eleven in all.
  @Override
  public Map getRequiredTypeConverters() {
    // The raw Map carries no generic types, which is the reason the class suppresses unchecked
    // warnings.
    final Map _factoriesMap = new HashMap();
    // Each value comes from the static emptyList of the implementation that the matching getter
    // builds. For example, MessageDao pairs with SystemMsgDaoImpl, as in systemMsgDao, so a change
    // in one pairing must be made in both places.
    _factoriesMap.put(TokenDao.class, UserTokenDaoImpl.emptyList());
    _factoriesMap.put(AdministrativeAreaDao.class, AdministrativeAreaDaoImpl.emptyList());
    _factoriesMap.put(ChatAiDao.class, ChatAiDaoImpl.emptyList());
    _factoriesMap.put(NoticeMsgDao.class, NoticeMsgDaoImpl.emptyList());
    _factoriesMap.put(MessageDao.class, SystemMsgDaoImpl.emptyList());
    _factoriesMap.put(SearchHistoryDao.class, SearchHistoryDaoImpl.emptyList());
    _factoriesMap.put(WatchHistoryDao.class, WatchHistoryDaoImpl.emptyList());
    _factoriesMap.put(ChatRecordDao.class, SigMsgStatusDaoImpl.emptyList());
    _factoriesMap.put(FollowPublishNoticeDao.class, FollowPublishNoticeDaoImpl.emptyList());
    _factoriesMap.put(BlogDraftDao.class, BlogDraftDaoImpl.emptyList());
    _factoriesMap.put(ChatMessageDao.class, ChatMessageDaoImpl.emptyList());
    // A new map is built on every call, so callers cannot share or alter a stored instance through
    // it.
    return _factoriesMap;
  }
}

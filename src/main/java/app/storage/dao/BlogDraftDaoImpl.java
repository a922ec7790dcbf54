/*
 * Stores and reads post drafts in the blog_draft table of a Room database. The insert, the delete
 * and the two list queries each block the calling thread through DBUtil.performBlocking. Writes go
 * through one insert adapter built in the constructor, whose SQL column list and bind order must
 * match position for position. Each read prepares a statement, looks up every column's index by
 * name once, then steps through the rows and rebuilds one BlogDraftEntity per row with its
 * 24-argument constructor. A schema change therefore has to be applied to the insert text, the
 * bind calls, both readers and the entity together.
 */
package app.storage.dao;

import androidx.sqlite.SQLiteStatement;

import app.geo.BlogDraftEntity;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** @noinspection ALL*/
@SuppressWarnings("unchecked")
public final class BlogDraftDaoImpl implements BlogDraftDao {
  /**
   * Database whose connections the methods borrow for each call; together with the insert adapter
   * it is all the state this DAO holds.
   */
  private final RoomDatabase __db;

  /**
   * Built once per DAO and reused by every insertDraft call; it pairs the INSERT text from
   * createQuery with bind(), which fills its 24 placeholders.
   */
  private final EntityInsertAdapter<BlogDraftEntity> __insertAdapterOfBlogDraftEntity;

  /**
   * Only stores the database and builds the adapter; nothing is opened or queried until a method
   * runs.
   */
  public BlogDraftDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfBlogDraftEntity = new EntityInsertAdapter<BlogDraftEntity>() {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so a draft whose id is still 0 is not written
        // under the key 0; any other id is written as given. With INSERT OR REPLACE, SQLite
        // deletes any existing row that would clash on a unique key before inserting, so re-saving
        // a draft with a known id overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `blog_draft` (`id`,`createTime`,`albumOps`,`kind`,`cover`,`adCode`,`visible`,`openComment`,`downloadable`,`latitude`,`longitude`,`location`,`content`,`albumMembers`,`tags`,`challengeTag`,`imagesPath`,`videoPath`,`audioPath`,`atUsers`,`settings`,`isTranscoding`,`musicId`,`musicName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SQLiteStatement statement,
          @NonNull final BlogDraftEntity entity) {
        // Placeholders are numbered from 1 in the order of the column list in createQuery, so
        // adding or moving a column means renumbering every later bind; an off-by-one index shifts
        // values into the wrong columns.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getCreateTime());
        statement.bindLong(3, entity.getAlbumOps());
        statement.bindLong(4, entity.getKind());
        // Nullable text fields bind an explicit NULL rather than passing null to bindText; every
        // String column below follows the same pattern.
        if (entity.getCover() == null) {
          statement.bindNull(5);
        } else {
          statement.bindText(5, entity.getCover());
        }
        if (entity.getAdCode() == null) {
          statement.bindNull(6);
        } else {
          statement.bindText(6, entity.getAdCode());
        }
        statement.bindLong(7, entity.getVisible());
        statement.bindLong(8, entity.getOpenComment());
        statement.bindLong(9, entity.getDownloadable());
        // Coordinates are bound as REAL values. They are primitives on the entity, so they are
        // never NULL on the way in.
        statement.bindDouble(10, entity.getLatitude());
        statement.bindDouble(11, entity.getLongitude());
        if (entity.getLocation() == null) {
          statement.bindNull(12);
        } else {
          statement.bindText(12, entity.getLocation());
        }
        if (entity.getContent() == null) {
          statement.bindNull(13);
        } else {
          statement.bindText(13, entity.getContent());
        }
        if (entity.getAlbumMembers() == null) {
          statement.bindNull(14);
        } else {
          statement.bindText(14, entity.getAlbumMembers());
        }
        if (entity.getTags() == null) {
          statement.bindNull(15);
        } else {
          statement.bindText(15, entity.getTags());
        }
        if (entity.getChallengeTag() == null) {
          statement.bindNull(16);
        } else {
          statement.bindText(16, entity.getChallengeTag());
        }
        if (entity.getImagesPath() == null) {
          statement.bindNull(17);
        } else {
          statement.bindText(17, entity.getImagesPath());
        }
        if (entity.getVideoPath() == null) {
          statement.bindNull(18);
        } else {
          statement.bindText(18, entity.getVideoPath());
        }
        if (entity.getAudioPath() == null) {
          statement.bindNull(19);
        } else {
          statement.bindText(19, entity.getAudioPath());
        }
        if (entity.getAtUsers() == null) {
          statement.bindNull(20);
        } else {
          statement.bindText(20, entity.getAtUsers());
        }
        if (entity.getSettings() == null) {
          statement.bindNull(21);
        } else {
          statement.bindText(21, entity.getSettings());
        }
        // The boolean is stored as an integer, 1 for true and 0 for false; the readers turn it
        // back with a != 0 test.
        final int _tmp = entity.isTranscoding() ? 1 : 0;
        statement.bindLong(22, _tmp);
        statement.bindLong(23, entity.getMusicId());
        if (entity.getMusicName() == null) {
          statement.bindNull(24);
        } else {
          statement.bindText(24, entity.getMusicName());
        }
      }
    };
  }

  /**
   * Returns the shared immutable empty list from Collections; adding to the result throws
   * UnsupportedOperationException.
   */
  @NonNull
  public static List<BlogDraftEntity> emptyList() {
    return Collections.emptyList();
  }

  /**
   * Has no SQL of its own. It forwards to the default body that BlogDraftDao supplies through
   * DefaultImpls, passing this instance so that body runs against this DAO.
   */
  @Override
  public List<BlogDraftEntity> getDrafts(final long time, final int limit) {
    return BlogDraftDao.DefaultImpls.getDrafts(this, time, limit);
  }

  /**
   * Runs the adapter insert on a writable connection inside a transaction (isReadOnly false,
   * inTransaction true) and blocks until it finishes. The lambda must return a value, so it
   * returns null.
   */
  @Override
  public void insertDraft(@NonNull final BlogDraftEntity draft) {
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      __insertAdapterOfBlogDraftEntity.insert(_connection, draft);
      return null;
    });
  }

  /**
   * Returns up to limit drafts, newest createTime first. A limit of 0 gives an empty list, and a
   * negative LIMIT is treated by SQLite as no limit. An empty table also yields an empty list,
   * never null. The query runs on a read-only connection without a transaction.
   */
  @Override
  public List<BlogDraftEntity> getRecentDrafts(final int limit) {
    final String _sql = "SELECT * FROM blog_draft ORDER BY createTime DESC LIMIT ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, limit);
        // Indices are resolved by name once, before stepping, so the mapping does not depend on
        // the column order SELECT * returns; a missing column throws here before any row is read.
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _cursorIndexOfAlbumOps = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumOps");
        final int _cursorIndexOfKind = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kind");
        final int _cursorIndexOfCover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover");
        final int _cursorIndexOfAdCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "adCode");
        final int _cursorIndexOfVisible = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "visible");
        final int _cursorIndexOfOpenComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "openComment");
        final int _cursorIndexOfDownloadable = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "downloadable");
        final int _cursorIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
        final int _cursorIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
        final int _cursorIndexOfLocation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfAlbumMembers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumMembers");
        final int _cursorIndexOfTags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tags");
        final int _cursorIndexOfChallengeTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "challengeTag");
        final int _cursorIndexOfImagesPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imagesPath");
        final int _cursorIndexOfVideoPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoPath");
        final int _cursorIndexOfAudioPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audioPath");
        final int _cursorIndexOfAtUsers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "atUsers");
        final int _cursorIndexOfSettings = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "settings");
        final int _cursorIndexOfIsTranscoding = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isTranscoding");
        final int _cursorIndexOfMusicId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "musicId");
        final int _cursorIndexOfMusicName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "musicName");
        final List<BlogDraftEntity> _result = new ArrayList<BlogDraftEntity>();
        // step() advances to the next row and returns false once the result set is exhausted, so
        // the loop body runs exactly once per returned row.
        while (_stmt.step()) {
          final BlogDraftEntity _item;
          final long _tmpId;
          // Primitive columns are read without a NULL check; under SQLite's conversion rules a
          // NULL comes back as 0.
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_cursorIndexOfCreateTime);
          final long _tmpAlbumOps;
          _tmpAlbumOps = _stmt.getLong(_cursorIndexOfAlbumOps);
          final byte _tmpKind;
          // Narrowing to byte keeps only the low 8 bits, so stored values outside -128..127 wrap:
          // 300 reads back as 44 (300 - 256). The same applies to visible, openComment and
          // downloadable below.
          _tmpKind = (byte) (_stmt.getLong(_cursorIndexOfKind));
          final String _tmpCover;
          // isNull is tested first so that a stored NULL becomes a Java null in the entity; each
          // text column below is read the same way.
          if (_stmt.isNull(_cursorIndexOfCover)) {
            _tmpCover = null;
          } else {
            _tmpCover = _stmt.getText(_cursorIndexOfCover);
          }
          final String _tmpAdCode;
          if (_stmt.isNull(_cursorIndexOfAdCode)) {
            _tmpAdCode = null;
          } else {
            _tmpAdCode = _stmt.getText(_cursorIndexOfAdCode);
          }
          final byte _tmpVisible;
          _tmpVisible = (byte) (_stmt.getLong(_cursorIndexOfVisible));
          final byte _tmpOpenComment;
          _tmpOpenComment = (byte) (_stmt.getLong(_cursorIndexOfOpenComment));
          final byte _tmpDownloadable;
          _tmpDownloadable = (byte) (_stmt.getLong(_cursorIndexOfDownloadable));
          final double _tmpLatitude;
          // A NULL coordinate reads as 0.0 under SQLite's conversion rules, so the entity cannot
          // tell a missing coordinate from a real 0.0.
          _tmpLatitude = _stmt.getDouble(_cursorIndexOfLatitude);
          final double _tmpLongitude;
          _tmpLongitude = _stmt.getDouble(_cursorIndexOfLongitude);
          final String _tmpLocation;
          if (_stmt.isNull(_cursorIndexOfLocation)) {
            _tmpLocation = null;
          } else {
            _tmpLocation = _stmt.getText(_cursorIndexOfLocation);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final String _tmpAlbumMembers;
          if (_stmt.isNull(_cursorIndexOfAlbumMembers)) {
            _tmpAlbumMembers = null;
          } else {
            _tmpAlbumMembers = _stmt.getText(_cursorIndexOfAlbumMembers);
          }
          final String _tmpTags;
          if (_stmt.isNull(_cursorIndexOfTags)) {
            _tmpTags = null;
          } else {
            _tmpTags = _stmt.getText(_cursorIndexOfTags);
          }
          final String _tmpChallengeTag;
          if (_stmt.isNull(_cursorIndexOfChallengeTag)) {
            _tmpChallengeTag = null;
          } else {
            _tmpChallengeTag = _stmt.getText(_cursorIndexOfChallengeTag);
          }
          final String _tmpImagesPath;
          if (_stmt.isNull(_cursorIndexOfImagesPath)) {
            _tmpImagesPath = null;
          } else {
            _tmpImagesPath = _stmt.getText(_cursorIndexOfImagesPath);
          }
          final String _tmpVideoPath;
          if (_stmt.isNull(_cursorIndexOfVideoPath)) {
            _tmpVideoPath = null;
          } else {
            _tmpVideoPath = _stmt.getText(_cursorIndexOfVideoPath);
          }
          final String _tmpAudioPath;
          if (_stmt.isNull(_cursorIndexOfAudioPath)) {
            _tmpAudioPath = null;
          } else {
            _tmpAudioPath = _stmt.getText(_cursorIndexOfAudioPath);
          }
          final String _tmpAtUsers;
          if (_stmt.isNull(_cursorIndexOfAtUsers)) {
            _tmpAtUsers = null;
          } else {
            _tmpAtUsers = _stmt.getText(_cursorIndexOfAtUsers);
          }
          final String _tmpSettings;
          if (_stmt.isNull(_cursorIndexOfSettings)) {
            _tmpSettings = null;
          } else {
            _tmpSettings = _stmt.getText(_cursorIndexOfSettings);
          }
          final boolean _tmpIsTranscoding;
          final int _tmp;
          // Narrowing to int happens before the test: a stored 2 gives true, while 4294967296
          // (2^32) narrows to 0 and gives false.
          _tmp = (int) (_stmt.getLong(_cursorIndexOfIsTranscoding));
          _tmpIsTranscoding = _tmp != 0;
          final long _tmpMusicId;
          _tmpMusicId = _stmt.getLong(_cursorIndexOfMusicId);
          final String _tmpMusicName;
          if (_stmt.isNull(_cursorIndexOfMusicName)) {
            _tmpMusicName = null;
          } else {
            _tmpMusicName = _stmt.getText(_cursorIndexOfMusicName);
          }
          // Arguments must follow the entity constructor's parameter order. Neighbours often share
          // a type (three bytes, two doubles, long runs of Strings), so a swap still compiles and
          // silently misplaces data.
          _item = new BlogDraftEntity(_tmpId,_tmpCreateTime,_tmpAlbumOps,_tmpKind,_tmpCover,_tmpAdCode,_tmpVisible,_tmpOpenComment,_tmpDownloadable,_tmpLatitude,_tmpLongitude,_tmpLocation,_tmpContent,_tmpAlbumMembers,_tmpTags,_tmpChallengeTag,_tmpImagesPath,_tmpVideoPath,_tmpAudioPath,_tmpAtUsers,_tmpSettings,_tmpIsTranscoding,_tmpMusicId,_tmpMusicName);
          _result.add(_item);
        }
        return _result;
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup throws or
        // the loop fails partway through.
        _stmt.close();
      }
    });
  }

  /**
   * Deletes the draft with this id inside a write transaction. An id with no matching row deletes
   * nothing, raises no error, and nothing is reported back to the caller.
   */
  @Override
  public void deleteDraft(final long id) {
    final String _sql = "DELETE FROM blog_draft WHERE id = ?";
    DBUtil.performBlocking(__db, false, true, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, id);
        // A single step() executes the DELETE; it produces no rows, so its result is not read.
        _stmt.step();
        return null;
      } finally {
        _stmt.close();
      }
    });
  }

  /**
   * Returns up to limit drafts whose createTime is strictly below minTime, newest first, for
   * paging backwards. After a page ending at createTime 30, passing 30 returns the next rows below
   * 30. Drafts whose createTime equals minTime exactly are left out by the strict <.
   */
  @Override
  public List<BlogDraftEntity> getDraftsBefore(final long minTime, final int limit) {
    final String _sql = "SELECT * FROM blog_draft WHERE createTime < ? ORDER BY createTime DESC LIMIT ?";
    return DBUtil.performBlocking(__db, true, false, (_connection) -> {
      final SQLiteStatement _stmt = _connection.prepare(_sql);
      try {
        // Arguments are bound in the order their ? marks appear in the SQL: index 1 is the time
        // bound and index 2 the LIMIT.
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, minTime);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, limit);
        // The mapping from here to the end of the loop duplicates getRecentDrafts column for
        // column, so a change to one must be copied to the other.
        final int _cursorIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
        final int _cursorIndexOfCreateTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "createTime");
        final int _cursorIndexOfAlbumOps = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumOps");
        final int _cursorIndexOfKind = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "kind");
        final int _cursorIndexOfCover = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "cover");
        final int _cursorIndexOfAdCode = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "adCode");
        final int _cursorIndexOfVisible = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "visible");
        final int _cursorIndexOfOpenComment = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "openComment");
        final int _cursorIndexOfDownloadable = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "downloadable");
        final int _cursorIndexOfLatitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "latitude");
        final int _cursorIndexOfLongitude = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "longitude");
        final int _cursorIndexOfLocation = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "location");
        final int _cursorIndexOfContent = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "content");
        final int _cursorIndexOfAlbumMembers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "albumMembers");
        final int _cursorIndexOfTags = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "tags");
        final int _cursorIndexOfChallengeTag = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "challengeTag");
        final int _cursorIndexOfImagesPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "imagesPath");
        final int _cursorIndexOfVideoPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "videoPath");
        final int _cursorIndexOfAudioPath = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "audioPath");
        final int _cursorIndexOfAtUsers = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "atUsers");
        final int _cursorIndexOfSettings = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "settings");
        final int _cursorIndexOfIsTranscoding = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isTranscoding");
        final int _cursorIndexOfMusicId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "musicId");
        final int _cursorIndexOfMusicName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "musicName");
        final List<BlogDraftEntity> _result = new ArrayList<BlogDraftEntity>();
        while (_stmt.step()) {
          final BlogDraftEntity _item;
          final long _tmpId;
          _tmpId = _stmt.getLong(_cursorIndexOfId);
          final long _tmpCreateTime;
          _tmpCreateTime = _stmt.getLong(_cursorIndexOfCreateTime);
          final long _tmpAlbumOps;
          _tmpAlbumOps = _stmt.getLong(_cursorIndexOfAlbumOps);
          final byte _tmpKind;
          _tmpKind = (byte) (_stmt.getLong(_cursorIndexOfKind));
          final String _tmpCover;
          if (_stmt.isNull(_cursorIndexOfCover)) {
            _tmpCover = null;
          } else {
            _tmpCover = _stmt.getText(_cursorIndexOfCover);
          }
          final String _tmpAdCode;
          if (_stmt.isNull(_cursorIndexOfAdCode)) {
            _tmpAdCode = null;
          } else {
            _tmpAdCode = _stmt.getText(_cursorIndexOfAdCode);
          }
          final byte _tmpVisible;
          _tmpVisible = (byte) (_stmt.getLong(_cursorIndexOfVisible));
          final byte _tmpOpenComment;
          _tmpOpenComment = (byte) (_stmt.getLong(_cursorIndexOfOpenComment));
          final byte _tmpDownloadable;
          _tmpDownloadable = (byte) (_stmt.getLong(_cursorIndexOfDownloadable));
          final double _tmpLatitude;
          _tmpLatitude = _stmt.getDouble(_cursorIndexOfLatitude);
          final double _tmpLongitude;
          _tmpLongitude = _stmt.getDouble(_cursorIndexOfLongitude);
          final String _tmpLocation;
          if (_stmt.isNull(_cursorIndexOfLocation)) {
            _tmpLocation = null;
          } else {
            _tmpLocation = _stmt.getText(_cursorIndexOfLocation);
          }
          final String _tmpContent;
          if (_stmt.isNull(_cursorIndexOfContent)) {
            _tmpContent = null;
          } else {
            _tmpContent = _stmt.getText(_cursorIndexOfContent);
          }
          final String _tmpAlbumMembers;
          if (_stmt.isNull(_cursorIndexOfAlbumMembers)) {
            _tmpAlbumMembers = null;
          } else {
            _tmpAlbumMembers = _stmt.getText(_cursorIndexOfAlbumMembers);
          }
          final String _tmpTags;
          if (_stmt.isNull(_cursorIndexOfTags)) {
            _tmpTags = null;
          } else {
            _tmpTags = _stmt.getText(_cursorIndexOfTags);
          }
          final String _tmpChallengeTag;
          if (_stmt.isNull(_cursorIndexOfChallengeTag)) {
            _tmpChallengeTag = null;
          } else {
            _tmpChallengeTag = _stmt.getText(_cursorIndexOfChallengeTag);
          }
          final String _tmpImagesPath;
          if (_stmt.isNull(_cursorIndexOfImagesPath)) {
            _tmpImagesPath = null;
          } else {
            _tmpImagesPath = _stmt.getText(_cursorIndexOfImagesPath);
          }
          final String _tmpVideoPath;
          if (_stmt.isNull(_cursorIndexOfVideoPath)) {
            _tmpVideoPath = null;
          } else {
            _tmpVideoPath = _stmt.getText(_cursorIndexOfVideoPath);
          }
          final String _tmpAudioPath;
          if (_stmt.isNull(_cursorIndexOfAudioPath)) {
            _tmpAudioPath = null;
          } else {
            _tmpAudioPath = _stmt.getText(_cursorIndexOfAudioPath);
          }
          final String _tmpAtUsers;
          if (_stmt.isNull(_cursorIndexOfAtUsers)) {
            _tmpAtUsers = null;
          } else {
            _tmpAtUsers = _stmt.getText(_cursorIndexOfAtUsers);
          }
          final String _tmpSettings;
          if (_stmt.isNull(_cursorIndexOfSettings)) {
            _tmpSettings = null;
          } else {
            _tmpSettings = _stmt.getText(_cursorIndexOfSettings);
          }
          final boolean _tmpIsTranscoding;
          final int _tmp;
          _tmp = (int) (_stmt.getLong(_cursorIndexOfIsTranscoding));
          _tmpIsTranscoding = _tmp != 0;
          final long _tmpMusicId;
          _tmpMusicId = _stmt.getLong(_cursorIndexOfMusicId);
          final String _tmpMusicName;
          if (_stmt.isNull(_cursorIndexOfMusicName)) {
            _tmpMusicName = null;
          } else {
            _tmpMusicName = _stmt.getText(_cursorIndexOfMusicName);
          }
          _item = new BlogDraftEntity(_tmpId,_tmpCreateTime,_tmpAlbumOps,_tmpKind,_tmpCover,_tmpAdCode,_tmpVisible,_tmpOpenComment,_tmpDownloadable,_tmpLatitude,_tmpLongitude,_tmpLocation,_tmpContent,_tmpAlbumMembers,_tmpTags,_tmpChallengeTag,_tmpImagesPath,_tmpVideoPath,_tmpAudioPath,_tmpAtUsers,_tmpSettings,_tmpIsTranscoding,_tmpMusicId,_tmpMusicName);
          _result.add(_item);
        }
        // As with getRecentDrafts, no matching rows gives an empty list rather than null.
        return _result;
      } finally {
        _stmt.close();
      }
    });
  }
}

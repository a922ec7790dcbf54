/*
 * Room database for the app's local tables, reached as one shared instance through getDatabase,
 * which builds it once under a lock and reuses it afterwards. The instance exposes one DAO
 * accessor per data area, such as search history, drafts, tokens, chat and region records. Each
 * time Room opens the database, DatabaseCallback loads region records through RegionLoader and
 * inserts them with administrativeAreaDao on the coroutine scope passed to the first getDatabase
 * call. Upgrades from versions 1, 2 and 3 run the listed migrations in sequence. A version step
 * with no registered migration, such as 4 to 5, lets Room rebuild the schema and drop the stored
 * data.
 */
package com.zalnelix.repository.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.storage.dao.AdministrativeAreaDao
import app.geo.AdministrativeAreaEntity
import app.geo.BlogDraftEntity
import app.geo.ChatAiEntity
import app.geo.FollowPublishNoticeEntity
import app.geo.NoticeMsgEntity
import app.geo.SearchHistoryEntity
import app.geo.SigMsgStatusEntity
import app.geo.SystemMsgEntity
import app.geo.UserTokenEntity
import app.storage.dao.BlogDraftDao
import app.storage.dao.ChatAiDao
import app.storage.dao.ChatMessageDao
import app.storage.dao.ChatRecordDao
import app.storage.dao.FollowPublishNoticeDao
import app.storage.dao.MessageDao
import app.storage.dao.NoticeMsgDao
import app.storage.dao.SearchHistoryDao
import app.storage.dao.TokenDao
import app.storage.dao.WatchHistoryDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import region.RegionLoader

// 数据库类（单例模式）
@Database(
    entities = [
        SearchHistoryEntity::class,
        UserTokenEntity::class,
        ChatMessageEntity::class,
        BlogDraftEntity::class,
        FollowPublishNoticeEntity::class,
        AdministrativeAreaEntity::class,
        SigMsgStatusEntity::class,
        WatchHistoryEntity::class,
        SystemMsgEntity::class,
        NoticeMsgEntity::class,
        ChatAiEntity::class
    ],
    version = 5,
    exportSchema = false
)
@TypeConverters(Converters::class) //Converters.class 是对数据的转换
abstract class AppDatabase : RoomDatabase() {
    /**
     * onOpen runs on every open of the database, not only on creation, so the region insert
     * repeats each time; the DAO's conflict strategy decides what happens to rows that are already
     * stored.
     */
    class DatabaseCallback(private val scope: CoroutineScope) : RoomDatabase.Callback() {
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            Logger.log(LogTag.UIFrames,"DatabaseCallback 执行:$INSTANCE")
            // If INSTANCE has not been assigned yet when Room opens the file, the region seeding
            // is skipped for that open without any error.
            INSTANCE?.apply {
                // The insert runs asynchronously on the supplied scope, so onOpen returns first
                // and queries made right after opening may not see the region rows yet.
                scope.launch {
                    // 执行异步操作
                    val records = RegionLoader.load()
                    administrativeAreaDao().insertAll(records)
                    Logger.log(LogTag.UIFrames,"DatabaseCallback 初始化执行完成")
                }
            }
        }
    }
    // **数据访问对象（DAO）**
    abstract fun searchHistoryDao(): SearchHistoryDao
    abstract fun noticeMsgDao(): NoticeMsgDao
    abstract fun followPublishNoticeDao(): FollowPublishNoticeDao
    abstract fun blogDraftDao(): BlogDraftDao
    /**
     * This DAO is declared as a property rather than a function; SingleChatSync reaches it as
     * database.syncDao.
     */
    abstract val syncDao: ChatRecordDao
    abstract fun systemMsgDao(): MessageDao
    abstract fun watchHistoryDao(): WatchHistoryDao
    abstract fun administrativeAreaDao(): AdministrativeAreaDao
    abstract fun chatAiDao(): ChatAiDao
    abstract fun tokenDao(): TokenDao
    abstract fun chatMessageDao(): ChatMessageDao
    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Only the context and scope from the call that builds the database are used; later calls
         * return the existing instance and ignore their scope.
         */
        fun getDatabase(context: Context, scope: CoroutineScope) : AppDatabase {
            Logger.log(LogTag.UIFrames,"getDatabase 执行:$INSTANCE")
            return INSTANCE ?: synchronized(this) {
                // The second null check inside the lock means two threads that both saw null on
                // the fast path still build only one database.
                val instance = INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java, "bit_db_room"
                )
                    .addMigrations(MIGRATION_1_2,MIGRATION_2_3,MIGRATION_3_4)
                    .fallbackToDestructiveMigration(true)
                    .addCallback(DatabaseCallback(scope))
                    .build()
                    .also { INSTANCE = it }
                instance
            }
        }
        /**
         * Adds the follow_publish_notice table keyed by user_id, plus an index on create_time; IF
         * NOT EXISTS lets the step run on a database that already has them.
         */
        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // 创建新表
                database.execSQL(
                    """
                CREATE TABLE IF NOT EXISTS `follow_publish_notice` (
                    `user_id` TEXT NOT NULL,
                    `create_time` INTEGER NOT NULL,
                    PRIMARY KEY(`user_id`)
                )
            """.trimIndent()
                )
                // 创建索引
                database.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_follow_publish_notice_create_time` ON `follow_publish_notice` (`create_time`)"
                )
            }
        }
        // 第二次规整发布动态草稿箱的结构
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Dropping the table first means drafts saved under version 2 are discarded rather
                // than converted to the new columns.
                database.execSQL("DROP TABLE IF EXISTS `blog_draft`")
                database.execSQL("""
            CREATE TABLE IF NOT EXISTS `blog_draft` (
                `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                `createTime` INTEGER NOT NULL,
                `albumOps` INTEGER NOT NULL,
                `kind` INTEGER NOT NULL,
                `cover` TEXT NOT NULL,
                `adCode` TEXT NOT NULL,
                `visible` INTEGER NOT NULL,
                `openComment` INTEGER NOT NULL,
                `downloadable` INTEGER NOT NULL,
                `latitude` REAL NOT NULL,
                `longitude` REAL NOT NULL,
                `location` TEXT NOT NULL,
                `content` TEXT NOT NULL,
                `albumMembers` TEXT NOT NULL,
                `tags` TEXT NOT NULL,
                `challengeTag` TEXT NOT NULL,  
                `imagesPath` TEXT NOT NULL,
                `videoPath` TEXT NOT NULL,
                `audioPath` TEXT NOT NULL,
                `atUsers` TEXT NOT NULL,
                `settings` TEXT NOT NULL,
                `isTranscoding` INTEGER NOT NULL,
                `musicId` INTEGER NOT NULL,
                `musicName` TEXT NOT NULL
            )
        """)
            }
        }
        // 第三次规整token结构
        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // As with blog_draft, tokens stored under version 3 are dropped and the table is
                // recreated empty with userId as its key.
                database.execSQL("DROP TABLE IF EXISTS `user_token`")
                database.execSQL("""
            CREATE TABLE IF NOT EXISTS `user_token` (
                `userId` INTEGER PRIMARY KEY NOT NULL,
                `token` TEXT NOT NULL,
                `label` TEXT NOT NULL,
                `expire` INTEGER NOT NULL,
                `useTime` INTEGER NOT NULL,
                `updateTime` INTEGER NOT NULL,
                `tokenStoreExpire` INTEGER NOT NULL
            )
        """)
            }
        }
    }
}

package app.db.migration

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.driver.SupportSQLiteConnection

abstract class Migration(
    @JvmField
    val startVersion: Int,
    @JvmField
    val endVersion: Int,
) {
    abstract fun onMigrate(connection: SupportSQLiteDatabase)

    open fun migrate(connection: SQLiteConnection) {
        // Only a SupportSQLiteConnection can be unwrapped for onMigrate; any other driver's
        // connection must override this method.
        if (connection !is SupportSQLiteConnection) {
            throw NotImplementedError(
                "Migration functionality with a provided SQLiteDriver requires overriding the migrate(SQLiteConnection) function."
            )
        }
        onMigrate(connection.db)
    }
}

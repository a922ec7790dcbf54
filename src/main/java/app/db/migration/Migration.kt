package app.db.migration

import L1.c_2
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.driver.a_2

abstract class Migration(
    @JvmField
    val startVersion: Int,
    @JvmField
    val endVersion: Int,
) {
    abstract fun onMigrate(connection: c_2)

    open fun migrate(connection: SQLiteConnection) {
        // Only a connection of type a_2 can be unwrapped for onMigrate; any other driver's
        // connection must override this method.
        if (connection !is a_2) {
            throw NotImplementedError(
                "Migration functionality with a provided SQLiteDriver requires overriding the migrate(SQLiteConnection) function."
            )
        }
        onMigrate(connection.a())
    }
}

/*
 * Database abstraction that covers transactions, raw and compiled SQL, queries with optional
 * cancellation, attached databases and connection state.
 */
package db.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.io.Closeable;
import java.util.List;

public interface SupportSQLiteDatabase extends Closeable {
    /**
     * The default just calls beginTransaction, so implementers only have to supply that method.
     */
    default void beginDefaultTransaction() {
        beginTransaction();
    }

    void beginTransaction();

    void beginTransactionNonExclusive();

    SupportSQLiteStatement compileStatement(String sql);

    void enableWriteAheadLogging();

    void endTransaction();

    void execSQL(String sql);

    List getAttachedDbs();

    String getPath();

    boolean inTransaction();

    boolean isDbLockedByCurrentThread();

    boolean isOpen();

    Cursor query(SupportSQLiteQuery query);

    Cursor query(SupportSQLiteQuery query, CancellationSignal cancellationSignal);

    void setTransactionSuccessful();
}

/*
 * Compiled SQL statement whose bound parameters are run by execute.
 */
package db.sqlite;

public interface SupportSQLiteStatement extends SupportSQLiteProgram {
    void execute();
}

/*
 * Every public method hands its message to one private println with a fixed priority, and only
 * log, e and error pass a throwable along. That println compares the priority with a single shared
 * minimum level, which setLogLevel changes. Lines that pass are printed through android.util.Log,
 * with the LogTag constant's name as the tag.
 */
package logging

import android.util.Log

/** The app's one logger: prints through android.util.Log lines at or above the level set. */
object Logger {

    /**
     * Starts at VERBOSE, the lowest priority, so nothing is dropped until setLogLevel raises it.
     */
    private var logLevel = Log.VERBOSE

    /** Lines below [level] (an android.util.Log priority, e.g. Log.DEBUG = 3) are dropped. */
    fun setLogLevel(level: Int) {
        logLevel = level
    }

    fun v(tag: LogTag, msg: String?) = println(Log.VERBOSE, tag, msg, null)

    fun trace(tag: LogTag, msg: String?) = println(Log.VERBOSE, tag, msg, null)

    fun d(tag: LogTag, msg: String?) = println(Log.DEBUG, tag, msg, null)

    fun debug(tag: LogTag, msg: String?) = println(Log.DEBUG, tag, msg, null)

    /**
     * Logs at DEBUG priority but, unlike d and debug, can also take a throwable.
     */
    fun log(tag: LogTag, msg: String?, throwable: Throwable? = null) = println(Log.DEBUG, tag, msg, throwable)

    fun i(tag: LogTag, msg: String?) = println(Log.INFO, tag, msg, null)

    fun info(tag: LogTag, msg: String?) = println(Log.INFO, tag, msg, null)

    fun warn(tag: LogTag, msg: String?) = println(Log.WARN, tag, msg, null)

    fun e(tag: LogTag, msg: String?, throwable: Throwable? = null) = println(Log.ERROR, tag, msg, throwable)

    fun error(tag: LogTag, msg: String?, throwable: Throwable? = null) = println(Log.ERROR, tag, msg, throwable)

    private fun println(priority: Int, tag: LogTag, msg: String?, throwable: Throwable?) {
        // For example, with logLevel at Log.INFO (4), a DEBUG (3) line returns here, while a WARN
        // (5) line is printed.
        if (priority < logLevel) return
        // With no throwable, a null msg prints as "null". With a throwable, the stack trace
        // follows msg after a newline.
        val text = if (throwable == null) msg.toString() else msg + "\n" + Log.getStackTraceString(throwable)
        Log.println(priority, tag.name, text)
    }
}

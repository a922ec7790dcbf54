package util

/** Size checks of picked files before they are sent. */
object FileSizeCheck {
    /** Whether [bytes] is more than [megabytes] MB. */
    fun exceedsMegabytes(bytes: Long, megabytes: Int): Boolean = bytes > megabytes * 1024L * 1024L
}

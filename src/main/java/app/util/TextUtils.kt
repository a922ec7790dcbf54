/*
 * Cuts a string to maxLength characters and adds dots only when it was cut.
 */
package app.util

fun String.truncateWithDots(maxLength: Int = 10, dots: String = "···"): String {
    return if (this.length > maxLength) {
        this.take(maxLength) + dots
    } else this
}

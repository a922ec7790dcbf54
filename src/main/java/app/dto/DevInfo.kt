/*
 * Device details; only manufacturer is public, yet all fields feed equality.
 */
package app.dto

data class DevInfo(
    private val brand: String,
    private val model: String,
    val manufacturer: String,
    private val versionInt: Int,
    private val versionStr: String
)

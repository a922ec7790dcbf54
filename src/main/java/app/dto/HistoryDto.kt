/*
 * Serializable single month timestamp, zero by default, readable only through serialization.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
class HistoryDto(
    private var monthTime: Long = 0
)

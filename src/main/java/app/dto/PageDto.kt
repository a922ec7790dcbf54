/*
 * Serializable holder for a page size that defaults to 10 when absent.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
class PageDto(
    var pageSize: Int = 10
)

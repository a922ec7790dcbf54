/*
 * Serializable wrapper around a list of mailbox items; a missing "items" key decodes to an empty
 * list.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class MailBoxListDto(
    val items: List<MailBoxItemDto> = emptyList()
)

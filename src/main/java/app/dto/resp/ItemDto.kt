package app.dto.resp

import kotlinx.serialization.Serializable

/** An item answered by id and name. */
@Serializable
data class ItemDto(
    val id: Long = 0,
    val name: String = "",
)

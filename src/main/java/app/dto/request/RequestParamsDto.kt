package app.dto.request

import kotlinx.serialization.Serializable

/** Request body without parameters: encodes as an empty object. */
@Serializable
object RequestParamsDto

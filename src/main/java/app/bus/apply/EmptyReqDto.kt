package app.bus.apply

import kotlinx.serialization.Serializable

/** An empty request body; it encodes to `{}`. */
@Serializable
object EmptyReqDto

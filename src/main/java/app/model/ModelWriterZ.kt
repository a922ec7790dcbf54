package app.model

import kotlinx.serialization.Serializable

/** Request body without parameters: encodes as an empty object. */
@Serializable
object ModelWriterZ

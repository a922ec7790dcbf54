/*
 * Serializable request naming one blog by its id.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The wire name differs from this Kotlin package.
 */
@Serializable
@SerialName("com.zalnelix.repository.dto.req.GetBlogDto")
data class GetBlogDto(
    var id: Long
)

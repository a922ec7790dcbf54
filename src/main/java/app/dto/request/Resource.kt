/*
 * Serializable list of image strings; an absent field decodes empty.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class Resource(
    val images: List<String> = listOf()
)

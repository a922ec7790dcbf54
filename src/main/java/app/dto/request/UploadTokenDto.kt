/*
 * Serializable request whose only field is a private Byte named ops, which kotlinx.serialization
 * still encodes.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class UploadTokenDto(private var ops: Byte)

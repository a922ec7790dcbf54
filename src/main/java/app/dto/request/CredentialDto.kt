package app.dto.request

import kotlinx.serialization.Serializable

/** Asks for the download address of the stored media object [key]. */
@Serializable
data class CredentialDto(var key: String)

package app.dto.request

import kotlinx.serialization.Serializable

/** Request body that its encoder writes; no caller fills a field yet. */
@Serializable
class OpsDto

package app.dto.resp

import kotlinx.serialization.Serializable

/** The real-name record of the signed-in user (/service/userReal/getUserReal). */
@Serializable
data class RealInfoState(
    val name: String = "",
    val idNumber: String = "",
)

/*
 * Serializable response holding a sing string and an expire number.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class TxImResp(
    var sing: String = "",
    var expire: Long = 0
)

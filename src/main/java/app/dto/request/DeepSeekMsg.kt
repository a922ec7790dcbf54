/*
 * Serializable message entry pairing historyMsg text with a question; Date holds a list of these
 * as its messages.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.DeepSeekMsg")
data class DeepSeekMsg(
    val historyMsg: String,
    val question: String,
)

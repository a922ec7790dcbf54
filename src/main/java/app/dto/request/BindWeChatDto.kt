/*
 * Serializable request body carrying only the code string for WeChat binding.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class BindWeChatDto(val code: String)

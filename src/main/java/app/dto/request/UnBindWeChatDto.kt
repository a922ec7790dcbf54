/*
 * Serializable request whose only field, the captcha string, has no default, so decoding fails
 * without it.
 */
package app.dto.request

import kotlinx.serialization.Serializable

@Serializable
data class UnBindWeChatDto (
	val captcha: String
)

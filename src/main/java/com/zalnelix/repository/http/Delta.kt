/*
 * Serializable fragment with nullable content; role defaults to empty and reasoning_content to
 * null when absent.
 */
package com.zalnelix.repository.http

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Delta(
	val content : String?,
	val role : String = "",
	@SerialName("reasoning_content") val reasoningContent : String? = null)

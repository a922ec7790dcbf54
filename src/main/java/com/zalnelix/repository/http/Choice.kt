/*
 * Serializable model of one choice: a delta, its index, and two untyped fields.
 */
package com.zalnelix.repository.http

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding the Any? fields needs a contextual serializer for Any in the Json module.
 */
@Serializable
data class Choice(
    val delta: Delta,
    val index: Int,
    @Contextual val logprobs: Any?,
    @SerialName("finish_reason") @Contextual val finishReason: Any?
)

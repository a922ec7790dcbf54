/*
 * Serializable response with a result status string and a success flag.
 */
package com.zalnelix.repository.zfbOpen

import kotlinx.serialization.Serializable

@Serializable
data class LiveDetectResp(
    val resultStatus: String,
    val success: Boolean
)

/*
 * Serializable response model whose choices list holds the decoded Choice entries.
 */
package com.zalnelix.repository.http

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Contextual Any fields need a contextual serializer registered in the Json module to decode.
 */
@Serializable
data class Data(
	val choices : List<Choice>,
	val `object` : String,
	@Contextual val usage : Any?,
	val created : Int,
	@SerialName("system_fingerprint") @Contextual val systemFingerprint : Any?,
	val model : String,
	val id : String)

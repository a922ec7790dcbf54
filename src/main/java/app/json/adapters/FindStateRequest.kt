/*
 * Request body holding a list of ids; under default Json settings, listOf("a") encodes as
 * {"ids":["a"]}.
 */
package app.json.adapters

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed serial name appears only where a polymorphic discriminator is written; plain encoding
 * writes just the ids field.
 */
@Serializable
@SerialName("com.zalnelix.repository.http.service.FindStateRequest")
data class FindStateRequest(val ids: List<String>)

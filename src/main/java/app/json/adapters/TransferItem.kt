/*
 * Serializable pair of strings v0 and v1, stored under the explicit serial name given below.
 */
package app.json.adapters

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.http.service.TransferItem")
data class TransferItem(val v0: String, val v1: String)

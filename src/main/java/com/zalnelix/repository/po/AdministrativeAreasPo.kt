/*
 * Serializable record of one administrative area; every field has a default, so absent keys still
 * decode.
 */
package com.zalnelix.repository.po

import kotlinx.serialization.Serializable

@Serializable
class AdministrativeAreasPo(
    var id: Long = 0L,
    var pId: Long = 0L,
    var name: String = "",
    var code: Int = 0,
    var kind: Int = 0,
    var directly: Int = 0
)
{
}

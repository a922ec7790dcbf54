/*
 * Serializable page number and size pair; neither has a default, so decoding requires both.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class MusicPageDto(val pageNo:Int,val pageSize:Int)

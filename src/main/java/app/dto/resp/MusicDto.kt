/*
 * Serializable music item response; defaults on every field let decoding skip absent keys, and
 * hasCollect stays mutable.
 */
package app.dto.resp

import kotlinx.serialization.Serializable

@Serializable
data class MusicDto(val id: Long = 0, val userId: Long = 0, val name: String = "", val duration: Double = 0.0, val author:String = "", val musicKey:String = "", val cover:String = "",val useNum:Int = 0, val createTime:Long = 0L,
val collects: Int = 0,var hasCollect: Boolean = false)

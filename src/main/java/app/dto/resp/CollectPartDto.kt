package app.dto.resp

import kotlinx.serialization.Serializable

/*
    部分从服务器来的数据
 */
@Serializable
data class CollectPartDto(
    val key : Int = -1,
    var name : String = "",
    val createTime : Long = 0L,           //创建时间
    val covers : List<ImageItem> = List(3){ ImageItem() }
)

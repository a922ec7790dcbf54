package app.dto.resp

import kotlinx.serialization.Serializable

/**
 * @ClassName TopicDto
 * @Description 话题
 */
@Serializable
data class TopicDto(
    val blogs:Int = 0,
    val content:String = "",
    val introduce:String = "",
    val cover:String = "",
    val backImage:String = "",
    val showImage:String = "",
    val createTime:Long = 0L,
    val endTime:Long = 0L,
    val exposure:Int = 0,
    val hasShow:Boolean = false,
    val id:Long = 0L,
    var prize:List<String> = listOf(),
    val rules:List<String> = listOf(),
    val startTime:Long = 0L,
    val status:Int = 0,
    val tagImage:String = "",
    val name:String = "",
    val tagName:String = "",
    val title:String = "",
    val useNum:Int = 0,
    val viewNum:Int = 0,
    val useWay:List<String> = listOf(),
)

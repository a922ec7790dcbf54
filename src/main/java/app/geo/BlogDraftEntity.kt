package app.geo

import androidx.room.Entity
import androidx.room.PrimaryKey
import app.message.Followable

/**
 * Room assigns the id when it is left at 0, so new drafts should keep the default. Tags, members
 * and media paths are each stored as one string. visible defaults to 3, meaning everyone.
 */
@Entity(tableName = "blog_draft")
data class BlogDraftEntity(
    @PrimaryKey(autoGenerate = true)
    val id:Long=0L,
    val createTime:Long=0L, // 上传时间
    val albumOps: Long =0L, // 是否打开删除 上传 上传相册上次日期

    var kind: Byte =0,   //  0 纯文字 1 图片 2 视频 3 音频 4 文字 + 图片 5 文字+视频 6 文字+音频
    val cover:String = "",
    val adCode: String ="",

    val visible: Byte = 3,  // 0代表是自己 1代表是好友可见 2代表不给陌生人看 3代表所有人
    val openComment: Byte = 4,
    val downloadable:Byte = Followable.All.toCode(),

    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val location:String = "", // 位置

    val content:String = "", // 内容
    val albumMembers:String = "", // 所有相册成员
    val tags:String = "", // 相应的tag参数
    val challengeTag:String = "", // 挑战tag
    val imagesPath:String = "",
    var videoPath:String = "",
    val audioPath:String = "",
    val atUsers:String = "",
    val settings:String = "",
    val isTranscoding: Boolean =false,
    val musicId:Long=0L,
    val musicName:String="",
)

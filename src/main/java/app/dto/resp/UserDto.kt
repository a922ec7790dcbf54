package app.dto.resp

import app.dto.TopBlogsDto
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each as optional and input missing
 * any field still decodes. The birthday default is -Long.MAX_VALUE rather than 0, so it differs
 * from a stored 0.
 */
@Serializable
data class UserDto(
    var id: Long = 0, //用户id
    var phone: String = "", //phone
    var nickname: String = "", //昵称
    var profile: String = "", //头像
    var cover: String = "", //主页背景
    var address: String = "", //地址
    var ipTerritory: String = "", //ip归属地
    val ip: String = "", //登录ip
    var introduce: String = "", //介绍
    val extraInfo: String = "",
    var account: String = "", //account
    var gender: Int = 0, //性别
    var status: Byte = 0, //账号状态
    var verified: Int = 0, //认证
    val score: Int = 0, //积分
    var friends: Int = 0, //朋友数
    var fans: Int = 0, //粉丝数
    var follows: Int = 0, //关注数
    var blogs: Int = 0, //帖子数
    var photos: Int = 0, //图集数
    var collects: Int = 0, //收藏数
    var agrees: Int = 0, //点赞数
    var likeNum: Int = 0, //获赞数
    val ats: Int = 0, //at数
    var hasOfficial: Boolean = false, //是否有官方标识
    var topBlogs: List<TopBlogsDto> = emptyList(),
    val inviterId: Long = 0, //邀请人id
    var birthday: Long = -Long.MAX_VALUE, //生日
    val loginTime: Long = 0, //登录时间
    val createTime: Long = 0, //创建时间
    var weChatOpenId: String = "", //微信openId
    var alyOpenId: String = "", //支付宝openId
    var creation: Int = 0, //创作者状态
    var level: Int = 0, //等级
) {
    // The same values under the names other screens read.
    val userId: Long get() = id
    fun userId(): Long = id
    val avatar: String get() = profile
    fun avatarUrl(): String = profile
    fun phone(): String = phone
    val phoneText: String get() = phone
    val userCode: String get() = account
    fun getUserNumber(): String = account
    val signature: String get() = introduce
    fun registerTime(): Long = createTime
    val wxOpenId: String get() = weChatOpenId
    fun wechatOpenId(): String = weChatOpenId
    val zfbOpenId: String get() = alyOpenId
    fun alipayOpenId(): String = alyOpenId
    val followCount: Int get() = follows
    val fansCount: Int get() = fans
    val blogCount: Int get() = blogs
    val blogNum: Int get() = blogs
    val collectNum: Int get() = collects
    val introduction: String get() = introduce
    val creatorLevel: Int get() = creation
}

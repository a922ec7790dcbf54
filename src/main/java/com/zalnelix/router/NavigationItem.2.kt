package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/**
 * Keys of this sealed type go to Navigation 3 as NavKey values. kotlinx.serialization encodes a
 * sealed hierarchy polymorphically: each subclass is written under its serial name, which defaults
 * to the fully qualified class name. Renaming or moving a subclass therefore changes its encoded
 * form, while editing a route string does not change which object is decoded.
 */
@Serializable
sealed class NavigationItem (
    val route: String
) : NavKey {

    /**
     * Each data object is a single instance with generated equals and a toString of its simple
     * name. Pushing the same key twice therefore yields two equal entries.
     */
    @Serializable
    data object Home : NavigationItem(route = "HOME") //首页
    @Serializable
    data object UserLogin : NavigationItem(route = "USER_LOGIN")
    @Serializable
    data object UserRegister : NavigationItem(route = "USER_REGISTER")
    @Serializable
    data object UserForgetPassword : NavigationItem(route = "USER_FORGET_PASSWORD")
    @Serializable
    data object WebNavigation : NavigationItem(route = "WEB_NAVIGATION")
    @Serializable
    data object WebInscription : NavigationItem(route = "WEB_INSCRIPTION/{uniqueId}")
    @Serializable
    data object Forum : NavigationItem(route = "FORUM") //论坛
    @Serializable
    data object ForumSearchText : NavigationItem(route = "FORUM_SEARCH_TEXT")
    @Serializable
    data object ForumList : NavigationItem(route = "FORUM_LIST")
    @Serializable
    data object ForumListSearchText : NavigationItem(route = "FORUM_LIST_SEARCH_TEXT")
    @Serializable
    data object ForumCategory : NavigationItem(route = "FORUM_CATEGORY")
    @Serializable
    data object ForumEdit : NavigationItem(route = "FORUM_EDIT") //编辑主题帖
    @Serializable
    data object EditType : NavigationItem(route = "EDIT_TYPE")
    @Serializable
    data object ForumSelection : NavigationItem(route = "FORUM_SELECTION")
    @Serializable
    data object ForumTypeIcon : NavigationItem(route = "FORUM_TYPE_ICON")
    @Serializable
    data object ForumNewThread : NavigationItem(route = "FORUM_NEW_THREAD")
    @Serializable
    data object ForumNewPoll : NavigationItem(route = "FORUM_NEW_POLL")
    @Serializable
    data object ForumNewForum : NavigationItem(route = "FORUM_NEW_FORUM")
    @Serializable
    data object Feedback : NavigationItem(route = "FEED_BACK") // 反馈
    @Serializable
    data object DraftBox : NavigationItem(route = "DRAFT_BOX") // 草稿箱
    @Serializable
    data object PagingTest : NavigationItem(route = "PAGING_TEST")
    @Serializable
    data object FeedbackDetail : NavigationItem(route = "FEED_BACK_DETAIL")
    @Serializable
    data object FeedbackEdit : NavigationItem(route = "FEED_BACK_EDIT")
    @Serializable
    data object SettingNavigation : NavigationItem(route = "SETTING_NAVIGATION") // 设置快捷导航
    @Serializable
    data object FRSNavigation : NavigationItem(route = "FRS_NAVIGATION")
    @Serializable
    data object TheOriginalCard : NavigationItem(route = "THE_ORIGINAL_CARD") // 原创达人
    @Serializable
    data object Settings : NavigationItem(route = "SETTINGS") // 设置
    @Serializable
    data object Message : NavigationItem(route = "MESSAGE") // 消息
    @Serializable
    data object ActivityCenter : NavigationItem(route = "ACTIVITY_CENTER") // 活动中心
    @Serializable
    data object AtRank : NavigationItem(route = "AT_RANK") // 欢聚排名
    @Serializable
    data object AtRankingHistory : NavigationItem(route = "AT_RANKING_HISTORY") // 历史排名
    @Serializable
    data object AccountSecure : NavigationItem(route = "ACCOUNT_SECURE") // 账号安全界面
    @Serializable
    data object AboutAt : NavigationItem(route = "ABOUT_AT") // 关于界面
    @Serializable
    data object AuthEntication : NavigationItem(route = "AUTH_ENTICATION") // 认证
    @Serializable
    data object Profile : NavigationItem(route = "PROFILE") // Profile
    @Serializable
    data object BusHome : NavigationItem(route = "BUS_HOME")
    @Serializable
    data object BusProgramIntro : NavigationItem(route = "BUS_PROGRAM_INTRO")
    @Serializable
    data object BusDetail: NavigationItem(route = "BUS_DETAIL") // 行程详情
    @Serializable
    data object BusPartyOrderDetail: NavigationItem(route = "BUS_PARTY_ORDER_DETAIL") // 同乘行程订单详情
    @Serializable
    data object BusOrderManager: NavigationItem(route = "BUS_ORDER_MANAGER") // 行程订单管理
    @Serializable
    data object ProfileAccount : NavigationItem(route = "PROFILE_ACCOUNT") // Profile-账号
    @Serializable
    data object AttendEvents : NavigationItem(route = "ATTEND_EVENTS") //参与的活动
    @Serializable
    data object ProfileChangeSave : NavigationItem(route = "PROFILE_CHANGE_SAVE") // 个人信息修改提交处
    @Serializable
    data object ProfilePrivacySettings : NavigationItem(route = "PROFILE_PRIVACY_SETTINGS") // 隐私设置
    @Serializable
    data object Blog : NavigationItem(route = "BLOG") // 日记
    @Serializable
    data object BlogDraft : NavigationItem(route = "BLOG_DRAFT") // 日记草稿箱
    @Serializable
    data object BlogDetail : NavigationItem(route = "BLOG_DETAIL") // 日记详情
    @Serializable
    data object BrowHistory : NavigationItem(route = "BROWS_HISTORY") // 浏览记录
    @Serializable
    data object BlackList : NavigationItem(route = "BLACKLIST") //黑名单
    @Serializable
    data object AIChat : NavigationItem(route = "AI_CHAT")
    @Serializable
    data object AIChatRegistration : NavigationItem(route = "AIChatRegistration")

    data object ChainMath : NavigationItem(route = "CHAIN_MATH")
    data object ChainMathLevel : NavigationItem(route = "CHAIN_MATH_LEVEL")
    @Serializable
    data object ChainMathRank : NavigationItem(route = "CHAIN_MATH_RANK")
    data object ForumTest : NavigationItem(route = "FORUM_TEST")
    data object MultiPostTest : NavigationItem(route = "MULTI_POST_TEST")
    data object ProfileSetting : NavigationItem(route = "PROFILE_SETTING")
    data object Live : NavigationItem(route = "LIVE")
    data object Media : NavigationItem(route = "MEDIA")
    data object ChatTest : NavigationItem(route = "CHAT_TEST")
    data object LiveStream : NavigationItem(route = "LIVE_STREAM")
    data object FansList : NavigationItem(route = "FANS_LIST")
    data object ShowLikeList : NavigationItem(route = "SHOW_LIKE_LIST")
    data object Forward : NavigationItem(route = "FORWARD")
    data object FriendsAddr : NavigationItem(route = "FRIENDS_ADDR")
    data object ShortVideoUpload : NavigationItem(route = "SHORT_VIDEO_UPLOAD")
    data object VideoTrim : NavigationItem(route = "VIDEO_TRIM")
    data object TeenagerMode : NavigationItem("TEENAGER_MODE")
    data object TeenagerModeOpen : NavigationItem("TEENAGER_MODE_OPEN")
    data object VideoEditTailoring : NavigationItem(route = "VIDEO_EDIT_TAILORING")
    data object VideoEditStickerAndSubtitle : NavigationItem("VIDEO_EDIT_STICKER_AND_SUBTITLE")
    data object Poi : NavigationItem(route = "POI") // 全局搜索与详情
    data object Locate : NavigationItem(route = "LOCATE") // 我的定位
    data object Ranking : NavigationItem(route = "RANKING")
    data object SpringRiver : NavigationItem(route = "SPRING_RIVER")
    data object Voyage : NavigationItem(route = "VOYAGE")
    data object Navigation : NavigationItem(route = "NAVIGATION")
    data object XeDetail : NavigationItem(route = "XE_DETAIL") // XE详细
    data object XeLanding : NavigationItem(route = "XE_LANDING")// XE登陆页
    data object XeWaitJoinList : NavigationItem(route = "XE_WAIT_JOIN_LIST")// XE待加入列表
    data object XeDetailMember : NavigationItem(route = "XE_DETAIL_MEMBER") // XE详细(成员)
    data object XeDetailOwner : NavigationItem(route = "XE_DETAIL_OWNER") // XE详细(owner)
    data object XeEditor : NavigationItem(route = "XE_EDITOR") // XE编辑
    data object XeUserAgreement : NavigationItem(route = "XE_USER_AGREEMENT")// XE协议
    data object PublicLogin : NavigationItem(route = "PUBLIC_LOGIN")
    data object AppLauncher : NavigationItem(route = "APP_LAUNCHER")
    data object LoggedInGuide : NavigationItem(route = "LOGGED_IN_GUIDE")
    data object SaveMoney : NavigationItem(route = "SAVE_MONEY")
    data object CreateRegisterInfo : NavigationItem(route = "CREATE_REGISTER_INFO")
    data object InviteFriends : NavigationItem(route = "INVITE_FRIENDS")
    data object SuggestUser : NavigationItem(route = "SUGGEST_USER")
    data object FansManagement : NavigationItem(route = "FANS_MANAGEMENT")
    data object RechargeMembers : NavigationItem(route = "RECHARGE_MEMBERS")
    data object CVS : NavigationItem(route = "CVS")
    data object GlobalPr : NavigationItem(route = "GLOBAL_PR")
    data object LeisureFun : NavigationItem(route = "LEISURE_FUN")
    data object PaymentMultiCurrency : NavigationItem(route = "PAYMENT_MULTI_CURRENCY")
    data object Menu : NavigationItem(route = "MENU")
    data object MapMode : NavigationItem(route = "MAP_MODE")
    data object PublishCar : NavigationItem(route = "PUBLISH_CAR")
    data object GeomeMap : NavigationItem(route = "GEOME_MAP")
    data object GeomeDetail : NavigationItem(route = "GEOME_DETAIL")
    data object BusOrderPayment : NavigationItem(route = "BUS_ORDER_PAYMENT")
    data object BusCouponSelector : NavigationItem(route = "BUS_COUPON_SELECTOR") //车票兑换券选择
}

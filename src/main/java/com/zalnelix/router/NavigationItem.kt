package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

// Sealed base of all navigation destinations. It holds the route of each item and is
// serialized polymorphically by the qualified name of its subclasses.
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

    // The page name recorded for the route: its route string.
    fun pageName(): String = route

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

    @Serializable
    data object ChainMath : NavigationItem(route = "CHAIN_MATH")
    @Serializable
    data object ChainMathLevel : NavigationItem(route = "CHAIN_MATH_LEVEL")
    @Serializable
    data object ChainMathRank : NavigationItem(route = "CHAIN_MATH_RANK")
    @Serializable
    data object ForumTest : NavigationItem(route = "FORUM_TEST")
    @Serializable
    data object MultiPostTest : NavigationItem(route = "MULTI_POST_TEST")
    @Serializable
    data object ProfileSetting : NavigationItem(route = "PROFILE_SETTING")
    @Serializable
    data object Live : NavigationItem(route = "LIVE")
    @Serializable
    data object Media : NavigationItem(route = "MEDIA")
    @Serializable
    data object ChatTest : NavigationItem(route = "CHAT_TEST")
    @Serializable
    data object LiveStream : NavigationItem(route = "LIVE_STREAM")
    @Serializable
    data object FansList : NavigationItem(route = "FANS_LIST")
    @Serializable
    data object ShowLikeList : NavigationItem(route = "SHOW_LIKE_LIST")
    @Serializable
    data object Forward : NavigationItem(route = "FORWARD")
    @Serializable
    data object FriendsAddr : NavigationItem(route = "FRIENDS_ADDR")
    @Serializable
    data object ShortVideoUpload : NavigationItem(route = "SHORT_VIDEO_UPLOAD")
    @Serializable
    data object VideoTrim : NavigationItem(route = "VIDEO_TRIM")
    @Serializable
    data object TeenagerMode : NavigationItem("TEENAGER_MODE")
    @Serializable
    data object TeenagerModeOpen : NavigationItem("TEENAGER_MODE_OPEN")
    @Serializable
    data object VideoEditTailoring : NavigationItem(route = "VIDEO_EDIT_TAILORING")
    @Serializable
    data object VideoEditStickerAndSubtitle : NavigationItem("VIDEO_EDIT_STICKER_AND_SUBTITLE")
    @Serializable
    data object Poi : NavigationItem(route = "POI") // 全局搜索与详情
    @Serializable
    data object Locate : NavigationItem(route = "LOCATE") // 我的定位
    @Serializable
    data object Ranking : NavigationItem(route = "RANKING")
    @Serializable
    data object SpringRiver : NavigationItem(route = "SPRING_RIVER")
    @Serializable
    data object Voyage : NavigationItem(route = "VOYAGE")
    @Serializable
    data object Navigation : NavigationItem(route = "NAVIGATION")
    @Serializable
    data object XeDetail : NavigationItem(route = "XE_DETAIL") // XE详细
    @Serializable
    data object XeLanding : NavigationItem(route = "XE_LANDING")// XE登陆页
    @Serializable
    data object XeWaitJoinList : NavigationItem(route = "XE_WAIT_JOIN_LIST")// XE待加入列表
    @Serializable
    data object XeDetailMember : NavigationItem(route = "XE_DETAIL_MEMBER") // XE详细(成员)
    @Serializable
    data object XeDetailOwner : NavigationItem(route = "XE_DETAIL_OWNER") // XE详细(owner)
    @Serializable
    data object XeEditor : NavigationItem(route = "XE_EDITOR") // XE编辑
    @Serializable
    data object XeUserAgreement : NavigationItem(route = "XE_USER_AGREEMENT")// XE协议
    @Serializable
    data object PublicLogin : NavigationItem(route = "PUBLIC_LOGIN")
    @Serializable
    data object AppLauncher : NavigationItem(route = "APP_LAUNCHER")
    @Serializable
    data object LoggedInGuide : NavigationItem(route = "LOGGED_IN_GUIDE")
    @Serializable
    data object SaveMoney : NavigationItem(route = "SAVE_MONEY")
    @Serializable
    data object CreateRegisterInfo : NavigationItem(route = "CREATE_REGISTER_INFO")
    @Serializable
    data object InviteFriends : NavigationItem(route = "INVITE_FRIENDS")
    @Serializable
    data object SuggestUser : NavigationItem(route = "SUGGEST_USER")
    @Serializable
    data object FansManagement : NavigationItem(route = "FANS_MANAGEMENT")
    @Serializable
    data object RechargeMembers : NavigationItem(route = "RECHARGE_MEMBERS")
    @Serializable
    data object CVS : NavigationItem(route = "CVS")
    @Serializable
    data object GlobalPr : NavigationItem(route = "GLOBAL_PR")
    @Serializable
    data object LeisureFun : NavigationItem(route = "LEISURE_FUN")
    @Serializable
    data object PaymentMultiCurrency : NavigationItem(route = "PAYMENT_MULTI_CURRENCY")
    @Serializable
    data object Menu : NavigationItem(route = "MENU")
    @Serializable
    data object MapMode : NavigationItem(route = "MAP_MODE")
    @Serializable
    data object PublishCar : NavigationItem(route = "PUBLISH_CAR")
    @Serializable
    data object GeomeMap : NavigationItem(route = "GEOME_MAP")
    @Serializable
    data object GeomeDetail : NavigationItem(route = "GEOME_DETAIL")
    @Serializable
    data object BusOrderPayment : NavigationItem(route = "BUS_ORDER_PAYMENT")
    @Serializable
    data object BusCouponSelector : NavigationItem(route = "BUS_COUPON_SELECTOR") //车票兑换券选择
    @Serializable
    data object AccountSecurity : NavigationItem(route = "ACCOUNT_SECURITY")
    @Serializable
    data object AccountSetting : NavigationItem(route = "ACCOUNT_SETTING")
    @Serializable
    data object AddFriend : NavigationItem(route = "ADD_FRIEND")
    @Serializable
    data object AgreementList : NavigationItem(route = "AGREEMENT_LIST")
    @Serializable
    data object AiChat : NavigationItem(route = "AI_CHAT")
    @Serializable
    data object AjRoute : NavigationItem(route = "AJ_ROUTE")
    @Serializable
    data object AlbumBlog : NavigationItem(route = "ALBUM_BLOG")
    @Serializable
    data object AtRankingRoute : NavigationItem(route = "AT_RANKING_ROUTE")
    @Serializable
    data object AttendEventsRoute : NavigationItem(route = "ATTEND_EVENTS_ROUTE")
    @Serializable
    data object BjRoute : NavigationItem(route = "BJ_ROUTE")
    @Serializable
    data object BlogDetailRoute : NavigationItem(route = "BLOG_DETAIL_ROUTE")
    @Serializable
    data object BusinessCard : NavigationItem(route = "BUSINESS_CARD")
    @Serializable
    data object Cache : NavigationItem(route = "CACHE")
    @Serializable
    data object CallRoute : NavigationItem(route = "CALL_ROUTE")
    @Serializable
    data object CancelAgreement : NavigationItem(route = "CANCEL_AGREEMENT")
    @Serializable
    data object Chat : NavigationItem(route = "CHAT")
    @Serializable
    data object ChatDetail : NavigationItem(route = "CHAT_DETAIL")
    @Serializable
    data object ChatGroupAdminNotice : NavigationItem(route = "CHAT_GROUP_ADMIN_NOTICE")
    @Serializable
    data object ChatGroupManageSettings : NavigationItem(route = "CHAT_GROUP_MANAGE_SETTINGS")
    @Serializable
    data object ChatGroupManager : NavigationItem(route = "CHAT_GROUP_MANAGER")
    @Serializable
    data object ChatGroupNicknameSettings : NavigationItem(route = "CHAT_GROUP_NICKNAME_SETTINGS")
    @Serializable
    data object ChatGroupNoticeSettings : NavigationItem(route = "CHAT_GROUP_NOTICE_SETTINGS")
    @Serializable
    data object ChatGroupRoute : NavigationItem(route = "CHAT_GROUP_ROUTE")
    @Serializable
    data object ChatGroupSettings : NavigationItem(route = "CHAT_GROUP_SETTINGS")
    @Serializable
    data object ChatGroupSubRoute : NavigationItem(route = "CHAT_GROUP_SUB_ROUTE")
    @Serializable
    data object ChatHistory : NavigationItem(route = "CHAT_HISTORY")
    @Serializable
    data object ChatHome : NavigationItem(route = "CHAT_HOME")
    @Serializable
    data object ChatRoute : NavigationItem(route = "CHAT_ROUTE")
    @Serializable
    data object ChatSettings : NavigationItem(route = "CHAT_SETTINGS")
    @Serializable
    data object CollectDetail : NavigationItem(route = "COLLECT_DETAIL")
    @Serializable
    data object CollectionDetail : NavigationItem(route = "COLLECTION_DETAIL")
    @Serializable
    data object CommentAtUser : NavigationItem(route = "COMMENT_AT_USER")
    @Serializable
    data object Community : NavigationItem(route = "COMMUNITY")
    @Serializable
    data object CommunityCreate : NavigationItem(route = "COMMUNITY_CREATE")
    @Serializable
    data object CommunityDetail : NavigationItem(route = "COMMUNITY_DETAIL")
    @Serializable
    data object CommunityNormsRoute : NavigationItem(route = "COMMUNITY_NORMS_ROUTE")
    @Serializable
    data object CommunityStarted : NavigationItem(route = "COMMUNITY_STARTED")
    @Serializable
    data object Contact : NavigationItem(route = "CONTACT")
    @Serializable
    data object ContractSignRoute : NavigationItem(route = "CONTRACT_SIGN_ROUTE")
    @Serializable
    data object CreateGroup : NavigationItem(route = "CREATE_GROUP")
    @Serializable
    data object CreatorMain : NavigationItem(route = "CREATOR_MAIN")
    @Serializable
    data object CreatorReelInfo : NavigationItem(route = "CREATOR_REEL_INFO")
    @Serializable
    data object DevInfo : NavigationItem(route = "DEV_INFO")
    @Serializable
    data object DiscoverTmp : NavigationItem(route = "DISCOVER_TMP")
    @Serializable
    data object Discovery : NavigationItem(route = "DISCOVERY")
    @Serializable
    data object DiscoveryDetail : NavigationItem(route = "DISCOVERY_DETAIL")
    @Serializable
    data object EditProfile : NavigationItem(route = "EDIT_PROFILE")
    @Serializable
    data object EventsBlog : NavigationItem(route = "EVENTS_BLOG")
    @Serializable
    data object EventsItemDetailRoute : NavigationItem(route = "EVENTS_ITEM_DETAIL_ROUTE")
    @Serializable
    data object FaceRecognition : NavigationItem(route = "FACE_RECOGNITION")
    @Serializable
    data object FaceRoute : NavigationItem(route = "FACE_ROUTE")
    @Serializable
    data object FailReview : NavigationItem(route = "FAIL_REVIEW")
    @Serializable
    data object Fans : NavigationItem(route = "FANS")
    @Serializable
    data object FansAndFollow : NavigationItem(route = "FANS_AND_FOLLOW")
    @Serializable
    data object FbRoute : NavigationItem(route = "FB_ROUTE")
    @Serializable
    data object FeedBack : NavigationItem(route = "FEED_BACK")
    @Serializable
    data object FhRoute : NavigationItem(route = "FH_ROUTE")
    @Serializable
    data object Follows : NavigationItem(route = "FOLLOWS")
    @Serializable
    data object FootballScoresLive : NavigationItem(route = "FOOTBALL_SCORES_LIVE")
    @Serializable
    data object GDMap : NavigationItem(route = "GD_MAP")
    @Serializable
    data object GroupChatList : NavigationItem(route = "GROUP_CHAT_LIST")
    @Serializable
    data object GroupInfoSharePage : NavigationItem(route = "GROUP_INFO_SHARE_PAGE")
    @Serializable
    data object GroupList : NavigationItem(route = "GROUP_LIST")
    @Serializable
    data object GroupManage : NavigationItem(route = "GROUP_MANAGE")
    @Serializable
    data object GroupManager : NavigationItem(route = "GROUP_MANAGER")
    @Serializable
    data object GroupMembers : NavigationItem(route = "GROUP_MEMBERS")
    @Serializable
    data object GroupNotification : NavigationItem(route = "GROUP_NOTIFICATION")
    @Serializable
    data object GroupSearch : NavigationItem(route = "GROUP_SEARCH")
    @Serializable
    data object GroupUserSetting : NavigationItem(route = "GROUP_USER_SETTING")
    @Serializable
    data object ImageEditController : NavigationItem(route = "IMAGE_EDIT_CONTROLLER")
    @Serializable
    data object ImageMusicEdit : NavigationItem(route = "IMAGE_MUSIC_EDIT")
    @Serializable
    data object ImagePreview : NavigationItem(route = "IMAGE_PREVIEW")
    @Serializable
    data object IncomeRoute : NavigationItem(route = "INCOME_ROUTE")
    @Serializable
    data object LetterDetail : NavigationItem(route = "LETTER_DETAIL")
    @Serializable
    data object Location : NavigationItem(route = "LOCATION")
    @Serializable
    data object LocationInfo : NavigationItem(route = "LOCATION_INFO")
    @Serializable
    data object Login : NavigationItem(route = "LOGIN")
    @Serializable
    data object MailBoxRoute : NavigationItem(route = "MAIL_BOX_ROUTE")
    @Serializable
    data object MailComposeRoute : NavigationItem(route = "MAIL_COMPOSE_ROUTE")
    @Serializable
    data object MailDetailRoute : NavigationItem(route = "MAIL_DETAIL_ROUTE")
    @Serializable
    data object Main : NavigationItem(route = "MAIN")
    @Serializable
    data object Mine : NavigationItem(route = "MINE")
    @Serializable
    data object MoneyChat : NavigationItem(route = "MONEY_CHAT")
    @Serializable
    data object MoneyChatRoom : NavigationItem(route = "MONEY_CHAT_ROOM")
    @Serializable
    data object MoneyDetails : NavigationItem(route = "MONEY_DETAILS")
    @Serializable
    data object MoreSettingPublish : NavigationItem(route = "MORE_SETTING_PUBLISH")
    @Serializable
    data object MyPart : NavigationItem(route = "MY_PART")
    @Serializable
    data object MyPersonInfo : NavigationItem(route = "MY_PERSON_INFO")
    @Serializable
    data object MyPricePool : NavigationItem(route = "MY_PRICE_POOL")
    @Serializable
    data object MyWallet : NavigationItem(route = "MY_WALLET")
    @Serializable
    data object Nav3Pilot : NavigationItem(route = "NAV3_PILOT")
    @Serializable
    data object Nav3PilotRoute : NavigationItem(route = "NAV3_PILOT_ROUTE")
    @Serializable
    data object NewProfilePage : NavigationItem(route = "NEW_PROFILE_PAGE")
    @Serializable
    data object NoticeList : NavigationItem(route = "NOTICE_LIST")
    @Serializable
    data object Notification : NavigationItem(route = "NOTIFICATION")
    @Serializable
    data object OthersDeleted : NavigationItem(route = "OTHERS_DELETED")
    @Serializable
    data object OutChatRoom : NavigationItem(route = "OUT_CHAT_ROOM")
    @Serializable
    data object POISelect : NavigationItem(route = "POI_SELECT")
    @Serializable
    data object PaidCommunityIncomeDetails : NavigationItem(route = "PAID_COMMUNITY_INCOME_DETAILS")
    @Serializable
    data object PartyComment : NavigationItem(route = "PARTY_COMMENT")
    @Serializable
    data object PartySubComment : NavigationItem(route = "PARTY_SUB_COMMENT")
    @Serializable
    data object PersonInfoCollect : NavigationItem(route = "PERSON_INFO_COLLECT")
    @Serializable
    data object PersonInfoSetting : NavigationItem(route = "PERSON_INFO_SETTING")
    @Serializable
    data object PicturePreview : NavigationItem(route = "PICTURE_PREVIEW")
    @Serializable
    data object PoiDisplay : NavigationItem(route = "POI_DISPLAY")
    @Serializable
    data object PrivacySettings : NavigationItem(route = "PRIVACY_SETTINGS")
    @Serializable
    data object ProcessHome : NavigationItem(route = "PROCESS_HOME")
    @Serializable
    data object ProfileEdit : NavigationItem(route = "PROFILE_EDIT")
    @Serializable
    data object ProfileEntryRoute : NavigationItem(route = "PROFILE_ENTRY_ROUTE")
    @Serializable
    data object ProfileOther : NavigationItem(route = "PROFILE_OTHER")
    @Serializable
    data object ProfileRoute : NavigationItem(route = "PROFILE_ROUTE")
    @Serializable
    data object ProfileSettingsRoute : NavigationItem(route = "PROFILE_SETTINGS_ROUTE")
    @Serializable
    data object ProgramIntro : NavigationItem(route = "PROGRAM_INTRO")
    @Serializable
    data object PublicMailBoxRoute : NavigationItem(route = "PUBLIC_MAIL_BOX_ROUTE")
    @Serializable
    data object Publish : NavigationItem(route = "PUBLISH")
    @Serializable
    data object PublishBlogPreview : NavigationItem(route = "PUBLISH_BLOG_PREVIEW")
    @Serializable
    data object PublishDetail : NavigationItem(route = "PUBLISH_DETAIL")
    @Serializable
    data object PublishRoute : NavigationItem(route = "PUBLISH_ROUTE")
    @Serializable
    data object QRScanner : NavigationItem(route = "QR_SCANNER")
    @Serializable
    data object ReceivedTipDetail : NavigationItem(route = "RECEIVED_TIP_DETAIL")
    @Serializable
    data object ReelDetail : NavigationItem(route = "REEL_DETAIL")
    @Serializable
    data object ReelPageDemo : NavigationItem(route = "REEL_PAGE_DEMO")
    @Serializable
    data object ReportUser : NavigationItem(route = "REPORT_USER")
    @Serializable
    data object RewardDetails : NavigationItem(route = "REWARD_DETAILS")
    @Serializable
    data object RewardDetailsList : NavigationItem(route = "REWARD_DETAILS_LIST")
    @Serializable
    data object RichTextEdit : NavigationItem(route = "RICH_TEXT_EDIT")
    @Serializable
    data object ScreenView : NavigationItem(route = "SCREEN_VIEW")
    @Serializable
    data object Search : NavigationItem(route = "SEARCH")
    @Serializable
    data object SearchGroup : NavigationItem(route = "SEARCH_GROUP")
    @Serializable
    data object SearchResult : NavigationItem(route = "SEARCH_RESULT")
    @Serializable
    data object SelectIdentity : NavigationItem(route = "SELECT_IDENTITY")
    @Serializable
    data object Setting : NavigationItem(route = "SETTING")
    @Serializable
    data object SettingNotice : NavigationItem(route = "SETTING_NOTICE")
    @Serializable
    data object Signout : NavigationItem(route = "SIGNOUT")
    @Serializable
    data object Start : NavigationItem(route = "START")
    @Serializable
    data object StrangerChat : NavigationItem(route = "STRANGER_CHAT")
    @Serializable
    data object SysNotice : NavigationItem(route = "SYS_NOTICE")
    @Serializable
    data object SystemNotice : NavigationItem(route = "SYSTEM_NOTICE")
    @Serializable
    data object TcRoute : NavigationItem(route = "TC_ROUTE")
    @Serializable
    data object Test : NavigationItem(route = "TEST")
    @Serializable
    data object TestPage : NavigationItem(route = "TEST_PAGE")
    @Serializable
    data object TopicRanking : NavigationItem(route = "TOPIC_RANKING")
    @Serializable
    data object UnderReview : NavigationItem(route = "UNDER_REVIEW")
    @Serializable
    data object UnderageModel : NavigationItem(route = "UNDERAGE_MODEL")
    @Serializable
    data object UpLoadIdCard : NavigationItem(route = "UP_LOAD_ID_CARD")
    @Serializable
    data object UpScreenShot : NavigationItem(route = "UP_SCREEN_SHOT")
    @Serializable
    data object UploadIdcard : NavigationItem(route = "UPLOAD_IDCARD")
    @Serializable
    data object UploadLicense : NavigationItem(route = "UPLOAD_LICENSE")
    @Serializable
    data object UsageProcessInfo : NavigationItem(route = "USAGE_PROCESS_INFO")
    @Serializable
    data object UserPartyBuy : NavigationItem(route = "USER_PARTY_BUY")
    @Serializable
    data object UserPartyDetail : NavigationItem(route = "USER_PARTY_DETAIL")
    @Serializable
    data object VerificationStaff : NavigationItem(route = "VERIFICATION_STAFF")
    @Serializable
    data object VerificationStaffAdd : NavigationItem(route = "VERIFICATION_STAFF_ADD")
    @Serializable
    data object VideoCall : NavigationItem(route = "VIDEO_CALL")
    @Serializable
    data object Wallet : NavigationItem(route = "WALLET")
    @Serializable
    data object WithdrawCash : NavigationItem(route = "WITHDRAW_CASH")
    @Serializable
    data object WithdrawCashDetails : NavigationItem(route = "WITHDRAW_CASH_DETAILS")
    @Serializable
    data object WorkCardInfo : NavigationItem(route = "WORK_CARD_INFO")
}

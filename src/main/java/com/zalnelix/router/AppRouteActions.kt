/*
 * Wraps a Navigator and a NavResultStore behind one method per destination, so screens move around
 * the app by calling these instead of building route keys themselves. Nearly every method builds a
 * NavKey, either a NavigationItem object or a parameter class filled from its arguments, and hands
 * it to routeNavigator.navigate, navigateAndPopUpTo or popUpTo. Many later methods are aliases
 * that forward to earlier ones. Larger payloads such as image lists and comment items do not
 * travel inside the route key: they are put into ShareStore, the result store or the current
 * entry's saved state before navigating. Group lookups go through ImRepository first and navigate
 * only from its callback.
 */
package com.zalnelix.router

import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.navigation3.runtime.NavKey
import logging.LogTag
import logging.Logger
import com.zalnelix.AppConfig
import com.zalnelix.business.party.partyDetail.PartyCommentItem
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.repository.im.SystemNotice
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.state.BlogDetailsType
import app.dto.resp.Blog
import com.zalnelix.ui.video.ShareStore
import com.tencent.imsdk.v2.V2TIMGroupInfoResult

/**
 * AppRouteActions
 *
 * Navigation 3 导航动作封装。
 * 提供各页面跳转方法。
 */
class AppRouteActions(
    private val routeNavigator: Navigator = BackStackNavigator(
        mutableStateListOf<NavKey>(NavigationItem.Home),
        NavigationItem.Home
    ),
    private val navResultStore: NavResultStore = AppAtNavResultStore
) {

    /**
     * Copies the other instance's navigator and result store references, so both objects drive the
     * same back stack. An instance built with the primary defaults instead gets its own
     * BackStackNavigator over a fresh snapshot list that starts with NavigationItem.Home.
     */
    constructor(navController: AppRouteActions) :
            this(
                navController.routeNavigator,
                navController.navResultStore
            )

    /**
     * Returns the navigator's getBackStackState result, which may be null. navigateToPartyComment
     * writes into this entry's savedStateHandle, and currentBackStackEntry and the chatNavigator
     * aliases all read through here.
     */
    fun getChatNavController(): RouteEntryState? = routeNavigator.getBackStackState()

    fun navigator(): Navigator = routeNavigator

    /**
     * Reads the navigator's getBackStack rather than getBackStackState. previousBackStackEntry and
     * the routeChatNavigator aliases read through here.
     */
    fun getRouteChatNavController(): RouteEntryState? = routeNavigator.getBackStack()

    /**
     * Returns the navigator's canGoBack answer directly; canNavigateBackNow and navigateBack call
     * the same method.
     */
    fun canNavigateBack(): Boolean = routeNavigator.canGoBack()

    /**
     * Same as canNavigateBack: where a page stands below the top one, the navigator pops the top
     * page and answers true.
     */
    fun canNavigateBackNow(): Boolean = routeNavigator.canGoBack()

    /**
     * A lambda property rather than a function, so it can be passed straight in as a callback. It
     * pops back to NavigationItem.Home through popUpTo, and navigateToHomeAction invokes it.
     */
    val navigateToHome: () -> Unit = {
        Logger.info(LogTag.UIFrames, "跳转到首页")
        routeNavigator.popUpTo(NavigationItem.Home)
    }

    /**
     * Targets NavigationItem.Login with inclusive = true. toLogin and toSwitchAccount navigate to
     * the same key without that flag.
     */
    fun navigateBackToRoot() {
        routeNavigator.navigate(NavigationItem.Login, inclusive = true)
    }

    fun navigateTo(route: NavKey, inclusive: Boolean = false) =
        routeNavigator.navigate(route, inclusive = inclusive)

    /**
     * Overload for chat-room routes; like navigateTo it forwards inclusive unchanged, default
     * false.
     */
    fun navigateToRoute(param: InChatRoom, inclusive: Boolean = false) =
        routeNavigator.navigate(param, inclusive = inclusive)

    /**
     * Uses the navigator's own default for inclusive.
     */
    fun navigateToRoute(route: NavigationItem) = routeNavigator.navigate(route)

    /**
     * Forwards both flags to navigateAndPopUpTo. handleGroupInfoResult calls that method directly
     * without saveState, relying on its default.
     */
    fun navigatePopUpTo(
        route: NavKey,
        popUpToRoute: NavKey,
        inclusive: Boolean,
        saveState: Boolean
    ) = routeNavigator.navigateAndPopUpTo(route, popUpToRoute, inclusive = inclusive, saveState = saveState)

    /**
     * Calls popUpTo with the route, the same call popUpTo(route) makes further down; no new key is
     * pushed.
     */
    fun replaceRoute(route: NavKey) = routeNavigator.popUpTo(route)

    /**
     * Makes the same popUpTo(Home) call as navigateToHome; only the log message differs.
     */
    val navigateToHomeAfterLogin: () -> Unit = {
        Logger.info(LogTag.UIFrames, "登录成功，清空登录页返回栈并跳转到首页")
        routeNavigator.popUpTo(NavigationItem.Home)
    }

    fun navigateToEventsBlog(circleId: Long) {
        routeNavigator.navigate(EventsBlogParam(circleId))
    }

    /**
     * communityNo defaults to empty, which navigateToCommunity, navigateToCommunityDetail and
     * toCommunityDetail all rely on.
     */
    fun openCommunity(communityId: Long, communityNo: String = "") {
        routeNavigator.navigate(CommunityDetailParam(communityId = communityId, communityNo = communityNo))
    }

    fun navigateToFailReview() = routeNavigator.navigate(NavigationItem.FailReview)

    fun navigateToFeedBack() = routeNavigator.navigate(NavigationItem.FeedBack)

    fun navigateToCommunityStarted() = routeNavigator.navigate(NavigationItem.CommunityStarted)

    fun navigateToGdMap() = routeNavigator.navigate(NavigationItem.GDMap)

    fun navigateToFansAndFollow(index: Int) = routeNavigator.navigate(FansAndFollowParam(index))

    fun navigateToGroupNotification() = routeNavigator.navigate(NavigationItem.GroupNotification)

    /**
     * returnKey defaults to empty and both ratios to 0. The shorter overloads navigateToImageCrop
     * and navigateToImage leave all three at these defaults.
     */
    fun navigateToImageCropper(uri: String, isAdmin: Boolean, returnKey: String = "", ratioWidth: Int = 0, ratioHeight: Int = 0) {
        routeNavigator.navigate(ImageCropper(uri, isAdmin, returnKey, ratioWidth, ratioHeight))
    }

    /**
     * The route carries only the start index and sharedKey. The image list itself is handed over
     * through ShareStore under the PicturePreviewParam class key.
     */
    fun navigateToSharedPicturePreview(index: Int = 0, imgData: List<String?>, sharedKey: String = "") {
        TargetVisibility.INSTANCE.show()
        // Cached before navigating, so the list is already stored when the new entry is pushed.
        ShareStore.putCachedList(PicturePreviewParam::class, imgData)
        routeNavigator.navigate(PicturePreviewRouteParam(startIndex = index, sharedKey = sharedKey))
    }

    fun navigateToNotification(index: Int) = routeNavigator.navigate(NotificationParam(index))

    /**
     * Uses the same ShareStore hand-off as navigateToSharedPicturePreview, but skips
     * TargetVisibility.show() and leaves sharedKey at PicturePreviewRouteParam's default.
     */
    fun navigateToPicturePreview(index: Int, imgData: List<String?>) {
        ShareStore.putCachedList(PicturePreviewParam::class, imgData)
        routeNavigator.navigate(PicturePreviewRouteParam(startIndex = index))
    }

    fun navigateToLetterDetail() = routeNavigator.navigate(NavigationItem.LetterDetail)

    fun navigateToLocationPage() = routeNavigator.navigate(NavigationItem.Location)

    fun navigateToProfile() = routeNavigator.navigate(NavigationItem.Profile)

    fun navigateToStrangerChat() = routeNavigator.navigate(NavigationItem.StrangerChat)

    fun navigateToMoneyChat(param: InMoneyChat) = routeNavigator.navigate(param)

    fun navigateToAIChatRegistration() = routeNavigator.navigate(NavigationItem.AIChatRegistration)

    fun navigateToMoneyDetails() = routeNavigator.navigate(NavigationItem.MoneyDetails)

    fun navigateToAboutAt() = routeNavigator.navigate(NavigationItem.AboutAt)

    fun navigateToMoreSettingPublish() = routeNavigator.navigate(NavigationItem.MoreSettingPublish)

    fun navigateToAIChat() = routeNavigator.navigate(NavigationItem.AiChat)

    fun navigateToMyPart() = routeNavigator.navigate(NavigationItem.MyPart)

    fun navigateToBlackList() = routeNavigator.navigate(NavigationItem.BlackList)

    fun navigateToMyWallet() = routeNavigator.navigate(NavigationItem.MyWallet)

    fun navigateToBrowHistory() = routeNavigator.navigate(NavigationItem.BrowHistory)

    fun navigateToNav3Pilot() = routeNavigator.navigate(NavigationItem.Nav3Pilot)

    fun navigateToBusinessCard() = routeNavigator.navigate(NavigationItem.BusinessCard)

    fun navigateToPaidCommunityIncomeDetails() = routeNavigator.navigate(NavigationItem.PaidCommunityIncomeDetails)

    fun navigateToContact() = routeNavigator.navigate(NavigationItem.Contact)

    fun navigateToPartyCommentList(sortType: Long) = routeNavigator.navigate(PartyCommentParam(sortType))

    fun navigateToCreateGroup() = routeNavigator.navigate(NavigationItem.CreateGroup)

    fun navigateToPartyComment(groupId: Long, comment: PartyCommentItem) {
        // 保存给 PartySubComment 页面使用
        navResultStore.put("party_sub_comment_key", comment)
        // Same key as the store write above. The safe calls skip this write when there is no
        // current entry, leaving the navResultStore copy as the only one.
        getChatNavController()?.savedStateHandle?.set("party_sub_comment_key", comment)
        // The route carries only groupId and comment.id, so the full item must already be stored
        // by the two writes above.
        routeNavigator.navigate(PartySubCommentParam(groupId, comment.id))
    }

    fun navigateToDevInfo() = routeNavigator.navigate(NavigationItem.DevInfo)

    fun navigateToLocation(
        latitude: Double,
        longitude: Double,
        name: String,
        address: String,
    ) {
        // Arguments go into PoiDisplayParam positionally, so their order here must match its
        // constructor.
        routeNavigator.navigate(
            PoiDisplayParam(
                latitude,
                longitude,
                name,
                address,
            )
        )
    }

    fun navigateToProfileEdit(id: Long, url: String) = routeNavigator.navigate(EditViewAvatarParam(id, url))

    fun navigateToProcessHome() = routeNavigator.navigate(NavigationItem.ProcessHome)

    fun navigateToEditViewBgi(id: Long, url: String) = routeNavigator.navigate(EditViewBgiParam(id, url))

    fun navigateToProfileBlogFeed(param: ProfileBlogFeedParam) = routeNavigator.navigate(param)

    fun navigateToFollowBlog(uid: Long) = routeNavigator.navigate(FollowBlogParam(uid))

    fun navigateToProgramIntro() = routeNavigator.navigate(NavigationItem.ProgramIntro)

    /**
     * The lookup is asynchronous: this returns at once, and any navigation happens later in the
     * ImRepository callback. Callers should not expect the stack to have changed on return.
     * toChatGroup goes through here.
     */
    fun loadGroupInfo(groupInfo: String) {
        ImRepository.getGroupProfile(groupInfo) { isSuccess, groupInfoResults ->
            handleGroupInfoResult(groupInfo, isSuccess, groupInfoResults)
        }
    }

    /**
     * inclusive = true is passed here and for PublishDetail, PublishBlogPreview, OtherPage,
     * FullScreenView and BusDetail. What that does to the stack is decided by the navigator.
     */
    fun navigateToPublish() = routeNavigator.navigate(NavigationItem.Publish, inclusive = true)

    // 群存在时跳到群信息页并关闭扫码页，否则提示
    private fun handleGroupInfoResult(groupInfo: String, isSuccess: Boolean, groupInfoResults: List<V2TIMGroupInfoResult?>) {
        // Only the first result is examined. A successful call with an empty list falls into the
        // outer else branch.
        if (isSuccess && groupInfoResults.isNotEmpty()) {
            val result = groupInfoResults[0]
            // A resultCode of 0 is taken as found. A null first entry or any other code shows the
            // toast without logging. For example, isSuccess true with a first result carrying a
            // nonzero code gives the toast only.
            if (result?.resultCode == 0) {
                // saveState is left at navigateAndPopUpTo's default here.
                routeNavigator.navigateAndPopUpTo(
                    GroupInfoRouteParam(groupInfo),
                    NavigationItem.QRScanner,
                    inclusive = true
                )
            } else {
                ToastOps("群聊不存在或输入有误").sendGroupMessage()
            }
        } else {
            // Reached when the call failed or returned an empty list; only this branch also logs
            // an error.
            ToastOps("群聊不存在或输入有误").sendGroupMessage()
            Logger.error(LogTag.TXChat, "获取群资料失败，或群资料为空")
        }
    }

    fun navigateToPublishDetail() = routeNavigator.navigate(NavigationItem.PublishDetail, inclusive = true)

    fun navigateToGroupChatList() = routeNavigator.navigate(NavigationItem.GroupChatList)

    fun navigateToPublishBlogPreview() = routeNavigator.navigate(NavigationItem.PublishBlogPreview, inclusive = true)

    fun navigateToReceivedTipDetail(uid: Long) = routeNavigator.navigate(ReceivedTipDetailParam(uid))

    fun navigateToOtherPage(param: OtherPageParam) = routeNavigator.navigate(param, inclusive = true)

    fun navigateToImageMusicEdit() = routeNavigator.navigate(NavigationItem.ImageMusicEdit)

    fun navigateToFaceRecognition() = routeNavigator.navigate(NavigationItem.FaceRecognition)

    fun navigateToMyPersonInfo() = routeNavigator.navigate(NavigationItem.MyPersonInfo)

    fun navigateToReportUser() = routeNavigator.navigate(NavigationItem.ReportUser)

    fun navigateToPersonInfoSetting() = routeNavigator.navigate(NavigationItem.PersonInfoSetting)

    /**
     * The id argument is passed on as the route's id.
     */
    fun navigateToRewardDetails(id: String = "") = routeNavigator.navigate(RewardDetailsParam(id))

    fun navigateToPrivacySettings() = routeNavigator.navigate(NavigationItem.PrivacySettings)

    fun navigateToQRScanner() = routeNavigator.navigate(NavigationItem.QRScanner)

    fun navigateToRewardDetailsList() = routeNavigator.navigate(NavigationItem.RewardDetailsList)

    fun navigateToFullScreenView(param: FullScreenViewParma) = routeNavigator.navigate(param, inclusive = true)

    fun navigateToSelectIdentity() = routeNavigator.navigate(NavigationItem.SelectIdentity)

    fun navigateToSearchGroup() = routeNavigator.navigate(NavigationItem.SearchGroup)

    fun navigateToAuthentication() = routeNavigator.navigate(NavigationItem.AuthEntication)

    fun navigateToSettingNotice() = routeNavigator.navigate(NavigationItem.SettingNotice)

    fun navigateToSetting() = routeNavigator.navigate(NavigationItem.Setting)

    fun navigateToSystemNotice(param: SystemNotice) = routeNavigator.navigate(param)

    fun navigateToSignout() = routeNavigator.navigate(NavigationItem.Signout)

    fun navigateToUnderageModel() = routeNavigator.navigate(NavigationItem.UnderageModel)

    fun navigateToAccountSecurity() = routeNavigator.navigate(NavigationItem.AccountSecurity)

    fun navigateToUnderReview() = routeNavigator.navigate(NavigationItem.UnderReview)

    fun navigateToUsageProcessInfo() = routeNavigator.navigate(NavigationItem.UsageProcessInfo)

    fun navigateToAccountSetting() = routeNavigator.navigate(NavigationItem.AccountSetting)

    fun navigateToUpScreenShot() = routeNavigator.navigate(NavigationItem.UpScreenShot)

    fun navigateToVideoPreview(uri: Uri) {
        // An empty Uri string pushes nothing, so the call quietly does nothing; otherwise the
        // string form becomes the route's url.
        if (uri.toString().isNotEmpty()) {
            routeNavigator.navigate(VideoPreviewParam(url = uri.toString()))
        }
    }

    fun navigateToAddFriend() = routeNavigator.navigate(NavigationItem.AddFriend)

    fun navigateToUploadIdcard() = routeNavigator.navigate(NavigationItem.UploadIdcard)

    fun navigateToWebPage(title: String, url: String) = routeNavigator.navigate(WebViewRouterParam(title, url))

    fun navigateToAgreementList() = routeNavigator.navigate(NavigationItem.AgreementList)

    fun navigateToUploadLicense() = routeNavigator.navigate(NavigationItem.UploadLicense)

    fun navigateToBlogDetails(
        blogId: Long,
        shareKey: String,
        index: Int = 0,
        uuid: String,
        detailsType: BlogDetailsType = BlogDetailsType.Default,
        openKeyboard: Boolean = false,
        list: InChatRoom? = null,
    ) {
        // Values go into BlogDetailParam positionally, so this order must match its constructor.
        // The blog wrappers further down all funnel through here.
        routeNavigator.navigate(
            BlogDetailParam(
                blogId,
                shareKey,
                index,
                uuid,
                detailsType,
                openKeyboard,
                list,
            )
        )
    }

    fun navigateToUserPartyBuy() = routeNavigator.navigate(NavigationItem.UserPartyBuy)

    /**
     * location is passed as id and pagerPosition as hideBottomBar. With the defaults, id is 0 and
     * hideBottomBar is false.
     */
    fun navigateToUserPartyDetail(location: Long = 0, pagerPosition: Boolean = false) {
        routeNavigator.navigate(UserPartyDetailParam(id = location, hideBottomBar = pagerPosition))
    }

    fun navigateToBusDetail(param: BusDetailParam) = routeNavigator.navigate(param, inclusive = true)

    fun navigateToBusHome() = routeNavigator.navigate(NavigationItem.BusHome)

    fun navigateToVerificationStaffAdd() = routeNavigator.navigate(NavigationItem.VerificationStaffAdd)

    fun navigateToBusProgramIntro() = routeNavigator.navigate(NavigationItem.BusProgramIntro)

    fun navigateToReel(param: ReelRouterParma) = routeNavigator.navigate(param)

    fun navigateToCache() = routeNavigator.navigate(NavigationItem.Cache)

    fun navigateToVideoCover(uri: String) = routeNavigator.navigate(VideoCoverParam(uri))

    fun navigateToCancelAgreement() = routeNavigator.navigate(NavigationItem.CancelAgreement)

    fun navigateToWithdrawCash() = routeNavigator.navigate(NavigationItem.WithdrawCash)

    fun navigateToWithdrawCashDetails() = routeNavigator.navigate(NavigationItem.WithdrawCashDetails)

    fun navigateToCommunityAdmin(canId: Long) = routeNavigator.navigate(CommunityAdminParam(canId))

    fun navigateToCreatorMain() = routeNavigator.navigate(NavigationItem.CreatorMain)

    fun navigateToCommunityEdit(canId: Long = 0) = routeNavigator.navigate(CommunityEditParam(canId))

    fun navigateToCreatorReelInfo() = routeNavigator.navigate(NavigationItem.CreatorReelInfo)

    // Back: each of these pops the top page; the last page is never popped.
    fun navigateBack() {
        routeNavigator.canGoBack()
    }

    /**
     * goBack, popBack, popBackStack, navigateUp and back all forward to navigateBack, so a change
     * there changes them all.
     */
    fun goBack() = navigateBack()

    fun popBack() = navigateBack()

    fun popBackStack() = navigateBack()

    fun navigateUp() = navigateBack()

    fun back() = navigateBack()

    /**
     * A plain navigate with the navigator's default flags.
     */
    fun navigate(route: NavKey) = routeNavigator.navigate(route)

    fun popUpTo(route: NavKey) = routeNavigator.popUpTo(route)

    // The entry on top and the one below it, with their saved state handles.
    fun getChatNavigator(): RouteEntryState? = getChatNavController()

    fun chatNavigator(): RouteEntryState? = getChatNavController()

    fun currentEntry(): RouteEntryState? = getChatNavController()

    @get:JvmName("chatNavigatorEntry")
    val chatNavigator: RouteEntryState? get() = getChatNavController()

    val currentBackStackEntry: RouteEntryState? get() = getChatNavController()

    fun getRouteChatNavigator(): RouteEntryState? = getRouteChatNavController()

    @get:JvmName("routeChatNavigatorEntry")
    val routeChatNavigator: RouteEntryState? get() = getRouteChatNavController()

    /**
     * Goes through getRouteChatNavController, so it reads getBackStack and not the
     * getBackStackState used by currentBackStackEntry.
     */
    val previousBackStackEntry: RouteEntryState? get() = getRouteChatNavController()

    /**
     * Invokes the navigateToHome lambda.
     */
    fun navigateToHomeAction() = navigateToHome()

    fun toLogin() = routeNavigator.navigate(NavigationItem.Login)

    fun toSwitchAccount() = routeNavigator.navigate(NavigationItem.Login)

    fun navigateToWeb(title: String, url: String) = navigateToWebPage(title, url)

    // User pages
    fun toOthers(param: NavKey) = routeNavigator.navigate(param)

    fun toOtherPage(param: NavKey) = routeNavigator.navigate(param)

    fun toOtherProfile(param: NavKey) = routeNavigator.navigate(param)

    fun navigateToOther(param: NavKey) = routeNavigator.navigate(param)

    fun navigateToParam(param: NavKey) = routeNavigator.navigate(param)

    /**
     * Builds OtherPageParam and pushes it without inclusive, unlike navigateToOtherPage, which
     * passes inclusive = true.
     */
    fun navigateToOthers(userId: Long, profile: String) = routeNavigator.navigate(OtherPageParam(userId, profile))

    fun navigateToMine() = routeNavigator.navigate(NavigationItem.Mine)

    fun toMyProfile() = routeNavigator.navigate(NavigationItem.Profile)

    fun navigateToFollowList(index: Int) = navigateToFansAndFollow(index)

    fun toReel(param: ReelRouterParma) = navigateToReel(param)

    // Blogs
    fun navigateToBlogById(blogId: Long) = navigateToBlogDetails(blogId = blogId, shareKey = "", uuid = "")

    fun navigateToTopicDetail(blogId: Long) = navigateToBlogDetails(blogId = blogId, shareKey = "", uuid = "")

    /**
     * keyword is passed in the uuid position of navigateToBlogDetails; openKeyboard stays false
     * and list stays null.
     */
    fun navigateToBlogDetail(blogId: Long, keyword: String, index: Int, shareKey: String, detailsType: BlogDetailsType) =
        navigateToBlogDetails(blogId, shareKey, index, keyword, detailsType)

    /**
     * Only blog.id is taken from the Blog.
     */
    fun toBlogDetail(blog: Blog, index: Int, detailsType: BlogDetailsType, shareKey: String, uuid: String) =
        navigateToBlogDetails(blog.id, shareKey, index, uuid, detailsType)

    /**
     * Both forward to the shared preview, which also calls TargetVisibility.show();
     * navigateToImages uses the plain preview instead.
     */
    fun toImagePreview(index: Int, imgData: List<String?>, sharedKey: String) =
        navigateToSharedPicturePreview(index, imgData, sharedKey)

    fun navigateToImagePreview(index: Int, imgData: List<String?>, sharedKey: String) =
        navigateToSharedPicturePreview(index, imgData, sharedKey)

    fun navigateToImages(index: Int, imgData: List<String?>) = navigateToPicturePreview(index, imgData)

    fun toReportPage() = navigateToReportUser()

    // Publishing
    fun toPublish() = navigateToPublish()

    fun toPublishPage() = navigateToPublish()

    fun toFollowShoot(followShootId: Long) = navigateToPublish()

    /**
     * navigateToPublishImage opens the image and music editor, while navigateToPublishVideo opens
     * PublishDetail with inclusive = true.
     */
    fun navigateToPublishImage() = navigateToImageMusicEdit()

    fun navigateToPublishVideo() = navigateToPublishDetail()

    // Image cropping: the cropped result comes back under returnKey.
    fun navigateForResult(uri: String, isAvatar: Boolean, returnKey: String) =
        navigateToImageCropper(uri, isAvatar, returnKey)

    /**
     * Two overloads share this name. The String, Boolean, String one opens the cropper with
     * returnKey, and the Long, String one opens EditViewAvatarParam through navigateToProfileEdit.
     */
    fun navigateToUrlWithId(uri: String, isAvatar: Boolean, returnKey: String) =
        navigateToImageCropper(uri, isAvatar, returnKey)

    fun navigateToUrlWithId(userId: Long, url: String) = navigateToProfileEdit(userId, url)

    /**
     * Leaves returnKey empty and both ratios at 0.
     */
    fun navigateToImageCrop(uri: String, isAvatar: Boolean) = navigateToImageCropper(uri, isAvatar)

    fun navigateToImage(uri: String, isAvatar: Boolean) = navigateToImageCropper(uri, isAvatar)

    // Communities, parties and chat
    fun navigateToCommunity(communityId: Long) = openCommunity(communityId)

    fun navigateToCommunityDetail(communityId: Long) = openCommunity(communityId)

    fun toCommunityDetail(communityId: Long) = openCommunity(communityId)

    fun navigateToComments(sortType: Long) = navigateToPartyCommentList(sortType)

    /**
     * Runs the asynchronous IM lookup in loadGroupInfo before any navigation.
     */
    fun toChatGroup(groupId: String) = loadGroupInfo(groupId)

    fun toScan() = navigateToQRScanner()

    /**
     * Targets NavigationItem.POISelect, not the Location page used by navigateToLocationPage.
     */
    fun toLocationPick() = routeNavigator.navigate(NavigationItem.POISelect)

    fun navigateToTransferResult() = navigateToMoneyDetails()

    // Settings and account
    fun toFeedback() = navigateToFeedBack()

    fun toAccountSecurity() = navigateToAccountSecurity()

    fun toAccountSetting() = navigateToAccountSetting()

    /**
     * navigateToBindCenter, toCancelAccount and navigateToLogoutNextStep all open
     * NavigationItem.CancelAgreement.
     */
    fun navigateToBindCenter() = navigateToCancelAgreement()

    fun toMessageSetting() = navigateToSettingNotice()

    fun toPersonalProfile() = navigateToMyPersonInfo()

    fun toUsageInfo() = navigateToUsageProcessInfo()

    fun toDeviceInfo() = navigateToDevInfo()

    fun toCancelAccount() = navigateToCancelAgreement()

    fun navigateToLogoutNextStep() = navigateToCancelAgreement()

    fun navigateToBlacklist() = navigateToBlackList()

    // Identity checks and applications
    fun toVerify() = navigateToAuthentication()

    fun navigateToAuth() = navigateToAuthentication()

    /**
     * Uses NavigationItem.UpLoadIdCard, a different key from the UploadIdcard pushed by
     * navigateToUploadIdcard. navigateNext compares against this one.
     */
    fun navigateToRealName() = routeNavigator.navigate(NavigationItem.UpLoadIdCard)

    // The merchant application's steps: the licence (or an organiser's proof) leads to the ID card, the ID card to
    // the face check.
    fun navigateNext() = if (AppConfig.appCurrentPage.get() == NavigationItem.UpLoadIdCard.route) navigateToFaceRecognition()
        else routeNavigator.navigate(NavigationItem.UpLoadIdCard)

    fun navigateToRetry() = navigateToSelectIdentity()

    /**
     * Each application status has a to* and an open* twin with the same target: program intro,
     * under review, failed review and creator main.
     */
    fun toApplyPage() = navigateToProgramIntro()

    fun toApplyReviewing() = navigateToUnderReview()

    fun toApplyRejected() = navigateToFailReview()

    fun toApplyPassed() = navigateToCreatorMain()

    fun openApplyPage() = navigateToProgramIntro()

    fun openApplyPendingPage() = navigateToUnderReview()

    fun openApplyRejectedPage() = navigateToFailReview()

    fun openApplyPassedPage() = navigateToCreatorMain()

    /**
     * Pushes VerificationStaff; navigateToVerificationStaffAdd opens the separate add page.
     */
    fun toVerificationStaff() = routeNavigator.navigate(NavigationItem.VerificationStaff)

    /**
     * toStaffApply starts at the licence upload, and toStaffApplyReviewing opens ProcessHome.
     */
    fun toStaffApply() = navigateToUploadLicense()

    fun toStaffApplyReviewing() = navigateToProcessHome()
}

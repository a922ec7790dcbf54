package com.zalnelix.router

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.Composable
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation3.runtime.EntryProviderScope
import androidx.navigation3.runtime.NavKey
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import androidx.navigation3.ui.NavDisplay
import android.net.Uri
import com.zalnelix.AppConfig
import com.zalnelix.business.verificationStaff.VerificationStaffScreen
import com.zalnelix.business.verificationStaff.verificationStaffAddPageContent
import com.zalnelix.ui.blog.AccountDeletedPageKt
import com.zalnelix.ui.chat.InChatRoomPage
import com.zalnelix.ui.chat.MoneyDetailPage
import com.zalnelix.repository.im.SystemNotice
import com.zalnelix.ui.chat.SystemMsgDetailPage
import com.zalnelix.ui.chat.ContactPage
import com.zalnelix.ui.chat.GroupListPage
import com.zalnelix.ui.chat.GroupListRoute
import com.zalnelix.ui.chat.mailBoxPage
import com.zalnelix.ui.chat.ChatGroupNoticeSetting
import com.zalnelix.ui.chat.ChatGroupUserSettingsPage
import com.zalnelix.ui.chat.ChatGroupSettingsPage
import com.zalnelix.ui.chat.ChatGroupManagerPage
import com.zalnelix.ui.chat.ChatGroupAdminManagePage
import com.zalnelix.ui.chat.ChatGroupNicknamePage
import com.zalnelix.ui.chat.CreateGroup
import com.zalnelix.ui.chat.GroupInfoPage
import com.zalnelix.ui.chat.GroupInfoSharePage
import com.zalnelix.ui.chat.GroupSearchPage
import com.zalnelix.ui.component.LocationPage
import com.zalnelix.ui.gdmap.POISelectPage
import com.zalnelix.ui.party.UserPartyDetail.UserPartyDetailPage
import com.zalnelix.business.party.partyDetail.ScreenEntry
import com.zalnelix.business.party.partyDetail.renderCommentPage
import com.zalnelix.ui.party.BusDetailScreen
import com.zalnelix.ui.party.UserPartyHomeNav3Page
import com.zalnelix.ui.party.UserPartyHomeRoute
import com.zalnelix.ui.party.UserPartyOrder.BusOrderManagerPage
import com.zalnelix.ui.party.UserPartyOrder.BusPartyOrderDetailPage
import com.zalnelix.ui.party.UserPartyOrder.UserPartyBuyPage
import com.zalnelix.ui.chat.NotificationPage
import com.zalnelix.ui.chat.aiChat
import com.zalnelix.ui.community.CommunityAdminPage
import com.zalnelix.ui.discovery.SearchPage
import com.zalnelix.ui.blog.atranking.AtRankingPage
import com.zalnelix.ui.blog.atranking.AtRankingHistoryPage
import com.zalnelix.ui.blog.TopicRankingPage
import com.zalnelix.ui.blog.EventsBlogPage
import com.zalnelix.ui.blog.EventsItemDetail
import com.zalnelix.repository.po.EventsPo
import kotlinx.serialization.json.Json
import com.zalnelix.ui.discovery.SearchResultScreen
import com.zalnelix.ui.community.CommunityCenterPage
import com.zalnelix.ui.community.CommunityCreatePage
import com.zalnelix.ui.community.CommunityDetailPage
import com.zalnelix.ui.community.CommunityNormsPage
import com.zalnelix.ui.chat.businessCardPage
import com.zalnelix.ui.chat.videoCallPage
import com.zalnelix.ui.common.VideoPreview
import com.zalnelix.ui.letter.detailPage
import com.zalnelix.ui.profile.LocationInfoPage
import com.zalnelix.ui.profile.BlackListPage
import com.zalnelix.ui.profile.BrowserHistoryPage
import com.zalnelix.ui.profile.CollectionDetail
import com.zalnelix.ui.profile.FeedbackPage
import com.zalnelix.ui.profile.QRScannerPage
import com.zalnelix.ui.profile.NewOthersPage
import com.zalnelix.ui.profile.PrivacySettingsPage
import com.zalnelix.ui.profile.TextPreviewPage
import com.zalnelix.ui.profile.ProfileEditPage
import com.zalnelix.ui.profile.FansAndFollowPage
import com.zalnelix.ui.profile.FansPage
import com.zalnelix.ui.profile.FollowsPage
import com.zalnelix.ui.profile.EditViewAvatarPage
import com.zalnelix.ui.profile.AboutAtPage
import com.zalnelix.ui.profile.PdfPreviewPage
import com.zalnelix.ui.profile.WebViewPage
import com.zalnelix.ui.profile.PersonInfoCollectPage
import com.zalnelix.ui.profile.UsageProcessInfoPage
import com.zalnelix.ui.HomeScreen
import com.zalnelix.ui.TestPage
import com.zalnelix.ui.blog.blogDetailDestination
import com.zalnelix.ui.blog.ReportUserPage
import com.zalnelix.ui.reel.ReelPage
import com.zalnelix.ui.base.picturePreviewPage
import com.zalnelix.ui.common.ImageCropperPage
import com.zalnelix.ui.component.ImagePreviewPage
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.ui.login.LoginPage
import com.zalnelix.ui.profile.ProfileSettingsScreen
import com.zalnelix.ui.profile.SysNoticeScreen
import com.zalnelix.ui.profile.DevInfoPage
import com.zalnelix.ui.profile.AccountSecurePage
import com.zalnelix.ui.profile.CancelAccountPage
import com.zalnelix.ui.profile.CancelAgreementPage
import com.zalnelix.ui.profile.UnderagePage
import com.zalnelix.ui.profile.BlogDraftPage
import writer.RichTextEdit
import com.zalnelix.ui.publish.ImageMusicEditPage
import androidx.compose.ui.platform.LocalContext
import com.zalnelix.ui.blog.cover.VideoCoverScreen
import com.zalnelix.utils.TempImageSaver
import com.zalnelix.viewModel.pulish.PublishViewModel
import com.zalnelix.ui.publish.MoreSetting
import com.zalnelix.ui.publish.PublishPage
import com.zalnelix.ui.publish.publishDetailPage
import com.zalnelix.viewModel.BlogDetailViewModel2
import com.zalnelix.ui.creator.AuthEnticationPage
import com.zalnelix.ui.creator.CreatorRealInfoPage
import com.zalnelix.ui.creator.CreatorMainPage
import com.zalnelix.ui.creator.FailReview
import com.zalnelix.ui.creator.ProgramIntroPage
import com.zalnelix.ui.creator.SelectIdentityPage
import com.zalnelix.ui.creator.UnderReview
import com.zalnelix.ui.creator.UploadScreenshot
import com.zalnelix.ui.wallet.MyWalletPage
import com.bit.atbusiness.ui.Go_authentication.Settled.process.ProcessHome.ProcessScreen
import com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License.UploadLicenseScreen
import app.uploadidcard.UpLoadIdCardScreen
import com.bit.atbusiness.ui.Go_authentication.Settled.Face_recognition.FaceRecognitionScreen
import com.zalnelix.ui.creator.IncomePage
import com.zalnelix.ui.creator.ReceivedTipDetailPage
import com.zalnelix.ui.pricepool.MyPricePoolPage
import com.zalnelix.ui.profile.RewardDetailsListPage
import com.zalnelix.ui.wallet.PaidCommunityIncomeDetailsPage
import com.zalnelix.ui.wallet.RewardDetailsPage
import com.zalnelix.ui.wallet.WithdrawCashDetailsPage
import com.zalnelix.ui.wallet.WithdrawCashPage

/**
 * Shows the top of the back stack: each route key is mapped to its screen by the entries below.
 * A push slides the new page in from the right while the old one slides a little to the left; a
 * pop slides the page below back in while the top one fades out.
 */
@Composable
fun SharedTransitionScope.appNavContent(
    backStack: SnapshotStateList<NavKey>,
    navigation: AppRouteActions,
    viewModel2: BlogDetailViewModel2,
    enterAnim: EnterTransition,
    enterFadeAnim: ExitTransition,
    exitAnim: EnterTransition,
    exitFadeAnim: ExitTransition,
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    exitScaleAnim: EnterTransition,
    enterScaleAnim: ExitTransition
) {
    // Read outside the display, so the home's view models live as long as the activity.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current)
    NavDisplay(
        backStack = backStack,
        onBack = { navigation.navigateBack() },
        sharedTransitionScope = this,
        transitionSpec = { exitAnim togetherWith exitFadeAnim },
        popTransitionSpec = { enterAnim togetherWith enterScaleAnim },
        predictivePopTransitionSpec = { exitScaleAnim togetherWith enterFadeAnim },
        entryProvider = entryProvider<Any>(fallback = UnknownScreenThrower) {
            homeDestination(this@appNavContent, navController, viewModelStoreOwner)
            blogDetailDestination(this@appNavContent, navController, viewModelStoreOwner)
            pageDestinations(this@appNavContent, navController, viewModelProvider, viewModelStoreOwner)
            composable<NavigationItem.Login> {
                AppConfig.appCurrentPage.set(NavigationItem.Login.route)
                LoginPage(navController, viewModelProvider, navController.navigateToHomeAfterLogin)
            }
            composable<NavigationItem.ProfileSettingsRoute> {
                AppConfig.appCurrentPage.set(NavigationItem.ProfileSettingsRoute.route)
                ProfileSettingsScreen(navController, viewModelStoreOwner)
            }
            composable<NavigationItem.SettingNotice> {
                AppConfig.appCurrentPage.set(NavigationItem.SettingNotice.route)
                SysNoticeScreen(navController)
            }
            composable<NavigationItem.DevInfo> {
                AppConfig.appCurrentPage.set(NavigationItem.DevInfo.route)
                DevInfoPage(navController, viewModelProvider)
            }
            composable<NavigationItem.AccountSetting> {
                AppConfig.appCurrentPage.set(NavigationItem.AccountSetting.route)
                AccountSecurePage(viewModelProvider, navController)
            }
            composable<NavigationItem.AccountSecure> {
                AppConfig.appCurrentPage.set(NavigationItem.AccountSecure.route)
                AccountSecurePage(viewModelProvider, navController)
            }
            composable<NavigationItem.CancelAgreement> {
                AppConfig.appCurrentPage.set(NavigationItem.CancelAgreement.route)
                CancelAgreementPage(navController, viewModelProvider)
            }
            composable<NavigationItem.Signout> {
                AppConfig.appCurrentPage.set(NavigationItem.Signout.route)
                CancelAccountPage(navController, viewModelProvider)
            }
            composable<NavigationItem.UnderageModel> {
                AppConfig.appCurrentPage.set(NavigationItem.UnderageModel.route)
                UnderagePage(navController, viewModelProvider)
            }
            composable<NavigationItem.Publish> {
                AppConfig.appCurrentPage.set(NavigationItem.Publish.route)
                PublishPage(navController, viewModelProvider)
            }
            composable<NavigationItem.PublishDetail> {
                AppConfig.appCurrentPage.set(NavigationItem.PublishDetail.route)
                publishDetailPage(navController, viewModelProvider, { navController.navigateBack() }, { navController.navigateBack() })
            }
            composable<NavigationItem.MoreSettingPublish> {
                AppConfig.appCurrentPage.set(NavigationItem.MoreSettingPublish.route)
                MoreSetting(navController, viewModelProvider)
            }
            composable<NavigationItem.BlogDraft> {
                AppConfig.appCurrentPage.set(NavigationItem.BlogDraft.route)
                BlogDraftPage(navController, viewModelProvider)
            }
            composable<NavigationItem.RichTextEdit> {
                AppConfig.appCurrentPage.set(NavigationItem.RichTextEdit.route)
                RichTextEdit(navController)
            }
            composable<NavigationItem.ImageMusicEdit> {
                AppConfig.appCurrentPage.set(NavigationItem.ImageMusicEdit.route)
                ImageMusicEditPage(navController, viewModelStoreOwner)
            }
            // The video's cover: a frame of the video (saved as a picture) or a picked picture becomes the post's cover.
            composable<VideoCoverParam> { key ->
                AppConfig.appCurrentPage.set(VideoCoverParam::class.java.name)
                val context = LocalContext.current
                VideoCoverScreen(Uri.parse(key.uri), onBackFn = { navController.navigateBack() }, onConfirm = { frame, picked ->
                    viewModelProvider[PublishViewModel::class].setCoverPath(frame?.let { TempImageSaver.saveTempPng(context, it.bitmap) } ?: picked)
                    navController.navigateBack()
                })
            }
            composable<NavigationItem.Test> {
                AppConfig.appCurrentPage.set(NavigationItem.Test.route)
                TestPage(navController, viewModelProvider)
            }
        }
    )
}

/**
 * An entry for route keys of type K, its content drawn in the animated scope of the display.
 */
inline fun <reified K : NavKey> EntryProviderScope<Any>.composable(
    noinline content: @Composable AnimatedContentScope.(K) -> Unit
) {
    entry<K>(clazzContentKey = RouteKeyMapper1) { key -> content(LocalNavAnimatedContentScope.current, key) }
}

fun EntryProviderScope<Any>.homeDestination(
    sharedTransitionScope: SharedTransitionScope,
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner
) {
    composable<NavigationItem.Home> {
        AppConfig.appCurrentPage.set(NavigationItem.Home.route)
        HomeScreen(sharedTransitionScope, this, navActions, viewModelStoreOwner)
    }
}

/**
 * The pages opened over the home: each entry records its page, as the route functions of the nav
 * host do, and shows the page with the arguments they pass.
 */
fun EntryProviderScope<Any>.pageDestinations(
    sharedTransitionScope: SharedTransitionScope,
    navActions: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    viewModelStoreOwner: ViewModelStoreOwner
) {
    composable<NotificationParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.Notification.route)
        NotificationPage(key.page, appNavController = navActions, viewModelStoreOwner)
    }
    // A system message opened from the notices; its detail page is the one the chat tab shows.
    composable<SystemNotice> { key ->
        AppConfig.appCurrentPage.set(SystemNotice::class.java.name)
        SystemMsgDetailPage(navActions, viewModelProvider, key) { navActions.navigateBack() }
    }
    // A conversation opened from the chat tab, a contact or a group: the chat room.
    composable<InChatRoom> { key ->
        AppConfig.appCurrentPage.set(InChatRoom::class.java.name)
        InChatRoomPage(sharedTransitionScope, this, navActions, viewModelProvider, key)
    }
    composable<NavigationItem.MoneyDetails> {
        AppConfig.appCurrentPage.set(NavigationItem.MoneyDetails.route)
        MoneyDetailPage(sharedTransitionScope, this, navActions, viewModelProvider)
    }
    composable<NavigationItem.AiChat> {
        aiChat(navActions)
    }
    composable<NavigationItem.Contact> {
        AppConfig.appCurrentPage.set(NavigationItem.Contact.route)
        ContactPage(navActions, viewModelProvider, { navActions.navigateBack() })
    }
    // The chat tab's local rows: groups, notices, the mailbox and the public letters.
    composable<GroupListRoute> {
        AppConfig.appCurrentPage.set(NavigationItem.GroupList.route)
        GroupListPage(sharedTransitionScope, this, navActions, viewModelStoreOwner, { navActions.navigateBack() })
    }
    composable<NavigationItem.Notification> {
        AppConfig.appCurrentPage.set(NavigationItem.Notification.route)
        NotificationPage(0, appNavController = navActions, viewModelStoreOwner)
    }
    composable<NavigationItem.MailBoxRoute> {
        AppConfig.appCurrentPage.set(NavigationItem.MailBoxRoute.route)
        mailBoxPage(navActions, viewModelProvider, 1)
    }
    composable<NavigationItem.PublicMailBoxRoute> {
        AppConfig.appCurrentPage.set(NavigationItem.PublicMailBoxRoute.route)
        mailBoxPage(navActions, viewModelProvider, 3)
    }
    composable<NavigationItem.BusinessCard> {
        AppConfig.appCurrentPage.set(NavigationItem.BusinessCard.route)
        businessCardPage(navActions)
    }
    composable<NavigationItem.LetterDetail> {
        AppConfig.appCurrentPage.set(NavigationItem.LetterDetail.route)
        detailPage({ navActions.canNavigateBack() })
    }
    composable<NavigationItem.VideoCall> {
        AppConfig.appCurrentPage.set(NavigationItem.VideoCall.route)
        videoCallPage(navActions, viewModelStoreOwner)
    }
    composable<NavigationItem.VerificationStaff> {
        AppConfig.appCurrentPage.set(NavigationItem.VerificationStaff.route)
        VerificationStaffScreen(navActions, viewModelStoreOwner)
    }
    composable<NavigationItem.VerificationStaffAdd> {
        AppConfig.appCurrentPage.set(NavigationItem.VerificationStaffAdd.route)
        verificationStaffAddPageContent(navActions, viewModelStoreOwner)
    }
    composable<NavigationItem.ChatGroupNoticeSettings> {
        AppConfig.appCurrentPage.set(NavigationItem.ChatGroupNoticeSettings.route)
        ChatGroupNoticeSetting(navActions, viewModelProvider)
    }
    composable<NavigationItem.ChatGroupSettings> {
        AppConfig.appCurrentPage.set(NavigationItem.ChatGroupSettings.route)
        ChatGroupSettingsPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.GroupMembers> {
        AppConfig.appCurrentPage.set(NavigationItem.GroupMembers.route)
        ChatGroupUserSettingsPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.GroupManage> {
        AppConfig.appCurrentPage.set(NavigationItem.GroupManage.route)
        ChatGroupManagerPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.GroupManager> {
        AppConfig.appCurrentPage.set(NavigationItem.GroupManager.route)
        ChatGroupAdminManagePage(navActions, viewModelProvider)
    }
    composable<NavigationItem.GroupInfoSharePage> {
        AppConfig.appCurrentPage.set(NavigationItem.GroupInfoSharePage.route)
        GroupInfoSharePage(navActions, viewModelProvider)
    }
    composable<NavigationItem.CreateGroup> {
        AppConfig.appCurrentPage.set(NavigationItem.CreateGroup.route)
        CreateGroup(navActions)
    }
    composable<GroupInfoRouteParam> { key ->
        AppConfig.appCurrentPage.set(GroupInfoRouteParam::class.java.name)
        GroupInfoPage(key.groupId, navActions)
    }
    composable<NavigationItem.SearchGroup> {
        AppConfig.appCurrentPage.set(NavigationItem.SearchGroup.route)
        GroupSearchPage(navActions)
    }
    composable<NavigationItem.ChatGroupNicknameSettings> {
        AppConfig.appCurrentPage.set(NavigationItem.ChatGroupNicknameSettings.route)
        ChatGroupNicknamePage(navActions, viewModelProvider)
    }
    composable<NavigationItem.GroupUserSetting> {
        AppConfig.appCurrentPage.set(NavigationItem.GroupUserSetting.route)
        ChatGroupUserSettingsPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.Location> {
        AppConfig.appCurrentPage.set(NavigationItem.Location.route)
        LocationPage(navActions, viewModelProvider)
    }
    composable<UserPartyDetailParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.UserPartyDetail.route)
        UserPartyDetailPage(navActions, viewModelProvider, key.id.toInt(), key.hideBottomBar)
    }
    // P13: the party home (its own stack), a party's comments, one comment's replies, the organiser's page.
    composable<UserPartyHomeRoute> {
        UserPartyHomeNav3Page(navActions, viewModelStoreOwner) { }
    }
    composable<PartyCommentParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.PartyComment.route)
        renderCommentPage(navActions, viewModelStoreOwner, key.id.toInt(), { navActions.navigateBack() }, { navActions.navigateTo(it) })
    }
    composable<PartySubCommentParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.PartySubComment.route)
        ScreenEntry(navActions, viewModelStoreOwner, key.commentId, key.partyId) { navActions.navigateBack() }
    }
    composable<BusDetailParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.BusDetail.route)
        BusDetailScreen(navActions, viewModelStoreOwner, key) { navActions.navigateBack() }
    }
    // P13: buying a party's ticket, the order list and one order.
    composable<NavigationItem.UserPartyBuy> {
        AppConfig.appCurrentPage.set(NavigationItem.UserPartyBuy.route)
        UserPartyBuyPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.BusOrderManager> {
        AppConfig.appCurrentPage.set(NavigationItem.BusOrderManager.route)
        BusOrderManagerPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.BusPartyOrderDetail> {
        AppConfig.appCurrentPage.set(NavigationItem.BusPartyOrderDetail.route)
        BusPartyOrderDetailPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.QRScanner> {
        AppConfig.appCurrentPage.set(NavigationItem.QRScanner.route)
        QRScannerPage(navActions)
    }
    composable<NavigationItem.LocationInfo> {
        AppConfig.appCurrentPage.set(NavigationItem.LocationInfo.route)
        LocationInfoPage(navActions, viewModelStoreOwner)
    }
    composable<NavigationItem.POISelect> {
        AppConfig.appCurrentPage.set(NavigationItem.POISelect.route)
        POISelectPage(navActions)
    }
    composable<VideoPreviewParam> { key ->
        AppConfig.appCurrentPage.set(VideoPreviewParam::class.java.name)
        VideoPreview(Uri.parse(key.url), navActions) { navActions.canNavigateBackNow() }
    }
    // A video post opened full screen: the reel pager (the route function records its page as ReelPageDemo).
    composable<ReelRouterParma> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.ReelPageDemo.route)
        ReelPage(key, navActions, viewModelProvider, sharedTransitionScope, this) { navActions.navigateBack() }
    }
    // A post's pictures open the pager preview (the list waits in ShareStore); a picked picture
    // opens the cropper, which hands its result back under the route's return key.
    composable<PicturePreviewRouteParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.PicturePreview.route)
        picturePreviewPage(
            key.startIndex, ShareStore.getCachedList(PicturePreviewParam::class), navActions,
            sharedKey = key.sharedKey, sharedTransitionScope = sharedTransitionScope, animatedVisibilityScope = this
        )
    }
    composable<ImageCropper> { key ->
        AppConfig.appCurrentPage.set(ImageCropper::class.java.name)
        ImageCropperPage(navActions, viewModelProvider, key.uri, key.isAvatar, key.returnKey, key.aspectRatioWidth, key.aspectRatioHeight)
    }
    composable<NavigationItem.ImagePreview> {
        AppConfig.appCurrentPage.set(NavigationItem.ImagePreview.route)
        ImagePreviewPage(sharedTransitionScope, this, navActions, viewModelProvider)
    }
    composable<NavigationItem.OthersDeleted>(NavHostDestinations.blogDestinationLambda)
    // P09: another user's page (an author tapped), the profile editor
    composable<OtherPageParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.ProfileOther.route)
        NewOthersPage(sharedTransitionScope, this, navActions, viewModelProvider, key)
    }
    // P09: fans and follows (the My tab's counts), the avatar viewer, the about page and the PDF viewer
    composable<FansAndFollowParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.FansAndFollow.route)
        FansAndFollowPage(navActions, viewModelProvider, key.index)
    }
    composable<NavigationItem.Fans> {
        AppConfig.appCurrentPage.set(NavigationItem.Fans.route)
        FansPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.Follows> {
        AppConfig.appCurrentPage.set(NavigationItem.Follows.route)
        FollowsPage(navActions, viewModelProvider)
    }
    composable<EditViewAvatarParam> { key ->
        AppConfig.appCurrentPage.set(EditViewAvatarParam::class.java.name)
        EditViewAvatarPage(navActions, viewModelProvider, key.userId, key.url)
    }
    composable<NavigationItem.AboutAt> {
        AppConfig.appCurrentPage.set(NavigationItem.AboutAt.route)
        AboutAtPage(navActions)
    }
    composable<PDFRouterParam> { key ->
        AppConfig.appCurrentPage.set(PDFRouterParam::class.java.name)
        PdfPreviewPage(key, navActions)
    }
    // P09: the settings list's agreements (web view), info-collected list and the pages that list opens
    composable<WebViewRouterParam> { key ->
        AppConfig.appCurrentPage.set(WebViewRouterParam::class.java.name)
        WebViewPage(navActions, key.title, key.url)
    }
    composable<NavigationItem.PersonInfoCollect> {
        AppConfig.appCurrentPage.set(NavigationItem.PersonInfoCollect.route)
        PersonInfoCollectPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.UsageProcessInfo> {
        AppConfig.appCurrentPage.set(NavigationItem.UsageProcessInfo.route)
        UsageProcessInfoPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.AccountSecurity> {
        AppConfig.appCurrentPage.set(NavigationItem.AccountSecurity.route)
        AccountSecurePage(viewModelProvider, navActions)
    }
    composable<NavigationItem.EditProfile> {
        AppConfig.appCurrentPage.set(NavigationItem.EditProfile.route)
        ProfileEditPage(navActions, viewModelProvider)
    }
    // P09: the info-collected list's 个人资料 opens the profile editor (as PersonInfoSetting does in AppNavHostKt.7)
    composable<NavigationItem.MyPersonInfo> {
        AppConfig.appCurrentPage.set(NavigationItem.MyPersonInfo.route)
        ProfileEditPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.BlackList> {
        AppConfig.appCurrentPage.set(NavigationItem.BlackList.route)
        BlackListPage(navActions)
    }
    composable<NavigationItem.CollectionDetail> {
        AppConfig.appCurrentPage.set(NavigationItem.CollectionDetail.route)
        CollectionDetail(sharedTransitionScope, this, navActions, viewModelProvider)
    }
    composable<NavigationItem.BrowHistory> {
        AppConfig.appCurrentPage.set(NavigationItem.BrowHistory.route)
        BrowserHistoryPage(sharedTransitionScope, this, navActions, viewModelStoreOwner)
    }
    composable<NavigationItem.PrivacySettings> {
        AppConfig.appCurrentPage.set(NavigationItem.PrivacySettings.route)
        PrivacySettingsPage(navActions)
    }
    composable<NavigationItem.FeedBack> {
        AppConfig.appCurrentPage.set(NavigationItem.FeedBack.route)
        FeedbackPage(navActions, viewModelProvider)
    }
    composable<TextRouterParam> { key ->
        AppConfig.appCurrentPage.set(TextRouterParam::class.java.name)
        TextPreviewPage(key, navActions)
    }
    composable<NavigationItem.ReportUser> {
        AppConfig.appCurrentPage.set(NavigationItem.ReportUser.route)
        ReportUserPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.ProfileEdit> {
        AppConfig.appCurrentPage.set(NavigationItem.ProfileEdit.route)
        ProfileEditPage(navActions, viewModelProvider)
    }
    // The creator program (P14): intro, identity, real-name verification, screenshots, review states.
    composable<NavigationItem.ProgramIntro> {
        AppConfig.appCurrentPage.set(NavigationItem.ProgramIntro.route)
        ProgramIntroPage(navActions)
    }
    composable<NavigationItem.SelectIdentity> {
        AppConfig.appCurrentPage.set(NavigationItem.SelectIdentity.route)
        SelectIdentityPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.AuthEntication> {
        AppConfig.appCurrentPage.set(NavigationItem.AuthEntication.route)
        AuthEnticationPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.UpScreenShot> {
        AppConfig.appCurrentPage.set(NavigationItem.UpScreenShot.route)
        UploadScreenshot(navActions, viewModelProvider)
    }
    composable<NavigationItem.UnderReview> {
        AppConfig.appCurrentPage.set(NavigationItem.UnderReview.route)
        UnderReview(navActions, viewModelStoreOwner)
    }
    composable<NavigationItem.FailReview> {
        AppConfig.appCurrentPage.set(NavigationItem.FailReview.route)
        FailReview(navActions, viewModelProvider)
    }
    composable<NavigationItem.CreatorReelInfo> {
        AppConfig.appCurrentPage.set(NavigationItem.CreatorReelInfo.route)
        CreatorRealInfoPage(navActions)
    }
    composable<NavigationItem.CreatorMain> {
        AppConfig.appCurrentPage.set(NavigationItem.CreatorMain.route)
        CreatorMainPage(navActions, viewModelProvider)
    }
    // The wallet (P14): balance and bills, withdrawal and its detail.
    composable<NavigationItem.MyWallet> {
        AppConfig.appCurrentPage.set(NavigationItem.MyWallet.route)
        MyWalletPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.WithdrawCash> {
        AppConfig.appCurrentPage.set(NavigationItem.WithdrawCash.route)
        WithdrawCashPage(navActions)
    }
    composable<NavigationItem.WithdrawCashDetails> {
        AppConfig.appCurrentPage.set(NavigationItem.WithdrawCashDetails.route)
        WithdrawCashDetailsPage(navActions, viewModelProvider)
    }
    // P07 search: the search page (history, guesses, the ranking) and its results.
    composable<NavigationItem.Search> {
        AppConfig.appCurrentPage.set(NavigationItem.Search.route)
        SearchPage(sharedTransitionScope, this, navActions, viewModelProvider) { navActions.navigateBack() }
    }
    composable<NavigationItem.SearchResult> {
        AppConfig.appCurrentPage.set(NavigationItem.SearchResult.route)
        SearchResultScreen(sharedTransitionScope, this, navActions, viewModelStoreOwner) { navActions.navigateBack() }
    }
    // P07 the @ ranking (the search page's banner opens it), its history, the hot topics and an event's detail.
    composable<NavigationItem.AtRankingRoute> {
        AppConfig.appCurrentPage.set(NavigationItem.AtRankingRoute.route)
        AtRankingPage(0, 0, navActions, viewModelProvider)
    }
    composable<NavigationItem.AtRankingHistory> {
        AppConfig.appCurrentPage.set(NavigationItem.AtRankingHistory.route)
        AtRankingHistoryPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.TopicRanking> {
        AppConfig.appCurrentPage.set(NavigationItem.TopicRanking.route)
        TopicRankingPage(navActions)
    }
    // P07 a topic or challenge (a row of the hot topics): its rules and its posts, picked, newest and hottest.
    composable<EventsBlogParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.EventsBlog.route)
        EventsBlogPage(key.tagId, navActions, viewModelProvider, sharedTransitionScope, this)
    }
    composable<EventsItemDetailParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.EventsItemDetailRoute::class.java.name)
        EventsItemDetail(navActions, Json.decodeFromString(EventsPo.serializer(), key.eventJson))
    }
    // P07 communities: the center, a community, its form, norms and admins.
    composable<NavigationItem.FhRoute> {
        AppConfig.appCurrentPage.set(NavigationItem.FhRoute.route)
        CommunityCenterPage(navActions, viewModelStoreOwner)
    }
    composable<CommunityDetailParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.CommunityDetail.route)
        CommunityDetailPage(key.communityId, key.communityNo, navActions, viewModelStoreOwner, sharedTransitionScope, this)
    }
    composable<CommunityEditParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.CommunityCreate.route)
        CommunityCreatePage(key.communityId, navActions, viewModelStoreOwner)
    }
    composable<CommunityNormsParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.CommunityNormsRoute.route)
        CommunityNormsPage(key.communityId, navActions, viewModelStoreOwner)
    }
    composable<CommunityAdminParam> { key ->
        AppConfig.appCurrentPage.set(CommunityAdminParam::class.java.name)
        CommunityAdminPage(key.communityId, navActions, viewModelStoreOwner)
    }
    // Creator income (P14): rewards, challenges, the prize pool, paid-community income and tip details.
    composable<IncomeParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.IncomeRoute.route)
        IncomePage(navActions, key.index)
    }
    composable<NavigationItem.MyPricePool> {
        AppConfig.appCurrentPage.set(NavigationItem.MyPricePool.route)
        MyPricePoolPage(navActions)
    }
    composable<NavigationItem.PaidCommunityIncomeDetails> {
        AppConfig.appCurrentPage.set(NavigationItem.PaidCommunityIncomeDetails.route)
        PaidCommunityIncomeDetailsPage(navActions, viewModelProvider)
    }
    composable<RewardDetailsParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.RewardDetails.route)
        RewardDetailsPage(key.id, navActions, viewModelProvider)
    }
    composable<NavigationItem.RewardDetailsList> {
        AppConfig.appCurrentPage.set(NavigationItem.RewardDetailsList.route)
        RewardDetailsListPage(navActions, viewModelProvider)
    }
    composable<ReceivedTipDetailParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.ReceivedTipDetail.route)
        ReceivedTipDetailPage(navActions, key.blogId.toString(), viewModelProvider)
    }
    // Merchant authentication (P14): the three steps and the application's progress.
    composable<NavigationItem.ProcessHome> {
        AppConfig.appCurrentPage.set(NavigationItem.ProcessHome.route)
        ProcessScreen(navActions, viewModelProvider)
    }
    composable<NavigationItem.UploadLicense> {
        AppConfig.appCurrentPage.set(NavigationItem.UploadLicense.route)
        UploadLicenseScreen(navActions, viewModelProvider)
    }
    composable<NavigationItem.UpLoadIdCard> {
        AppConfig.appCurrentPage.set(NavigationItem.UpLoadIdCard.route)
        UpLoadIdCardScreen(navActions, viewModelProvider)
    }
    composable<NavigationItem.FaceRecognition> {
        AppConfig.appCurrentPage.set(NavigationItem.FaceRecognition.route)
        FaceRecognitionScreen(navActions, viewModelStoreOwner)
    }
}

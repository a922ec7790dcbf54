/*
 * Maps each route key on the back stack to its screen and draws the top one in a NavDisplay, which
 * follows the snapshot list backStack as keys are pushed and removed. The entry provider is filled
 * by the composable helper and by grouped functions such as homeDestination and pageDestinations,
 * which all add entries to one scope; a key type with no entry goes to UnknownScreenThrower. Most
 * inline entries first store their route name in AppConfig.appCurrentPage and then draw their
 * page. Pages get view models from one of three places: the passed viewModelProvider, the
 * activity-level owner read before the display, or the per-entry store behind viewModel().
 */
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
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import androidx.navigation3.ui.NavDisplay
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.theme.ExtendedTheme
import com.zalnelix.ui.common.SvgIcon
import android.net.Uri
import com.zalnelix.AppConfig
import com.zalnelix.business.verificationStaff.VerificationStaffScreen
import com.zalnelix.ui.chat.InChatRoomPage
import com.zalnelix.repository.im.SystemNotice
import com.zalnelix.ui.chat.SystemMsgDetailPage
import com.zalnelix.ui.chat.GroupListPage
import com.zalnelix.ui.chat.GroupListRoute
import com.zalnelix.ui.chat.mailBoxPage
import com.zalnelix.ui.chat.ChatGroupUserSettingsPage
import com.zalnelix.ui.chat.ChatGroupManagerPage
import com.zalnelix.ui.chat.ChatGroupAdminManagePage
import com.zalnelix.ui.chat.ChatGroupNicknamePage
import com.zalnelix.ui.chat.CreateGroup
import com.zalnelix.ui.chat.GroupInfoPage
import com.zalnelix.ui.chat.GroupInfoSharePage
import com.zalnelix.ui.chat.GroupSearchPage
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
import com.zalnelix.ui.community.CommunityAdminPage
import com.zalnelix.ui.discovery.SearchPage
import com.zalnelix.ui.blog.atranking.AtRankingPage
import com.zalnelix.ui.blog.atranking.AtRankingHistoryPage
import com.zalnelix.ui.discovery.SearchResultScreen
import com.zalnelix.ui.profile.BlackListPage
import com.zalnelix.ui.profile.BrowserHistoryPage
import com.zalnelix.ui.profile.CollectionDetail
import com.zalnelix.ui.profile.FeedbackPage
import com.zalnelix.ui.profile.PrivacySettingsPage
import com.zalnelix.ui.profile.ProfileEditPage
import com.zalnelix.ui.profile.FansAndFollowPage
import com.zalnelix.ui.profile.PersonInfoCollectPage
import com.zalnelix.ui.profile.UsageProcessInfoPage
import com.zalnelix.ui.blog.blogDetailDestination
import com.zalnelix.ui.component.ImagePreviewPage
import com.zalnelix.ui.reel.ReelDetailPage
import com.zalnelix.ui.video.ShareStore
import com.zalnelix.ui.profile.SysNoticeScreen
import com.zalnelix.ui.profile.DevInfoPage
import com.zalnelix.ui.profile.AccountSecurePage
import com.zalnelix.ui.profile.CancelAgreementPage
import com.zalnelix.ui.profile.UnderagePage
import com.zalnelix.ui.profile.BlogDraftPage
import com.zalnelix.ui.publish.ImageMusicEditPage
import androidx.compose.ui.platform.LocalContext
import com.zalnelix.ui.blog.cover.VideoCoverScreen
import com.zalnelix.ui.blog.cover.VideoFrameUtils
import com.zalnelix.viewModel.pulish.PublishViewModel
import com.zalnelix.ui.publish.publishDetailPage
import com.zalnelix.viewModel.BlogDetailViewModel2
import com.zalnelix.ui.creator.FailReview
import com.zalnelix.ui.creator.SelectIdentityPage
import com.zalnelix.ui.creator.UnderReview
import com.bit.atbusiness.ui.Go_authentication.Settled.process.ProcessHome.ProcessScreen
import com.zalnelix.ui.wallet.RewardDetailsPage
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
    blogDetailViewModel: BlogDetailViewModel2,
    popEnterAnim: EnterTransition,
    predictivePopExitAnim: ExitTransition,
    pushEnterAnim: EnterTransition,
    pushExitAnim: ExitTransition,
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    predictivePopEnterAnim: EnterTransition,
    popExitAnim: ExitTransition
) {
    // Read outside the display, so the home's view models live as long as the activity.
    val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current)
    // backStack is the only input for what is shown. Adding or removing a key changes the screen,
    // and back gestures go to navigation.navigateBack() rather than editing the list here.
    NavDisplay(
        backStack = backStack,
        onBack = { navigation.navigateBack() },
        // Each entry has its own view-model store (viewModel() in a page is its route's own), cleared when it is popped.
        entryDecorators = listOf(rememberSaveableStateHolderNavEntryDecorator(), rememberViewModelStoreNavEntryDecorator()),
        sharedTransitionScope = this,
        transitionSpec = { pushEnterAnim togetherWith pushExitAnim },
        popTransitionSpec = { popEnterAnim togetherWith popExitAnim },
        predictivePopTransitionSpec = { predictivePopEnterAnim togetherWith predictivePopExitAnim },
        entryProvider = entryProvider<Any>(fallback = UnknownScreenThrower) {
            // These three helpers add entries to this same provider scope. this@appNavContent
            // hands them the SharedTransitionScope receiver, because inside entryProvider `this`
            // is the EntryProviderScope.
            homeDestination(this@appNavContent, navController, viewModelStoreOwner)
            blogDetailDestination(this@appNavContent, navController, viewModelStoreOwner)
            pageDestinations(this@appNavContent, navController, viewModelProvider, viewModelStoreOwner)
            composable<NavigationItem.Login> { loginRoute(navController, viewModelProvider, navController) }
            // Entries that delegate to a route function pass along the AnimatedContentScope (this)
            // and the key (it); inline entries call their page directly.
            composable<NavigationItem.ProfileSettingsRoute> { composeProfileSettingsRoute(navController, viewModelStoreOwner, this, it) }
            composable<NavigationItem.SettingNotice> {
                // Set in the composable body, not in an effect, so it runs again on every
                // recomposition of this entry, not only when the entry is first shown.
                AppConfig.appCurrentPage.set(NavigationItem.SettingNotice.route)
                SysNoticeScreen(navController)
            }
            composable<NavigationItem.DevInfo> {
                AppConfig.appCurrentPage.set(NavigationItem.DevInfo.route)
                DevInfoPage(navController, viewModelProvider)
            }
            composable<NavigationItem.AccountSetting> {
                AppConfig.appCurrentPage.set(NavigationItem.AccountSetting.route)
                // AccountSetting here and AccountSecurity in pageDestinations both show
                // AccountSecurePage; AccountSecure goes through profileDetailRoute instead.
                AccountSecurePage(viewModelProvider, navController)
            }
            composable<NavigationItem.AccountSecure> { profileDetailRoute(viewModelProvider, navController) }
            composable<NavigationItem.CancelAgreement> {
                AppConfig.appCurrentPage.set(NavigationItem.CancelAgreement.route)
                CancelAgreementPage(navController, viewModelProvider)
            }
            composable<NavigationItem.Signout> { signoutRouteEntry(navController, viewModelProvider, this, it) }
            composable<NavigationItem.UnderageModel> {
                AppConfig.appCurrentPage.set(NavigationItem.UnderageModel.route)
                UnderagePage(navController, viewModelProvider)
            }
            composable<NavigationItem.Publish> { publishPreviewRoute(navController, viewModelProvider) }
            composable<NavigationItem.PublishDetail> {
                AppConfig.appCurrentPage.set(NavigationItem.PublishDetail.route)
                // Both callbacks of the publish detail page just pop this entry.
                publishDetailPage(navController, viewModelProvider, { navController.navigateBack() }, { navController.navigateBack() })
            }
            composable<NavigationItem.MoreSettingPublish> { publishRoute(navController, viewModelProvider) }
            composable<NavigationItem.BlogDraft> {
                AppConfig.appCurrentPage.set(NavigationItem.BlogDraft.route)
                BlogDraftPage(navController, viewModelProvider)
            }
            // Adds its own entries to this scope, with navController as its only argument.
            verificationDestination(navController)
            composable<NavigationItem.ImageMusicEdit> {
                AppConfig.appCurrentPage.set(NavigationItem.ImageMusicEdit.route)
                // This page gets the activity-level owner, so view models it takes from that owner
                // are not cleared when this entry is popped.
                ImageMusicEditPage(navController, viewModelStoreOwner)
            }
            // The video's cover: a frame of the video (saved as a picture) or a picked picture becomes the post's cover.
            composable<VideoCoverParam> { key ->
                AppConfig.appCurrentPage.set(VideoCoverParam::class.java.name)
                // Read here because onConfirm is not composable and cannot read LocalContext
                // itself.
                val context = LocalContext.current
                // When a frame is given, onConfirm saves it as cover_<millis>.png at PNG quality
                // 100 and makes that file the Uri. When no frame is given, or saving returns null,
                // the picked Uri is used. The result goes to the PublishViewModel held by
                // viewModelProvider, so it outlives this entry, and then the entry is popped. Each
                // confirm writes a new file because the name carries the current time.
                VideoCoverScreen(Uri.parse(key.uri), onBackFn = { navController.navigateBack() }, onConfirm = { frame, picked ->
                    viewModelProvider[PublishViewModel::class].setCoverPath(frame?.let { VideoFrameUtils.saveBitmap(context, it.bitmap, "cover_${System.currentTimeMillis()}.png", android.graphics.Bitmap.CompressFormat.PNG, 100)?.let(Uri::fromFile) } ?: picked)
                    navController.navigateBack()
                })
            }
            // The test route's wrapper gets the animated scope and the key like the other
            // wrappers.
            composable<NavigationItem.Test> { testRouteContent(navController, viewModelProvider, this, it) }
        }
    )
}

/**
 * An entry for route keys of type K, its content drawn in the animated scope of the display.
 */
inline fun <reified K : NavKey> EntryProviderScope<Any>.composable(
    noinline content: @Composable AnimatedContentScope.(K) -> Unit
) {
    // LocalNavAnimatedContentScope is read inside the entry's content, where the display provides
    // the scope it animates that entry in. Passing it as the receiver lets each page join enter,
    // exit and shared-element animations. ToStringContentKey derives each entry's content key from
    // its route key, and the decorators keep the entry's saved state and view-model store under
    // that content key.
    entry<K>(clazzContentKey = ToStringContentKey) { key -> content(LocalNavAnimatedContentScope.current, key) }
}

fun EntryProviderScope<Any>.homeDestination(
    sharedTransitionScope: SharedTransitionScope,
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner
) {
    // The home entry gets the activity-level owner passed in from appNavContent, together with the
    // shared-transition scope, its animated scope and the Home key.
    composable<NavigationItem.Home> { showS2Screen(sharedTransitionScope, navActions, viewModelStoreOwner, this, it) }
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
    // Every entry below navigates through navActions. Those with a route function pass this and it
    // along; the others call their page directly.
    composable<NotificationParam> { showJiScreen(navActions, viewModelStoreOwner, this, it) }
    // A system message opened from the notices; its detail page is the one the chat tab shows.
    composable<SystemNotice> { key ->
        AppConfig.appCurrentPage.set(SystemNotice::class.java.name)
        // The SystemNotice key itself is passed to the page, and the trailing lambda pops this
        // entry.
        SystemMsgDetailPage(navActions, viewModelProvider, key) { navActions.navigateBack() }
    }
    // A conversation opened from the chat tab, a contact or a group: the chat room.
    composable<InChatRoom> { key ->
        AppConfig.appCurrentPage.set(InChatRoom::class.java.name)
        // The room gets the shared-transition scope, its own animated scope and the InChatRoom
        // key.
        InChatRoomPage(sharedTransitionScope, this, navActions, viewModelProvider, key)
    }
    composable<NavigationItem.MoneyDetails> { chatRoute(sharedTransitionScope, navActions, viewModelProvider) }
    composable<NavigationItem.AiChat> { aiChatRouteContent(navActions, this, it) }
    // The contact wrapper gets viewModelProvider, while the wrappers just above it get different
    // argument sets; each wrapper takes only what it declares.
    composable<NavigationItem.Contact> { showDaScreen(navActions, viewModelProvider, this, it) }
    // The chat tab's local rows: groups, notices, the mailbox and the public letters.
    composable<GroupListRoute> {
        // The recorded page is NavigationItem.GroupList.route, not the GroupListRoute class name,
        // so readers of appCurrentPage see the same string as for that route.
        AppConfig.appCurrentPage.set(NavigationItem.GroupList.route)
        GroupListPage(sharedTransitionScope, this, navActions, viewModelStoreOwner, { navActions.navigateBack() })
    }
    composable<NavigationItem.Notification> {
        AppConfig.appCurrentPage.set(NavigationItem.Notification.route)
        // The notice page takes the activity-level owner instead of this entry's store, so its
        // view models survive the pop.
        NotificationPage(0, appNavController = navActions, viewModelStoreOwner)
    }
    composable<NavigationItem.MailBoxRoute> {
        AppConfig.appCurrentPage.set(NavigationItem.MailBoxRoute.route)
        // The mailbox and the public letters share mailBoxPage and differ only in the third
        // argument: 1 here, 3 below.
        mailBoxPage(navActions, viewModelProvider, 1)
    }
    composable<NavigationItem.PublicMailBoxRoute> {
        AppConfig.appCurrentPage.set(NavigationItem.PublicMailBoxRoute.route)
        mailBoxPage(navActions, viewModelProvider, 3)
    }
    composable<NavigationItem.BusinessCard> { showChatListRoute(navActions, this, it) }
    composable<NavigationItem.LetterDetail> { showLetterRoute(navActions, this, it) }
    composable<NavigationItem.VideoCall> { showChatRoute(navActions, viewModelStoreOwner, this, it) }
    composable<NavigationItem.VerificationStaff> {
        AppConfig.appCurrentPage.set(NavigationItem.VerificationStaff.route)
        VerificationStaffScreen(navActions, viewModelStoreOwner)
    }
    composable<NavigationItem.VerificationStaffAdd> { verificationStaffAddRouteContent(navActions, viewModelStoreOwner, this, it) }
    composable<NavigationItem.ChatGroupNoticeSettings> { showChatSettingsFourthScreen(navActions, viewModelProvider, it) }
    composable<NavigationItem.ChatGroupSettings> { showChatSettingsDetailScreen(navActions, viewModelProvider, it) }
    composable<NavigationItem.GroupMembers> {
        AppConfig.appCurrentPage.set(NavigationItem.GroupMembers.route)
        // GroupMembers and GroupUserSetting below both open ChatGroupUserSettingsPage, each
        // recording its own route.
        ChatGroupUserSettingsPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.GroupManage> {
        AppConfig.appCurrentPage.set(NavigationItem.GroupManage.route)
        // The trailing lambda uses goBack(), as GroupInfo and the reel pager do, where most
        // entries use navigateBack().
        ChatGroupManagerPage(navActions, viewModelProvider, { navActions.goBack() })
    }
    composable<NavigationItem.GroupManager> {
        AppConfig.appCurrentPage.set(NavigationItem.GroupManager.route)
        ChatGroupAdminManagePage(navActions, viewModelProvider)
    }
    composable<NavigationItem.GroupInfoSharePage> {
        AppConfig.appCurrentPage.set(NavigationItem.GroupInfoSharePage.route)
        GroupInfoSharePage(navActions, viewModelProvider)
    }
    composable<NavigationItem.CreateGroup> { createGroupRouteContent(navActions, viewModelStoreOwner, this, it) }
    composable<GroupInfoRouteParam> { key ->
        AppConfig.appCurrentPage.set(GroupInfoRouteParam::class.java.name)
        // The page gets only key.groupId from the route key; its back action is goBack().
        GroupInfoPage(key.groupId, navActions) { navActions.goBack() }
    }
    // A 1:1 room's 设置: its page (ChatSettingsScreen) exists nowhere; of it the first commit holds one row
    // (ChatSettingsComposables: 设置聊天背景 and an arrow), shown here; back leaves it.
    composable<NavigationItem.ChatSettings> {
        AppConfig.appCurrentPage.set(NavigationItem.ChatSettings.route)
        // Drawn inline. weight(1f) gives the text whatever width the 12dp arrow leaves, and the
        // row has no click handler, so leaving it goes through the display's onBack.
        Row { Text("设置聊天背景", Modifier.fillMaxWidth().weight(1f), style = MaterialTheme.typography.bodyMedium); SvgIcon("svg/arrow_r.svg", "", Modifier.size(12.dp), ExtendedTheme.colors.icon) }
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
    // Location and LocationInfo further below use different wrappers; only LocationInfo's wrapper
    // gets the activity-level owner.
    composable<NavigationItem.Location> { locationRouteContent(navActions, viewModelProvider, this, it) }
    composable<UserPartyDetailParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.UserPartyDetail.route)
        // The page gets key.id converted with toInt() and key.hideBottomBar. The recorded route is
        // NavigationItem.UserPartyDetail.route, not the key's class name.
        UserPartyDetailPage(navActions, viewModelProvider, key.id.toInt(), key.hideBottomBar)
    }
    // The party home (its own stack), a party's comments, one comment's replies, the organiser's page.
    composable<UserPartyHomeRoute> {
        // This entry sets no appCurrentPage, so the value left by the entry drawn before it stays
        // in place.
        UserPartyHomeNav3Page(navActions, viewModelStoreOwner) { }
    }
    composable<PartyCommentParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.PartyComment.route)
        // The page's last callback pushes whatever route key it hands over, through
        // navActions.navigateTo.
        renderCommentPage(navActions, viewModelStoreOwner, key.id.toInt(), { navActions.navigateBack() }, { navActions.navigateTo(it) })
    }
    composable<PartySubCommentParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.PartySubComment.route)
        // The sub-comment screen takes both ids from the key: key.commentId and key.partyId.
        ScreenEntry(navActions, viewModelStoreOwner, key.commentId, key.partyId) { navActions.navigateBack() }
    }
    composable<BusDetailParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.BusDetail.route)
        // The whole BusDetailParam key goes to the screen, not single fields.
        BusDetailScreen(navActions, viewModelStoreOwner, key) { navActions.navigateBack() }
    }
    // Buying a party's ticket, the order list and one order.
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
    // The QRScanner entry's wrapper is given navActions only, with no key and no scope.
    composable<NavigationItem.QRScanner> { profileMainRoute(navActions) }
    composable<NavigationItem.LocationInfo> { locationInfoRouteContent(navActions, viewModelStoreOwner, this, it) }
    composable<NavigationItem.POISelect> { showPOISelectScreen(navActions, this, it) }
    composable<VideoPreviewParam> { composeUriRoute(navActions, this, it) }
    // A video post opened full screen: the reel pager; back leaves it.
    composable<ReelRouterParma> {
        AppConfig.appCurrentPage.set(NavigationItem.ReelDetail.route)
        // The ReelRouterParma key is passed as it is, and the recorded route is
        // NavigationItem.ReelDetail.route.
        ReelDetailPage(it, navActions, viewModelProvider, sharedTransitionScope, this) { navActions.goBack() }
    }
    // A post's pictures open the pager preview (the list waits in ShareStore); a picked picture
    // opens the cropper, which hands its result back under the route's return key.
    composable<PicturePreviewRouteParam> { showVideoScreen(navActions, sharedTransitionScope, this, it) }
    // commonRoute gets the ImageCropper key and viewModelProvider but no animated scope.
    composable<ImageCropper> { commonRoute(navActions, viewModelProvider, it) }
    composable<NavigationItem.ImagePreview> {
        AppConfig.appCurrentPage.set(NavigationItem.ImagePreview.route)
        ImagePreviewPage(sharedTransitionScope, this, navActions, viewModelProvider)
    }
    // Takes a ready content lambda instead of a block, so the same content can also be used
    // wherever NavHostDestinations.blogDestinationLambda appears.
    composable<NavigationItem.OthersDeleted>(NavHostDestinations.blogDestinationLambda)
    // Another user's page (an author tapped), the profile editor
    composable<OtherPageParam> { showProfileRoute(sharedTransitionScope, navActions, viewModelProvider, this, it) }
    // Fans and follows (the My tab's counts), the avatar viewer, the about page and the PDF viewer
    composable<FansAndFollowParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.FansAndFollow.route)
        // The page gets key.index; the recorded route is NavigationItem.FansAndFollow.route.
        FansAndFollowPage(navActions, viewModelProvider, key.index)
    }
    composable<NavigationItem.Fans> { fansRouteContent(navActions, viewModelProvider, this, it) }
    composable<NavigationItem.Follows> { followsRouteContent(navActions, viewModelProvider, this, it) }
    // Adds its own entries to this scope; it takes no scopes, only navActions and
    // viewModelProvider.
    editViewAvatarDestination(navActions, viewModelProvider)
    composable<NavigationItem.AboutAt> { showProfileScreen(navActions, this, it) }
    composable<PDFRouterParam> { composeProfileEditRoute(navActions, this, it) }
    // The settings list's agreements (web view), info-collected list and the pages that list opens
    composable<WebViewRouterParam> { showProfileDetailRoute(navActions, this, it) }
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
        // Same page as the AccountSetting entry in appNavContent, recorded under AccountSecurity's
        // route.
        AccountSecurePage(viewModelProvider, navActions)
    }
    composable<NavigationItem.EditProfile> {
        AppConfig.appCurrentPage.set(NavigationItem.EditProfile.route)
        ProfileEditPage(navActions, viewModelProvider)
    }
    // The info-collected list's 个人资料 opens the profile editor (as PersonInfoSetting does in AppNavHostKt.kt)
    composable<NavigationItem.MyPersonInfo> {
        AppConfig.appCurrentPage.set(NavigationItem.MyPersonInfo.route)
        // Same page as the EditProfile entry above, recorded under MyPersonInfo's route.
        ProfileEditPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.BlackList> {
        AppConfig.appCurrentPage.set(NavigationItem.BlackList.route)
        BlackListPage(navActions)
    }
    composable<NavigationItem.CollectionDetail> { collectionDetailRouteEntry(sharedTransitionScope, navActions, viewModelProvider, this, it) }
    composable<NavigationItem.BrowHistory> {
        AppConfig.appCurrentPage.set(NavigationItem.BrowHistory.route)
        // The history page takes the activity-level owner, so its view models are not cleared when
        // this entry is popped.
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
    composable<TextRouterParam> { showBackStackProfile(navActions, this, it) }
    composable<NavigationItem.ReportUser> { reportUserRouteContent(navActions, viewModelProvider, this, it) }
    composable<NavigationItem.ProfileEdit> { showProfileEditScreen(navActions, viewModelProvider, it) }
    // The creator program: intro, identity, real-name verification, screenshots, review states.
    composable<NavigationItem.ProgramIntro> { showProgramIntroScreen(navActions, it) }
    composable<NavigationItem.SelectIdentity> {
        AppConfig.appCurrentPage.set(NavigationItem.SelectIdentity.route)
        SelectIdentityPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.AuthEntication> { creatorRoute(navActions, viewModelProvider) }
    composable<NavigationItem.UpScreenShot> { showL2Screen(navActions, viewModelProvider, this, it) }
    composable<NavigationItem.UnderReview> { showCreatorRoute(navActions, viewModelStoreOwner, this, it) }
    composable<NavigationItem.FailReview> {
        AppConfig.appCurrentPage.set(NavigationItem.FailReview.route)
        FailReview(navActions, viewModelProvider)
    }
    creatorListDestination(navActions)
    creatorScreen(navActions, viewModelProvider)
    // The wallet: balance and bills, withdrawal and its detail.
    composable<NavigationItem.MyWallet> { showWalletRoute(navActions, viewModelProvider, this, it) }
    composable<NavigationItem.WithdrawCash> {
        AppConfig.appCurrentPage.set(NavigationItem.WithdrawCash.route)
        WithdrawCashPage(navActions)
    }
    composable<NavigationItem.WithdrawCashDetails> { withdrawCashDetailsRouteContent(navActions, viewModelProvider, this, it) }
    // Search: the search page (history, guesses, the ranking) and its results.
    composable<NavigationItem.Search> {
        AppConfig.appCurrentPage.set(NavigationItem.Search.route)
        // The trailing lambda pops the search page. Results below get the activity-level owner,
        // while the search page uses viewModelProvider.
        SearchPage(sharedTransitionScope, this, navActions, viewModelProvider) { navActions.navigateBack() }
    }
    composable<NavigationItem.SearchResult> {
        AppConfig.appCurrentPage.set(NavigationItem.SearchResult.route)
        SearchResultScreen(sharedTransitionScope, this, navActions, viewModelStoreOwner) { navActions.navigateBack() }
    }
    // The @ ranking (the search page's banner opens it), its history, the hot topics and an event's detail.
    // The search banner's route shows the ranking itself: the first commit's composeAtRankingRoute shows the
    // history here, which would leave AtRankingPage with no way in (the history opens from the ranking's menu).
    composable<NavigationItem.AtRankingRoute> {
        AppConfig.appCurrentPage.set(NavigationItem.AtRankingRoute.route)
        // This entry shows the ranking page itself, with two zero arguments. The history has its
        // own entry below.
        AtRankingPage(0, 0, navActions, viewModelProvider)
    }
    composable<NavigationItem.AtRankingHistory> {
        AppConfig.appCurrentPage.set(NavigationItem.AtRankingHistory.route)
        AtRankingHistoryPage(navActions, viewModelProvider)
    }
    composable<NavigationItem.TopicRanking> { topicRankingRouteEntry(navActions, this, it) }
    // A topic or challenge (a row of the hot topics): its rules and its posts, picked, newest and hottest.
    blogDetailDestination(navActions, viewModelProvider, sharedTransitionScope)
    composable<EventsItemDetailParam> { showSerializedPo(navActions, it) }
    // Communities: the center, a community, its form, norms and admins.
    communityDestination(navActions, viewModelStoreOwner)
    // Community detail gets both the shared-transition scope and its own animated scope, along
    // with the key.
    composable<CommunityDetailParam> { showP2Screen(navActions, viewModelStoreOwner, sharedTransitionScope, this, it) }
    composable<CommunityEditParam> { communityCreateRouteEntry(navActions, viewModelStoreOwner, this, it) }
    composable<CommunityNormsParam> { composeCommunityRoute(navActions, viewModelStoreOwner, this, it) }
    composable<CommunityAdminParam> { key ->
        AppConfig.appCurrentPage.set(CommunityAdminParam::class.java.name)
        // The admin page gets only key.communityId and the activity-level owner.
        CommunityAdminPage(key.communityId, navActions, viewModelStoreOwner)
    }
    // Creator income: rewards, challenges, the prize pool, paid-community income and tip details.
    composable<IncomeParam> { composeCreatorRoute(navActions, this, it) }
    composable<NavigationItem.MyPricePool> { myPricePoolRouteContent(navActions, this, it) }
    composable<NavigationItem.PaidCommunityIncomeDetails> { showPaidCommunityIncomeDetails(navActions, viewModelProvider, it) }
    composable<RewardDetailsParam> { key ->
        AppConfig.appCurrentPage.set(NavigationItem.RewardDetails.route)
        // The page gets key.id, recorded under NavigationItem.RewardDetails.route rather than the
        // key's class name.
        RewardDetailsPage(key.id, navActions, viewModelProvider)
    }
    composable<NavigationItem.RewardDetailsList> { rewardDetailsListRouteContent(navActions, viewModelProvider, this, it) }
    // Adds its own entries with navActions and viewModelProvider; no scope is passed.
    creatorDetailDestination(navActions, viewModelProvider)
    // Merchant authentication: the three steps and the application's progress.
    composable<NavigationItem.ProcessHome> {
        AppConfig.appCurrentPage.set(NavigationItem.ProcessHome.route)
        // The first of the merchant steps. The license and ID-card entries below use
        // viewModelProvider, while face recognition uses the activity-level owner.
        ProcessScreen(navActions, viewModelProvider)
    }
    composable<NavigationItem.UploadLicense> { showLicenseRoute(navActions, viewModelProvider, this, it) }
    composable<NavigationItem.UpLoadIdCard> { showUpLoadIdCardScreen(navActions, viewModelProvider, this, it) }
    composable<NavigationItem.FaceRecognition> { showFaceScreen(navActions, viewModelStoreOwner, this, it) }
    // Routes that built code opens, through their route wrappers.
    composable<NavigationItem.NewProfilePage> { profileSettingsRoute(sharedTransitionScope, navActions, viewModelStoreOwner) }
    // Adds its own entries, and receives the shared-transition scope as its last argument.
    profileDetailDestination(navActions, viewModelStoreOwner, sharedTransitionScope)
    // Passes the fixed NavigationItem.Nav3PilotRoute instead of the pushed key, so the wrapper
    // sees the same value whichever way the entry was pushed.
    composable<NavigationItem.Nav3Pilot> { composeCallbackRoute(navActions, this, NavigationItem.Nav3PilotRoute) }
    // FaceRoute and FaceRecognition above go to showFaceScreen with the same arguments.
    composable<NavigationItem.FaceRoute> { showFaceScreen(navActions, viewModelStoreOwner, this, it) }
    composable<NavigationItem.ContractSignRoute> { composeSettledProcessRoute(navActions, viewModelProvider, this, it) }
    composable<NavigationItem.ChatRoute> { composeChatRoute(sharedTransitionScope, navActions, viewModelProvider, this, it) }
    composable<NavigationItem.SysNotice> { sysNoticeRouteContent(navActions, this, it) }
    composable<NavigationItem.ImageEditController> { composePublishDraftRoute(navActions, viewModelStoreOwner, this, it) }
    profileDestination(navActions)
    composable<NavigationItem.Discovery> { showScreenU(sharedTransitionScope, navActions, viewModelStoreOwner, this, it) }
    composable<NavigationItem.ProfileRoute> { composeProfileRoute(navActions, viewModelProvider, this, it) }
    // RestartRoute is drawn by runBackStackEffect, which gets navActions, the animated scope and
    // the key.
    composable<RestartRoute> { runBackStackEffect(navActions, this, it) }
    // The last group; it adds its own entries with navActions only.
    mapRoute(navActions)
}

/*
 * Supplies the content for each destination of the app's navigation host. Each route function
 * takes the AppRouteActions navigator and, where needed, a ViewModelStoreOwner or
 * ViewModelProvider and the animation scopes. It writes a key for the destination into
 * AppConfig.appCurrentPage, then calls the page composable with fields read from the route object.
 * The key is written before the page is called, so reads made during that page's first composition
 * see it, and because the write sits in the composable body it is repeated on every recomposition.
 * Most keys are NavigationItem route strings, but a few destinations record a class name or a
 * literal, and AiChat records nothing. The EntryProviderScope extensions attach content to a key
 * type through composable<T>, while the pass* helpers hand transition values back unchanged.
 */
package com.zalnelix.router

import android.net.Uri
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelStoreOwner
import com.bit.atbusiness.ui.Go_authentication.Settled.process.ProcessHome.ProcessScreen
import com.zalnelix.AppConfig
import com.zalnelix.ui.blog.atranking.AtRankingHistoryPage
import com.zalnelix.ui.chat.StrangerChatPage
import com.zalnelix.ui.common.VideoPreview
import com.zalnelix.ui.community.CommunityNormsPage
import com.zalnelix.ui.creator.IncomePage
import com.zalnelix.ui.profile.PdfPreviewPage
import com.zalnelix.ui.profile.ProfileSettingsScreen
import com.zalnelix.ui.profile.UnderagePage
import com.zalnelix.ui.publish.ImageMusicEditPage
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.business.verificationStaff.verificationStaffAddPageContent
import com.zalnelix.ui.TestPage
import com.zalnelix.ui.blog.ReportUserPage
import com.zalnelix.ui.chat.CreateGroup
import com.zalnelix.ui.chat.aiChat
import com.zalnelix.ui.component.LocationPage
import com.zalnelix.ui.pricepool.MyPricePoolPage
import com.zalnelix.ui.profile.FansPage
import com.zalnelix.ui.profile.FollowsPage
import com.zalnelix.ui.profile.RewardDetailsListPage
import com.zalnelix.ui.profile.SysNoticeScreen
import com.zalnelix.ui.profile.LocationInfoPage
import com.zalnelix.ui.wallet.WithdrawCashDetailsPage
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.runtime.remember
import androidx.navigation3.runtime.EntryProviderScope
import com.zalnelix.ui.blog.EventsBlogPage
import com.zalnelix.ui.community.CommunityCenterPage
import com.zalnelix.ui.creator.CreatorMainPage
import com.zalnelix.ui.creator.CreatorRealInfoPage
import com.zalnelix.ui.creator.ReceivedTipDetailPage
import com.zalnelix.ui.profile.BlackListPage
import com.zalnelix.ui.profile.EditViewAvatarPage
import com.zalnelix.ui.gdmap.routePlanPage
import com.zalnelix.ui.profile.ProfileNav3Page
import writer.RichTextEdit
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import app.uploadidcard.UpLoadIdCardScreen
import com.bit.atbusiness.ui.Go_authentication.Settled.Face_recognition.FaceRecognitionScreen
import com.zalnelix.ui.HomeScreen
import com.zalnelix.ui.base.picturePreviewPage
import com.zalnelix.ui.chat.ContactPage
import com.zalnelix.ui.chat.NotificationPage
import com.zalnelix.ui.community.CommunityDetailPage
import com.zalnelix.ui.creator.UploadScreenshot
import com.zalnelix.ui.discovery.DiscoveryPage
import com.zalnelix.ui.gdmap.POISelectPage
import com.zalnelix.ui.profile.AboutAtPage
import com.zalnelix.ui.profile.CollectionDetail
import com.zalnelix.ui.profile.TextPreviewPage
import com.zalnelix.ui.video.ShareStore
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.navigation3.runtime.NavEntry
import com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License.UploadLicenseScreen
import com.zalnelix.ui.blog.TopicRankingPage
import com.zalnelix.ui.chat.businessCardPage
import com.zalnelix.ui.chat.videoCallPage
import com.zalnelix.ui.community.CommunityCreatePage
import com.zalnelix.ui.creator.UnderReview
import com.zalnelix.ui.letter.detailPage
import com.zalnelix.ui.profile.CancelAccountPage
import com.zalnelix.ui.profile.NewOthersPage
import com.zalnelix.ui.profile.WebViewPage
import com.zalnelix.ui.wallet.MyWalletPage

/**
 * Each passEnterScopeN and passExitScopeN helper returns its argument unchanged but typed as Any,
 * so whatever receives the result has to cast it back to EnterTransition or ExitTransition before
 * using it as one; the numbers only tell the helpers apart and are not in order in the file.
 */
fun passEnterScope19(screen: EnterTransition): Any = screen

fun passExitScope21(amount: ExitTransition): Any = amount

/**
 * Back handling for the Nav3Pilot route goes through canNavigateBack(), the same call navigateUp
 * makes for LetterDetail; other routes leave with navigateBack(), goBack() or
 * canNavigateBackNow(), so changing this helper does not touch those paths.
 */
fun popBackStack(actions: AppRouteActions) {
    actions.canNavigateBack()
}

fun passExitScope22(amount: ExitTransition): Any = amount

/**
 * Overloads the internal showFaceScreen further down, and Kotlin picks between them by argument
 * types: a NavigationItem.FaceRoute entry lands here and shows atNav3PilotPage, while a
 * NavigationItem.FaceRecognition entry lands on the other one and shows FaceRecognitionScreen.
 * Changing the parameter types of either can make calls ambiguous or switch which page appears.
 */
@Composable
fun showFaceScreen(
    page: AppRouteActions,
    owner: ViewModelStoreOwner,
    composable: AnimatedContentScope,
    backStackEntry: NavigationItem.FaceRoute,
) {
    AppConfig.appCurrentPage.set(NavigationItem.FaceRoute.route)
    // The face route shows the same page as the Nav3Pilot route but records its own key and leaves
    // through navigateBack() instead of popBackStack.
    atNav3PilotPage(
        goBack = {
            page.navigateBack()
        },

        )
}

fun passExitScope12(amount: ExitTransition): Any = amount

fun passEnterScope14(screen: EnterTransition): Any = screen

fun passExitScope24(amount: ExitTransition): Any = amount

fun passEnterScope10(screen: EnterTransition): Any = screen

fun passEnterScope16(screen: EnterTransition): Any = screen

fun passExitScope6(amount: ExitTransition): Any = amount

fun passExitScope23(amount: ExitTransition): Any = amount

fun passEnterScope2(screen: EnterTransition): Any = screen

fun passEnterScope11(screen: EnterTransition): Any = screen

fun passEnterScope1(screen: EnterTransition): Any = screen

fun passEnterScope4(screen: EnterTransition): Any = screen

fun passExitScope1(amount: ExitTransition): Any = amount

fun passExitScope7(amount: ExitTransition): Any = amount

fun passEnterScope6(screen: EnterTransition): Any = screen

fun passExitScope3(amount: ExitTransition): Any = amount

fun passEnterScope13(screen: EnterTransition): Any = screen

/**
 * Records the ContractSignRoute key and hands the ViewModelProvider straight to ProcessScreen
 * together with the navigator; nothing is read from the route object.
 */
@Composable
fun composeSettledProcessRoute(
    page: AppRouteActions,
    owner: ViewModelProvider,
    screen: AnimatedContentScope,
    backStackEntry: NavigationItem.ContractSignRoute,
) {
    AppConfig.appCurrentPage.set(NavigationItem.ContractSignRoute.route)
    ProcessScreen(page, owner)
}

fun passExitScope8(amount: ExitTransition): Any = amount

fun passExitScope5(amount: ExitTransition): Any = amount

fun passExitScope16(amount: ExitTransition): Any = amount

@Composable
fun composeAtRankingRoute(
    page: AppRouteActions,
    owner: ViewModelProvider,
    screen: AnimatedContentScope,
    backStackEntry: NavigationItem.AtRankingRoute,
) {
    AppConfig.appCurrentPage.set(NavigationItem.AtRankingRoute.route)
    AtRankingHistoryPage(page, owner)
}

fun passEnterScope18(screen: EnterTransition): Any = screen

@Composable
fun composeCreatorRoute(
    page: AppRouteActions,
    screen: AnimatedContentScope,
    backEntry: IncomeParam,
) {
    AppConfig.appCurrentPage.set(NavigationItem.IncomeRoute.route)
    // Only the index field of IncomeParam reaches IncomePage, and the recorded key is the fixed
    // IncomeRoute.route, so two income entries with different index values record the same page
    // key.
    IncomePage(page, backEntry.index)
}

fun passExitScope2(amount: ExitTransition): Any = amount

fun passEnterScope17(screen: EnterTransition): Any = screen

@Composable
fun composeCallbackRoute(
    page: AppRouteActions,
    screen: AnimatedContentScope,
    backStackEntry: NavigationItem.Nav3PilotRoute,
) {
    AppConfig.appCurrentPage.set(NavigationItem.Nav3PilotRoute.route)
    // The pilot page receives a goBack lambda rather than the navigator, so from this route its
    // way out is popBackStack(page), which ends in canNavigateBack().
    atNav3PilotPage(
        goBack = {
            popBackStack(page)
        }
    )
}

fun passEnterScope20(screen: EnterTransition): Any = screen

fun passExitScope13(amount: ExitTransition): Any = amount

fun passEnterScope8(screen: EnterTransition): Any = screen

fun passEnterScope7(screen: EnterTransition): Any = screen

fun passExitScope11(amount: ExitTransition): Any = amount

fun passExitScope9(amount: ExitTransition): Any = amount

fun passExitScope10(amount: ExitTransition): Any = amount

@Composable
fun composeChatRoute(
    scope: SharedTransitionScope,
    page: AppRouteActions,
    owner: ViewModelProvider,
    screen: AnimatedContentScope,
    backStackEntry: NavigationItem.ChatRoute,
) {
    AppConfig.appCurrentPage.set(NavigationItem.ChatRoute.route)
    // StrangerChatPage gets both the SharedTransitionScope and this destination's
    // AnimatedContentScope; Compose shared-element modifiers need the pair to match elements
    // across the transition.
    StrangerChatPage(scope, screen, page, owner)
}

fun passExitScope15(amount: ExitTransition): Any = amount

@Composable
fun composeProfileSettingsRoute(
    actions: AppRouteActions,
    owner: ViewModelStoreOwner,
    screen: AnimatedContentScope,
    backStackEntry: NavigationItem.ProfileSettingsRoute,
) {
    AppConfig.appCurrentPage.set(NavigationItem.ProfileSettingsRoute.route)
    // Also reached through profileSettingsRouteEntry, which forwards here unchanged, so both paths
    // record ProfileSettingsRoute.route.
    ProfileSettingsScreen(actions, owner)
}

fun passExitScope18(amount: ExitTransition): Any = amount

fun passEnterScope3(screen: EnterTransition): Any = screen

fun passEnterScope12(screen: EnterTransition): Any = screen

fun passEnterScope5(screen: EnterTransition): Any = screen

fun passExitScope14(amount: ExitTransition): Any = amount

fun passEnterScope9(screen: EnterTransition): Any = screen

fun passExitScope17(amount: ExitTransition): Any = amount

fun passExitScope19(amount: ExitTransition): Any = amount

fun passExitScope4(amount: ExitTransition): Any = amount

fun passEnterScope15(screen: EnterTransition): Any = screen

@Composable
fun composeCommunityRoute(
    page: AppRouteActions,
    owner: ViewModelStoreOwner,
    screen: AnimatedContentScope,
    backStackEntry: CommunityNormsParam,
) {
    AppConfig.appCurrentPage.set(NavigationItem.CommunityNormsRoute.route)
    // communityId is the only field read from CommunityNormsParam and goes in as the page's first
    // argument, ahead of the navigator and owner.
    CommunityNormsPage(
        backStackEntry.communityId,
        page,
        owner
    )

}

@Composable
fun composeProfileRoute(
    page: AppRouteActions,
    owner: ViewModelProvider,
    screen: AnimatedContentScope,
    backStackEntry: NavigationItem.ProfileRoute,
) {
    AppConfig.appCurrentPage.set(NavigationItem.ProfileRoute.route)
    // The profile route renders UnderagePage.
    UnderagePage(page, owner)
}

@Composable
fun composeUriRoute(
    actions: AppRouteActions,
    screen: AnimatedContentScope,
    backEntry: VideoPreviewParam,
) {
    AppConfig.appCurrentPage.set(VideoPreviewParam::class.java.name)
    // Uri.parse does not validate its input, so a malformed url still yields a Uri and only fails
    // where VideoPreview uses it; the key recorded above is the fully qualified name of
    // VideoPreviewParam rather than a route string.
    VideoPreview(
        uri = Uri.parse(backEntry.url),
        navHostController = actions,
        nextStep = {
            popBackOnUri(actions, it)
        }
    )
}

/**
 * The flag passed back from the preview is ignored; returning always goes through
 * canNavigateBackNow().
 */
fun popBackOnUri(navActions: AppRouteActions, it: Boolean) {
    navActions.canNavigateBackNow()
}

@Composable
fun composeProfileEditRoute(
    actions: AppRouteActions,
    screen: AnimatedContentScope,
    backStackEntry: PDFRouterParam,
) {
    AppConfig.appCurrentPage.set(PDFRouterParam::class.java.name)
    // PdfPreviewPage gets the whole PDFRouterParam, and the key is its qualified class name, the
    // same form the text and WebView previews record.
    PdfPreviewPage(backStackEntry, actions)
}

@Composable
fun composePublishDraftRoute(
    page: AppRouteActions,
    owner: ViewModelStoreOwner,
    screen: AnimatedContentScope,
    backStackEntry: NavigationItem.ImageEditController,
) {
    AppConfig.appCurrentPage.set(NavigationItem.ImageEditController.route)
    // ImageMusicEditPage receives only the navigator and owner; no data is read from the
    // ImageEditController route object.
    ImageMusicEditPage(page, owner)
}

// Route contents of the nav host: most of them record the shown page in AppConfig
// before rendering their screen.

@Composable
fun fansRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.Fans) {
    AppConfig.appCurrentPage.set(NavigationItem.Fans.route)
    FansPage(navActions, viewModelStoreOwner)
}

@Composable
fun locationRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.Location) {
    AppConfig.appCurrentPage.set(NavigationItem.Location.route)
    LocationPage(navActions, viewModelStoreOwner)
}

@Composable
fun rewardDetailsListRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.RewardDetailsList) {
    AppConfig.appCurrentPage.set(NavigationItem.RewardDetailsList.route)
    RewardDetailsListPage(navActions, viewModelStoreOwner)
}

@Composable
fun locationInfoRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner, scope: AnimatedContentScope, route: NavigationItem.LocationInfo) {
    AppConfig.appCurrentPage.set(NavigationItem.LocationInfo.route)
    LocationInfoPage(navActions, viewModelStoreOwner)
}

@Composable
fun verificationStaffAddRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner, scope: AnimatedContentScope, route: NavigationItem.VerificationStaffAdd) {
    AppConfig.appCurrentPage.set(NavigationItem.VerificationStaffAdd.route)
    verificationStaffAddPageContent(navActions, viewModelStoreOwner)
}

@Composable
fun createGroupRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelStoreOwner, scope: AnimatedContentScope, route: NavigationItem.CreateGroup) {
    AppConfig.appCurrentPage.set(NavigationItem.CreateGroup.route)
    // CreateGroup receives the navigator plus a separate close lambda that calls goBack(), so
    // closing the group screen goes through goBack() and not through canNavigateBack().
    CreateGroup(navActions, { navActions.goBack() })
}

@Composable
fun testRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.Test) {
    AppConfig.appCurrentPage.set(NavigationItem.Test.route)
    TestPage(navActions, viewModelStoreOwner)
}

@Composable
fun sysNoticeRouteContent(navActions: AppRouteActions, scope: AnimatedContentScope, route: NavigationItem.SysNotice) {
    AppConfig.appCurrentPage.set(NavigationItem.SysNotice.route)
    SysNoticeScreen(navActions)
}

@Composable
fun myPricePoolRouteContent(navActions: AppRouteActions, scope: AnimatedContentScope, route: NavigationItem.MyPricePool) {
    AppConfig.appCurrentPage.set(NavigationItem.MyPricePool.route)
    MyPricePoolPage(navActions)
}

@Composable
fun reportUserRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.ReportUser) {
    AppConfig.appCurrentPage.set(NavigationItem.ReportUser.route)
    ReportUserPage(navActions, viewModelStoreOwner)
}

@Composable
fun followsRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.Follows) {
    AppConfig.appCurrentPage.set(NavigationItem.Follows.route)
    FollowsPage(navActions, viewModelStoreOwner)
}

// Does not record the current page.
@Composable
fun aiChatRouteContent(navActions: AppRouteActions, scope: AnimatedContentScope, route: NavigationItem.AiChat) {
    // Because nothing is written here, appCurrentPage keeps the key of whichever destination wrote
    // last while the AI chat is shown.
    aiChat(navActions)
}

@Composable
fun withdrawCashDetailsRouteContent(navActions: AppRouteActions, viewModelStoreOwner: ViewModelProvider, scope: AnimatedContentScope, route: NavigationItem.WithdrawCashDetails) {
    AppConfig.appCurrentPage.set(NavigationItem.WithdrawCashDetails.route)
    WithdrawCashDetailsPage(navActions, viewModelStoreOwner)
}

@OptIn(ExperimentalSharedTransitionApi::class)
internal fun EntryProviderScope<Any>.profileDetailDestination(
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    sharedTransitionScope: SharedTransitionScope
) {
    // Inside this lambda two receivers are in play: with(sharedTransitionScope) makes this the
    // SharedTransitionScope, and this@composable names the lambda's own receiver, which is passed
    // as ProfileNav3Page's second argument.
    composable<NavigationItem.Profile> {
        AppConfig.appCurrentPage.set(NavigationItem.Profile.route)

        // No-op callback, remembered so it stays stable across recompositions
        val callback = remember { { _: Boolean -> } }
        with(sharedTransitionScope) {
            ProfileNav3Page(this, this@composable, navActions, viewModelStoreOwner, callback)
        }
    }
}

internal fun EntryProviderScope<Any>.profileDestination(navActions: AppRouteActions) {
    composable<NavigationItem.FbRoute> {
        AppConfig.appCurrentPage.set(NavigationItem.FbRoute.route)
        BlackListPage(navActions)
    }
}

internal fun EntryProviderScope<Any>.verificationDestination(navActions: AppRouteActions) {
    composable<NavigationItem.RichTextEdit> {
        AppConfig.appCurrentPage.set(NavigationItem.RichTextEdit.route)
        RichTextEdit(navActions)
    }
}

internal fun EntryProviderScope<Any>.creatorListDestination(navActions: AppRouteActions) {
    composable<NavigationItem.CreatorReelInfo> {
        AppConfig.appCurrentPage.set(NavigationItem.CreatorReelInfo.route)
        CreatorRealInfoPage(navActions)
    }
}

internal fun EntryProviderScope<Any>.creatorDetailDestination(navActions: AppRouteActions,
                                                               viewModelStoreOwner: ViewModelProvider) {
    // blogId is converted with toString() before reaching ReceivedTipDetailPage, so an id of 42
    // arrives as "42"; the recorded key is ReceivedTipDetail.route, not the name of
    // ReceivedTipDetailParam.
    composable<ReceivedTipDetailParam> { entry ->
        AppConfig.appCurrentPage.set(NavigationItem.ReceivedTipDetail.route)
        ReceivedTipDetailPage(navActions, entry.blogId.toString(), viewModelStoreOwner)
    }
}

@OptIn(ExperimentalSharedTransitionApi::class)
internal fun EntryProviderScope<Any>.blogDetailDestination(navActions: AppRouteActions,
                              viewModelStoreOwner: ViewModelProvider,
                              sharedTransitionScope: SharedTransitionScope) {
    // Only tagId is read from the entry; the lambda's own receiver goes to EventsBlogPage as the
    // last argument, next to sharedTransitionScope.
    composable<EventsBlogParam> { entry ->
        AppConfig.appCurrentPage.set(NavigationItem.EventsBlog.route)
        EventsBlogPage(entry.tagId,
            navActions,
            viewModelStoreOwner,
            sharedTransitionScope,
            this)
    }
}

internal fun EntryProviderScope<Any>.communityDestination(navActions: AppRouteActions,
                                                           viewModelStoreOwner: ViewModelStoreOwner) {
    // CommunityCenterPage takes a ViewModelStoreOwner while creatorScreen below takes a
    // ViewModelProvider; these are different types, so the caller has to pass the kind each
    // extension declares.
    composable<NavigationItem.FhRoute> {
        AppConfig.appCurrentPage.set(NavigationItem.FhRoute.route)
        CommunityCenterPage(navActions, viewModelStoreOwner)
    }
}

internal fun EntryProviderScope<Any>.creatorScreen(navActions: AppRouteActions,
                                                    viewModelStoreOwner: ViewModelProvider) {
    composable<NavigationItem.CreatorMain> {
        AppConfig.appCurrentPage.set(NavigationItem.CreatorMain.route)
        CreatorMainPage(navActions, viewModelStoreOwner)
    }
}

internal fun EntryProviderScope<Any>.editViewAvatarDestination(navActions: AppRouteActions,
                                                                viewModelStoreOwner: ViewModelProvider) {
    // The key here is the literal "EditViewAvatarParam", the simple class name, while other
    // param-based routes record class.java.name, which is fully qualified; code that compares keys
    // has to expect both forms. userId and url from the entry follow the owner in the page call.
    composable<EditViewAvatarParam> { entry ->
        AppConfig.appCurrentPage.set("EditViewAvatarParam")
        EditViewAvatarPage(
            navActions,
            viewModelStoreOwner,
            entry.userId,
            entry.url
        )
    }
}

fun EntryProviderScope<Any>.mapRoute(
    navActions: AppRouteActions
) {
    // The entry's latitude, longitude, name and address are renamed to routePlanPage's shopLat,
    // shopLng, placeName and placeAddress; nothing is converted or checked on the way.
    composable<PoiDisplayParam> { backStackEntry ->
        AppConfig.appCurrentPage.set(NavigationItem.PoiDisplay.route)
        routePlanPage(
            navActions = navActions,
            shopLat = backStackEntry.latitude,
            shopLng = backStackEntry.longitude,
            placeName = backStackEntry.name,
            placeAddress = backStackEntry.address
        )
    }
}

@Composable
internal fun showUpLoadIdCardScreen(
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelProvider,
    scope: AnimatedContentScope,
    item: NavigationItem.UpLoadIdCard,
) {
    AppConfig.appCurrentPage.set(NavigationItem.UpLoadIdCard.route)
    UpLoadIdCardScreen(
        appNavController,
        viewModelStoreOwner,
    )
}

@Composable
internal fun showPOISelectScreen(
    appNavController: AppRouteActions,
    scope: AnimatedContentScope,
    item: NavigationItem.POISelect,
) {
    AppConfig.appCurrentPage.set(NavigationItem.POISelect.route)
    POISelectPage(
        appNavController
    )
}

@Composable
internal fun showProfileScreen(appNavController: AppRouteActions,
                              scope: AnimatedContentScope,
                              createGroup: NavigationItem.AboutAt) {
    AppConfig.appCurrentPage.set(NavigationItem.AboutAt.route)
    AboutAtPage(
        appNavController
    )
}

@Composable
internal fun showL2Screen(
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelProvider,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.UpScreenShot,
) {
    AppConfig.appCurrentPage.set(NavigationItem.UpScreenShot.route)
    UploadScreenshot(
        appNavController,
        viewModelStoreOwner,
    )
}

@Composable
internal fun showJiScreen(
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    scope: AnimatedContentScope,
    backStackEntry: NotificationParam,
) {
    AppConfig.appCurrentPage.set(NavigationItem.Notification.route)
    // backStackEntry.page goes first, then the named appNavController in its own position, which
    // Kotlin allows before a trailing positional argument; moving the named argument elsewhere
    // would stop the call from compiling.
    NotificationPage(backStackEntry.page, appNavController = appNavController,viewModelStoreOwner)
}

@Composable
internal fun showDaScreen(
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelProvider,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.Contact,
) {
    AppConfig.appCurrentPage.set(NavigationItem.Contact.route)
    ContactPage(
        appNavController,
        viewModelStoreOwner
    )
}

/**
 * Both default specs ignore the scope, so the push or pop transition is the same whichever entries
 * are leaving or arriving.
 */
private fun defaultEnterSpec(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ContentTransform {
    return NavTransitions.reelPushTransition()
}

private fun defaultExitSpec(scope: AnimatedContentTransitionScope<NavBackStackEntry>): ContentTransform {
    return NavTransitions.reelPopTransition()
}

@Composable
internal fun showS2Screen(
    sharedTransitionScope: SharedTransitionScope,
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.Home,
) {
    AppConfig.appCurrentPage.set(NavigationItem.Home.route)
    // HomeScreen takes its arguments in the order shared scope, animated scope, navigator, owner,
    // which differs from the order of showS2Screen's own parameters; DiscoveryPage and
    // CollectionDetail below use the same call order.
    HomeScreen(
        sharedTransitionScope,
        scope,
        appNavController,
        viewModelStoreOwner,
    )
}
@Composable
internal fun showScreenU(
    sharedTransitionScope: SharedTransitionScope,
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.Discovery,
) {
    AppConfig.appCurrentPage.set(NavigationItem.Discovery.route)
    DiscoveryPage(
        sharedTransitionScope,
        scope,
        appNavController,
        viewModelStoreOwner,
    )
}



@Composable
internal fun showProfileL2Screen(
    sharedTransitionScope: SharedTransitionScope,
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelProvider,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.CollectionDetail,
) {
    AppConfig.appCurrentPage.set(NavigationItem.CollectionDetail.route)
    CollectionDetail(
        sharedTransitionScope,
        scope,
        appNavController,
        viewModelStoreOwner,
    )
}




@Composable
internal fun showVideoScreen(
    appNavController: AppRouteActions,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: PicturePreviewRouteParam,
) {
    AppConfig.appCurrentPage.set(NavigationItem.PicturePreview.route)
    // The image list does not travel in the route: it is read from ShareStore's cache under the
    // PicturePreviewParam class, so it has to be stored there before this route is pushed.
    // startIndex and sharedKey are the only values taken from PicturePreviewRouteParam, and the
    // recorded key is PicturePreview.route.
    picturePreviewPage(
        backStackEntry.startIndex,
        ShareStore.getCachedList(PicturePreviewParam::class),
        appNavController,
        sharedKey = backStackEntry.sharedKey,
        sharedTransitionScope = sharedTransitionScope,
        animatedVisibilityScope = animatedContentScope
    )
}

@Composable
internal fun showP2Screen(
    appNavController: AppRouteActions,
    appGraphViewModel: ViewModelStoreOwner,
    scope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    backStackEntry: CommunityDetailParam,
) {
    AppConfig.appCurrentPage.set(
        NavigationItem.CommunityDetail.route
    )
    // Both communityId and communityNo from the param are passed on, and the ViewModelStoreOwner
    // arrives under the name appGraphViewModel.
    CommunityDetailPage(
        backStackEntry.communityId,
        backStackEntry.communityNo,
        appNavController,
        appGraphViewModel,
        scope,
        animatedContentScope
    )
}

@Composable
internal fun showFaceScreen(
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.FaceRecognition,
) {
    AppConfig.appCurrentPage.set(NavigationItem.FaceRecognition.route)
    FaceRecognitionScreen(
        appNavController,
        viewModelStoreOwner,
    )
}

@Composable
internal fun showBackStackProfile(
    appNavController: AppRouteActions,
    scope: AnimatedContentScope,
    backStackEntry: TextRouterParam,
) {
    AppConfig.appCurrentPage.set(
        TextRouterParam::class.java.name
    )
    // TextPreviewPage gets the whole TextRouterParam, and, as with the PDF and WebView previews,
    // the key recorded above is the qualified class name.
    TextPreviewPage(backStackEntry, appNavController)
}

@Composable
internal fun runBackStackEffect(
    appNavController: AppRouteActions,
    scope: AnimatedContentScope,
    it: RestartRoute,
) {
    // Runs once when this destination enters composition.
    LaunchedEffect(Unit) {
        // NavigateToStartCoroutine is built with the navigator, and the resulting value is called
        // with the effect's CoroutineScope. Because the key is Unit, recompositions do not
        // relaunch it, and the coroutine is cancelled if the destination leaves composition before
        // it finishes. This destination writes no appCurrentPage key.
        NavigateToStartCoroutine(
            appNavController
        )(this)
    }
}

// Passes a transition spec through unchanged.
internal fun <T> passEnterTransition(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showChatRoute(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.VideoCall) {
    AppConfig.appCurrentPage.set(NavigationItem.VideoCall.route)
    // videoCallPage gets only the navigator and owner; nothing is read from the VideoCall route
    // object.
    videoCallPage(actions, owner)
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun signoutRouteEntry(actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, item: NavigationItem.Signout) { showProfileEditRoute(actions, owner, scope, item) }

/**
 * Like passEnterTransition, every generic pass* helper from here to the end returns its argument
 * as the same type T, unlike the passEnterScopeN and passExitScopeN helpers that widen to Any;
 * wrapping a spec in one leaves the animation unchanged.
 */
internal fun <T> passSlideSpec(spec: T): T = spec

internal fun <T> passSlideIn(spec: T): T = spec

internal fun <T> passSlideOut(spec: T): T = spec

internal fun <T> passFadeIn(spec: T): T = spec

internal fun <T> passFadeOut(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showBlogRoute(actions: AppRouteActions, scope: AnimatedContentScope, item: NavigationItem.TopicRanking) {
    AppConfig.appCurrentPage.set(NavigationItem.TopicRanking.route)
    TopicRankingPage(actions)
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showCreatorRoute(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.UnderReview) {
    AppConfig.appCurrentPage.set(NavigationItem.UnderReview.route)
    UnderReview(actions, owner)
}

internal fun <T> passScaleIn(spec: T): T = spec

internal fun <T> passScaleOut(spec: T): T = spec

internal fun <T> passExpandIn(spec: T): T = spec

internal fun <T> passExpandOut(spec: T): T = spec

internal fun <T> passShrinkIn(spec: T): T = spec

internal fun <T> passShrinkOut(spec: T): T = spec

internal fun <T> passSlideUpIn(spec: T): T = spec

internal fun <T> passSlideUpOut(spec: T): T = spec

internal fun <T> passSlideDownIn(spec: T): T = spec

internal fun <T> passSlideDownOut(spec: T): T = spec

internal fun <T> passPopEnter(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showCommunityRoute(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, backStackEntry: CommunityEditParam) {
    AppConfig.appCurrentPage.set(NavigationItem.CommunityCreate.route)
    // The key is CommunityCreate.route although the param is CommunityEditParam, whose communityId
    // is the page's first argument, so creating and editing both open CommunityCreatePage and
    // record the same key.
    CommunityCreatePage(backStackEntry.communityId, actions, owner)
}

internal fun <T> passPopExit(spec: T): T = spec

internal fun <T> passPopSlideIn(spec: T): T = spec

internal fun <T> passPopSlideOut(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showLetterRoute(actions: AppRouteActions, scope: AnimatedContentScope, item: NavigationItem.LetterDetail) {
    AppConfig.appCurrentPage.set(NavigationItem.LetterDetail.route)
    // detailPage gets only a back callback; it runs navigateUp, which calls canNavigateBack() just
    // as popBackStack does for the pilot route.
    detailPage({ navigateUp(actions) })
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showProfileDetailRoute(actions: AppRouteActions, scope: AnimatedContentScope, backStackEntry: WebViewRouterParam) {
    // The recorded value is the JVM class name, not a route string, so a WebView entry is stored
    // as "com.zalnelix.router.WebViewRouterParam". Renaming or moving the class changes what is
    // recorded.
    AppConfig.appCurrentPage.set(WebViewRouterParam::class.java.name)
    WebViewPage(actions, backStackEntry.title, backStackEntry.url)
}

internal fun <T> passPopFadeIn(spec: T): T = spec

internal fun <T> passPopFadeOut(spec: T): T = spec

internal fun <T> passPopScaleIn(spec: T): T = spec

internal fun <T> passPopScaleOut(spec: T): T = spec

internal fun <T> passPopExpandIn(spec: T): T = spec

internal fun <T> passPopExpandOut(spec: T): T = spec

internal fun <T> passPopShrinkIn(spec: T): T = spec

internal fun <T> passPopShrinkOut(spec: T): T = spec

private fun navigateUp(actions: AppRouteActions) { actions.canNavigateBack() }

internal fun <T> passPopSlideUpIn(spec: T): T = spec

internal fun <T> passPopSlideUpOut(spec: T): T = spec

internal fun <T> passPopSlideDownIn(spec: T): T = spec

internal fun <T> passPopSlideDownOut(spec: T): T = spec

internal fun <T> passPopSpecIn(spec: T): T = spec

internal fun <T> passPopSpecOut(spec: T): T = spec

internal fun <T> passPopSpecFade(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showProfileRoute(visibilityScope: SharedTransitionScope, actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, backEntry: OtherPageParam) {
    AppConfig.appCurrentPage.set(NavigationItem.ProfileOther.route)
    // onChat converts the id it receives with toString() and pushes an InChatRoom carrying this
    // route's nickname and profile; for an id of 7 the new route is InChatRoom("7", nickname =
    // backEntry.otherNickname, profile = backEntry.otherProfile). The whole OtherPageParam is also
    // handed to NewOthersPage.
    NewOthersPage(visibilityScope, scope, actions, owner, backEntry, onChat = { actions.navigateToRoute(InChatRoom(it.toString(), nickname = backEntry.otherNickname, profile = backEntry.otherProfile)) })
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showProfileEditRoute(actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, item: NavigationItem.Signout) {
    AppConfig.appCurrentPage.set(NavigationItem.Signout.route)
    // CancelAccountPage is reached both directly through this function and through
    // signoutRouteEntry, and both record Signout.route.
    CancelAccountPage(actions, owner)
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showChatListRoute(actions: AppRouteActions, scope: AnimatedContentScope, item: NavigationItem.BusinessCard) {
    AppConfig.appCurrentPage.set(NavigationItem.BusinessCard.route)
    businessCardPage(actions)
}

internal fun <T> passPopSlideFade(spec: T): T = spec

internal fun <T> passFadeSpecIn(spec: T): T = spec

internal fun <T> passFadeSpecOut(spec: T): T = spec

internal fun <T> passSpecSlide(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showLicenseRoute(actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, item: NavigationItem.UploadLicense) {
    AppConfig.appCurrentPage.set(NavigationItem.UploadLicense.route)
    UploadLicenseScreen(actions, owner)
}

internal fun <T> passSpecScale(spec: T): T = spec

internal fun <T> passSpecExpand(spec: T): T = spec

internal fun <T> passSpecShrink(spec: T): T = spec

internal fun <T> passSpecSlideUp(spec: T): T = spec

internal fun <T> passSpecSlideDown(spec: T): T = spec

internal fun <T> passSpecPop(spec: T): T = spec

/**
 * Takes a transition scope of any content type and, like defaultEnterSpec, ignores it and returns
 * the push transition.
 */
private fun noTransitionSpec(scope: AnimatedContentTransitionScope<*>): ContentTransform = NavTransitions.reelPushTransition()

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun showWalletRoute(actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, item: NavigationItem.MyWallet) {
    AppConfig.appCurrentPage.set(NavigationItem.MyWallet.route)
    MyWalletPage(actions, owner)
}

internal fun <T> passSpecFade(spec: T): T = spec

internal fun <T> passSpecPopFade(spec: T): T = spec

internal fun <T> passSpecPopSlide(spec: T): T = spec

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun topicRankingRouteEntry(actions: AppRouteActions, scope: AnimatedContentScope, item: NavigationItem.TopicRanking) { showBlogRoute(actions, scope, item) }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun profileSettingsRouteEntry(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.ProfileSettingsRoute) { composeProfileSettingsRoute(actions, owner, scope, item) }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun collectionDetailRouteEntry(visibilityScope: SharedTransitionScope, actions: AppRouteActions, owner: ViewModelProvider, scope: AnimatedContentScope, item: NavigationItem.CollectionDetail) { showProfileL2Screen(visibilityScope, actions, owner, scope, item) }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
internal fun communityCreateRouteEntry(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, backStackEntry: CommunityEditParam) { showCommunityRoute(actions, owner, scope, backStackEntry) }

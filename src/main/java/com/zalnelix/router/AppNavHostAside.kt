/*
 * Each wrapper records which page is showing in the shared AppConfig.appCurrentPage and then
 * composes that page, passing on the navigation actions, view-model owners and typed route
 * parameters it was given. The record is written in the composable body, so it is set again on
 * every composition of the entry. Most wrappers store a NavigationItem route string, but some
 * store a class name instead, so readers of appCurrentPage must expect both forms. The
 * EntryProviderScope extensions register destinations by key type, and the last function resets
 * navigation to the main page.
 */
package com.zalnelix.router

// Route wrappers of the nav host whose pages exist nowhere (see README: Files left out of the build).

// from AppNavHostScreens.kt
@Composable
internal fun AnimatedContentScope.showPublishDetailScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    navController: AppRouteActions,
    viewModel2: BlogDetailViewModel2,
    pageId: NavigationItem.PublishDetail
) {
    // The PublishDetail route is recorded before the page composes, so appCurrentPage already
    // names this page while it renders.
    AppConfig.appCurrentPage.set(NavigationItem.PublishDetail.route)
    // The first callback leaves back handling to the view model; the second clears the view
    // model's history deque first and only then pops, so the deque is already empty once the page
    // is gone.
    publishDetailPage(
        navigation,
        viewModelProvider,
        { viewModel2.back(navController) },
        {
            viewModel2.resetHistoryDeque()
            navController.navigateBack()
        }
    )
}

@Composable
internal fun AnimatedContentScope.showChatSettingsMainScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    route: NavigationItem.ChatSettings
) {
    // The route argument is not read; the typed entry only selects this wrapper.
    AppConfig.appCurrentPage.set(NavigationItem.ChatSettings.route)
    ChatSettingsScreen(navigation, viewModelProvider)
}

@Composable
internal fun AnimatedContentScope.showChatSettingsThirdScreen(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    route: NavigationItem.ChatGroupNicknameSettings
) {
    // The ChatGroupNicknameSettings route is recorded, and the generic Content composable is shown
    // with the same navigation and provider.
    AppConfig.appCurrentPage.set(NavigationItem.ChatGroupNicknameSettings.route)
    Content(navigation, viewModelProvider)
}

// from AppNavHost.kt
@Composable
fun AnimatedContentScope.authRoute(navActions: AppRouteActions, sharedViewModel: androidx.lifecycle.ViewModelProvider) {
    // The recorded route is BusProgramIntro, not one named after this function, so a check on
    // appCurrentPage must test BusProgramIntro.
    AppConfig.appCurrentPage.set(NavigationItem.BusProgramIntro.route)
    ProgramIntroScreen(navActions, sharedViewModel)
}

@Composable
fun AnimatedContentScope.profileRoute(navActions: AppRouteActions) {
    // The Cache route is recorded here, although the page shown is profileScreen.
    AppConfig.appCurrentPage.set(NavigationItem.Cache.route)
    profileScreen(navActions)
}

@Composable
fun AnimatedContentScope.profileEntryRoute(
    navActions: AppRouteActions,
    sharedViewModel: androidx.lifecycle.ViewModelProvider,
    backStackEntry: ScreenViewRouter.FullScreenViewParma,
) {
    // The typed FullScreenViewParma entry goes to the page whole, so the page reads its own
    // arguments.
    AppConfig.appCurrentPage.set(NavigationItem.ScreenView.route)
    FullScreenViewPage(backStackEntry, navActions, sharedViewModel)
}

@Composable
fun AnimatedContentScope.chatListRoute(navActions: AppRouteActions) {
    // The GroupNotification route is recorded while GroupChatNotice is shown.
    AppConfig.appCurrentPage.set(NavigationItem.GroupNotification.route)
    GroupChatNotice(navActions)
}

@Composable
fun AnimatedContentScope.communityRoute(navActions: AppRouteActions,sharedViewModel: androidx.lifecycle.ViewModelProvider) {
    // The CommunityStarted route is recorded while startedPage is shown with the shared provider.
    AppConfig.appCurrentPage.set(NavigationItem.CommunityStarted.route)
    startedPage(navActions,sharedViewModel)
}

/**
 * This is not composable and records no page; it only hands the actions and view model to
 * handleBackStackChange.
 */
fun bindViewModel(navActions: AppRouteActions,viewModel: BlogDetailViewModel2) {
    handleBackStackChange(navActions,viewModel)
}

// from AppNavHostKt.kt
@Composable
fun showSerializedPoScreen(
    owner: AppRouteActions,
    screen: AnimatedContentScope,
    backStackEntry: EventsItemDetailParam,
) {
    // The record here is the class name of EventsItemDetailRoute rather than a route string, so it
    // differs in form from most entries.
    AppConfig.appCurrentPage.set(NavigationItem.EventsItemDetailRoute::class.java.name)
    // Only postId and postType are taken from the entry; going back calls owner.stack() and the
    // key callback calls owner.showMediaDesnar().
    ChallengesItemDetailsPageInvoker1(
        goBack = {
            owner.stack()
        },
        navActions = owner,
        postId = backStackEntry.postId,
        postType = backStackEntry.postType,
        key = { owner.showMediaDesnar() }
    )
}

@Composable
fun composePublishRoute(
    page: AppRouteActions,
    owner: ViewModelStoreOwner,
    screen: AnimatedContentScope,
    backEntry: AttendEventsParam,
) {
    AppConfig.appCurrentPage.set(NavigationItem.AttendEventsRoute.route)
    AttendEventsScreen1(page, backEntry.isBackUp, owner)
}

@Composable
fun composePublishScreenRoute(
    page: AppRouteActions,
    owner: ViewModelStoreOwner,
    screen: AnimatedContentScope,
    backEntry: PublishParam,
) {
    AppConfig.appCurrentPage.set(NavigationItem.PublishRoute.route)
    PublishScreen2(page, backEntry.data, owner)
}

@Composable
fun composeBlogRoute(
    scope: SharedTransitionScope,
    page: AppRouteActions,
    owner: ViewModelStoreOwner,
    viewModel: AppRouteActions,
    model: BlogDetailViewModel2,
    screen: AnimatedContentScope,
    backEntry: BlogDetailParam,
) {
    AppConfig.appCurrentPage.set(NavigationItem.BlogDetailRoute.route)

    // The entry's fields are copied out one by one for the page, but onDismiss is still given the
    // whole entry together with both view models.
    val blogId = backEntry.blogId
    val uuid = backEntry.uuid
    val shareKey = backEntry.shareKey
    val imgIndex = backEntry.imgIndex
    val detailsType = backEntry.detailsType

    BlogDetailPage(
        scope = scope,
        animatedVisibilityScope = screen,
        page = page,
        owner = owner,
        blogId = blogId,
        uuid = uuid,
        shareKey = shareKey,
        imgIndex = imgIndex,
        detailsType = detailsType,
        onDismiss = {
            applyScreenState(backEntry, viewModel, model)
        }
    )
}

@Composable
fun composeProfileDetailRoute(
    owner: AppRouteActions,
    screen: AnimatedContentScope,
    backStackEntry: ExpOtherPageParam,
) {
    // The record is the ExpOtherPageParam class name, the same key type the page receives.
    AppConfig.appCurrentPage.set(ExpOtherPageParam::class.java.name)
    ExpOthersPage(backStackEntry, owner)
}

@Composable
fun composeProfileEntryRoute(
    page: AppRouteActions,
    owner: ViewModelStoreOwner,
    screen: AnimatedContentScope,
    backEntry: ProfileEntryParam,
) {
    AppConfig.appCurrentPage.set(NavigationItem.ProfileEntryRoute.route)
    ProfileEntryPage(page, owner, backEntry)
}

@Composable
fun composeCallScreen(
    backStackEntry: NavigationItem.CallRoute,
) {
    // CallRoute is recorded even though only EmptyPage is shown, so appCurrentPage reports a call
    // page while nothing is drawn.
    AppConfig.appCurrentPage.set(NavigationItem.CallRoute.route)
    EmptyPage()
}

// from AppNavHostKt.kt
// Passes the shared transition scope and the animated scope on to the album page.
@Composable
fun albumBlogRouteContent(
    transitionScope: SharedTransitionScope,
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    scope: AnimatedContentScope,
    backEntry: AlbumBlogRouteParam
) {
    AppConfig.appCurrentPage.set(NavigationItem.AlbumBlog.route)
    AlbumBlogPage(transitionScope, scope, backEntry.blogId, navActions, viewModelStoreOwner)
}

// Does not record the current page.
@Composable
fun chatRouteContent(navActions: AppRouteActions, scope: AnimatedContentScope, route: NavigationItem.Chat) {
    chatPage(navActions)
}

// from AppNavHostKt.kt
fun EntryProviderScope<Any>.publishBlogPreviewDestination(navActions: AppRouteActions,
                                                            viewModelStoreOwner: ViewModelStoreOwner) {
    // The record is set inside the content lambda, so it happens when the entry is composed and
    // not when the destination is registered.
    composable<NavigationItem.PublishBlogPreview> {
        AppConfig.appCurrentPage.set(NavigationItem.PublishBlogPreview.route)
        PublishBlogPreviewPage(navActions, viewModelStoreOwner)
    }
}

@OptIn(ExperimentalSharedTransitionApi::class)
private fun EntryProviderScope<Any>.chatDestination(navActions: AppRouteActions,
                                                      viewModelStoreOwner: ViewModelStoreOwner,
                                                      sharedTransitionScope: SharedTransitionScope) {
    // The entry is cast to InMoneyChat with no check, so every MoneyChatRoute key that reaches
    // here must be an InMoneyChat.
    composable<MoneyChatRoute> { backEntry ->
        val entry = backEntry as InMoneyChat
        AppConfig.appCurrentPage.set(NavigationItem.MoneyChat.route)
        // with(sharedTransitionScope) makes the shared transition scope the receiver for
        // MoneyChatPage, and this@composable, the receiver of the composable lambda, is passed as
        // its first argument.
        with(sharedTransitionScope) {
            MoneyChatPage(this@composable, navActions, viewModelStoreOwner, entry)
        }
    }
}

@OptIn(ExperimentalSharedTransitionApi::class)
fun EntryProviderScope<Any>.profileBlogFeedDestination(navActions: AppRouteActions,
                                      viewModelStoreOwner: ViewModelStoreOwner,
                                      sharedTransitionScope: SharedTransitionScope
) {
    composable<ProfileBlogFeedParam> { param ->
        AppConfig.appCurrentPage.set(ProfileBlogFeedParam::class.java.name)
        with(sharedTransitionScope) {
            BlogFeedPage(this@composable, navActions, viewModelStoreOwner, param)
        }
    }
}

// from AppNavHostKt.kt
@Composable
private fun showX0Screen(
    appNavController: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    scope: AnimatedContentScope,
    createGroup: NavigationItem.AtRank,
) {
    // The createGroup entry is not read; AtRank is recorded and the page gets only the controller
    // and owner.
    AppConfig.appCurrentPage.set(NavigationItem.AtRank.route)
    AtRankScreen(
        appNavController,
        viewModelStoreOwner,
    )
}

// from AppNavHostKt.kt
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun chatHistoryRouteEntry(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.ChatHistory) { chatRouteContent(actions, owner, scope, item) }

/**
 * Like the other one-line entries here, this records nothing itself; any record is left to the
 * function it calls.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun failReviewRouteEntry(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.FailReview) { creatorEditDestination(actions, owner, scope, item) }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun showPublishRoute(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.Publish) {
    // Publish is recorded before publishScreen, which receives only the actions and owner.
    AppConfig.appCurrentPage.set(NavigationItem.Publish.route)
    publishScreen(actions, owner)
}

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun receivedTipDetailRouteEntry(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, detail: ReceivedTipDetailParam) { creatorDetailDestination(actions, owner, scope, detail) }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun personInfoSettingRouteEntry(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.PersonInfoSetting) { profileEditRoute(actions, owner, scope, item) }

@Composable
private fun navHostEntryContent(owner: androidx.lifecycle.ViewModelStoreOwner, stack: SnapshotStateList<*>, actions: AppRouteActions, actions1: AppRouteActions, entry: NavEntry<*>, flags: Int, defaults: Int) { navHostEntry(owner, stack, actions, actions1, entry, flags, defaults) }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun privacySettingsRouteEntry(actions: AppRouteActions, scope: AnimatedContentScope, item: NavigationItem.PrivacySettings) { mediaPickerDestination(actions, scope, item) }

/**
 * Every nav display transition comes from defaultNavDisplay, so changing that function changes the
 * animation of every page that uses this.
 */
private fun navDisplayTransition(scope: AnimatedContentTransitionScope<*>): ContentTransform = defaultNavDisplay(scope)

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun testPageRouteEntry(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.TestPage) { uiRouteContent(actions, owner, scope, item) }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun verificationStaffAddRouteEntry(actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, item: NavigationItem.VerificationStaffAdd) { verificationRouteContent(actions, owner, scope, item) }

@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
private fun moneyDetailsRouteEntry(visibilityScope: AnimatedVisibilityScope, actions: AppRouteActions, owner: ViewModelStoreOwner, scope: AnimatedContentScope, backEntry: NavigationItem.MoneyDetails) { chatRoute(visibilityScope, actions, owner, scope, backEntry) }

// from AppNavHostKt.kt
private suspend fun NavigateToStartCoroutine(appNavController: AppRouteActions) {
    // popUpTo(0) with inclusive set removes the earlier entries before Main is pushed, so Main is
    // left as the only page and back does not return to what was open before.
    appNavController.navigate(NavigationItem.Main.route) {
        popUpTo(0) {
            inclusive = true
        }
    }
}

package com.zalnelix.router

import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation3.runtime.EntryProviderScope
import com.zalnelix.AppConfig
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

@OptIn(ExperimentalSharedTransitionApi::class)
internal fun EntryProviderScope<Any>.profileDetailDestination(
    navActions: AppRouteActions,
    viewModelStoreOwner: ViewModelStoreOwner,
    sharedTransitionScope: SharedTransitionScope
) {
    composable<NavigationItem.Profile> {
        AppConfig.appCurrentPage.set(NavigationItem.Profile.route)

        // No-op callback, remembered so it stays stable across recompositions
        val callback = remember { { _: Boolean -> } }
        with(sharedTransitionScope) {
            // Passes the receiver of the composable block, while the with block supplies the
            // shared transition scope for shared-element animations.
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
    composable<ReceivedTipDetailParam> { entry ->
        AppConfig.appCurrentPage.set(NavigationItem.ReceivedTipDetail.route)
        // The page takes the id as a String, so blogId is converted here; the param itself keeps
        // its own type.
        ReceivedTipDetailPage(navActions, entry.blogId.toString(), viewModelStoreOwner)
    }
}

@OptIn(ExperimentalSharedTransitionApi::class)
internal fun EntryProviderScope<Any>.blogDetailDestination(navActions: AppRouteActions,
                              viewModelStoreOwner: ViewModelProvider,
                              sharedTransitionScope: SharedTransitionScope) {
    composable<EventsBlogParam> { entry ->
        AppConfig.appCurrentPage.set(NavigationItem.EventsBlog.route)
        // The trailing this is the composable block's receiver, passed together with the shared
        // transition scope.
        EventsBlogPage(entry.tagId,
            navActions,
            viewModelStoreOwner,
            sharedTransitionScope,
            this)
    }
}

internal fun EntryProviderScope<Any>.communityDestination(navActions: AppRouteActions,
                                                           viewModelStoreOwner: ViewModelStoreOwner) {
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

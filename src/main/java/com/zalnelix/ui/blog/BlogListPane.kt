package com.zalnelix.ui.blog

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.BlogDetailParam
import com.zalnelix.router.ReelRouterParma
import com.zalnelix.state.BlogDetailsType
import com.zalnelix.ui.blog.newRecommon.RecommendPage

/**
 * The list side of the home feed: the recommend page. Tapping a blog hands its detail route to
 * onSelectBlog; a reel route goes to onSelectReel, or, when none is given, to the app's navigation.
 */
@Composable
fun BlogListPane(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelStoreOwner,
    initialUseTwoPane: Boolean,
    onSelectBlog: (BlogDetailParam) -> Unit,
    onSelectReel: ((ReelRouterParma) -> Unit)? = null
) {
    val provider = remember(viewModelProvider) { ViewModelProvider(viewModelProvider) }
    RecommendPage(
        viewModelProvider = provider,
        navController = navHostController,
        sharedTransitionScope = sharedTransitionScope,
        animatedContentScope = animatedContentScope,
        index = 0,
        offset = 0,
        openBlogDetail = { blog ->
            onSelectBlog(BlogDetailParam(blog.id, "", 0, blog.uuid, BlogDetailsType.Default))
        },
        openUser = { reel -> onSelectReel?.invoke(reel) ?: navHostController.navigateToReel(reel) }
    )
}

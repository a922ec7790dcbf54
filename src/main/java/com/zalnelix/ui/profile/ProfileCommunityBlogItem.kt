/*
 * Renders one blog card in a profile list by gathering the video manager and the blog and search
 * view models, then delegating all drawing to renderBlogItemScreen. Follow, collect, like and
 * tag-load actions from the card go to BlogViewModel4. The follow-in-progress flag is read from
 * that view model's collected state, so the card recomposes when it changes.
 */
package com.zalnelix.ui.profile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import app.dto.resp.Blog
import com.zalnelix.BitApplication
import com.zalnelix.router.NavActions
import com.zalnelix.ui.blog.newRecommon.renderBlogItemScreen
import com.zalnelix.viewModel.BlogViewModel4
import com.zalnelix.viewModel.SearchViewModel

@Composable
fun ProfileCommunityBlogItem(
    blog:Blog,
    index:Int, keySuffix:String,
    top:Boolean=false,
    showLike:Boolean = false,
    showType:Boolean=true,
    navHostController: NavActions,
    viewModelProvider: ViewModelProvider,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    backAction:()->Unit= {}
,
){
    // The application context is cast, so the app's Application class must be BitApplication or
    // this throws ClassCastException.
    val context = LocalContext.current.applicationContext as BitApplication
    val videoManager = context.videoManager
    val blogViewModel = viewModelProvider[BlogViewModel4::class]
    val blogScreenState by blogViewModel.blogState.collectAsState()
    val searchViewModel = viewModelProvider[SearchViewModel::class]

    // Width over height of the media, falling back to 1 when either side is zero or negative; for
    // example, 1080x1920 gives 0.5625.
    val ratio = if (blog.mediaSize.width > 0 && blog.mediaSize.height > 0) blog.mediaSize.width.toFloat() / blog.mediaSize.height else 1f

    var currentPlayPlayer = videoManager.currentPlayer
    val goFollowProcessing = blogScreenState.goFollowProcessing
    // Blog id joined with the suffix, so id 42 with suffix "_like" gives "42_like", and the same
    // blog yields different keys per suffix.
    val fullKey = "${blog.id}$keySuffix"
    renderBlogItemScreen(

        top = top ,
        showType=showType,
        ratio =ratio,
        showLike=showLike,
        currentPlayPlayer=currentPlayPlayer,
        videoManager=videoManager,
        blog = blog,
        nav=navHostController,
        viewModelProvider=viewModelProvider,
        goFollow = { blogViewModel.followUser(it) },
        goCollect = { blogViewModel.collectBlog(it) },
        goLike = { blogViewModel.likeBlog(it) },
        showTag= {

        },
        loadTagBlogs={tag ,id->
            blogViewModel.loadTagBlogs(
                tag, id, 0
            ) {
                // The trailing lambda passed to loadTagBlogs, with page 0, sets the search view
                // model's selected tab to 1.
                searchViewModel.setSelectedTab(1)
            }
        },
        backClick = backAction
        ,

        goFollowProcessing = goFollowProcessing,
        index = index,
        keySuffix = keySuffix,
        fullkey = fullKey,
        scope = sharedTransitionScope,
        animatedContentScope = animatedContentScope,
    )

}

/*
 * Small composables for saved collections and their posts. CollectItem makes a collection current
 * in BlogViewModel and starts loading its posts before navigating to CollectionDetail.
 * CollectionItem holds no state of its own. It derives its check mark from the CollectState it is
 * given and reports each change as a whole new list through onSelect. BlogDetailCard opens a
 * post's details. The opt-in covers the shared transition scopes that BlogDetailCard takes.
 */
@file:OptIn(ExperimentalSharedTransitionApi::class)

package com.zalnelix.ui.profile

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import app.dto.resp.Blog
import app.dto.resp.CollectPartDto
import app.state.CollectState
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.NavigationItem
import com.zalnelix.ui.common.CircleCheckBox
import com.zalnelix.viewModel.BlogViewModel

/** One collection of the saved tab: its name; a tap opens it. */
@Composable
fun CollectItem(index: Int, collectVm: BlogViewModel, item: CollectPartDto, isMineUser: Boolean, navController: AppRouteActions) {
    Row(
        Modifier.fillMaxWidth().clickable {
            // The collection is selected before its posts are requested and before navigating, so
            // the detail screen finds it in the view model. The load is keyed by item.key, and its
            // callback does nothing.
            collectVm.select(item)
            collectVm.loadCollectionBlogs(item.key) { }
            navController.navigateTo(NavigationItem.CollectionDetail)
        }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(item.name, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall)
        Text("›")
    }
}

/** A post of a collection in manage mode: its text, with a box that adds it to or takes it from the picks. */
@Composable
fun CollectionItem(
    index: Int,
    item: Blog,
    state: CollectState,
    isManage: Boolean,
    onSelect: (List<Blog>) -> Unit,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
    // A tap anywhere on the post runs onClick, in manage mode too.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(8.dp)) {
        Text(item.content, maxLines = 3, style = MaterialTheme.typography.bodyMedium)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(item.nickname, Modifier.weight(1f), style = MaterialTheme.typography.labelSmall)
            if (isManage) {
                // A post counts as picked when any entry in state.list has its id. Ticking appends
                // the post and unticking drops every entry with that id: with picks [a, b],
                // ticking c reports [a, b, c], and unticking a then reports [b, c]. The box
                // changes only after the caller stores the reported list back into state.
                CircleCheckBox(checked = state.list.any { it.id == item.id }, onCheckedChange = { on ->
                    onSelect(if (on) state.list + item else state.list.filter { it.id != item.id })
                })
            }
        }
    }
}

/** A post of a collection: author and text; a tap opens its details. */
@Composable
fun BlogDetailCard(
    blog: Blog,
    index: Int,
    pageName: String,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
) {
    // A tap opens the post's details by its id and uuid.
    Column(
        Modifier.fillMaxWidth()
            .clickable { navHostController.navigateToBlogDetails(blogId = blog.id, shareKey = "", uuid = blog.uuid) }
            .padding(horizontal = 16.dp, vertical = 10.dp)
    ) {
        Text(blog.nickname, style = MaterialTheme.typography.labelMedium)
        Text(blog.content, style = MaterialTheme.typography.bodyMedium)
    }
}

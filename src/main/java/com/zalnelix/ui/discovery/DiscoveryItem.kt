package com.zalnelix.ui.discovery

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import app.dto.resp.Blog
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.OtherPageParam
import com.zalnelix.ui.common.CachedImage
import com.zalnelix.ui.component.BlogOperation
import com.zalnelix.ui.component.UserInfo
import com.zalnelix.viewModel.DiscoveryViewModel
import state.DiscoveryState

/**
 * One post of the discovery list: its author (the follow goes to the backend, then onFollow), its
 * text and cover, the operation row (the like goes to the backend, then DiscoveryViewModel flips
 * it on the post; comment; @) and the collect entry, which hands its height on screen in pixels to
 * onCollect. A tap on the post marks it (onSelect) and opens its detail. onBlocked and onDeleted
 * are the tips after a block or a delete; this row offers neither.
 */
@Composable
fun renderDiscoveryItem(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    item: Blog,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    selected: Boolean,
    onComment: () -> Unit,
    onAt: () -> Unit,
    onFollow: () -> Unit,
    onCollect: (Int) -> Unit,
    onSelect: () -> Unit,
    onBlocked: () -> Unit,
    onDeleted: () -> Unit,
) {
    val vm = viewModelProvider[DiscoveryViewModel::class]
    val collectY = remember { mutableIntStateOf(0) }
    Column(Modifier.fillMaxWidth().clickable {
        onSelect()
        navHostController.navigateToBlogDetails(item.id, "", uuid = item.uniqueKey)
    }.padding(vertical = 4.dp)) {
        Box(Modifier.padding(start = 12.dp)) {
            UserInfo(
                item, false, item.createTime, 12, false, -1,
                onMoreClick = {},
                onRelationChange = { onFollow() },
                onAvatarClick = { navHostController.navigateToOtherPage(OtherPageParam(item.userId)) }
            )
        }
        if (item.content.isNotEmpty()) {
            Text(item.content, Modifier.padding(horizontal = 12.dp), maxLines = 3, overflow = TextOverflow.Ellipsis)
        }
        if (item.cover.isNotEmpty()) {
            CachedImage(imageUrl = item.cover, modifier = Modifier.fillMaxWidth().aspectRatio(if (item.slot == 1) 0.75f else 1f))
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.weight(1f)) {
                BlogOperation(
                    item.uniqueKey, navHostController, item, viewModelProvider, onComment, onAt, {},
                    { vm.toggleLike(item) }, {}, -1, false, false
                )
            }
            Text(
                if (item.isCollected) "已收藏" else "收藏",
                Modifier.onGloballyPositioned { collectY.intValue = it.positionInRoot().y.toInt() }
                    .clickable { onCollect(collectY.intValue) }.padding(12.dp),
                fontSize = 12.sp
            )
        }
    }
}

/** The value of an int state. */
fun getIntState(state: MutableIntState): Int = state.intValue

/** Sets an int state (the current row, the collect tip's offset). */
fun setIntState(state: MutableIntState, value: Int) {
    state.intValue = value
}

/** Shows or hides a tip. */
fun setSaveFlag(flag: MutableState<Boolean>, value: Boolean) {
    flag.value = value
}

/** The discovery state behind the list. */
fun getItemState(state: State<Any?>): DiscoveryState = state.value as DiscoveryState

/** -1 while the list is loading, else 0. */
fun DiscoveryState.status(): Int = if (isLoading) -1 else 0

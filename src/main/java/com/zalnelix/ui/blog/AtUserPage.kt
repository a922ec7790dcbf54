/*
 * Shows a full-screen list for picking a user to @-mention, either on its own or wrapped in a
 * dialog, driven by the state and keyword flows of BlogSearchViewModel. On entry the page sets the
 * search type and loads a first page. It then loads further pages as the list nears its end, and
 * the top bar restarts paging from page 0 on each non-empty keyword. Tapping a row clears the
 * keyword and passes the user to onClose, while back or dismiss passes null. While shown, the page
 * recolours the status bar and restores the old look when it leaves.
 */
package com.zalnelix.ui.blog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.g
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import coil3.compose.AsyncImage
import com.zalnelix.R
import com.zalnelix.router.AppNavigator
import com.zalnelix.ui.common.debouncedClickable
import com.zalnelix.ui.component.searchTopBar
import com.zalnelix.viewModel.blog.BlogSearchViewModel
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import model.UserInfo
import search.SearchState
import search.SearchType
import theme.hintTextColor

@Composable
fun CommentAtUserPage(type: SearchType, onClose: (UserInfo?) -> Unit) {
    val vm = viewModel<BlogSearchViewModel>()
    val state by vm.getState().collectAsState()
    val keyWord by vm.getKeyword().collectAsState()
    // The same list state is read by the paging effect below and drives the LazyColumn, so both
    // see one scroll position.
    val listState = rememberLazyListState()

    CommentAtUserStatusBarEffect(
        color = MaterialTheme.colorScheme.background
    )

    // Runs once when the page enters composition. The type is set before the first load, which
    // uses the keyword and page number current at that moment.
    LaunchedEffect(Unit) {
        vm.setType(type)
        vm.loadPage(keyWord, state.pageNo)
    }

    // Loads the next page once the list is scrolled close to its end
    LaunchedEffect(Unit) {
        // Each emission waits until the visible rows stay unchanged for 300 ms. It only loads when
        // at least 20 users are loaded; shorter result lists never page. Example: with 20 users
        // (indices 0 to 19), a load fires once the last visible index reaches 17. Reading state
        // inside the lambda goes through the delegate, so the check sees the latest list, not the
        // one present at launch.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .distinctUntilChanged()
            .debounce(300)
            .collect { visibleItems ->
                if (
                    state.userList.size >= 20 &&
                    visibleItems.isNotEmpty() &&
                    state.userList.size - 3 <= visibleItems.last().index
                ) {
                    vm.loadPage(keyWord, state.pageNo)
                }
            }
    }

    Scaffold(
        modifier = Modifier.fillMaxSize().g().i(),
        topBar = { FriendSearchField(onClose = onClose, vm) },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        CommentAtUserListContent(listState, state, vm, onClose, keyWord, innerPadding)
    }
}

@Composable
private fun CommentAtUserStatusBarEffect(color: Color) {
    val view = LocalView.current
    val statusBarColor = color.toArgb()
    // A bright background such as white (luminance 1.0) sets the flag true, which asks the system
    // for dark status bar icons. A dark background sets it false.
    val isLightStatusIcon = color.luminance() > 0.5f
    // If the view, colour or icon flag changes, the effect restarts, and the old dispose runs
    // first to restore the earlier values.
    DisposableEffect(view, statusBarColor, isLightStatusIcon) {
        val activity = view.context.findActivity()
        // If no Activity is found, nothing is changed, so the returned no-op result has nothing to
        // restore.
        val window = activity?.window ?: return@DisposableEffect object : DisposableEffectResult {
            override fun dispose() { }
        }

        val controller = WindowCompat.getInsetsController(window, view)
        // The old colour and icon mode are captured before being overwritten, so onDispose can put
        // them back.
        val previousStatusBarColor = window.statusBarColor
        val previousLightStatusIcon = controller.isAppearanceLightStatusBars

        window.statusBarColor = statusBarColor
        controller.isAppearanceLightStatusBars = isLightStatusIcon

        // Restores the previous status bar look when the page leaves the composition
        onDispose {
            window.statusBarColor = previousStatusBarColor
            controller.isAppearanceLightStatusBars = previousLightStatusIcon
        }
    }
}

/**
 * Follows the baseContext chain through wrappers until it meets an Activity. It returns null if
 * the chain ends at a context that is not a wrapper.
 */
private fun Context.findActivity(): Activity? {
    var current = this
    while (current is ContextWrapper) {
        if (current is Activity) {
            return current
        }
        current = current.baseContext
    }
    return null
}

@Composable
private fun FriendSearchField(onClose: (UserInfo?) -> Unit, vm: BlogSearchViewModel) {
    // An empty keyword is only stored, with no page reset or load, so clearing the field leaves
    // the current results on screen. A non-empty keyword resets the page to 0 before loading from
    // 0.
    searchTopBar(
        modifier = Modifier,
        keyword = "@好友",
        onBack = { onClose(null) },
        onKeywordChange = { keyWord ->
            vm.setKeyword(keyWord)
            if (keyWord.isNotEmpty()) {
                vm.setPage(0L)
                vm.loadPage(keyWord, 0L)
            }
        }
    )
}

@Composable
private fun CommentAtUserListContent(
    listState: LazyListState,
    state: SearchState,
    vm: BlogSearchViewModel,
    onClose: (UserInfo?) -> Unit,
    keyWord: String,
    innerPadding: PaddingValues
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(horizontal = 16.dp, vertical = 20.dp),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(25.dp)
    ) {
        buildUserLazyColumn(state, vm, onClose)
    }
    // The empty-state message is drawn over the list in the same area. It only appears when a
    // keyword was typed and no users came back, not before the first search.
    if (state.userList.isEmpty() && keyWord.isNotEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_search_null),
                    modifier = Modifier.size(120.dp),
                    contentDescription = "null icon"
                )
                Text(
                    text = "没有你说的这个人诶",
                    style = MaterialTheme.typography.bodyMedium.copy(color = hintTextColor)
                )
            }
        }
    }
}

private fun androidx.compose.foundation.lazy.LazyListScope.buildUserLazyColumn(
    state: SearchState,
    vm: BlogSearchViewModel,
    onClose: (UserInfo?) -> Unit
) {
    // Choosing a user clears the shared keyword first, then hands that user to onClose.
    itemsIndexed(state.userList) { _, item ->
        AtUserItem(item) { user ->
            vm.setKeyword("")
            onClose(user)
        }
    }
    // This trailing spacer is one extra item at index userList.size, so scrolling onto it also
    // meets the near-end paging check.
    item {
        Spacer(Modifier.height(20.dp))
    }
}

@Composable
fun CommentAtUserPop(
    type: SearchType = SearchType.Follow,
    show: Boolean,
    navHostController: AppNavigator,
    onClose: (UserInfo?) -> Unit
) {
    // The dialog exists only while show is true. Turning off platform width and decor fitting lets
    // the page fill the window, including behind the system bars. Dismissing it reports null.
    if (show) {
        Dialog(
            onDismissRequest = { onClose(null) },
            properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
        ) {
            CommentAtUserPage(type, onClose)
        }
    }
}

@Composable
fun AtUserItem(item: UserInfo, onTap: (UserInfo) -> Unit) {
    // Shows the round 40 dp avatar loaded from item.avatar, then the nickname and account. The
    // whole row is clickable and passes this item to onTap.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .debouncedClickable {
                onTap(item)
            }
    ) {
        AsyncImage(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape),
            model = item.avatar,
            contentDescription = ""
        )
        Spacer(Modifier.size(16.dp))
        Column {
            Text(
                text = item.nickname,
                style = MaterialTheme.typography.bodyMedium.copy(fontSize = 14.sp)
            )
            Spacer(Modifier.size(6.dp))
            Text(
                text = "@号:${item.account}",
                style = MaterialTheme.typography.bodySmall.copy(fontSize = 12.sp)
            )
        }
    }
}

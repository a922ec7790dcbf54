/*
 * Builds the picture-post editor on top of PublishViewModel, taken from the given store owner so
 * the media outlive this page. The view model's media flow is the source of the picture list and
 * the music name. The local index current picks which picture fills the large preview. Back, by
 * system gesture or by the top bar, clears all media before leaving. The music sheet shows only
 * while showMusic is true.
 */
package com.zalnelix.ui.publish

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.dto.resp.MusicDto
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.CommonAsyncImage
import com.zalnelix.viewModel.pulish.PublishViewModel
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * The picture editor of a picture post: the current picture large, the pictures in a row that
 * reorders by dragging, more pictures from the picker, and on to the post's text.
 */
@Composable
fun ImageMusicEditPage(navigation: AppRouteActions, owner: ViewModelStoreOwner) {
    // Keyed by owner, so any other screen built on the same owner gets this same PublishViewModel
    // instance.
    val vm = ViewModelProvider(owner)[PublishViewModel::class]
    val media by vm.getMediaStateFlow().collectAsState()
    val current = remember { mutableIntStateOf(0) }
    val listState = rememberLazyListState()
    // Moves an entry in place: remove at from.index, then insert at to.index. Example: dragging
    // index 0 to 2 in [a,b,c] gives [b,c,a].
    val reorderState = rememberReorderableLazyListState(listState) { from, to ->
        media.imageList.add(to.index, media.imageList.removeAt(from.index))
    }
    val haptic = LocalHapticFeedback.current
    var showMusic by remember { mutableStateOf(false) }
    BackHandler { vm.clearAllMedia(); navigation.navigateBack() }
    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                // getOrNull leaves the preview empty instead of throwing when current points past
                // the end of the list, for example after deletions shrink it.
                media.imageList.getOrNull(current.intValue)?.let { CommonAsyncImage(it.uri, Modifier.fillMaxSize()) }
            }
            LazyRow(state = listState, contentPadding = PaddingValues(horizontal = 16.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                DragImageItem(
                    current.intValue,
                    media.imageList,
                    reorderState,
                    haptic,
                    onDelete = { index -> media.imageList.getOrNull(index)?.let { vm.removeMedia(it.uri) } },
                    onclick = { index -> current.intValue = index }
                )
                // The picker is offered the free slots up to ten, but never fewer than one. With 7
                // pictures it gets 3; with 10 or more it still gets 1.
                MusicAddMoreItem((10 - media.imageList.size).coerceAtLeast(1)) { uris -> vm.addImages(uris) }
            }
            Button(
                onClick = { navigation.navigateToPublishDetail() },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                content = ImageMusicEditPageSingletons.getNextStepLambda()
            )
        }
        // Removing the music sets an empty MusicDto and calls clearVideoUri. This pairs with the
        // music sheet, which stores its trimmed clip through setVideoPath.
        MusicTopBar(
            media.musicName.ifEmpty { "选择音乐" },
            backFn = { vm.clearAllMedia(); navigation.navigateBack() },
            musicFn = { showMusic = true },
            musicClose = {
                vm.setMusic(MusicDto())
                vm.clearVideoUri()
            }
        )
        if (showMusic) MusicBottomSheet(vm) { showMusic = false }
    }
}

package com.zalnelix.ui.publish

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.BitApplication
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.CommonAsyncImage
import com.zalnelix.viewModel.pulish.PublishViewModel

/**
 * The editor of a new post: the text, the picked pictures and the publish button. The post goes
 * out through PublishViewModel.publish; once it is out, closeFn leaves the page.
 */
@Composable
fun publishDetailPage(
    navigation: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    backFn: () -> Unit,
    closeFn: () -> Unit
) {
    val vm = viewModelProvider[PublishViewModel::class]
    val state by vm.getPublishState().collectAsState()
    val media by vm.getMediaStateFlow().collectAsState()
    val app = LocalContext.current.applicationContext as BitApplication
    BackHandler { backFn() }
    Column(Modifier.fillMaxSize().statusBarsPadding().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            TextButton(onClick = backFn) { Text(stringResource(R.string.cancel)) }
        }
        TextField(value = state.content, onValueChange = { vm.setContent(it) }, modifier = Modifier.fillMaxWidth())
        LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            items(media.imageList, key = { it.key }) { item ->
                CommonAsyncImage(item.uri, Modifier.size(80.dp))
            }
        }
        Button(onClick = { vm.publish(app) { closeFn() } }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.publish))
        }
    }
}

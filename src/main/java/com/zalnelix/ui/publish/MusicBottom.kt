/*
 * Shows the music library in a modal sheet and turns a chosen stretch of one track into the post's
 * music. MusicPublishViewModel holds the track list, the selected track, its waveform amplitudes
 * and its file path; the sheet itself keeps only the selected range. Tapping a row selects the
 * track and loads its waveform, and the editor and confirm button appear once amplitudes exist.
 * Confirming trims the file in a coroutine, hands the result and the track to PublishViewModel,
 * and then closes the sheet.
 */
package com.zalnelix.ui.publish

import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.util.clickableWithoutRipple as clickAction
import coil3.compose.SubcomposeAsyncImage
import com.zalnelix.StringResourceIds
import com.zalnelix.ui.publish.music.WaveformEditor
import com.zalnelix.ui.publish.music.trimAudio
import com.zalnelix.viewModel.pulish.MusicPublishViewModel
import com.zalnelix.viewModel.pulish.PublishViewModel
import kotlinx.coroutines.launch

/**
 * The music sheet of the picture editor: the library's tracks; a tapped track's waveform with the
 * clip range; confirming cuts that range and sets it as the post's music.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MusicBottomSheet(publishVm: PublishViewModel, onDismiss: () -> Unit) {
    // viewModel() takes this from the composition's nearest ViewModelStoreOwner, apart from the
    // PublishViewModel passed in.
    val vm: MusicPublishViewModel = viewModel()
    val state by vm.state.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Stays 0f to 0f until WaveformEditor reports a change, so confirming an untouched range
    // passes 0 and 0 to trimAudio.
    var range by remember { mutableStateOf(0f to 0f) }
    // Asks for page 0 of the library once each time the sheet enters composition; the completion
    // callback does nothing.
    LaunchedEffect(Unit) { vm.loadMusicPage(0) {} }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.fillMaxWidth().padding(bottom = 16.dp)) {
            LazyColumn(Modifier.heightIn(max = 320.dp)) {
                // Rows are keyed by track id so they keep their identity across list updates. Lazy
                // lists throw on a duplicate key.
                items(state.musicList, key = { it.id }) { music ->
                    Row(
                        Modifier.fillMaxWidth().clickAction {
                            // setMusicDto is followed by loadWaveform for the track's musicKey.
                            // The waveform area below stays hidden until amplitudes are non-empty.
                            vm.setMusicDto(music)
                            vm.loadWaveform(context, music.musicKey)
                        }.padding(horizontal = 16.dp, vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        SubcomposeAsyncImage(
                            model = music.cover,
                            contentDescription = null,
                            modifier = Modifier.size(48.dp).clip(RoundedCornerShape(6.dp)),
                            loading = MusicBottomSingletons.loadingLambda,
                            error = MusicBottomSingletons.placeholderLambda
                        )
                        Column(Modifier.weight(1f).padding(start = 12.dp)) {
                            Text(music.name, style = MaterialTheme.typography.bodyMedium)
                            // toInt drops the fraction, so a duration of 31.8 shows as 31s.
                            Text("${music.author} · ${music.duration.toInt()}s", style = MaterialTheme.typography.bodySmall)
                        }
                        if (state.currentMusic.id == music.id) MusicBottomSingletons.iconLambda()
                    }
                }
            }
            if (state.amplitudes.isNotEmpty()) {
                WaveformEditor(
                    state.amplitudes,
                    state.currentMusic.duration.toFloat(),
                    Modifier.fillMaxWidth().semantics { contentDescription = "waveform" },
                    onRangeChanged = { start, end -> range = start to end }
                )
                Button(
                    onClick = {
                        val music = state.currentMusic
                        scope.launch {
                            // runCatching turns any failure while trimming into a short toast and
                            // leaves the sheet open. On success the trimmed file becomes the
                            // post's path and the track its music, and only then does the sheet
                            // close.
                            runCatching { trimAudio(context, state.filePath, range.first, range.second) }.onSuccess {
                                publishVm.setVideoPath(Uri.fromFile(it))
                                publishVm.setMusic(music)
                                onDismiss()
                            }.onFailure {
                                Toast.makeText(context, it.localizedMessage ?: it.toString(), Toast.LENGTH_SHORT).show()
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                ) { Text(stringResource(StringResourceIds.confirm)) }
            }
        }
    }
}

package com.zalnelix.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

/** Whether the feed's videos may play; a post turns it off before it opens the Reel page. */
class VideoStateViewModel : ViewModel() {
    val playEnabled = mutableStateOf(true)
}

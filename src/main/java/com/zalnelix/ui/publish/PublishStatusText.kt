package com.zalnelix.ui.publish

import app.state.VideoStage
import com.zalnelix.utils.MediaType

/**
 * The subtitle of the upload row above the feed: a video tells its stage (with the compress
 * percent); other posts get null, the row's plain uploading text.
 */
fun publishStatusText(mediaType: MediaType, status: Pair<VideoStage, Double>): String? =
    if (mediaType == MediaType.Video) stageText(status.first, status.second) else null

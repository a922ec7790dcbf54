package app.state

import android.net.Uri
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.message.FollowOption
import com.zalnelix.utils.MediaType

/** The media side of the post being edited and the progress of its upload; Uri.EMPTY means none. */
data class MediaState(
    val type: MediaType = MediaType.Text,
    val uri: Uri = Uri.EMPTY,
    val imageList: SnapshotStateList<KeyUriObj> = mutableStateListOf(),
    val imageKeys: MutableList<String> = mutableListOf(),
    val videoPath: Uri = Uri.EMPTY,
    val compressedVideoUri: Uri = Uri.EMPTY,
    val transcodedVideoUri: Uri = Uri.EMPTY,
    val videoKey: String = "",
    val coverPath: Uri = Uri.EMPTY,
    val originalCoverPath: Uri = Uri.EMPTY,
    val coverKey: String = "",
    val musicPath: Uri = Uri.EMPTY,
    val musicKey: String = "",
    val musicId: Long = 0L,
    val musicName: String = "",
    val followOption: FollowOption = FollowOption.None,
    val followCode: Long = 0L,
    val visible: Boolean = true,
    val draftId: Long = 0L,
    val progress: Double = 0.0,
    val maxProgress: Double = 0.0,
    val compressProgress: Double = 0.0,
    val videoStage: VideoStage = VideoStage.Idle,
    val uploadPreview: Uri = Uri.EMPTY,
) {
    // The post under upload, as the feed's progress row reads it: uploading until progress reaches
    // maxProgress; the status is the video's stage with its compress percent.
    val isPublishing: Boolean get() = progress < maxProgress
    val total: Double get() = maxProgress
    val cover: Uri get() = if (uploadPreview != Uri.EMPTY) uploadPreview else coverPath
    val mediaType: MediaType get() = type
    val status: Pair<VideoStage, Double> get() = videoStage to compressProgress
}

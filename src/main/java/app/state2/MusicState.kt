/*
 * Holds music screen state: track and collection lists, the current track with its play range and
 * amplitudes, paging and loading flags, a file path with a clip flag, and player status.
 */
package app.state2

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.dto.resp.MusicDto

/**
 * Compose observes edits to the snapshot lists directly, and copy() shares those lists rather than
 * duplicating them.
 */
data class MusicState(
    val musicList: SnapshotStateList<MusicDto> = mutableStateListOf(),
    val collectList: SnapshotStateList<MusicDto> = mutableStateListOf(),

    val currentMusic: MusicDto = MusicDto(),
    val startPlayTime: Float = 0f,
    val endPlayTime: Float = 0f,
    val amplitudes: List<Int> = emptyList(),

    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,

    val hasMoreReComment: Boolean = false,
    val recommentPageNo: Int = 0,

    val hasMoreReCollect: Boolean = false,

    val filePath: String = "",
    val needClip: Boolean = false,

    // The player of the picked track.
    val progress: Float = 0f,
    val isMuted: Boolean = false,
    val isPlaying: Boolean = false,
    val isReady: Boolean = false,
    val volume: Float = 1f,
)

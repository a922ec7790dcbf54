/*
 * Backs the music publish screen by keeping a single MusicState in a MutableStateFlow, filling its
 * music and collect lists from paged POST requests and loading a waveform for a chosen track. The
 * network methods run in viewModelScope and await MediaHttp.requestJson. They log ApiError
 * results. On success they change the state's lists in place inside state.update, then copy a
 * paging flag. loadWaveform cancels the previous waveform job, runs each load under audioMutex,
 * clears old amplitudes, downloads and decodes the track, and writes amplitudes and file path on
 * the main dispatcher. The remaining setters each copy one field.
 */
package com.zalnelix.viewModel.pulish

import android.content.Context
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.AddCollectFromJson
import api.AddCollectToJson
import api.CollectPageFromJson
import api.CollectPageToJson
import api.MusicPageFromJson
import api.MusicPageToJson
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.ui.publish.music.extractAmplitudes
import com.zalnelix.utils.CachedAudioDownloader
import com.zalnelix.utils.JsonUtils
import app.dto.resp.MusicCollectAddDto
import app.dto.resp.MusicCollectPageDto
import app.dto.resp.MusicDto
import app.dto.resp.MusicPageDto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext
import logging.LogTag
import logging.Logger
import app.state2.MusicState

class MusicPublishViewModel : ViewModel() {

    val state = MutableStateFlow(MusicState())
    /**
     * Held for a whole waveform load, so a second load waits until the first has finished its
     * download, extraction and state writes.
     */
    val audioMutex = Mutex()

    /**
     * The most recent waveform job, cancelled when loadWaveform is called again.
     */
    private var loadWaveformJob: Job? = null

    // Adds the item to the collect list as collected, or removes the entry at index if it already is.
    fun toggleItem(item: MusicDto,index:Int) {
        // The list is changed in place, and only the flag goes through copy. If index is not below
        // the list size, nothing is removed.
        state.update { curr ->
            if (item.hasCollect.not()) {
                curr.collectList.add(item.copy(hasCollect = true))
            }else{
                if (curr.collectList.size > index) {
                    curr.collectList.removeAt(index)
                }
            }
            // True once the list holds at least 20 entries; for example, adding a 20th item sets
            // it.
            curr.copy(
                hasMoreReCollect = state.value.collectList.size >= 20
            )
        }
    }


    /**
     * Called at the start of every waveform load, so the previous track's waveform is not shown
     * while the new one downloads.
     */
    fun clearItems() {
        state.update {
            it.copy(
                amplitudes = emptyList()
            )
        }
    }

    /**
     * Only currentMusic is reset, to a default MusicDto; the lists and player fields keep their
     * values.
     */
    fun resetState() {
        state.update {
            it.copy(
                currentMusic = MusicDto()
            )
        }
    }


    /**
     * completeFn runs only when the request succeeds. On ApiError the failure is logged and the
     * caller gets no callback.
     */
    fun addCollect(
        musicId: Long,
        ops: Int,
        completeFn: () -> Unit
    ) {
        viewModelScope.launch {
            val req = MusicCollectAddDto(
                musicId,
                ops
            )
            val resp = MediaHttp.requestJson(
                encoder = AddCollectToJson(JsonUtils),
                decoder = AddCollectFromJson(JsonUtils),
                method = "POST",
                url = MediaHttp.host + "/service/music/addCollect",
                body = req,
                headers = emptyMap(),
                needAuth = true
            ).await()
            // Any result that is not an ApiError counts as success.
            when (val data = resp.data) {
                is ApiError -> {
                    Logger.debug(LogTag.Publish, "收藏音乐失败，code：${data.code},msg:${data.message}")
                }

                else -> {
                    Logger.info(LogTag.Publish,"操作成功")
                    completeFn.invoke()
                }
            }
        }
    }

    /**
     * Requests pages of 20. Page 0 replaces the collect list, and later pages append to it.
     * completeFn runs on Main whether the request fails or succeeds.
     */
    fun loadCollectPage(pageNo: Long = 0,
                        completeFn: () -> Unit) {
        viewModelScope.launch {
            val req = MusicCollectPageDto(
                pageNo,
                20
            )
            val result = MediaHttp.requestJson(
                encoder = CollectPageToJson(JsonUtils),
                decoder = CollectPageFromJson(JsonUtils),
                method = "POST",
                url = MediaHttp.host + "/service/music/findUserCollect",
                body = req,
                headers = emptyMap(),
                needAuth = true
            ).await()

            when (val data = result.data) {
                is ApiError -> {
                    Logger.debug(LogTag.Publish, "加载收藏音乐失败，code：${data.code},msg:${data.message}")
                    withContext(Dispatchers.Main) {
                        completeFn.invoke()
                    }
                }

                else -> {
                    val list = data as List<MusicDto>
                    withContext(Dispatchers.Main) {
                        state.update { curr ->
                            if (pageNo == 0L) {
                                curr.collectList.clear()
                            }
                            curr.collectList.addAll(list)
                            curr.copy(
                                hasMoreReCollect = list.size >= 20
                            )
                        }
                        completeFn.invoke()
                    }
                }
            }
        }
    }

    /**
     * completeFn receives a copy of the music list made with toList. On error it receives the
     * current list unchanged.
     */
    fun loadMusicPage(pageNo: Int = 0, completeFn: (List<MusicDto>) -> Unit) {
        viewModelScope.launch {
            val req = MusicPageDto(
                pageNo,
                20
            )
            val result = MediaHttp.requestJson(
                encoder = MusicPageToJson(JsonUtils),
                decoder = MusicPageFromJson(JsonUtils),
                method = "POST",
                url = MediaHttp.host + "/service/music/find",
                body = req,
                headers = emptyMap(),
                needAuth = true
            ).await()

            when (val data = result.data) {
                is ApiError -> {
                    Logger.debug(LogTag.Publish, "加载音乐失败，code：${data.code},msg:${data.message}")
                    withContext(Dispatchers.Main) {
                        completeFn.invoke(state.value.musicList.toList())
                    }
                }

                else -> {
                    val list = data as List<MusicDto>
                    withContext(Dispatchers.Main) {
                        state.update { curr ->
                            if (pageNo == 0) {
                                curr.musicList.clear()
                            }
                            // distinct removes duplicates within this page only, not against items
                            // already in the list.
                            curr.musicList.addAll(list.distinct())
                            curr.copy(
                                hasMoreReComment = list.size >= 20
                            )
                        }
                        // Reads state.value after the update, so it logs the flag just set.
                        Logger.debug(LogTag.HTTP,"是否有下一页："+state.value.hasMoreReComment)
                        completeFn.invoke(state.value.musicList.toList())
                    }
                }
            }
        }
    }


    /**
     * Returns the launched job so the caller can wait for it or cancel it.
     */
    fun loadWaveform(context: Context, musicKey: String): Job {
        // Cancellation is cooperative: a job already inside the lock keeps it until it stops, and
        // the new job waits for it.
        loadWaveformJob?.cancel()

        val job = viewModelScope.launch(Dispatchers.IO) {
            audioMutex.withLock {
                clearItems()
                val musicFile = CachedAudioDownloader.downloadAudio(
                    context = context,
                    url = musicKey
                )
                val amps = extractAmplitudes(context, musicFile)

                // Amplitudes are written before the file path, both on Main.
                withContext(Dispatchers.Main) {
                    setAmplitudes(amps)
                    setMusicFilePath(musicFile.absolutePath)
                }
            }
        }

        loadWaveformJob = job
        return job
    }

    fun setAmplitudes(amplitudes: List<Int>) {
        Log.d("setAmplitudes","setAmplitudes: ${amplitudes.size}")
        state.update {
            it.copy(
                amplitudes = amplitudes
            )
        }
    }

    fun setMusicDto(musicDto: MusicDto) {
        state.update {
            it.copy(
                currentMusic = musicDto
            )
        }
    }


    fun setProgress(progress: Float) {
        state.update {
            it.copy(
                progress = progress
            )
        }
    }


    fun setMuted(muted: Boolean) {
        state.update {
            it.copy(
                isMuted = muted
            )
        }
    }

    fun setPlaying(playing: Boolean) {
        state.update {
            it.copy(
                isPlaying = playing
            )
        }
    }

    fun setMusicFilePath(path:String){
        Log.d("setMusicFilePath","setMusicFilePath: $path")
        state.update {
            it.copy(
                filePath = path
            )
        }
    }


    fun setReady(ready: Boolean) {
        state.update {
            it.copy(
                isReady = ready
            )
        }
    }

    fun setPageIndex(pageIndex: Int) {
        state.update {
            it.copy(
                recommentPageNo = pageIndex
            )
        }
    }

    fun setVolume(volume:Float){
        state.update {
            it.copy(
                volume = volume
            )
        }
    }

    /**
     * index must be within the chosen list: musicList when inMusicPush is true, collectList
     * otherwise. The item is replaced in place and the same state object is returned. The flow
     * therefore sees no new value, and collectors see the change only with the next emitted state.
     */
    fun setDtoAt(
        inMusicPush: Boolean,
        index: Int,
        dto: MusicDto
    ) {
        state.update {
            if (inMusicPush) {
                it.musicList[index] = dto
            } else {
                it.collectList[index] = dto
            }
            it
        }
    }
}

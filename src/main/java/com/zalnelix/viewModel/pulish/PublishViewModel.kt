/*
 * Holds the state of the post editor and drives publishing. One StateFlow of PublishState carries
 * the text, place, topics, mentioned users, visibility and other options, and a second StateFlow
 * of MediaState carries images, video, cover, music, upload keys and progress. Most setters write
 * into these flows and then call refreshCommonState and isContentReady, which recompute hasMedia
 * and the numeric kind of the post. publish checks the selection and calls publishDraft, which
 * builds the request, runs uploadMedia to fetch an upload credential and send images, music, video
 * and cover in that order, and then posts the resulting keys to the server. A failed upload or a
 * refused post goes through saveDraft into BlogDraftStore, setDraftToState loads such a draft back
 * into both flows, and both saveDraft and a successful post end with resetState.
 */
package com.zalnelix.viewModel.pulish

import app.dto.request.BlogTagDto
import app.dto.request.BlogPublishRequest
import app.dto.request.PageRequest
import app.dto.request.SearchCommonDto
import app.dto.request.BlogTagFindDto
import app.dto.request.UploadTokenDto
import app.dto.request.BlogFilter
import app.dto.resp.BlogFindTagDto
import app.dto.resp.CommunityDto
import app.dto.resp.MusicDto
import app.dto.resp.TopicDto
import app.dto.resp.UserItem
import app.poi.PoiItem
import app.geo.BlogDraftEntity
import app.storage.BlogDraftStore
import app.state.KeyUriObj as MediaItem
import app.state.MediaState
import com.zalnelix.utils.MediaType
import app.state.PublishState
import app.state.VideoStage
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import logging.LogTag
import logging.Logger
import com.zalnelix.BitApplication
import com.zalnelix.appScope
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps as ToastAction
import com.zalnelix.repository.po.showDialog
import com.zalnelix.repository.po.showToast
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.ContentType
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.MediaFileHelper
import com.zalnelix.utils.MediaUploader
import com.zalnelix.utils.VideoInfoReader
import com.zalnelix.utils.VideoUtils
import com.google.gson.Gson
import java.io.File
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import app.util.toMediaList as toMediaItems
import app.util.toUriStrings
import app.ui.event.DialogAction
import app.message.Commentable
import app.message.FilterOption
import app.message.Followable
import app.message.FollowOption
import app.message.Visibility

/**
 * Publishing runs in viewModelScope, so clearing the ViewModel cancels an upload in progress.
 * Follow-list and search requests launch in appScope instead, so onCleared does not cancel them.
 */
class PublishViewModel : ViewModel() {
    /**
     * Size in bytes above which uploadMedia sends a video through fastCompress instead of
     * compressVideo. It is compared with MediaFileHelper.getFileSize using a strict greater-than,
     * so a file of exactly this size still takes the full transcode.
     */
    private val largeVideoThresholdBytes = 209715200L
    private val draftVideoDirectory = "blog_draft/videos"
    /**
     * Text and option side of the post: content, place, topics, mentioned users, visibility, kind
     * and hasMedia. publishDraft and saveDraft read it, and resetState replaces it wholesale.
     */
    private val _commonState = MutableStateFlow(PublishState())

    // 发布成功信号
    private val _publishSuccessSignal = MutableStateFlow(0L)
    val publishSuccessSignal: StateFlow<Long>
        get() = _publishSuccessSignal.asStateFlow()

    /**
     * Only logs. Any upload still running in viewModelScope is cancelled by the framework when the
     * ViewModel is cleared.
     */
    override fun onCleared() {
        Logger.d(LogTag.Publish,"publishVM 被回收")
        super.onCleared()
    }

    /**
     * Media side of the post: the picked image, video, cover and music URIs, the storage keys that
     * uploadMedia fills in, the draft id, and the progress values shown while uploading.
     */
    private val mediaState = MutableStateFlow(MediaState())

    // The post being uploaded, for the progress row above the latest feed.
    @get:JvmName("getUploadState")
    val publishState: StateFlow<MediaState> get() = mediaState.asStateFlow()

    /**
     * Sets only the local cover URI; uploadMedia fills in coverKey later, when it uploads the
     * cover.
     */
    fun setCoverPath(coverPath: Uri) {
        mediaState.update {
            it.copy(coverPath = coverPath) }
        Logger.d(LogTag.Publish,"uri:${mediaState.value.coverPath}")
    }
    fun setUri(uri: Uri) {
        mediaState.update { it.copy(uri = uri) }
    }
    fun setDraftToState(draft: BlogDraftEntity) {
        Log.d("setDraftToState","draft: ${draft.id}")
        val topics = ArrayList<BlogFindTagDto>()
        val topicsJson = draft.tags
        // A decode failure becomes an ApiResult error, so the onSuccess below adds nothing and
        // topics stays empty.
        val topicsResult: ApiResult<ArrayList<BlogFindTagDto>> = try {
            ApiResult.success(JsonUtils.json.decodeFromString<ArrayList<BlogFindTagDto>>(topicsJson))
        } catch (e: Exception) {
            Logger.e(LogTag.Base, "Bad json: $topicsJson ,${ArrayList::class.java}")
            e.printStackTrace()
            ApiResult.error(-1, "Bad json", topicsJson)
        }
        topicsResult.onSuccess { topics.addAll(it) }

        val friends = ArrayList<UserItem>()
        val friendsJson = draft.atUsers
        val friendsResult: ApiResult<ArrayList<UserItem>> = try {
            ApiResult.success(JsonUtils.json.decodeFromString<ArrayList<UserItem>>(friendsJson))
        } catch (e: Exception) {
            Logger.e(LogTag.Base, "Bad json: $friendsJson ,${ArrayList::class.java}")
            e.printStackTrace()
            ApiResult.error(-1, "Bad json", friendsJson)
        }
        friendsResult.onSuccess { friends.addAll(it) }

        val images = ArrayList<Uri>()
        try {
            // The image decode is wrapped twice more. Any exception while decoding the JSON ends
            // in an empty path list, and a failure while turning the paths into Uris is logged, so
            // the restore never stops part way.
            val imagePaths: List<String> = try {
                val imagesJson = draft.imagesPath
                val imagesResult: ApiResult<ArrayList<String>> = try {
                    ApiResult.success(JsonUtils.json.decodeFromString<ArrayList<String>>(imagesJson))
                } catch (e: Exception) {
                    Logger.e(LogTag.Base, "Bad json: $imagesJson ,${ArrayList::class.java}")
                    e.printStackTrace()
                    ApiResult.error(-1, "Bad json", imagesJson)
                }
                imagesResult.getOrNull() ?: emptyList()
            }
            catch (e:Exception)
            {
                emptyList()
            }
            images.addAll(imagePaths.map { Uri.parse(it) })
        } catch (e: Exception) {
            Logger.e(LogTag.Publish,"Failed to parse imagesPath: ${e.message}")
        }
        // Content, place and options come straight from the draft columns. The event topic is read
        // with Gson from challengeTag, and visibility, comment and filter options are rebuilt from
        // their stored codes. topics and atUsers each get a new SnapshotStateList.
        _commonState.update {
            it.copy(
                content = draft.content,
                location = draft.location,
                latitude = draft.latitude,
                longitude = draft.longitude,
                poiId = draft.adCode,
                topic = Gson().fromJson(draft.challengeTag, TopicDto::class.java),
                visibility = Visibility.fromCode(draft.visible),
                commentable = Commentable.fromCode(draft.openComment),
                filterOption = FilterOption.fromCode(draft.downloadable),
                followCode = draft.albumOps,
                topics = mutableStateListOf<BlogFindTagDto>().apply { addAll(topics) },
                atUsers = mutableStateListOf<UserItem>().apply { addAll(friends) }
            )
        }
        // coverKey is cleared because the draft stores no upload keys; uploadMedia sets it again.
        // albumOps feeds both followOption and followCode, and draftId is kept so that a later
        // successful publish can delete this draft.
        mediaState.update {
            val cover = Uri.parse(draft.cover)
            it.copy(
                coverKey = "",
                coverPath = cover,
                originalCoverPath = cover,
                followOption = FollowOption.fromCode(draft.albumOps),
                followCode = draft.albumOps,
                imageList = images.toMediaItems().toMutableStateList(),
                videoPath = Uri.parse(draft.videoPath),
                musicPath = Uri.parse(draft.audioPath),
                draftId = draft.id
            )
        }
        // Recomputes hasMedia and kind from the restored media. The readiness flag returned by
        // isContentReady is not needed here.
        refreshCommonState()
        isContentReady()
    }

    /** The event a topic page's "参与活动" starts the publish with. */
    fun setEventTag(topic: TopicDto) {
        _commonState.update { it.copy(topic = topic) }
    }

    /**
     * Writes MediaState.visible, which publishDraft sends as request.visible.
     */
    fun setDraftVisible(z: Boolean) {
        mediaState.update { it.copy(visible = z) }
    }

    /**
     * Stores the caller's own list instance, so later in-place edits by the caller also show up in
     * the state.
     */
    fun setImageList(imageList: SnapshotStateList<MediaItem>) {
        mediaState.update { it.copy(imageList = imageList) }
        refreshCommonState()
        isContentReady()
    }

    /**
     * Takes a PoiItem as a JSON string; on bad JSON the place stays unchanged. The address joins
     * the four parts with no separator, so province A, city B, district C and street D give
     * "ABCD".
     */
    fun setPoi(poi: String) {
        val result: ApiResult<PoiItem> = try {
            ApiResult.success(JsonUtils.json.decodeFromString<PoiItem>(poi))
        } catch (e: Exception) {
            Logger.e(LogTag.Base, "Bad json: $poi ,${PoiItem::class.java}")
            e.printStackTrace()
            ApiResult.error(-1, "Bad json", poi)
        }
        result.onSuccess { item ->
            _commonState.update {
                it.copy(
                    location = item.name,
                    address = item.province + item.city + item.district + item.street,
                    latitude = item.latitude,
                    longitude = item.longitude,
                    poiId = item.id
                )
            }
        }
    }

    /**
     * Stores only the id and name. uploadMedia decides whether to upload audio by checking the
     * local musicPath instead.
     */
    fun setMusic(musicDto: MusicDto) {
        mediaState.update { it.copy(musicId = musicDto.id, musicName = musicDto.name) }
    }

    fun setType(type: MediaType) {
        mediaState.update { it.copy(type = type) }
    }

    /**
     * Classifies the post and writes the code into PublishState.kind as a side effect, which is
     * why setters call it even when they ignore the result. Video wins over images, so a video
     * with text gives 5 even when images are also listed. Without video, music raises the image
     * codes, so images plus music with no text give 10. Returns false only when there is no video,
     * no image and no text (kind 0); text alone keeps the default 1 and returns true.
     */
    private fun isContentReady(): Boolean {

        val noImages =  mediaState.value.imageList.isEmpty()

        val noVideo = mediaState.value.videoPath == Uri.EMPTY

        val noMusic = mediaState.value.musicPath == Uri.EMPTY

        val content: CharSequence = _commonState.value.content

        // The default 1 is the text-only code, kept when neither branch below changes it.
        var kind = 1

        val flag: Boolean

        // 博文类型：视频 4/5，图片 2/3，图片+音乐 10/11，纯文字 1，无内容 0；奇数表示带文字
        if( !noVideo )
        {
            kind = if (content.isEmpty()) 4 else 5
            flag = true
        }
        else if (noImages) {
            if (content.isEmpty()) kind = 0
            flag = kind != 0
        }
        else {
            kind = if (!noMusic) {
                if (content.isEmpty()) 10 else 11
            } else {
                if (content.isEmpty()) 2 else 3
            }
            flag = true
        }
        _commonState.update { it.copy(kind = kind.toByte()) }
        return  flag
    }

    /**
     * hasMedia mirrors hasContent: it is true when there is at least one image or a video.
     */
    private fun refreshCommonState() {
        _commonState.update { it.copy(hasMedia = hasContent()) }
    }

    fun setVideoPath(path: Uri) {
        mediaState.update { it.copy(musicPath = path) }
        refreshCommonState()
        isContentReady()
    }

    // 获取上传凭证后依次上传图片、音乐、视频和视频封面，成功时返回 true
    private suspend fun uploadMedia(application: BitApplication): Boolean {
        val cancelled = AtomicBoolean()
        var success = false
        // The credential request names the content type Blog. The returned token string is passed
        // unchanged to every MediaUploader.upload call below.
        val credentialBody = UploadTokenDto(ContentType.toCode(ContentType.Blog))
        val credentialUrl = MediaHttp.baseUrl + "/censor/credential/upload"
        val credential: ApiResult<String> = MediaHttp.request(
            { it: UploadTokenDto -> JsonUtils.toJson(it) },
            { it: String -> JsonUtils.fromJson<String>(it) },
            "POST",
            credentialUrl,
            credentialBody,
            emptyMap(),
            true
        ).await()
        // A credential failure is only logged, so the caller gets false with no dialog and no
        // draft.
        credential.onFailure { Logger.e(LogTag.Publish, it.msg) }.onSuccess { token ->
            // Keys of an earlier attempt that stopped part way are dropped, so each image goes out once.
            mediaState.update { it.copy(imageKeys = mutableListOf()) }
            // Progress scale is 100 units per image. With three images maxProgress is 300, and
            // image index 1 at percent 0.5 reports 1*100 + 100*0.5 = 150. The first image also
            // becomes the preview of the progress row.
            if (mediaState.value.imageList.isNotEmpty()) {
                mediaState.update {
                    it.copy(
                        maxProgress = mediaState.value.imageList.size * 100.0,
                        uploadPreview = mediaState.value.imageList[0].uri
                    )
                }
            }
            mediaState.value.imageList.forEachIndexed { index, item ->
                val compressed = try {
                    ImageUploadUtils.prepareImageForUpload(application, item.uri, 2048)
                } catch (e: Throwable) {
                    Logger.e(LogTag.Image, "发布图片转码失败：${e.message}", e)
                    showDialog(DialogAction.Alert("不支持的图片格式",
                        "暂不支持此图片格式，请选择 JPG、JPEG、PNG、WEBP 或 HEIC 图片",
                        "", true, cancelable = false, onConfirm = {}, onCancel = {}))
                    return@onSuccess
                }
                val imageKey = MediaUploader.generateKey(MediaType.Image, UserStore.userInfo.id, index,
                    compressed.width, compressed.height)
                val imageResult = MediaUploader.upload(compressed.uri, token, MediaType.Image,
                    "blog/image/$imageKey", cancelled) { _, percent ->
                    mediaState.update { it.copy(progress = index * 100 + 100 * percent) }
                }.await()
                // The first key added also becomes coverKey, so an image post's cover is its first
                // uploaded image. A video post with a cover replaces coverKey after its cover
                // upload.
                if (imageResult.success) {
                    mediaState.update {
                        it.imageKeys.add("blog/image/$imageKey")
                        it.copy(coverKey = it.imageKeys.first())
                    }
                } else {
                    // The uploader's message is matched against the same text the format alert
                    // uses. An unsupported image shows that message without saving a draft; any
                    // other failure saves a draft first.
                    val unsupportedFormat = imageResult.message == "暂不支持此图片格式，请选择 JPG、JPEG、PNG、WEBP 或 HEIC 图片"
                    if (!unsupportedFormat) {
                        saveDraft(application)
                    }
                    showDialog(DialogAction.Alert(
                        if (unsupportedFormat) "不支持的图片格式" else "作品发布失败",
                        if (unsupportedFormat) imageResult.message else "图片上传失败，请前往草稿箱重新发布",
                        "", true, cancelable = false, onConfirm = {}, onCancel = {}))
                    return@onSuccess
                }
            }

            // Audio is sent only when musicPath has a non-blank path. Its progress callback writes
            // percent * 100 with no per-image offset.
            val musicFilePath = mediaState.value.musicPath.path
            if (!musicFilePath.isNullOrBlank()) {
                val musicKey = MediaUploader.generateKey(MediaType.Audio, UserStore.userInfo.id, 0, 0, 0, 0)
                val musicResult = MediaUploader.upload(mediaState.value.musicPath, token, MediaType.Audio,
                    "blog/music/$musicKey", cancelled) { _, percent ->
                    mediaState.update { it.copy(progress = percent * 100) }
                }.await()
                if (!musicResult.success) {
                    saveDraft(application)
                    showDialog(DialogAction.Alert("作品发布失败", "音乐上传失败，请前往草稿箱重新发布",
                        "", true, cancelable = false, onConfirm = {}, onCancel = {}))
                    return@onSuccess
                }
                mediaState.update { it.copy(musicKey = "blog/music/$musicKey") }
            }

            // Without a video the post is complete once images and music are up, so image-only
            // posts return true here.
            val videoUri = mediaState.value.videoPath
            if (videoUri == Uri.EMPTY || videoUri.path.isNullOrBlank()) {
                Logger.e(LogTag.Publish, "视频为null")
                success = true
                return@onSuccess
            }
            // The video leaves the Idle stage before the copy so the progress row can show
            // preparation. If the copy cannot be read, the stage is set back to Idle.
            mediaState.update { it.copy(progress = 0.0, videoStage = VideoStage.Preparing, compressProgress = 0.0) }
            val copiedUri = ensureCacheUri(videoUri)
            if (copiedUri == Uri.EMPTY) {
                mediaState.update { it.copy(progress = 0.0, videoStage = VideoStage.Idle, compressProgress = 0.0) }
                showDialog(DialogAction.Alert("视频读取失败", "无法读取草稿中的视频文件，请重新选择视频后发布",
                    "", true, cancelable = false, onConfirm = {}, onCancel = {}))
                return@onSuccess
            }
            // The copy replaces videoPath, so a draft saved after a later failure points at the
            // copy, and a successful post deletes the copy.
            if (copiedUri != videoUri) {
                mediaState.update { it.copy(videoPath = copiedUri) }
            }
            val coverUri = mediaState.value.coverPath
            val hasCover = coverUri != Uri.EMPTY
            // Video progress runs in ranges: compression fills 0 to 100 and the upload 100 to 200,
            // and a cover adds a range starting at 200. The preview shows the cover if there is
            // one, otherwise the video.
            mediaState.update {
                it.copy(
                    progress = 0.0,
                    maxProgress = if (hasCover) 300.0 else 200.0,
                    videoStage = VideoStage.Preparing,
                    compressProgress = 0.0,
                    uploadPreview = if (hasCover) coverUri else mediaState.value.videoPath
                )
            }
            val videoKey = MediaUploader.generateKey(MediaType.Video, UserStore.userInfo.id, 0, 0, 0, 0)
            val fileSize = MediaFileHelper.getFileSize(application, copiedUri)
            // Files above the threshold take fastCompress, and an EMPTY result from it falls back
            // to the copied original. Smaller files go through compressVideo.
            val isLargeVideo = fileSize > largeVideoThresholdBytes
            val compressedUri = if (!isLargeVideo) {
                mediaState.update { it.copy(videoStage = VideoStage.Transcoding, compressProgress = 0.0) }
                VideoUtils.compressVideo(copiedUri) { percent ->
                    mediaState.update { it.copy(progress = percent, compressProgress = percent) }
                }
            } else {
                mediaState.update { it.copy(videoStage = VideoStage.FastCompressing, compressProgress = 0.0) }
                VideoUtils.fastCompress(copiedUri) { percent ->
                    mediaState.update { it.copy(progress = percent, compressProgress = percent) }
                }.takeIf { it != Uri.EMPTY } ?: copiedUri
            }
            // compressedVideoUri records a file only when compression produced one that differs
            // from the copy, so cleanup after publishing deletes only files this step made.
            // transcodedVideoUri is set only on the compressVideo path.
            mediaState.update {
                it.copy(
                    progress = 100.0,
                    videoStage = VideoStage.Uploading,
                    compressProgress = 100.0,
                    compressedVideoUri = if (compressedUri != copiedUri) compressedUri else Uri.EMPTY,
                    transcodedVideoUri = if (!isLargeVideo) compressedUri else Uri.EMPTY
                )
            }
            // An EMPTY result from compressVideo also falls back to the copied original.
            val uploadUri = if (compressedUri != Uri.EMPTY) compressedUri else copiedUri
            // Upload percent maps onto 100..200, so percent 0.3 gives a progress of 130.
            val videoResult = MediaUploader.upload(uploadUri, token, MediaType.Video,
                "blog/video/$videoKey", cancelled) { _, percent ->
                mediaState.update { it.copy(progress = 100.0 + percent * 100.0) }
            }.await()
            if (!videoResult.success) {
                saveDraft(application)
                showDialog(DialogAction.Alert("作品发布失败", "视频上传失败，请前往草稿箱重新发布",
                    "", true, cancelable = false, onConfirm = {}, onCancel = {}))
                return@onSuccess
            }
            mediaState.update { it.copy(videoKey = "blog/video/$videoKey") }
            // Without a cover the post is complete after the video upload; the cover steps below
            // run only when coverPath is set.
            if (coverUri == Uri.EMPTY) {
                success = true
                return@onSuccess
            }
            // Adds another 100 to maxProgress for the cover upload, whose callback maps percent
            // onto 200..300.
            mediaState.update { it.copy(maxProgress = it.maxProgress + 100.0) }
            val compressedCover = try {
                ImageUploadUtils.prepareImageForUpload(application, coverUri, 2048)
            } catch (e: Throwable) {
                Logger.e(LogTag.Image, "发布视频封面转码失败：${e.message}", e)
                showDialog(DialogAction.Alert("不支持的图片格式",
                    "暂不支持此图片格式，请选择 JPG、JPEG、PNG、WEBP 或 HEIC 图片",
                    "", true, cancelable = false, onConfirm = {}, onCancel = {}))
                return@onSuccess
            }
            // On success this key replaces coverKey, overriding any value set earlier.
            val coverKey = MediaUploader.generateKey(MediaType.Image, UserStore.userInfo.id, 0,
                compressedCover.width, compressedCover.height)
            val coverResult = MediaUploader.upload(compressedCover.uri, token, MediaType.Image,
                coverKey, cancelled) { _, percent ->
                mediaState.update { it.copy(progress = 200 + 100 * percent) }
                Logger.d(LogTag.Publish, "封面上传进度： $percent ,总进度：${mediaState.value.progress}")
            }.await()
            // A failed cover upload saves a draft and shows an alert, as the other upload failures
            // do.
            if (!coverResult.success) {
                saveDraft(application)
                showDialog(DialogAction.Alert("作品发布失败", "视频上传失败，请前往草稿箱重新发布",
                    "", true, cancelable = false, onConfirm = {}, onCancel = {}))
                return@onSuccess
            }
            mediaState.update { it.copy(coverKey = coverKey) }
            success = true
        }
        return success
    }

    /**
     * With z set, each URI is copied into app storage in reverse order, and any URI whose copy
     * fails is skipped. Without z, the URIs are appended as given and uri is set to the last one,
     * so path must not be empty on that path.
     */
    fun addImages(path: List<Uri>, z: Boolean = false) {
        if (z) {
            for (uri in path.reversed()) {
                val cachedUri = MediaFileHelper.copyToAppDirectory(uri)
                if (cachedUri != Uri.EMPTY) {
                    mediaState.update {
                        it.imageList.add(MediaItem(cachedUri))
                        it.copy(type = MediaType.Image)
                    }
                }
            }
        } else {
            mediaState.update {
                it.imageList.addAll(path.toMediaItems())
                it.copy(uri = path.last(), type = MediaType.Image)
            }
        }
        refreshCommonState()
        isContentReady()
    }

    /**
     * Replaces the selected topics with the given list and returns the cursor, or the end of the
     * content when cursor is 0. For content "hello", cursor 0 returns 5 and cursor 2 returns 2.
     * The content itself is not changed.
     */
    fun setTopicsAndContent(topics: List<BlogFindTagDto>, cursor: Int): Int {
        _commonState.update {
            it.topics.clear()
            it
        }
        val contentText = _commonState.value.content
        val position = if (cursor == 0) contentText.length else cursor
        // 将内容分割为前后两部分
        val beforeInsert = contentText.split("")
        beforeInsert.subList(0, cursor + 1)
        contentText.split("").subList(cursor + 1, contentText.length + 1)
        _commonState.update {
            it.topics.addAll(topics)
            it
        }
        return position
    }

    /**
     * With state set, the video is copied into app storage on the calling thread, and a failed
     * copy leaves videoPath unchanged. Otherwise the given URI is stored from a coroutine launched
     * in appScope.
     */
    fun setVideoUri(path: Uri, state: Boolean = false) {
        if(state)
        {
            val formatedUri =  MediaFileHelper.copyToAppDirectory(path)
            if( formatedUri != Uri.EMPTY) {
                mediaState.update { it.copy(videoPath = formatedUri, type = MediaType.Video) }
            }
            refreshCommonState()
            isContentReady()
            return
        }
        appScope.launch {
            mediaState.update { it.copy(videoPath = path, type = MediaType.Video) }
            refreshCommonState()
            isContentReady()
        }
    }

    fun clearTopics() {
        _commonState.update {
            it.atUsers.clear()
            it
        }
    }

    fun clearVideoUri() {
        mediaState.update { it.copy(musicPath = Uri.EMPTY) }
        refreshCommonState()
        isContentReady()
    }

    /**
     * Replaces both flows with newly constructed default states.
     */
    fun resetState() {
        _commonState.value = PublishState()
        mediaState.value = MediaState()
    }

    /**
     * Requests one page of followed users, PageRequest(20, 0L). On success it replaces followList;
     * on failure the old list stays and only the error code and message are logged.
     */
    fun loadFollowList() {
        appScope.launch {
            val body = PageRequest(20, 0L)
            val url = MediaHttp.baseUrl + "/service/user/findFollowList"
            val response: ApiResult<List<UserItem>> = MediaHttp.request(
                { it: PageRequest -> JsonUtils.toJson(it) },
                { it: String -> JsonUtils.fromJson<List<UserItem>>(it) },
                "POST",
                url,
                body,
                emptyMap(),
                true
            ).await()
            // followList is cleared and refilled inside update, and the same state object is
            // returned. StateFlow then sees an equal value and emits nothing, so only readers of
            // the list itself see the change.
            response.onSuccess { users ->
                _commonState.update {
                    it.followList.clear()
                    it.followList.addAll(users)
                    it
                }
            }.onFailure { error ->
                Logger.e(LogTag.Publish, "获取@好友列表失败，接口返回：code(${error.code}),msg:${error.msg}")
            }
        }
    }
    fun getPublishState(): StateFlow<PublishState> = _commonState.asStateFlow()
    /**
     * Unlike the read-only publishState getter, this hands out the MutableStateFlow itself, so
     * callers can write media state directly.
     */
    fun getMediaStateFlow(): MutableStateFlow<MediaState> = mediaState

    /**
     * A Compose state flag, true by default, handed out mutable through getDarkNav; nothing in
     * this class reads it.
     */
    private val isDarkNav = mutableStateOf(true)
    fun getDarkNav(): MutableState<Boolean> = isDarkNav

    /**
     * Counts media only: music, text or topics on their own do not count.
     */
    fun hasContent(): Boolean  { return mediaState.value.imageList.isNotEmpty() || mediaState.value.videoPath != Uri.EMPTY}

    fun loadFollowAndRefresh() { loadFollowList() }

    /**
     * Writes PublishState.followCode. A positive value here takes precedence over
     * MediaState.followCode in both publishDraft and saveDraft.
     */
    fun setLength(l: Long) {
        _commonState.update { it.copy(followCode = l) }
    }

    /**
     * Runs a topic search with an empty keyword, which refreshes topicResults.
     */
    fun clearPublish() {
        searchTopic("")
    }

    /**
     * kind is recomputed from the current state and copied onto the draft first. Then, on
     * Dispatchers.IO, getLocalPath makes the video path durable and the entity is saved.
     * viewModelScope starts on Dispatchers.Main.immediate, so for a main-thread caller the kind
     * step runs before this method returns, ahead of saveDraft's resetState.
     */
    fun saveDraftToStore(context: BitApplication, draft: BlogDraftEntity) {
        viewModelScope.launch {
            isContentReady()
            draft.kind = _commonState.value.kind
            withContext(Dispatchers.IO) {
                draft.videoPath = getLocalPath(context, draft.videoPath)
                BlogDraftStore.save(context, draft)
            }
        }
    }

    fun setCommentable(commentable: Commentable) {
        _commonState.update { it.copy(commentable = commentable) }
    }

    /**
     * Updates hasMedia together with the text and then recomputes kind, so typing or deleting text
     * alone can move kind between 0 and 1.
     */
    fun setContent(content: String) {
        _commonState.update { it.copy(content = content, hasMedia = hasContent()) }
        isContentReady()
    }

    /**
     * Sets the filter option that publishDraft sends as request.filter and saveDraft stores as the
     * draft's downloadable code.
     */
    fun setDescription(d: FilterOption) {
        _commonState.update { it.copy(filterOption = d) }
    }

    /**
     * Writes only MediaState.followCode; followOption keeps whatever setDraftToState gave it.
     */
    fun setFollowOption(followable: FollowOption) {
        mediaState.update { it.copy(followCode = followable.toCode()) }
    }

    fun setVisibility(visibility: Visibility) {
        _commonState.update { it.copy(visibility = visibility) }
    }

    /**
     * The Followable code is reused unchanged as a FilterOption code.
     */
    fun setDownloadPermission(permission: Followable) {
        setDescription(FilterOption.fromCode(permission.toCode()))
    }

    /** Drops the topics and users picked in the sheets. */
    fun resetSelection() {
        // The lists are emptied in place and the same state is returned, so StateFlow does not
        // emit; observers see the change through the lists.
        _commonState.update {
            it.topics.clear()
            it.atUsers.clear()
            it
        }
    }

    private fun getLocalPath(context: Context, uriStr: String): String {
        if (uriStr.isNotBlank()) {
            val uri = runCatching { Uri.parse(uriStr) }.getOrNull()
            if (uri != null) {
                val file = uri.path?.let { File(it) }
                val draftDir = File(context.filesDir, draftVideoDirectory)
                val inDraftDir = runCatching {
                    uri.scheme.equals("file", ignoreCase = true) &&
                        file?.canonicalPath?.startsWith(draftDir.canonicalPath + File.separator) == true
                }.getOrDefault(false)
                if (!inDraftDir) {
                    val persisted = MediaFileHelper.copyToAppDirectory(uri,
                        "draft_video_${System.currentTimeMillis()}", draftVideoDirectory)
                    if (persisted == Uri.EMPTY) {
                        Logger.e(LogTag.Publish, "草稿视频持久化失败，继续保留原URI：$uri")
                        return uriStr
                    }
                    return persisted.toString()
                }
            }
        }
        return uriStr
    }

    /**
     * Each copy gets a name holding the current time in milliseconds. EMPTY is returned when the
     * copy fails, and uploadMedia stops with a read-failure alert on that value.
     */
    fun ensureCacheUri(uri: Uri): Uri {
        // 只处理 content:// URI，其它直接返回
        if (!uri.scheme.equals("content", ignoreCase = true)) return uri
        val cached = MediaFileHelper.copyToAppDirectory(uri, "publish_video_${System.currentTimeMillis()}")
        if (cached == Uri.EMPTY) {
            Logger.e(LogTag.Publish, "发布前复制视频失败，uri:$uri")
        }
        return cached
    }

    /**
     * hasMedia is cleared first and restored only on the unsupported-format path, so it stays
     * false while a publish is running and after the no-media check fails. completeFn runs only
     * once the server accepts the post, not when publishing starts.
     */
    fun publish(context: BitApplication, completeFn: () -> Unit) {
        _commonState.update { it.copy(hasMedia = false) }
        if (!hasContent()) {
            Logger.e(LogTag.Publish,"发布失败,未添加图片或视频")
            showToast(ToastAction("请添加图片或视频后发布"))
            return
        }
        if(isContentReady())
        {
            val kind = _commonState.value.kind
            // All images, plus the cover when one is set, are format-checked before any upload.
            // The first unsupported one stops the publish with an alert.
            val finallySelectUris = ArrayList<Uri>().also { list ->
                list.addAll(mediaState.value.imageList.map { it.uri })
                // 封面为 Uri.EMPTY 时表示未选封面，不参与格式检测
                val coverUri = mediaState.value.coverPath
                if (coverUri != Uri.EMPTY) list.add(coverUri)
            }
            val sup = finallySelectUris.firstOrNull { !ImageUploadUtils.isSupportedImage(context, it) }
            if (sup!=null) {
                _commonState.update { it.copy( hasMedia = true ) }
                showDialog(DialogAction.Alert("不支持的图片格式",
                    "暂不支持此图片格式，请选择 JPG、JPEG、PNG、WEBP 或 HEIC 图片",
                    "", true, cancelable = false, onConfirm = {}, onCancel = {}))
                return
            }
            Logger.e(LogTag.Publish,"发布图片，视频类型博文，KIND:$kind")
            publishDraft(context) {
                completeFn.invoke()
                _commonState.update { it.copy(hasMedia = false) }
                UserStore.setBlogChanged(true)
                UserStore.setWorksChanged(true)
            }
            return
        }
        Logger.e(LogTag.Publish,"发布失败,没有博文内容")
        showToast(ToastAction("发布失败"))
    }

    /**
     * Request fields are read from the state now, before the coroutine starts; the storage keys
     * are filled in only after uploadMedia succeeds. When uploadMedia returns false nothing more
     * happens here, because it has already shown its own alert or saved a draft.
     */
    fun publishDraft(application: BitApplication, block: () -> Unit) {

        val request = BlogPublishRequest().apply {
            location = _commonState.value.location
            longitude = _commonState.value.longitude
            latitude = _commonState.value.latitude
            poiId = _commonState.value.poiId
            address = _commonState.value.address
            tags = _commonState.value.topics.map { topic ->
                BlogTagDto().apply {
                    id = topic.id
                    name = topic.name
                }
            }
            musicId = mediaState.value.musicId
            content = _commonState.value.content
            atUsers = _commonState.value.atUsers.map { it.id }
            visibility = _commonState.value.visibility.toCode()
            commentable = _commonState.value.commentable.toCode()
            filter = BlogFilter(_commonState.value.filterOption.toCode())
            // A positive PublishState.followCode wins; otherwise the MediaState value is sent. For
            // example, 0 in the publish state and 3 in the media state sends 3.
            followCode = if (_commonState.value.followCode > 0L) _commonState.value.followCode else mediaState.value.followCode
            visible = mediaState.value.visible
            kind = _commonState.value.kind
        }
        // At most one community id is sent: the selected community's, or none when no community is
        // set.
        request.communityIds = _commonState.value.community?.let { listOf(it.id) } ?: emptyList()
        viewModelScope.launch {
            if (uploadMedia(application)) {
                val media = mediaState.value
                request.cover = media.coverKey
                request.images = media.imageKeys.toList()
                request.video = media.videoKey
                request.music = media.musicKey
                // On acceptance, block runs first, then the success counter goes up, then local
                // files are cleaned up on Dispatchers.IO, and finally resetState runs.
                MediaHttp.postJson<BlogPublishRequest, Unit>(MediaHttp.baseUrl + "/service/blog/publish", request).onSuccess {
                    block.invoke()
                    _publishSuccessSignal.update { signal -> signal + 1 }

                    // 草稿 id 为 0 表示不是从草稿进入，无需删除草稿
                    val draftId = media.draftId.takeIf { it != 0L }
                    withContext(Dispatchers.IO) {
                        if (draftId != null) {
                            application.database.blogDraftDao().deleteDraft(draftId)
                        }
                        // Picked image files are deleted whether or not the post came from a
                        // draft.
                        for (image in media.imageList) {
                            MediaFileHelper.deleteFile(image.uri)
                        }
                        // Video files are deleted only when a video was picked; images are
                        // deleted in every success case.
                        if (media.videoPath != Uri.EMPTY) {
                            MediaFileHelper.deleteFile(media.coverPath)
                            MediaFileHelper.deleteFile(media.videoPath)
                            MediaFileHelper.deleteFile(media.compressedVideoUri)
                        }
                    }
                    // Resets only after the file deletions, since they read paths from the media
                    // snapshot taken above.
                    resetState()
                }.onFailure {
                    // A refused post is kept as a draft, as after a failed upload; saveDraft also
                    // resets the state.
                    saveDraft(application)
                    showDialog(DialogAction.Alert("作品发布失败", "作品发布失败，请前往草稿箱重新发布",
                        "", true, cancelable = false, onConfirm = {}, onCancel = {}))
                }
            }
        }
    }


    fun removeFromTopics(user: UserItem) {
        _commonState.update {
            it.atUsers.remove(user)
            it
        }
    }
    /**
     * Removes every image with that URI in place, then recomputes hasMedia and kind.
     */
    fun removeMedia(uri: Uri) {
        mediaState.update {
            it.imageList.removeIf { item -> item.uri == uri }
            it
        }
        refreshCommonState()
        isContentReady()
    }

    /**
     * Clears video and cover together; images and music stay.
     */
    fun clearVideoAndCover(uri: Uri) {
        mediaState.update { it.copy(videoPath = Uri.EMPTY, coverPath = Uri.EMPTY) }
        refreshCommonState()
        isContentReady()
    }

    /**
     * Empties the images and the music fields but leaves video and cover as they are.
     */
    fun clearAllMedia() {
        mediaState.update {
            it.imageList.clear()
            it.copy(musicPath = Uri.EMPTY, musicId = 0L, musicName = "")
        }
        refreshCommonState()
        isContentReady()
    }

    /**
     * Snapshots both states into a BlogDraftEntity, storing topics, mentioned users and image URIs
     * as Gson JSON that setDraftToState decodes later, and passes the current draftId. The state
     * is reset right after the entity is handed to saveDraftToStore.
     */
    fun saveDraft(application: BitApplication) {
        val draftId = mediaState.value.draftId
        val updateTime = System.currentTimeMillis()
        val latitude = getPublishState().value.latitude
        val longitude = getPublishState().value.longitude
        val content = getPublishState().value.content
        val atUsersJson = Gson().toJson(getPublishState().value.atUsers)
        val visibility = getPublishState().value.visibility.toCode()
        val filterOption = getPublishState().value.filterOption.toCode()
        val poiId = getPublishState().value.poiId
        val imagesJson = Gson().toJson(mediaState.value.imageList.toUriStrings())
        val videoPath = mediaState.value.videoPath.toString()
        val musicPath = mediaState.value.musicPath.toString()
        // The draft cover is the first image when there are images, otherwise the chosen cover,
        // otherwise what VideoUtils.getVideoCover returns for the video. A post with neither
        // images nor video stores an empty string.
        val cover = if (mediaState.value.imageList.isNotEmpty()) {
            mediaState.value.imageList.first().uri.toString()
        } else if (mediaState.value.videoPath != Uri.EMPTY) {
            if (mediaState.value.coverPath != Uri.EMPTY) {
                mediaState.value.coverPath.toString()
            } else {
                VideoUtils.getVideoCover(mediaState.value.videoPath).toString()
            }
        } else {
            ""
        }
        val topicsJson = Gson().toJson(getPublishState().value.topics)
        val musicId = mediaState.value.musicId
        val musicName = mediaState.value.musicName
        saveDraftToStore(application, BlogDraftEntity(
            id = draftId,
            createTime = updateTime,
            cover = cover,
            visible = visibility,
            downloadable = filterOption,
            latitude = latitude,
            longitude = longitude,
            adCode = poiId,
            location = getPublishState().value.location,
            albumOps = if (getPublishState().value.followCode > 0L) getPublishState().value.followCode else mediaState.value.followCode,
            openComment = getPublishState().value.commentable.toCode(),
            content = content,
            tags = topicsJson,
            imagesPath = imagesJson,
            videoPath = videoPath,
            audioPath = musicPath,
            atUsers = atUsersJson,
            musicId = musicId,
            musicName = musicName
        ))
        resetState()
    }

    /**
     * Search results are written into followList, so they replace the followed users until
     * loadFollowList fills the list again.
     */
    fun searchUser(userKeyword: String) {
        appScope.launch {
            MediaHttp.postJson<SearchCommonDto, List<UserItem>>(MediaHttp.baseUrl + "/service/search/searchUser", SearchCommonDto(20, 0, userKeyword)).onSuccess { users ->
                _commonState.update {
                    it.followList.clear()
                    it.followList.addAll(users)
                    it
                }
            }.onFailure { error ->
                // On error the previous list is kept; the failure is only logged.
                Logger.d(LogTag.Publish, "获取@好友列表失败，接口返回：code(" + error.code + "),msg:" + error.msg)
            }
        }
    }

    /**
     * Results replace topicResults, and a failed request leaves the previous results in place.
     */
    fun searchTopic(topicKeyWord: String) {
        appScope.launch {
            MediaHttp.postJson<BlogTagFindDto, List<BlogFindTagDto>>(MediaHttp.baseUrl + "/service/blogTag/findTag", BlogTagFindDto(0, 20, topicKeyWord)).onSuccess { topics ->
                // No tag yet under this keyword: offer a new one by that name; id -1 marks a topic
                // not created yet, with no uses and no creation time.
                val results = topics.ifEmpty {
                    listOf(BlogFindTagDto().apply {
                        id = -1L
                        name = topicKeyWord
                        useNum = 0L
                        createTime = 0L
                    })
                }
                _commonState.update { it.copy(topicResults = results) }
            }.onFailure { error ->
                Logger.d(LogTag.Publish, "获取#tag列表失败，接口返回：code(" + error.code + "),msg:" + error.msg)
            }
        }
    }

    /**
     * Sets the community whose id publishDraft sends in communityIds; null sends none.
     */
    fun setBlog(b: CommunityDto?) {
        _commonState.update { it.copy(community = b) }
    }

    /**
     * Sets the event topic as setEventTag does, but also accepts null, which clears it.
     */
    fun setBlogDetail(b: TopicDto?) {
        _commonState.update { it.copy(topic = b) }
    }
}

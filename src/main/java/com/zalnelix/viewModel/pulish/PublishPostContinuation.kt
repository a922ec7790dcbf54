package com.zalnelix.viewModel.pulish

import android.net.Uri
import app.dto.UserEntity
import app.dto.request.PublishBlogDto
import com.zalnelix.BitApplication
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.MediaFileHelper
import kotlinx.coroutines.flow.update

/**
 * 发布流程：先上传媒体文件，再提交发布请求；成功后删除对应草稿和本地媒体文件。
 */
internal suspend fun PublishViewModel.publishPost(application: BitApplication, dto: PublishBlogDto) {
    // Every exit path below sets publishing back to false.
    mediaState.update { it.copy(publishing = true) }
    val uploadSuccess = uploadMedia(application)
    // On upload failure the publish request is never sent, and no draft or local file is deleted.
    if (!uploadSuccess) {
        mediaState.update { it.copy(publishSuccess = false, publishing = false) }
        return
    }
    dto.content = _publishState.value.content
    // A new media object each call, so no values from an earlier publish carry over.
    dto.media = UserEntity()
    dto.media.width = mediaState.value.width
    dto.media.height = mediaState.value.height
    dto.media.duration = mediaState.value.duration
    dto.cover = mediaState.value.cover
    // Uri.EMPTY means no video; any other value marks this as a video post.
    dto.hasVideo = mediaState.value.videoUri != Uri.EMPTY
    val url = MediaHttp.baseUrl + "/service/blog/publish"
    val r = MediaHttp.request<PublishBlogDto, Unit>(JsonUtils::toJson, JsonUtils::fromJson, "POST", url, dto, emptyMap(), true).await()
    val response = r.unwrap()
    if (response !is ApiError) {
        _publishCount.update { it + 1L }

        // 草稿 id 为 0 表示不是从草稿进入，无需删除草稿
        val draftId = mediaState.value.draftId.takeIf { it != 0L }
        if (draftId != null) {
            application.database.blogDraftDao().deleteById(draftId)
        }

        mediaState.update { it.copy(publishSuccess = true, publishing = false) }

        for (image in mediaState.value.images) {
            MediaFileHelper.delete(image.uri)
        }

        // Video files are deleted only when an original video exists; images are deleted in every
        // success case.
        if (mediaState.value.originalVideoUri != Uri.EMPTY) {
            MediaFileHelper.delete(mediaState.value.coverUri)
            MediaFileHelper.delete(mediaState.value.originalVideoUri)
            MediaFileHelper.delete(mediaState.value.thumbnailUri)
            MediaFileHelper.delete(mediaState.value.videoUri)
        }

        this.reset()
    }
    // The error path also calls reset(), so the state is cleared after success or failure.
    if (response is ApiError) {
        mediaState.update { it.copy(publishSuccess = false, publishing = false) }
        this.reset()
    }
}

/*
 * Creates a chat group in three steps: it requests an upload credential, compresses and uploads
 * the chosen avatar with that credential, then has ImRepository create the group from the trimmed
 * name and the hosted avatar URL. A credential error, a failed upload, a thrown exception or a
 * negative create result each reset isCreating through scope and show the same failure toast.
 * Success shows a toast and calls onBack on the main thread one second later.
 */
package com.zalnelix.ui.chat

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.im.ImRepository
import com.zalnelix.utils.ContentType
import com.zalnelix.utils.compressAvatarUri
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.MediaType
import com.zalnelix.utils.MediaUploader
import app.dto.request.UploadTokenDto
import app.json.UploadCredentialDecoder
import app.json.UploadTokenDtoEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogTag
import logging.Logger

internal data class GroupCreateCoroutine(
  val scope: CoroutineScope,
  val isCreating: MutableState<Boolean>,
  val context: Context,
  val avatarUri: MutableState<String>,
  val groupName: MutableState<String>,
  val onBack: () -> Unit,
) {
  suspend operator fun invoke() {
    try {
      // Request an upload credential for the group avatar
      val uploadTokenDto = UploadTokenDto(ContentType.toCode(ContentType.Pub))
      val uploadTokenQuery: ApiResult<String> = MediaHttp.request(
        UploadTokenDtoEncoder(JsonUtils),
        UploadCredentialDecoder(JsonUtils),
        "POST",
        MediaHttp.baseUrl() + "/censor/credential/upload",
        uploadTokenDto,
        emptyMap(),
        true
      ).await()
      val tokenValue = uploadTokenQuery.value

      if (tokenValue is ApiError) {
        Logger.d(LogTag.TXChat, tokenValue.message)
        // The reset and the toast run in scope, not in this coroutine. The return skips
        // compression and upload.
        scope.launch {
          isCreating.value = false
          sendGroupMessage(
            ToastOps("创建失败，请稍后重试！")
          )
        }
        return
      }

      // Any value other than ApiError is treated as the credential string. Another type would
      // throw ClassCastException, which the catch below turns into the failure toast.
      val tokenQuery = tokenValue as String
      val avatarUri = Uri.parse(avatarUri.value)
      // The avatar is compressed before it is measured, so the key carries the compressed image's
      // widthAlt and heightAlt.
      val compress = compressAvatarUri(context, avatarUri)
      val dimensions = ImageUploadUtils.getImageSize(compress)

      val key = MediaUploader.buildKey(
        MediaType.Image, UserStore.currentUser().userId, 0, dimensions.widthAlt, dimensions.heightAlt
      )

      val uploadedResult =
        MediaUploader.upload(compress, tokenQuery, MediaType.Image, key) { _, _ -> }.await()

      if (uploadedResult.result) {
        // Creation reports through a callback, so invoke can return before the outcome is known.
        // isCreating stays true until handleCreateResult runs, and on success it is never reset.
        ImRepository.createGroup2(
          groupName.value.trim(),
          MediaHttp.mediaHost + uploadedResult.key
        ) { result, groupId ->
          handleCreateResult(scope, onBack, isCreating, result, groupId)
        }
      } else {
        scope.launch {
          isCreating.value = false
          sendGroupMessage(
            ToastOps("创建失败，请稍后重试！")
          )
        }
      }
    } catch (ex: Throwable) {
      Logger.d(LogTag.TXChat, "创建群聊失败：${ex.message}")
      scope.launch {
        isCreating.value = false
        sendGroupMessage(
          ToastOps("创建失败，请稍后重试！")
        )
      }
    }
  }

  /**
   * Turns the repository's plain callback into a coroutine on scope so it can delay and switch
   * dispatchers. The parameters shadow the fields of the same names.
   */
  private fun handleCreateResult(
    scope: CoroutineScope,
    onBack: () -> Unit,
    isCreating: MutableState<Boolean>,
    result: Boolean,
    groupId: String
  ) {
    scope.launch {
      if (!result) {
        isCreating.value = false
        sendGroupMessage(
          ToastOps("创建失败，请稍后重试！")
        )
        return@launch
      }

      sendGroupMessage(
        ToastOps("创建成功")
      )

      delay(1000)

      // onBack is always run on Dispatchers.Main, whatever dispatcher scope uses.
      withContext(Dispatchers.Main) {
        onBack.invoke()
      }
    }
  }
}

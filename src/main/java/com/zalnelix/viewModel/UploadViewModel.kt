/*
 * Holds a feedback form's state in one MutableStateFlow of UploadPolicy: chosen images, typed
 * text, offered kinds, selected type and id, and a loading flag. Page calls change that state
 * through the setter methods. submitFeedback launches a coroutine that first runs
 * uploadCredential, which gets an upload credential, uploads each image in turn and collects its
 * key into uploadTokens. Only then does it build and post the feedback request from those keys and
 * device details. The order matters, because the request reads uploadTokens from state after the
 * uploads finish.
 */
package com.zalnelix.viewModel

import app.json.adapters.CreateFeedBackDecoder
import app.json.adapters.CreateFeedBackDtoEncoder
import android.net.Uri
import android.os.Build
import androidx.lifecycle.ViewModel
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.UserStore
import com.zalnelix.utils.ConstBean
import com.zalnelix.utils.ContentType
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.MediaType
import com.zalnelix.utils.MediaUploader
import com.blankj.utilcode.util.DeviceUtils
import app.dto.request.CreateFeedBackDto
import app.dto.request.UploadTokenDto
import app.json.UploadCredentialDecoder
import app.json.UploadTokenDtoEncoder
import logging.LogTag
import logging.Logger
import model.UploadPolicy
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

class UploadViewModel() : ViewModel() {

    /**
     * List fields (images, options, uploadTokens) are changed in place through apply, while scalar
     * fields are replaced through copy.
     */
    val state = MutableStateFlow(UploadPolicy())



    /**
     * Appends in the given order and keeps duplicates; each image's position later becomes the
     * index in its upload key.
     */
    fun addImageUrls(urls: List<Uri>) {
        state.getAndUpdate {
            it.apply { images.addAll(urls) }
        }
    }

    fun removeImage(uri: Uri) {
        state.getAndUpdate {
            it.apply { images.remove(uri) }
        }
    }

    /**
     * inputLength is the string's length in UTF-16 units, so "hi" gives 2.
     */
    fun setInputText(text: String) {
        state.getAndUpdate {
            it.copy(inputText = text, inputLength = text.length)
        }
    }

    /**
     * Appends without clearing, so two calls with the same three kinds leave six entries, unlike
     * setFeedbackTypes.
     */
    fun addOptions(list: Array<ConstBean>) {
        state.getAndUpdate {
            it.apply { options.addAll(list) }
        }
    }

    /** Replaces the kinds offered (each visit of the page starts from [list]). */
    fun setFeedbackTypes(list: Array<ConstBean>) {
        state.getAndUpdate {
            it.apply { options.clear(); options.addAll(list) }
        }
    }

    /**
     * selectedType is stored first; the loop below then compares each option's type with the
     * selected one.
     */
    fun selectOption(select: ConstBean) {
        state.getAndUpdate {
            it.copy(selectedType = select.type)
        }
        // Every option whose type equals the selected type gets isSelect true; all others are
        // cleared. Each is set back as a copy, so the list changes and the page shows the choice.
        state.value.options.forEachIndexed { index, option ->
            val i = option.copy()
            if (i.type == select.type) {
                i.isSelect = true
            } else {
                i.isSelect = false
            }
            state.getAndUpdate {
                it.apply { options.set(index, i) }
            }
        }
    }

    // Fetches an upload credential, then uploads every selected image and records its key. False
    // when an image could not go, so the feedback is not sent without it.
    private suspend fun uploadCredential(): Boolean {
        // Each pass records the keys afresh, so a retried or later submission sends no key twice.
        state.getAndUpdate {
            it.apply { uploadTokens.clear() }
        }
        // Asks for a credential for the Pub content type, sent as its numeric code.
        val req = UploadTokenDto(ContentType.toCode(ContentType.Pub))
        val resp =
            MediaHttp.requestJson<UploadTokenDto, String>(
                UploadTokenDtoEncoder(JsonUtils),
                UploadCredentialDecoder(JsonUtils),
                "POST",
                MediaHttp.getHost() + "/censor/credential/upload",
                req,
                emptyMap(),
                true
            ).await()
        val data = resp.data
        // On an error, no image is uploaded and uploadTokens is left empty.
        if (data is ApiError) {
            Logger.error(LogTag.Publish, data.message)
            // Returns true only when there are no images, so text-only feedback can still be sent
            // when the credential request fails; with one or more images it returns false.
            return state.value.images.isEmpty()
        }
        val token = data as String
        // A single flag is handed to every upload in this pass.
        val running = AtomicBoolean()
        // Uploads run one at a time, because each is awaited before the next starts; the first
        // image gets index 0 in its key.
        state.value.images.forEachIndexed { index, uri ->
            val size = ImageUploadUtils.readImageSizeFromFile(uri)
            // The key combines the current user's id, the image's index and its widthAlt and
            // heightAlt read from the file.
            val key = MediaUploader.buildKey(
                mediaType = MediaType.Image,
                userId = UserStore.getUser().userId,
                index = index,
                width = size.widthAlt,
                height = size.heightAlt
            )
            val uploaded = MediaUploader.upload(
                localUri = uri,
                authToken = token,
                mediaType = MediaType.Image,
                key = key,
                running = running,
                onProgress = { k, p ->
                    logUploadProgress(k, p)
                }
            ).await()
            // A key is recorded only after its upload has succeeded.
            if (!uploaded.success) return false
            state.getAndUpdate {
                it.apply { uploadTokens.add(key) }
            }
        }
        // Reached when every image uploaded or when the list was empty.
        return true
    }


    /**
     * Progress is only written to the log under the Publish tag; state is not changed.
     */
    private fun logUploadProgress(key: String, percentage: Double) {
        Logger.info(LogTag.Publish,msg = "the key $key current percentage is $percentage")

    }

    /**
     * content and type come from the caller, not from inputText or selectedType held in state.
     */
    fun submitFeedback(content: String, type: Int, onResult: (Boolean) -> Unit) {
        state.getAndUpdate {
            it.copy(loading = false)
        }
        MainScopeHolder.getMainScope().launch {
            // If the upload step fails, no feedback request is made and the caller gets false.
            if (!uploadCredential()) {
                setLoading(true)
                onResult(false)
                return@launch
            }
            // selectedId is read from state at this point, so setSelectedId must be called before
            // submitting.
            val req = CreateFeedBackDto(
                type,
                content,
                state.value.uploadTokens,
                DeviceUtils.getModel(),
                Build.VERSION.RELEASE,
                DeviceUtils.getManufacturer(),
                state.value.selectedId,
            )
            val response = MediaHttp.requestJson<CreateFeedBackDto>(
                CreateFeedBackDtoEncoder(JsonUtils),
                CreateFeedBackDecoder(JsonUtils),
                "POST",
                MediaHttp.getHost() + "/service/feedBack/create",
                req,
                emptyMap(),
                true
            ).await()
            // Any result other than ApiError counts as success; the decoded body is not inspected.
            when (val apiResult = response.data) {
                is ApiError -> {
                    Logger.error(
                        LogTag.Publish,
                        " FeedBackReq create error code:${apiResult.code},msg:${apiResult.message}"
                    )
                    // In both outcomes, loading is set before onResult is called, so the callback
                    // sees the updated flag.
                    setLoading(true)
                    onResult(false)
                }
                else -> {
                    setLoading(true)
                    onResult(true)
                }
            }
        }
    }

    fun setSelectedId(id: String) {
        state.getAndUpdate {
            it.copy(selectedId = id)
        }
    }

    /**
     * Replaces only the loading flag and leaves images and options untouched.
     */
    fun setLoading(loading: Boolean) {
        state.getAndUpdate {
            it.copy(loading = loading)
        }
    }
}

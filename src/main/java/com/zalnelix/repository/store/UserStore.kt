package com.zalnelix.repository.store

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import android.net.Uri
import app.dto.request.UpdateCoverDto
import app.dto.request.UpdateProfileDto
import app.dto.request.UpdateUserInfoDto
import app.dto.request.UploadTokenDto
import app.dto.request.UserInfoDto
import app.dto.resp.UserDto
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.utils.ContentType
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.MediaType
import com.zalnelix.utils.MediaUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The signed-in user in memory. It is kept as JSON in AtPreferenceStore under the key that
 * TokenManager uses for the login user, so a change made here is there on the next start. User id 0
 * means nobody is signed in. The many getters are one user under the names the screens read.
 */
object UserStore {
    private const val USER_KEY = "User"

    private val state = MutableStateFlow(load())

    /** Emits the user each time it is saved or changed. */
    val userUpdates: StateFlow<UserDto> = state.asStateFlow()

    /** Set when the user follows or unfollows, publishes, or changes works; the profile reloads. */
    val followChanged = MutableStateFlow(false)
    val blogChanged = MutableStateFlow(false)
    val worksChanged = MutableStateFlow(false)

    private fun load(): UserDto {
        val text = AtPreferenceStore.getString(USER_KEY)
        if (text.isEmpty()) return UserDto()
        return try {
            JsonUtils.json.decodeFromString(UserDto.serializer(), text)
        } catch (e: Exception) {
            UserDto()
        }
    }

    fun saveUser(user: UserDto) {
        state.value = user
        AtPreferenceStore.putString(USER_KEY, JsonUtils.json.encodeToString(UserDto.serializer(), user))
    }

    fun setUser(user: UserDto) = saveUser(user)

    fun clearUser() {
        state.value = UserDto()
        AtPreferenceStore.remove(USER_KEY)
    }

    @get:JvmName("userInfoValue")
    val userInfo: UserDto get() = state.value

    fun userInfo(): UserDto = state.value

    fun getUserInfo(): UserDto = state.value

    @get:JvmName("currentUserValue")
    val currentUser: UserDto get() = state.value

    fun currentUser(): UserDto = state.value

    fun getCurrentUser(): UserDto = state.value

    @get:JvmName("userValue")
    val user: UserDto get() = state.value

    fun getUser(): UserDto = state.value

    val selfUser: UserDto get() = state.value

    fun get(): UserDto = state.value

    fun current(): UserDto = state.value

    /** The user's counters (follows, fans, blogs) and gender. */
    fun profile(): UserDto = state.value

    fun nickName(): String = state.value.nickname

    @get:JvmName("userIdValue")
    val userId: Long get() = state.value.id

    fun userId(): Long = state.value.id

    fun getUserId(): Long = state.value.id

    fun currentUserId(): Long = state.value.id

    fun getCurrentUserId(): Long = state.value.id

    val loginUid: Long get() = state.value.id

    @get:JvmName("selfIdValue")
    val selfId: Long get() = state.value.id

    fun getSelfId(): Long = state.value.id

    private fun update(change: UserDto.() -> UserDto) = saveUser(state.value.change())

    fun setWeChatOpenId(openId: String) = update { copy(weChatOpenId = openId) }

    fun setAlipayOpenId(openId: String) = update { copy(alyOpenId = openId) }

    /** Keeps the WeChat open id that binding WeChat answers with. */
    fun saveToken(openId: String) = setWeChatOpenId(openId)

    /** Keeps the Alipay open id that binding Alipay answers with. */
    fun saveAuthCode(openId: String) = setAlipayOpenId(openId)

    fun setFollowState(changed: Boolean) {
        followChanged.value = changed
    }

    fun setBlogChanged(changed: Boolean) {
        blogChanged.value = changed
    }

    fun setWorksChanged(changed: Boolean) {
        worksChanged.value = changed
    }

    /** Sends the edited fields; the user the backend answers is kept, so the header shows it after a restart. */
    fun updateUserInfo(dto: UpdateUserInfoDto, onOk: () -> Unit, onFail: (ApiError) -> Unit) =
        sendUser("/service/user/updateUserInfo", dto, onOk, onFail)

    /** Sends [dto] to [path]; the user the backend answers is kept. */
    private inline fun <reified T> sendUser(path: String, dto: T, crossinline onOk: () -> Unit, noinline onFail: (ApiError) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            MediaHttp.requestJson<T, UserDto>(MediaHttp.baseUrl() + path, "POST", dto).await().onSuccess { saveUser(it); onOk() }.onFailure(onFail)
        }
    }

    /** Whether the account holds the right of this type (e.g. 106), from the stored auths. */
    fun getSetting(type: Int): State<Boolean> = mutableStateOf(PermissionStore.check(type).first)

    /** Uploads [uri] as the avatar; its key becomes the account's profile picture (UpdateProfileDto). */
    fun uploadAvatar(uri: Uri, onOk: (String) -> Unit, onFail: (ApiError) -> Unit) =
        uploadImage(uri, { key -> sendUser("/service/user/updateProfile", UpdateProfileDto(key), { onOk(key) }, onFail) }, onFail)

    /** Reads the signed-in user's counts (friends, fans, follows, posts, likes) again from the server. */
    fun refresh() {
        if (userId() == 0L) return
        CoroutineScope(Dispatchers.IO).launch {
            MediaHttp.postJson<UserInfoDto, UserDto>(MediaHttp.host + "/service/user/userInfo", UserInfoDto(userId()))
                .onSuccess { fresh -> update { copy(friends = fresh.friends, fans = fresh.fans, follows = fresh.follows, blogs = fresh.blogs, likeNum = fresh.likeNum) } }
        }
    }

    /** Uploads [uri] as the home page cover of the account (UpdateCoverDto); [onDone] runs whether or not it succeeded. */
    fun uploadCover(uri: Uri, onDone: () -> Unit) =
        uploadImage(uri, { key -> sendUser("/service/user/updateCover", UpdateCoverDto(key), onDone) { onDone() } }, { onDone() })

    private fun uploadImage(uri: Uri, onOk: (String) -> Unit, onFail: (ApiError) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val token = MediaHttp.requestJson<UploadTokenDto, String>(
                MediaHttp.baseUrl() + "/censor/credential/upload", "POST", UploadTokenDto(ContentType.toCode(ContentType.Pub))
            ).await().value
            if (token !is String) return@launch onFail(token as? ApiError ?: ApiError(-1, "上传失败"))
            val size = ImageUploadUtils.getImageSize(uri)
            val key = MediaUploader.buildKey(MediaType.Image, userId(), 0, size.widthAlt, size.heightAlt)
            val result = MediaUploader.upload(uri, token, MediaType.Image, key) { _, _ -> }.await()
            if (result.result) onOk(result.key) else onFail(ApiError(-1, result.message.ifEmpty { "上传失败" }))
        }
    }
}

/*
 * Holds the home screen's UI state, its one-shot signals and a few startup jobs. HomeState sits in
 * a MutableStateFlow that each setter replaces through copy, so collectors see every field change
 * as a new state. Each tab's scroll-to-top is a Boolean flag that the screen raises and the page
 * clears after scrolling. The home tab also fires a refresh event, and loading ends through
 * onRefreshFinished. The version check, province seeding, chat flag and user submission run in
 * coroutines and report through callbacks.
 */
package com.zalnelix.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalnelix.BitApplication
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.http.EmptyStringMapper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.AppPrefs
import com.zalnelix.utils.JsonUtils
import app.json.adapters.AppVersionDecoder
import app.json.adapters.UserInfoDecoder
import app.json.adapters.UserInfoDtoEncoder
import app.dto.request.UserInfoDto
import app.dto.resp.AppVersionResp
import app.dto.resp.UserDto
import app.dto.resp.UserInfo
import logging.LogTag
import logging.Logger
import region.RegionLoader
import app.state.HomeState
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class HomeViewModel : ViewModel() {

    var overlay: MutableState<Boolean> = mutableStateOf(false)
        private set

    companion object {
        /**
         * Lives in the companion, so the whole process shares one flag: only the first
         * checkAppVersion call across all instances sends a request.
         */
        private val hasRequestedAppVersion = AtomicBoolean(false)
    }

    private val _homeState = MutableStateFlow(HomeState())
    val homeState: StateFlow<HomeState>
        get() = _homeState.asStateFlow()

    /**
     * The request and reset pairs below rely on StateFlow dropping a value equal to the current
     * one, so while a flag stays true a new request goes unseen until the page resets it.
     */
    private val _proFileScrollToTop = MutableStateFlow(false)
    val proFileScrollToTop: StateFlow<Boolean> = _proFileScrollToTop

    private val _homeScrollToTop = MutableStateFlow(false)
    val homeScrollToTop: StateFlow<Boolean> = _homeScrollToTop

    private val _homeFollowScrollToTop = MutableStateFlow(false)
    val homeFollowScrollToTop: StateFlow<Boolean> = _homeFollowScrollToTop

    private val _blogScrollToTop = MutableStateFlow(false)
    val blogScrollToTop: StateFlow<Boolean> = _blogScrollToTop

    // Asks the home feed to go back to the top and reload; the feed calls onRefreshFinished.
    private val _refreshEvent = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    /**
     * With no replay and one buffer slot, an event sent while nobody collects is lost, and a
     * second one is refused while the slot is still full.
     */
    val refreshEvent: SharedFlow<Unit> = _refreshEvent

    // Each tap on the selected home tab, for the feed pages that scroll back to the top.
    val scrollToTopEvent: SharedFlow<Unit> get() = refreshEvent

    /**
     * Reads the stored consent at creation, so the first HomeState already reflects it.
     */
    init {         // 检查是否已同意权限
        val hasAgreed = AppPrefs.isHomePermissionsAgreed()
        setHomeAgreed(hasAgreed )
    }

    fun setHomeIndex(index: Int) {
        Logger.log(LogTag.UIFrames, "Home page setIndex  $index")
        _homeState.update { it.copy(selectedIndex = index) }
    }

    fun setHomeLoading(loading: Boolean) {
        _homeState.update { it.copy(isLoading = loading) }
    }

    fun setHomeLastRefresh(time: Long) {
        _homeState.update { it.copy(lastRefresh = time) }
    }

    fun setHomeLastLoad(time: Long) {
        _homeState.update { it.copy(lastLoad = time) }
    }

    fun setHomeAgreed(agreed: Boolean) {
        _homeState.update { it.copy(isHomePermissionsAgree = agreed) }
    }

    fun requestProFileScrollToTop() {
        _proFileScrollToTop.update { true }
    }

    fun resetProFileScrollToTop() {
        _proFileScrollToTop.value = false
    }

    fun requestHomeScrollToTop() {
        _homeScrollToTop.update { true }
        // Uses tryEmit because this is not a suspend function, and its false result on a full
        // buffer is ignored.
        _refreshEvent.tryEmit(Unit)
    }

    /**
     * Clears the home flag and the loading state together; finishRefresh is the same call under
     * another name.
     */
    fun onRefreshFinished() {
        resetHomeScrollToTop()
        setHomeLoading(false)
    }

    fun finishRefresh() = onRefreshFinished()

    fun resetHomeScrollToTop() {
        _homeScrollToTop.value = false
    }

    fun requestHomeFollowScrollToTop() {
        _homeFollowScrollToTop.update { true }
    }

    fun resetHomeFollowScrollToTop() {
        _homeFollowScrollToTop.value = false
    }

    fun requestBlogScrollToTop() {
        _blogScrollToTop.update { true }
    }

    fun resetBlogScrollToTop() {
        _blogScrollToTop.value = false
    }

    fun checkAppVersion(onSuccess: (AppVersionResp) -> Unit) {
        // 已经查询过就直接返回，防止重复请求
        if (!hasRequestedAppVersion.compareAndSet(false, true)) return
        viewModelScope.launch {
            val response = MediaHttp.request<Unit, AppVersionResp>(
                EmptyStringMapper, JsonUtils::fromJson, "GET",
                MediaHttp.baseUrl + "/service/version/get", null, emptyMap(), false
            ).await()
            // Only success reaches the caller, and a failure ends with no callback.
            response.onSuccess {
                onSuccess(it)
            }
        }
    }

    fun ensureStoreReady(time: Long) {
        // Runs in MainScopeHolder's scope on IO, so it is not cancelled with this ViewModel.
        MainScopeHolder.mainScope.launch(Dispatchers.IO) {
            if (!AppPrefs.isChatMsgStatusSet()) {
                AppPrefs.setChatMsgStatusSet(true )
            }
        }
    }

    fun loadProvinces(context: BitApplication) {
        viewModelScope.launch(Dispatchers.IO) {
            val dao = context.database.administrativeAreaDao()
            val list = dao.getAll()
            // One province name serves as a marker. If no row has it, the whole RegionLoader list
            // is inserted; otherwise the table is left as it is.
            if (list.filter {
                it.name == "浙江省"
                    }.isEmpty()){
                context.database.administrativeAreaDao().insertAll(listOf(*RegionLoader.load().toTypedArray()))
            }
        }
    }

    fun submitUser(user: UserDto, onCompolete: (Boolean, UserInfo) -> Unit){
        // Runs in the shared main scope, so the callback can fire after this ViewModel is cleared.
        // Only user.id is sent. On failure the callback gets false and a default UserInfo, so
        // callers must check the Boolean first.
        MainScopeHolder.mainScope.launch {
           var u =  MediaHttp.request<UserInfoDto, UserInfo>(JsonUtils::toJson, JsonUtils::fromJson, "POST",
                MediaHttp.baseUrl + "/service/user/userInfo", UserInfoDto(user.id), emptyMap(), true).await()
            u.onSuccess {
                onCompolete(true, it)
            }.onFailure {
                onCompolete(false, UserInfo())
            }
        }
    }
}

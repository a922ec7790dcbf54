/*
 * Runs every community screen (the recommended and joined lists with search, the started list, the
 * detail page with its blogs, the create and edit form, admin management, publish-target selection
 * and paid joining) from one CommunityUiState that has a sub-state per screen. The UI sends
 * CommunityAction values to handleIntent, which routes each one to a loader or mutator. One-off
 * toasts and navigation go out as CommunityDetailEvent on a SharedFlow. Each paged loader first
 * sets its loading or loadingMore flag and reads its cursor synchronously, then starts a coroutine
 * that calls MediaHttp, merges the page and clears the flags. Payment chains a goods lookup, a
 * sign request and order creation, then hands off to the WeChat or Alipay SDK, whose result
 * reloads the detail page.
 */
package com.zalnelix.viewModel.community

import android.app.Activity
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.community.CommunityAction
import app.community.CommunityCreateUiState
import app.community.CommunityDetailEvent
import app.community.CommunityDetailUiState
import app.community.CommunityFilter
import app.community.CommunityTab
import app.community.CommunityUiState
import app.community.exceedsJoinLimit
import app.community.isCreateFormValid
import app.community.sanitizeAmount
import app.community.COMMUNITY_PAGE_SIZE
import app.community.CommunityPublishSelectionUiState
import app.dto.request.CommunityAdminDto
import app.dto.request.CommunityBlogsDto
import app.dto.request.CommunityInfoDto
import app.dto.request.CommunityMembersDto
import app.dto.resp.Blog
import app.dto.resp.CommunityCandidate
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.zfbOpen.AlipayAuthManager
import app.dto.request.CommunityIdDto
import app.dto.request.CommunityMyJoinedDto
import app.dto.request.CommunityRecommendDto
import app.dto.request.CommunitySearchDto
import app.dto.request.CommunityUpdateDto
import app.dto.request.CreateOrderExtra
import app.message.MessageTranslator
import com.zalnelix.repository.common.ApiError
import app.dto.request.CreateOrderReq
import app.dto.request.FindUserDto
import app.dto.request.FindUserRelDto
import app.dto.request.PayGoodsListReq
import app.dto.request.RewordDto
import app.dto.resp.CommunityDto
import app.dto.resp.EntryDto
import app.dto.resp.UserItem
import app.dto.resp.getDecimalStringOrDefault
import adapters.CreateOrderEncoder as CreateOrderRequestEncoder
import adapters.CreateOrderDecoder as CreateOrderResponseDecoder
import adapters.GoodsListEncoder as GoodsListRequestEncoder
import adapters.GoodsListDecoder as GoodsListResponseDecoder
import adapters.PaySignEncoder as PaySignRequestEncoder
import adapters.PaySignDecoder as PaySignResponseDecoder
import app.dto.request.RewordType as PaySignReq
import app.dto.request.UploadTokenDto
import app.json.adapters.FindUserDtoEncoder as ProfileRequestEncoder
import app.json.adapters.UserItemListDecoder as ProfileResponseDecoder
import app.json.adapters.FindUserRelDtoEncoder as RelationRequestEncoder
import app.json.adapters.EntryListDecoder as RelationResponseDecoder
import logging.Logger as AppLogger
import logging.LogTag as LogModule
import com.zalnelix.AppHelper
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.store.UserStore
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.utils.ContentType
import com.zalnelix.utils.ImageUploadUtils
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.MediaType
import com.zalnelix.utils.MediaUploader
import com.zalnelix.utils.UploadResult
import java.math.BigDecimal
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommunityViewModel : ViewModel() {
    /**
     * Both the mutable state flow and its uiStateFlow getter are internal, so the saveCommunity
     * extension in this package can update state directly, while the UI only sees the read-only
     * uiState.
     */
    internal val _uiState = MutableStateFlow(CommunityUiState())
    internal val uiStateFlow get() = _uiState
    val uiState: StateFlow<CommunityUiState> = _uiState.asStateFlow()
    /**
     * Built with no replay and no extra buffer, so an event emitted while no collector is
     * subscribed is lost rather than delivered later.
     */
    private val _effect = MutableSharedFlow<CommunityDetailEvent>()
    internal val effectChannel get() = _effect
    val effect: SharedFlow<CommunityDetailEvent> = _effect.asSharedFlow()
    /**
     * Kept so changeSortOrder can cancel an in-flight started-list page before it resets that
     * list.
     */
    private var startedLoadJob: Job? = null
    /**
     * Kept so searchCommunities can cancel an in-flight center page before it clears both tab
     * lists.
     */
    private var centerLoadJob: Job? = null

    // Applies the reducer to the create form and recomputes whether it can be submitted
    private fun updateState(reduce: (CommunityCreateUiState) -> CommunityCreateUiState) {
        // MutableStateFlow.update retries its lambda when another writer wins the race, so the
        // reducer passed in must be free of side effects.
        _uiState.update { state ->
            val updated = reduce(state.create)
            // canSubmit is always recomputed here from the reduced form, so any canSubmit a caller
            // sets inside its reducer is overwritten.
            state.copy(create = updated.copy(canSubmit = isCreateFormValid(updated)))
        }
    }

/**
 * Returns true when the user may publish, false when not, and null when the relation request
 * failed; the error toast has already gone out in that case, so publishCommunity adds nothing.
 */
private suspend fun checkRelation(community: CommunityDto): Boolean? {
    val myId = UserStore.getUserId()
    if (community.creatorId == myId) {
        return true
    }
    val art = community.publishPermission
    // Only permissions 3 and 4 depend on the relation with the creator
    if (!(art in setOf(3, 4))){
        // For permissions other than 3 and 4, canViewCommunity ignores rel and revRel, so nulls
        // are passed. For example, permission 5 with hasJoin true gives true.
        val rel = null
        val revRel = null
        return canViewCommunity(community, myId, rel, revRel)
    }
    // The relation is fetched only for a joined member with a positive creator id.
    // canViewCommunity would also refuse permissions 3 and 4 without hasJoin, so returning false
    // directly gives the same answer.
    if (community.hasJoin && community.creatorId > 0) {
        val params = FindUserRelDto.ofIds(community.creatorId)
        val result = MediaHttp.requestJson(
            RelationRequestEncoder(JsonUtils),
            RelationResponseDecoder(JsonUtils),
            "POST",
            "${MediaHttp.getHost()}/service/user/findRelation",
            params,
            emptyMap<String, String>(),
            true
        ).await()
        // onError runs only on failure, and the isError check that follows turns that same failure
        // into null.
        result.onError { error ->
            _effect.emit(CommunityDetailEvent.ShowToast(error.message))
        }
        if (result.isError) {
            return null
        }
        // The request asks about the single creator id, so only the first entry matters. A result
        // that fails the cast to a list is treated like an empty one.
        val relation = (result.getOrNull() as? List<EntryDto>)?.firstOrNull() ?: return false
        // Permission 3 needs only rel == 1, and permission 4 needs rel and revRel both to be 1.
        // An empty relation list has already returned false above.
        return canViewCommunity(community, myId, relation.rel, relation.revRel)
    } else {
        return false
    }
}

 /**
  * Table of publish rights, with the creator always allowed. 1 allows nobody else, 2 allows ids
  * listed in adminIds, 3 allows members with rel 1, 4 allows members with both rel and revRel 1,
  * and 5 allows any member; any other value is refused. For example, permission 4 with hasJoin,
  * rel 1 and revRel 0 gives false.
  */
 fun canViewCommunity(item: CommunityDto, myId: Long,rel : Int?,revRel :Int?): Boolean {
    if (item.creatorId == myId) return true
    return when (item.publishPermission) {
        1 -> false
        2 -> item.adminIds.contains(myId)
        3 -> if (item.hasJoin) {
           rel == 1
        } else {
            false
        }
        4 -> if (item.hasJoin) {
            rel == 1 && revRel == 1
        } else {
            false
        }
        5 -> item.hasJoin
        else -> false
    }
}

    fun leaveCommunity() {
        val community = _uiState.value.detail.community
        // Does nothing while no community is loaded on the detail page.
        if(community == null)return
        // The creator cannot leave their own community, so a toast is shown instead of a request.
        if(community.creatorId == UserStore.getUserId()){
            viewModelScope.launch {
                _effect.emit(CommunityDetailEvent.ShowToast("无法取消订阅自己创建的社区"))
            }
        }else {
            val communityId = community.id
            // cancelJoin starts its own coroutine on viewModelScope, so this launch only hands the
            // id over.
            viewModelScope.launch(Dispatchers.IO) {
                cancelJoin(communityId)
            }
        }

    }

    fun switchTab(tab: CommunityTab) {
        // The tab is switched first, so the read below sees the new tab and refreshPosts loads the
        // list for it.
        _uiState.update { state -> state.copy(center = state.center.copy(selectedTab = tab)) }
        val current = _uiState.value.center
        // A tab is loaded on first visit only, when its list is empty. Later visits keep what is
        // already shown.
        if (tab == CommunityTab.Recommend && current.recommendList.isEmpty()) {
            refreshPosts(true)
        }
        if (tab == CommunityTab.Joined && current.joinedList.isEmpty()) {
            refreshPosts(true)
        }
    }

    fun changeSortOrder(filter: CommunityFilter) {
        // Picking the filter that is already selected neither resets the list nor reloads it.
        if (_uiState.value.started.selectedFilter == filter) {
            return
        }
        // The running page is cancelled before the reset. loadStartedPage also drops any page that
        // finishes under a different filter.
        startedLoadJob?.cancel()
        // Clearing loading and loadingMore is needed, or the guard in loadNextPage would reject
        // the refresh started just below.
        _uiState.update { state ->
            state.copy(
                started = state.started.copy(
                    communities = emptyList(),
                    selectedFilter = filter,
                    pageNo = 0,
                    lastTime = 0L,
                    loading = false,
                    loadingMore = false,
                    hasMore = true
                )
            )
        }
        loadNextPage(true)
    }

    fun closeCommunity(communityId: Long) {
        // Ignored for a non-positive id, or while a close is already in flight; updateCommunity
        // clears isClosing when its request ends.
        if (communityId <= 0L || _uiState.value.detail.isClosing) {
            return
        }
        val community = _uiState.value.detail.community
        // The request is built from the loaded CommunityDto, so a close is only sent when the
        // requested id matches the community on screen.
        if (community != null && community.id == communityId) {
            _uiState.update { state -> state.copy(detail = state.detail.copy(isClosing = true)) }
            viewModelScope.launch(Dispatchers.IO) {
                updateCommunity(community)
            }
        } else {
            viewModelScope.launch {
                _effect.emit(CommunityDetailEvent.ShowToast("社区信息异常，请刷新后重试"))
            }
        }
    }

suspend private fun compressCoverImage(uri: Uri):Uri{
    // Falls back to the original URI when there is no application context or preprocessing throws,
    // so the upload can still go ahead with the uncompressed image.
    val context = AppHelper.ctx ?: return uri
    return runCatching {
        ImageUploadUtils.prepareUploadBitmap(context, uri)
    }.onSuccess { prepared ->
        AppLogger.info(
            LogModule.Blog,
            "社区封面压缩完成：${prepared.bytes} bytes, ${prepared.width}x${prepared.height}, quality:${prepared.quality}"
        )
    }.onFailure { e ->
        AppLogger.error(LogModule.Blog, "社区封面预处理失败，交由公共上传入口重新处理：${e.message}", e)
    }.getOrNull()?.uri ?: uri
}

    // Keeps only the communities the current user may publish to, looking up creator relations in one request
    private suspend fun filterVisibleCommunities(list: List<CommunityDto>): List<CommunityDto> {
        if (list.isEmpty()) {
            return emptyList()
        }
        val myId = UserStore.getUserId()
        // Only joined communities with permission 3 or 4 that another user created depend on a
        // relation, so only their creators are asked for. distinct keeps a creator who owns
        // several communities to one id in the request.
        val creatorIds = list.asSequence()
            .filter { it.creatorId != myId && it.creatorId > 0L && it.hasJoin && setOf(3, 4).contains(it.publishPermission) }
            .map { it.creatorId }
            .distinct()
            .toList()
        // If the relation request fails, the map stays empty. Every community with permission 3 or
        // 4 then gets rel null and is filtered out, while the other permissions are still decided
        // normally.
        val relationMap: Map<Long, EntryDto> = if (creatorIds.isEmpty()) {
            emptyMap()
        } else {
            val result = MediaHttp.requestJson(
                RelationRequestEncoder(JsonUtils),
                RelationResponseDecoder(JsonUtils),
                "POST",
                "${MediaHttp.getHost()}/service/user/findRelation",
                FindUserRelDto(creatorIds),
                emptyMap<String, String>(),
                true
            ).await()
            // Relations are keyed by EntryDto.id and looked up below by creatorId, so a creator
            // without an entry gets null rel and revRel.
            if (result.isError) {
                emptyMap()
            } else {
                (result.getOrNull() as? List<EntryDto> ?: emptyList()).associateBy { it.id }
            }
        }
        // For example, a joined permission-3 community whose creator has rel 1 is kept, but the
        // same community with rel 0, or with no entry, is dropped.
        return list.filter { community ->
            val relation = relationMap[community.creatorId]
            canViewCommunity(community, myId, relation?.rel, relation?.revRel)
        }
    }

    private fun loadMembers(communityId: Long, refresh: Boolean) {
        val state = _uiState.value.admin
        // A refresh is rejected only while a refresh is running. A next-page load is rejected
        // while a next page is loading or when the last page said there is no more. A non-positive
        // id is always rejected.
        if(communityId <= 0L || refresh && state.loading || !refresh && (state.loadingMore || !state.hasMore)){
            return
        }
        // The cursor is read before the reset below, so a next-page load continues from the last
        // member's user id stored by loadCandidatePage.
        val lastTime = if (refresh) 0L else state.lastTime
        // A refresh clears the candidates here, because loadCandidatePage always appends to the
        // current list.
        _uiState.update { current ->
            current.copy(
                admin = current.admin.copy(
                    candidates = if (refresh) emptyList() else current.admin.candidates,
                    lastTime = if (refresh) 0L else current.admin.lastTime,
                    hasMore = if (refresh) true else current.admin.hasMore,
                    loading = refresh,
                    loadingMore = !refresh
                )
            )
        }

        viewModelScope.launch(Dispatchers.IO) {
            loadCandidatePage(communityId, lastTime, refresh)
        }
    }

    private fun loadMemberProfiles(communityId: Long) {
        // The loadingAdmins flag keeps a second profile fetch from starting while one is running.
        if(communityId <= 0L || _uiState.value.admin.loadingAdmins){
            return
        }
        _uiState.update { state -> state.copy(admin = state.admin.copy(loadingAdmins = true)) }
        viewModelScope.launch(Dispatchers.IO) {
            // The community is read inside the coroutine, so the fetch uses the detail state as it
            // stands when the coroutine runs.
            val community = _uiState.value.detail.community
            // The creator is left out of the admin list. Non-positive ids are dropped and
            // duplicates removed, and a missing community gives an empty list.
            val adminIds = (community?.adminIds ?: emptyList())
                .filter { it > 0L && (community == null || it != community.creatorId) }
                .distinct()
            // With no admin ids, the list is cleared and no request is sent.
            if (adminIds.isEmpty()) {
                _uiState.update { state ->
                    state.copy(admin = state.admin.copy(admins = emptyList(), loadingAdmins = false))
                }
                return@launch
            }
            // The profile response is stored as the admin list in one step. On error, the existing
            // admins are kept and only the flag is cleared.
            MediaHttp.requestJson(
                ProfileRequestEncoder(JsonUtils),
                ProfileResponseDecoder(JsonUtils),
                "POST",
                "${MediaHttp.getHost()}/service/user/findNameProfileAccountByIds",
                FindUserDto(adminIds),
                emptyMap<String, String>(),
                true
            ).await().onSuccess { profiles ->
                _uiState.update { state ->
                    state.copy(admin = state.admin.copy(admins = profiles as List<UserItem>, loadingAdmins = false))
                }
            }.onError { error ->
                _uiState.update { state -> state.copy(admin = state.admin.copy(loadingAdmins = false)) }
                _effect.emit(CommunityDetailEvent.ShowToast(error.message))
            }
        }
    }

    private fun addAdmin(communityId: Long, userId: Long) {
        // The submitting check and the flag set just after it run on the caller's thread before
        // the coroutine starts, so a second tap is rejected at once.
        if (communityId <= 0L || userId <= 0L || _uiState.value.admin.submitting) {
            return
        }
        // submitting is set before launch, so add and remove operations on admins run one at a
        // time.
        _uiState.update { state -> state.copy(admin = state.admin.copy(submitting = true)) }
        viewModelScope.launch {
            // The awaited result's value is either an ApiError or the decoded body. The body here
            // is Unit, so any non-error counts as success.
            val result = MediaHttp.request(
                { it: CommunityAdminDto -> JsonUtils.toJson(it) },
                { it: String -> JsonUtils.fromJson<Unit>(it) },
                "POST",
                MediaHttp.baseUrl + "/service/community/addAdmin",
                CommunityAdminDto(communityId, userId),
                emptyMap(),
                true
            ).await().value
            when (result) {
                is ApiError -> {
                    uiStateFlow.update { it.copy(admin = it.admin.copy(submitting = false)) }
                    effectChannel.emit(CommunityDetailEvent.ShowToast(result.message))
                }

                else -> {
                    effectChannel.emit(CommunityDetailEvent.ShowToast("管理员已添加"))
                    uiStateFlow.update { it.copy(admin = it.admin.copy(submitting = false)) }
                    // The detail page is reloaded by id with a blank community number so the admin
                    // list reflects the change. loadPosts skips the call if a detail load is
                    // already running.
                    loadPosts(communityId, "", refresh = true)
                }
            }
        }
    }

    private fun removeAdmin(communityId: Long, userId: Long) {
        // Shares the submitting flag with addAdmin, so adding and removing admins cannot run at
        // the same time.
        if (communityId <= 0L || userId <= 0L || _uiState.value.admin.submitting) {
            return
        }
        _uiState.update { state -> state.copy(admin = state.admin.copy(submitting = true)) }
        viewModelScope.launch(Dispatchers.IO) {
            // The work is handed to RemoveAdmin, which receives the ids and this view model.
            RemoveAdmin(communityId, userId, this@CommunityViewModel)()
        }
    }

    private fun deleteBlog(communityId: Long, blogId: Long) {
        // Non-positive ids are ignored without a toast. Unlike the admin calls, nothing here
        // blocks a second deletion while one is running.
        if (communityId > 0L && blogId > 0L) {
            viewModelScope.launch(Dispatchers.IO) {
                // The work is handed to DeleteBlog, which receives the ids and this view model.
                DeleteBlog(communityId, blogId, this@CommunityViewModel)()
            }
        }
    }

    /**
     * Routes each UI action to one handler. Simple form edits and dialog toggles update state
     * inline, and everything else goes to a method that guards and launches its own work.
     */
    fun handleIntent(intent: CommunityAction) {
        when (intent) {
            is CommunityAction.ChangeCenterTab -> switchTab(intent.tab)
            is CommunityAction.SearchCenter -> searchCommunities(intent.keyword)
            is CommunityAction.LoadCenter -> refreshPosts(intent.refresh)
            is CommunityAction.RequestPublishFromDetail -> publishCommunity(intent.community)
            is CommunityAction.PrepareCreate -> loadCommunityDetail(intent.communityId)
            // Submitting runs the amount-limit and form checks before saveCommunity is started.
            CommunityAction.SubmitCreate -> checkPaymentLimit()
            is CommunityAction.LoadDetail -> loadPosts(intent.communityId, intent.communityNo, intent.refresh)
            is CommunityAction.SaveDetailScroll -> setPageIndices(intent.index, intent.offset)
            is CommunityAction.LoadCommunityAdmins -> loadMemberProfiles(intent.communityId)
            is CommunityAction.UpdateCover -> updateState {
                // Clearing cover makes the new coverUri the source for the next save, which
                // uploads it instead of reusing the old key.
                it.copy(
                    cover = "",
                    coverUri = intent.coverUri,
                    canSubmit = isCreateFormValid(it.copy(coverUri = intent.coverUri))
                )
            }
            is CommunityAction.UpdateName -> updateState {
                it.copy(name = intent.name, canSubmit = isCreateFormValid(it.copy(name = intent.name)))
            }
            is CommunityAction.UpdateSummary -> updateState {
                it.copy(summary = intent.summary, canSubmit = isCreateFormValid(it.copy(summary = intent.summary)))
            }
            is CommunityAction.UpdateNorms -> updateState {
                it.copy(normsText = intent.normsText, canSubmit = isCreateFormValid(it.copy(normsText = intent.normsText)))
            }
            is CommunityAction.UpdatePublishPermission -> updateState { it.copy(publishPermission = intent.publishPermission) }
            is CommunityAction.UpdateJoinPayEnabled -> updateState { it.copy(joinPayEnabled = intent.enabled) }
            is CommunityAction.UpdateJoinAmount -> updateState { it.copy(joinAmount = sanitizeAmount(intent.amount)) }
            is CommunityAction.ChangeStartedFilter -> changeSortOrder(intent.filter)
            is CommunityAction.LoadStartedCommunities -> loadNextPage(intent.refresh)
            // The join dialog flags are plain state toggles with no request.
            CommunityAction.ShowJoinDialog -> _uiState.update { state ->
                state.copy(detail = state.detail.copy(isShowJoinDialog = true))
            }
            CommunityAction.DismissJoinDialog -> _uiState.update { state ->
                state.copy(detail = state.detail.copy(isShowJoinDialog = false))
            }
            // Joining goes through reloadCommunity, which reads the loaded community's id and
            // calls joinCommunity.
            CommunityAction.JoinCommunity -> reloadCommunity()
            CommunityAction.CancelJoinCommunity -> leaveCommunity()
            is CommunityAction.CloseCommunity -> closeCommunity(intent.communityId)
            is CommunityAction.PayJoinCommunity -> payForCommunity(intent.payKind, intent.activity)
            // Only the detail sub-state is reset on leaving the page. The center, started, create,
            // admin and selection states stay as they are.
            CommunityAction.LeaveDetailPage -> resetState()
            is CommunityAction.LoadCommunityAdminCandidates -> loadMembers(intent.communityId, intent.refresh)
            is CommunityAction.AddCommunityAdmin -> addAdmin(intent.communityId, intent.userId)
            is CommunityAction.RemoveCommunityAdmin -> removeAdmin(intent.communityId, intent.userId)
            is CommunityAction.RemoveCommunityBlog -> deleteBlog(intent.communityId, intent.blogId)
            // Opening the selection sheet makes it visible and starts a refresh of the joinable
            // list.
            CommunityAction.OpenPublishSelection -> openComments()
            CommunityAction.DismissPublishSelection -> _uiState.update { state ->
                state.copy(publishSelection = state.publishSelection.copy(visible = false))
            }
            is CommunityAction.SelectPublishCommunity -> _uiState.update { state ->
                state.copy(publishSelection = state.publishSelection.copy(selected = intent.community))
            }
            is CommunityAction.LoadPublishSelection -> loadComments(intent.refresh)
        }
    }

    private suspend fun emitMessage(message: String) {
        // The detail is read before the update so the reload below uses the community id and
        // number that were on screen.
        val detail = _uiState.value.detail
        _uiState.update { state -> state.copy(detail = state.detail.copy(isPaying = false)) }
        _effect.emit(CommunityDetailEvent.ShowToast(message))
        // A full refresh reloads the community and its blogs so joined status and counts match the
        // server after a payment attempt. It is skipped if a detail load is already running.
        loadPosts(detail.communityId, detail.communityNo, true)
    }

    fun reloadCommunity() {
        // The variable holds the whole loaded community, not an id. Nothing happens when no
        // community is loaded.
        val communityId = _uiState.value.detail.community
        if(communityId == null){
            return
        }
        val id = communityId.id
        viewModelScope.launch(Dispatchers.IO) {
            joinCommunity(id)
        }
    }

    fun resetState() {
        // Replaces the detail sub-state with its defaults, dropping the community, blogs, scroll
        // position and paying or closing flags.
        _uiState.update { state -> state.copy(detail = CommunityDetailUiState()) }
    }

    fun refreshPosts(refresh: Boolean) {
        val query = _uiState.value.center
        val keyword = query.searchKeyword
        val selectedTab = query.selectedTab
        // Each tab keeps its own hasMore flag, cursor and page number, so they are read for the
        // selected tab only.
        val hasMore = if (selectedTab == CommunityTab.Recommend) query.hasMoreRecommend else query.hasMoreJoined
        // 防止重复请求
        if (query.loading || query.loadingMore || (!refresh && !hasMore)) return

        // Any non-blank keyword sends the request to the search endpoint instead of the tab feeds.
        val hasKeyword = !keyword.isBlank()
        // A refresh restarts at cursor 0 and page 0. Otherwise the stored values for the selected
        // tab are used.
        val lastTime = if (refresh) 0L else if (selectedTab == CommunityTab.Recommend) query.recommendLastTime else query.joinedLastTime
        val pageNo = if (refresh) 0 else if (selectedTab == CommunityTab.Recommend) query.recommendPageNo else query.joinedPageNo

        // Only the flags change here. The lists are replaced or appended in loadCommunities, so
        // the old list stays visible while a refresh runs.
        _uiState.update { state ->
            state.copy(
                center = state.center.copy(
                    loading = refresh,
                    loadingMore = !refresh
                )
            )
        }

        loadCommunities(hasKeyword, keyword, lastTime, selectedTab, pageNo, refresh)
    }

    internal fun loadPosts(communityId: Long, communityNo: String, refresh: Boolean) {
        // Either a positive id or a non-blank community number is enough to look the community up.
        if(communityId <= 0L && communityNo.isBlank()){return}
        val currentState = _uiState.value.detail
        // Any request made while the community or its blogs are still loading is dropped,
        // including a refresh.
        if(currentState.isLoading || currentState.isLoadingBlogs){return}

        // On refresh with a community already shown, the old blogs stay until loadBlogsPage
        // replaces them, and isLoading is only true while no community is loaded. Both avoid
        // blanking the page on a pull-to-refresh.
        _uiState.update { state ->
            val detail = state.detail
            state.copy(
                detail = detail.copy(
                    communityId = communityId,
                    communityNo = communityNo,
                    blogs = if (refresh && detail.community == null) emptyList() else detail.blogs,
                    lastTime = if(refresh) 0L else detail.lastTime,
                    isLoading = detail.community == null,
                    isLoadingBlogs = true,
                    isHasMoreBlogs = if (refresh) true else detail.isHasMoreBlogs,
                    listIndex = if (refresh) 0 else detail.listIndex,
                    listOffset = if (refresh) 0 else detail.listOffset
                )
            )
        }

        viewModelScope.launch(Dispatchers.IO) {
            // loadInfo fetches the community first and then calls updateFetchState, which decides
            // whether to load blogs.
            loadInfo(communityId, communityNo, refresh)
        }
    }

    /**
     * Runs after the community info arrives or after joining, and decides whether blogs can be
     * fetched. Every branch either starts a blog page load or clears isLoadingBlogs.
     */
    private fun updateFetchState(refresh: Boolean) {
        val currentState = _uiState.value.detail
        // Status -2 empties the blog list and stops paging, whatever the membership.
        if(currentState.community != null && currentState.community.status == -2){
            _uiState.update { state ->
                state.copy(
                    detail = state.detail.copy(
                        blogs = emptyList(),
                        lastTime = 0L,
                        isLoadingBlogs = false,
                        isHasMoreBlogs = false
                    )
                )
            }
        }else if(currentState.community!=null && currentState.community.hasJoin){
            val communityId = currentState.community.id
            // For example, a next-page call with isHasMoreBlogs false sends no request and only
            // clears the loading flag.
            if(communityId > 0L && (refresh || currentState.isHasMoreBlogs)){
                val lastTime = if(refresh){0L} else {currentState.lastTime}
                viewModelScope.launch(Dispatchers.IO) {
                    loadBlogsPage(communityId, lastTime, refresh)
                }
            }else{
                _uiState.update { state -> state.copy(detail = state.detail.copy(isLoadingBlogs = false)) }
            }
        } else{
            // Non-members get no blog paging. Existing blogs are left in the list, but hasMore is
            // turned off.
            _uiState.update { state ->
                state.copy(detail = state.detail.copy(isLoadingBlogs = false, isHasMoreBlogs = false))
            }
        }
    }

    fun openComments() {
        _uiState.update { state -> state.copy(publishSelection = state.publishSelection.copy(visible = true)) }
        loadComments(true)
    }

    private fun loadComments(refresh: Boolean) {
        val state = _uiState.value.publishSelection
        // Skips while a page is loading, and skips next-page loads after the last short page.
        if (state.loading || (!refresh && !state.hasMore)) {
            return
        }
        _uiState.update { current -> current.copy(publishSelection = current.publishSelection.copy(loading = true)) }
        viewModelScope.launch(Dispatchers.IO) {
            // The state snapshot is taken before loading is set, and loadPublishSelection reads
            // its cursor and page number from it.
            loadPublishSelection(refresh, state)
        }
    }

    fun payForCommunity(payKind: Int, activity: Activity) {
        val community = _uiState.value.detail.community
        // isPaying blocks a second payment while one chain is in progress.
        if(community == null || _uiState.value.detail.isPaying){return}
        // The price string is parsed as BigDecimal, and a string that cannot be parsed counts as
        // zero. So "0.00" or an unparsable price is rejected with a toast before any request.
        val amount = community.getDecimalStringOrDefault()
        val specificAmount = amount.toBigDecimalOrNull()

        if ((specificAmount ?: BigDecimal.ZERO).compareTo(BigDecimal.ZERO) <= 0) {
            viewModelScope.launch {
                _effect.emit(CommunityDetailEvent.ShowToast("社区价格异常"))
            }
            return
        }

        // Each failure branch below clears isPaying itself. On the SDK paths it is cleared by
        // emitMessage once the payment result comes back.
        _uiState.update { state -> state.copy(detail = state.detail.copy(isPaying = true)) }

        viewModelScope.launch {
            // Fetches the goods list and uses only its first entry as the goods for the order.
            MediaHttp.requestJson(
                GoodsListRequestEncoder(JsonUtils),
                GoodsListResponseDecoder(JsonUtils),
                "POST",
                "${MediaHttp.getHost()}/service/pay/goods/listByKind",
                PayGoodsListReq(1, 1, pageSize = 1),
                emptyMap<String, String>(),
                true
            ).await().onError { error ->
                _uiState.update { state -> state.copy(detail = state.detail.copy(isPaying = false)) }
                _effect.emit(CommunityDetailEvent.ShowToast(error.message))
            }.onSuccess { goodsResp ->
                val goods = goodsResp.list.firstOrNull()
                // A missing goods entry or a non-positive goods id ends the chain before any sign
                // or order request.
                if (goods == null || goods.id <= 0L) {
                    _uiState.update { state -> state.copy(detail = state.detail.copy(isPaying = false)) }
                    _effect.emit(CommunityDetailEvent.ShowToast("社区商品不存在"))
                    return@onSuccess
                }
                // The sign request depends only on the chosen payment kind, and its result is
                // embedded in the order request.
                MediaHttp.requestJson(
                    PaySignRequestEncoder(JsonUtils),
                    PaySignResponseDecoder(JsonUtils),
                    "POST",
                    "${MediaHttp.getHost()}/service/pay/getSing",
                    PaySignReq(payKind),
                    emptyMap<String, String>(),
                    true
                ).await().onError { error ->
                    _uiState.update { state -> state.copy(detail = state.detail.copy(isPaying = false)) }
                    _effect.emit(CommunityDetailEvent.ShowToast(error.message))
                }.onSuccess { sign ->
                    val orderReq = CreateOrderReq(
                        goods.id,
                        amount,
                        payKind,
                        sign,
                        bizId = community.id.toString(),
                        remark = "社区商品",
                        extra = CreateOrderExtra(community.id, UserStore.getUserInfo().nickname, UserStore.getUserId())
                    )
                    // The order carries the community's own price string and uses the community id
                    // as bizId, with the buyer's nickname and id in extra.
                    MediaHttp.requestJson(
                        CreateOrderRequestEncoder(JsonUtils),
                        CreateOrderResponseDecoder(JsonUtils),
                        "POST",
                        "${MediaHttp.getHost()}/service/pay/createOrder",
                        orderReq,
                        emptyMap<String, String>(),
                        true
                    ).await().onError { error ->
                        _uiState.update { state -> state.copy(detail = state.detail.copy(isPaying = false)) }
                        _effect.emit(CommunityDetailEvent.ShowToast(error.message))
                    }.onSuccess { order ->
                        when (payKind) {
                            // Kind 1 starts WeChat Pay with the order's wechat parameters.
                            1 -> startWechatPayment(order.orderNo, order.payParams.wechat)
                            // Kind 2 starts Alipay with the order string from payParams.ali.
                            2 -> startAlipayPayment(activity, order.payParams.ali)
                            else -> {
                                // Any other kind ends the chain with a toast, because no SDK is
                                // started that could clear isPaying later.
                                _uiState.update { state -> state.copy(detail = state.detail.copy(isPaying = false)) }
                                _effect.emit(CommunityDetailEvent.ShowToast("支付方式不支持"))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun loadNextPage(refresh: Boolean) {
        val state = _uiState.value.started
        // Skips while any page of the started list is loading, and skips next-page loads once
        // hasMore is false.
        if (state.loading || state.loadingMore || (!refresh && !state.hasMore)) {
            return
        }
        // The filter is captured so loadStartedPage can drop the page if the filter has changed by
        // the time it returns.
        val filter = state.selectedFilter
        val lastTime = if (refresh) 0L else state.lastTime
        val pageNo = if (refresh) 0 else state.pageNo
        _uiState.update { current ->
            current.copy(
                started = current.started.copy(
                    loading = refresh,
                    loadingMore = refresh.not()
                )
            )
        }
        // The job is stored so changeSortOrder can cancel it.
        startedLoadJob = viewModelScope.launch(Dispatchers.IO) {
            loadStartedPage(lastTime, pageNo, filter, refresh)
        }
    }

    fun searchCommunities(keyword: String) {
        // The running center load is cancelled before both tabs are reset. loadCommunities also
        // drops any result whose keyword no longer matches.
        centerLoadJob?.cancel()
        // The keyword is stored trimmed, and both tabs lose their lists, cursors and page numbers.
        // The loading flags are cleared so the refresh below passes its guard.
        _uiState.update { state ->
            state.copy(
                center = state.center.copy(
                    searchKeyword = keyword.trim(),
                    recommendList = emptyList(),
                    joinedList = emptyList(),
                    recommendPageNo = 0,
                    joinedPageNo = 0,
                    recommendLastTime = 0L,
                    joinedLastTime = 0L,
                    loading = false,
                    loadingMore = false,
                    hasMoreRecommend = true,
                    hasMoreJoined = true
                )
            )
        }
        refreshPosts(true)
    }

    private fun loadCommunityDetail(communityId: Long) {
        // A non-positive id means a new community, so the create form is reset to its defaults.
        if(communityId <=0){
            _uiState.update { state -> state.copy(create = CommunityCreateUiState()) }
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // FetchCommunityInfo is given the id and this view model to load the community for
            // editing.
            FetchCommunityInfo(communityId, this@CommunityViewModel)()
        }
    }

    private fun startAlipayPayment(activity: Activity,orderNo: String) {
        // A blank order string cannot start Alipay, so isPaying is cleared and a toast is shown.
        if (orderNo.isBlank()) {
            _uiState.update { state -> state.copy(detail = state.detail.copy(isPaying = false)) }
            viewModelScope.launch {
                _effect.emit(CommunityDetailEvent.ShowToast("支付宝支付参数异常"))
            }
            return
        }
        viewModelScope.launch {
            payWithAlipay(activity, orderNo)
        }
    }

    private fun startWechatPayment(orderNo: String, wxPayRequestParam:RewordDto?) {
        // Without WeChat pay parameters, no request can be sent, so isPaying is cleared here.
        if (wxPayRequestParam ==null) {
            _uiState.update { state -> state.copy(detail = state.detail.copy(isPaying = false)) }
            viewModelScope.launch {
                _effect.emit(CommunityDetailEvent.ShowToast("微信支付参数异常"))
            }
            return
        }

        // The callback is registered on the shared WeChatSdkManager before the pay request is
        // sent. Success, error and cancel each end in emitMessage, which clears isPaying and
        // reloads the detail.
        WeChatSdkManager.setPaymentCallback(object : WeChatSdkManager.PaymentCallback {
            override fun onPaymentSuccess(orderId: String?) {
                // The community id is a fallback used only in the log line when the SDK gives no
                // order id.
                val finalOrderId = orderId ?: uiState.value.detail.community?.id
                Log.d("CommunityPayment", "微信支付成功:$finalOrderId")
                viewModelScope.launch {
                    emitMessage("支付成功")
                }
            }

            override fun onPaymentError(code: Int, message: String?) {
                Log.e("CommunityPayment", "微信支付失败:$message")
                viewModelScope.launch {
                    emitMessage("支付失败")
                }
            }

            override fun onPaymentCancel() {
                viewModelScope.launch {
                    emitMessage("支付已取消")
                }
            }
        })

        WeChatSdkManager.sendPayRequest(wxPayRequestParam)
    }

    fun setPageIndices(index: Int, offset: Int) {
        val detail = _uiState.value.detail
        // The update is skipped when the index and offset are unchanged, so scroll reports that
        // change nothing do not write state.
        if(detail.listIndex != index || detail.listOffset != offset){
            _uiState.update { state ->
                state.copy(detail = state.detail.copy(listIndex = index, listOffset = offset))
            }
        }
    }

    fun publishCommunity(item: CommunityDto) {
        viewModelScope.launch(Dispatchers.IO) {
            // checkRelation may make a network call, so the check runs in a coroutine rather than
            // on the caller's thread.
            val canPublish = checkRelation(item)
            when (canPublish) {
                true -> _effect.emit(CommunityDetailEvent.NavigatePublish(item))
                false -> _effect.emit(CommunityDetailEvent.ShowToast("没有发布权限"))
                // null means checkRelation already showed the request error, so nothing more is
                // emitted.
                null -> Unit
            }
        }
    }

    /**
     * Reads the community picked in the publish selection sheet, or null when none was picked.
     */
    fun getSelectedCommunity(): CommunityDto? = _uiState.value.publishSelection.selected

    fun checkPaymentLimit() {
        val s = _uiState.value.create
        // The amount limit is checked before general validity, and only when paid joining is
        // enabled.
        if(s.joinPayEnabled && exceedsJoinLimit(s.joinAmount)){
            viewModelScope.launch {
                _effect.emit(CommunityDetailEvent.ShowToast("付费社区金额不能超过5000元"))
            }
            return
        }
        if(!isCreateFormValid(s)){
            viewModelScope.launch {
                _effect.emit(CommunityDetailEvent.ShowToast("请完善社区基础信息"))
            }
            return
        }
        // isSubmitting is set here, and saveCommunity clears it when its request finishes or the
        // upload fails.
        _uiState.update { state -> state.copy(create = state.create.copy(isSubmitting = true)) }
        viewModelScope.launch(Dispatchers.IO) {
            // The form snapshot taken at the start is what gets saved, so edits made after the tap
            // are not sent.
            saveCommunity(s)
        }
    }

    /**
     * The upload takes a blog upload credential first. The result is the uploaded key, or an
     * empty string on failure, so callers must treat "" as a failed upload.
     */
    internal suspend fun uploadCoverImage(uri: Uri): String = withContext(Dispatchers.IO) {
        // The compressed file, or the original when compression was skipped, is used both for
        // measuring and for the upload.
        val compressedUri = compressCoverImage(uri)
        // Asks for an upload credential with the blog content type code. A failed request returns
        // "" at once, before any upload.
        val token = MediaHttp.requestJson<UploadTokenDto, String>(
            MediaHttp.baseUrl() + "/censor/credential/upload", "POST", UploadTokenDto(ContentType.toCode(ContentType.Blog))
        ).await().getOrNull() ?: return@withContext ""
        val size = ImageUploadUtils.getImageSize(compressedUri)
        // The object key is built from the image type, the user id and the measured widthAlt and
        // heightAlt.
        val key = MediaUploader.buildKey(MediaType.Image, UserStore.getUserId(), 0, size.widthAlt, size.heightAlt)
        // The progress callback is a no-op. Only the final result flag and key are used.
        val r = MediaUploader.upload(compressedUri, token, MediaType.Image, key) { _, _ -> }.await()
        if (r.result) {
            r.key
        } else {
            ""
        }
    }

    /**
     * Sends the community's current fields back with close set, and on success stores the returned
     * community.
     */
    fun updateCommunity(currentCommunity: CommunityDto) {
        viewModelScope.launch {
            // Every update sent from here has close = true. joinAmount goes out as an empty
            // string when join payment is disabled, so no earlier amount is resubmitted.
            val updates = CommunityUpdateDto(
                communityId = currentCommunity.id,
                cover = currentCommunity.cover,
                name = currentCommunity.name,
                blogType = currentCommunity.blogType,
                norms = currentCommunity.norms,
                description = currentCommunity.description,
                publishPermission = currentCommunity.publishPermission,
                joinPayEnabled = currentCommunity.joinPayEnabled,
                close = true,
                joinAmount = if (currentCommunity.joinPayEnabled) currentCommunity.joinAmount else ""
            )
            // The when takes the awaited value, which is either an ApiError or the decoded
            // CommunityDto.
            when (val result = MediaHttp.request(
                { it: CommunityUpdateDto -> JsonUtils.toJson(it) },
                { it: String -> JsonUtils.fromJson<CommunityDto>(it) },
                "POST",
                MediaHttp.baseUrl + "/service/community/update",
                updates,
                emptyMap(),
                true
            ).await().value) {
                is ApiError -> {
                    // closing is cleared on failure as well as on success, so the detail state
                    // never stays closing after a request finishes.
                    uiStateFlow.update { it.copy(detail = it.detail.copy(isClosing = false)) }
                    effectChannel.emit(CommunityDetailEvent.ShowToast(result.message))
                }

                is CommunityDto -> {
                    // The returned community replaces the loaded one, and communityId follows the
                    // server's id.
                    uiStateFlow.update {
                        // Only when the returned status is -2 are blogs and lastTime reset.
                        // Otherwise the existing values are kept and only the community fields
                        // change.
                        val isUnpublished = result.status == -2
                        it.copy(
                            detail = it.detail.copy(
                                community = result,
                                communityId = result.id,
                                blogs = if (isUnpublished) emptyList() else it.detail.blogs,
                                lastTime = if (isUnpublished) 0L else it.detail.lastTime,
                                isClosing = false
                            )
                        )
                    }
                    // The success toast is emitted after the state update, so a collector reading
                    // uiState sees the closed community.
                    effectChannel.emit(CommunityDetailEvent.ShowToast("社区已解散"))
                }
            }
        }
    }

    /**
     * Leaves a community by id and, on success, adjusts the loaded detail without reloading it.
     */
    fun cancelJoin(communityId: Long) {
        viewModelScope.launch {
            when (val result = MediaHttp.request(
                { it: CommunityIdDto -> JsonUtils.toJson(it) },
                { it: String -> JsonUtils.fromJson<Unit>(it) },
                "POST",
                MediaHttp.baseUrl + "/service/community/cancelJoin",
                CommunityIdDto(communityId),
                emptyMap(),
                true
            ).await().value) {
                is ApiError -> {
                    effectChannel.emit(CommunityDetailEvent.ShowToast(result.message))
                }

                else -> {
                    // On success, the member count drops by one, floored at zero, and hasJoin
                    // turns false. For example, a count of 0 stays 0. If no community is loaded,
                    // it stays null.
                    uiStateFlow.update {
                        it.copy(
                            detail = it.detail.copy(
                                community = it.detail.community?.let { community ->
                                    community.copy(
                                        joinUserCount = (community.joinUserCount - 1).coerceAtLeast(0),
                                        hasJoin = false
                                    )
                                }
                            )
                        )
                    }
                    effectChannel.emit(CommunityDetailEvent.ShowToast("已退出社区"))
                }
            }
        }
    }

    /**
     * Loads one page of the center screen from one of three endpoints. Recommend pages by page
     * number, joined pages by cursor and page number, and search pages by keyword and cursor, with
     * a flag limiting it to joined communities.
     */
    fun loadCommunities(isSearch: Boolean, keyword: String, cursor: Long, tab: CommunityTab, pageNo: Int, refresh: Boolean) {
        // The job is stored so searchCommunities can cancel this load before it clears the lists.
        centerLoadJob = viewModelScope.launch {
            val data = if (!isSearch) {
                if (tab == CommunityTab.Recommend) {
                    MediaHttp.request(
                        { JsonUtils.toJson(it) },
                        { JsonUtils.fromJson<List<CommunityDto>>(it) },
                        "POST",
                        MediaHttp.host + "/service/community/recommend",
                        CommunityRecommendDto(pageNo, COMMUNITY_PAGE_SIZE),
                        emptyMap(),
                        true
                    ).await()
                } else {
                    MediaHttp.request(
                        { JsonUtils.toJson(it) },
                        { JsonUtils.fromJson<List<CommunityDto>>(it) },
                        "POST",
                        MediaHttp.host + "/service/community/myJoined",
                        CommunityMyJoinedDto(cursor, pageNo, COMMUNITY_PAGE_SIZE),
                        emptyMap(),
                        true
                    ).await()
                }
            } else {
                MediaHttp.request(
                    { JsonUtils.toJson(it) },
                    { JsonUtils.fromJson<List<CommunityDto>>(it) },
                    "POST",
                    MediaHttp.host + "/service/community/search",
                    CommunitySearchDto(keyword, cursor, COMMUNITY_PAGE_SIZE, tab == CommunityTab.Joined),
                    emptyMap(),
                    true
                ).await()
            }
            val res = data
            res.onSuccess { list ->
                var newLastTime: Long
                var hasMore: Boolean
                var totalPages: Int
                // Search pages by the last item's createTime. A page whose last createTime equals
                // the cursor sends no more pages, so with cursor 1000 and a last createTime of
                // 1000, hasMore is false.
                if (isSearch) {
                    newLastTime = list.lastOrNull()?.createTime ?: cursor
                    hasMore = if (list.isEmpty()) false else (newLastTime != cursor)
                    totalPages = if (list.isEmpty()) pageNo else pageNo + 1
                } else {
                    // The joined feed pages by the last item's updateTime, under the same rule
                    // that an empty page or an unchanged cursor ends paging.
                    if (tab == CommunityTab.Joined) {
                        newLastTime = list.lastOrNull()?.updateTime ?: cursor
                        hasMore = if (list.isEmpty()) false else (newLastTime != cursor)
                        totalPages = if (list.isEmpty()) pageNo else pageNo + 1
                    } else {
                        // The recommend feed keeps its cursor unchanged and pages by number. A
                        // page shorter than COMMUNITY_PAGE_SIZE ends paging.
                        newLastTime = cursor
                        hasMore = if (tab == CommunityTab.Recommend) list.size >= COMMUNITY_PAGE_SIZE else false
                        // The page number advances only when the page had items, so an empty page
                        // does not skip a page.
                        totalPages = if (list.isEmpty()) pageNo else pageNo + 1
                    }

                }
                uiStateFlow.update { currentState ->
                    // Only apply the page if the keyword has not changed meanwhile
                    if (currentState.center.searchKeyword == keyword) {
                        if (tab == CommunityTab.Recommend) {
                            // A refresh replaces the tab's list with the new page. Otherwise the
                            // page is appended to the list already shown.
                            val newList = if (refresh) emptyList() else currentState.center.recommendList
                            // Append the new page, keeping the first entry for each id
                            val newRecommendList = (newList + list).distinctBy { it.id }
                            currentState.copy(center = currentState.center.copy(recommendList = newRecommendList, recommendPageNo = totalPages, recommendLastTime = newLastTime, loading = false, loadingMore = false, hasMoreRecommend = hasMore))
                        } else {
                            val newList = if (refresh) emptyList() else currentState.center.joinedList
                            val newJoinedList = (newList + list).distinctBy { it.id }
                            currentState.copy(center = currentState.center.copy(joinedList = newJoinedList, joinedPageNo = totalPages, joinedLastTime = newLastTime, loading = false, loadingMore = false, hasMoreJoined = hasMore))
                        }
                    } else {
                        currentState
                    }
                }
            }.onError { error ->
                if (uiStateFlow.value.center.searchKeyword == keyword) {
                    // On error, loading stops and the tab's hasMore turns false, so next-page
                    // loads stay blocked until a refresh or a new search resets it.
                    uiStateFlow.update {
                        if (tab == CommunityTab.Recommend) {
                            it.copy(center = it.center.copy(loading = false, loadingMore = false, hasMoreRecommend = false))
                        } else {
                            it.copy(center = it.center.copy(loading = false, loadingMore = false, hasMoreJoined = false))
                        }
                    }
                    // The server message is passed through MessageTranslator before the toast.
                    // Errors for a keyword that has since changed show no toast.
                    effectChannel.emit(CommunityDetailEvent.ShowToast(MessageTranslator.translate(error.message)))
                }
            }
        }
    }

    fun joinCommunity(communityId: Long) {
        viewModelScope.launch {
            // Joins by id. The detail is updated locally on success rather than refetched.
            val data = MediaHttp.request(
                { JsonUtils.toJson(it) },
                { JsonUtils.fromJson<Unit>(it) },
                "POST",
                MediaHttp.host + "/service/community/join",
                CommunityIdDto(communityId),
                emptyMap(),
                true
            ).await()
            val res = data
            res.onSuccess {
                // The member count rises by one and hasJoin turns true.
                uiStateFlow.update { state ->
                    val comm = state.detail.community
                    // If no community is loaded, it stays null.
                    state.copy(detail = state.detail.copy(community = comm?.copy(joinUserCount = comm.joinUserCount + 1, hasJoin = true)))
                }
                effectChannel.emit(CommunityDetailEvent.ShowToast("已加入社区"))
                // Now that the user is a member, updateFetchState(true) can start the first blog
                // page, which it skipped before the join.
                updateFetchState(true)
            }.onError { error ->
                effectChannel.emit(CommunityDetailEvent.ShowToast(error.message))
            }
        }
    }

    /**
     * Fetches the community by id or number and stores it, replacing the id and number that
     * loadPosts was given with the server's values.
     */
    private suspend fun loadInfo(communityId: Long, communityNo: String, refresh: Boolean) {
        MediaHttp.requestJson<CommunityInfoDto, CommunityDto>(
            MediaHttp.host + "/service/community/info", "POST", CommunityInfoDto(communityId, communityNo)
        ).await().onSuccess { community ->
            _uiState.update { state ->
                state.copy(
                    detail = state.detail.copy(
                        communityId = community.id,
                        communityNo = community.communityNo,
                        community = community,
                        isLoading = false
                    )
                )
            }
            // The blog decision runs only after the community is stored, because updateFetchState
            // reads its status and hasJoin from state.
            updateFetchState(refresh)
        }.onError { error ->
            _uiState.update { state -> state.copy(detail = state.detail.copy(isLoading = false, isLoadingBlogs = false)) }
            _effect.emit(CommunityDetailEvent.ShowToast(error.message))
        }
    }

    /**
     * Loads one page of blogs by a createTime cursor. On a refresh, the page replaces the list as
     * is. A next page is appended, keeping the first copy of any repeated id.
     */
    private suspend fun loadBlogsPage(communityId: Long, lastTime: Long, refresh: Boolean) {
        MediaHttp.requestJson<CommunityBlogsDto, List<Blog>>(
            MediaHttp.host + "/service/community/blogs", "POST", CommunityBlogsDto(communityId, lastTime, COMMUNITY_PAGE_SIZE)
        ).await().onSuccess { list ->
            _uiState.update { state ->
                val blogs = if (refresh) list else (state.detail.blogs + list).distinctBy { it.id }
                // An empty page keeps the old cursor, and a page shorter than COMMUNITY_PAGE_SIZE
                // turns hasMore off.
                state.copy(
                    detail = state.detail.copy(
                        blogs = blogs,
                        lastTime = list.lastOrNull()?.createTime ?: lastTime,
                        isLoadingBlogs = false,
                        isHasMoreBlogs = list.size >= COMMUNITY_PAGE_SIZE
                    )
                )
            }
        }.onError { error ->
            _uiState.update { state -> state.copy(detail = state.detail.copy(isLoadingBlogs = false)) }
            _effect.emit(CommunityDetailEvent.ShowToast(error.message))
        }
    }

    // The members' page is keyed by the last member's user id.
    private suspend fun loadCandidatePage(communityId: Long, lastTime: Long, refresh: Boolean) {
        // Candidates are always appended and deduplicated by userId, which is why loadMembers
        // clears them itself on refresh. An empty page keeps the old cursor.
        MediaHttp.requestJson<CommunityMembersDto, List<CommunityCandidate>>(
            MediaHttp.host + "/service/community/members", "POST", CommunityMembersDto(communityId, lastTime, COMMUNITY_PAGE_SIZE)
        ).await().onSuccess { list ->
            _uiState.update { state ->
                state.copy(
                    admin = state.admin.copy(
                        candidates = (state.admin.candidates + list).distinctBy { it.userId },
                        lastTime = list.lastOrNull()?.userId ?: lastTime,
                        hasMore = list.size >= COMMUNITY_PAGE_SIZE,
                        loading = false,
                        loadingMore = false
                    )
                )
            }
        }.onError { error ->
            _uiState.update { state ->
                state.copy(admin = state.admin.copy(loading = false, loadingMore = false))
            }
            _effect.emit(CommunityDetailEvent.ShowToast(error.message))
        }
    }

    /**
     * Shared by the publish selection sheet and the started list. Both page the joined-communities
     * endpoint by an updateTime cursor and a page number.
     */
    private suspend fun loadJoinedPage(lastTime: Long, pageNo: Int): ApiResult<List<CommunityDto>> =
        MediaHttp.requestJson<CommunityMyJoinedDto, List<CommunityDto>>(
            MediaHttp.host + "/service/community/myJoined", "POST", CommunityMyJoinedDto(lastTime, pageNo, COMMUNITY_PAGE_SIZE)
        ).await()

    private suspend fun loadPublishSelection(refresh: Boolean, state: CommunityPublishSelectionUiState) {
        val lastTime = if (refresh) 0L else state.lastTime
        val pageNo = if (refresh) 0 else state.pageNo
        // The request pages by the joined list itself, and filterVisibleCommunities then drops
        // communities the user may not publish to.
        loadJoinedPage(lastTime, pageNo).onSuccess { list ->
            val visible = filterVisibleCommunities(list)
            // The cursor, page number and hasMore come from the unfiltered page. For example, a
            // full page in which only 5 communities are visible still advances the cursor and
            // keeps hasMore true.
            _uiState.update { current ->
                val selection = current.publishSelection
                current.copy(
                    publishSelection = selection.copy(
                        communities = ((if (refresh) emptyList() else selection.communities) + visible).distinctBy { it.id },
                        loading = false,
                        pageNo = pageNo + 1,
                        lastTime = list.lastOrNull()?.updateTime ?: lastTime,
                        hasMore = list.size >= COMMUNITY_PAGE_SIZE
                    )
                )
            }
        }.onError { error ->
            _uiState.update { current -> current.copy(publishSelection = current.publishSelection.copy(loading = false)) }
            _effect.emit(CommunityDetailEvent.ShowToast(error.message))
        }
    }

    private suspend fun loadStartedPage(lastTime: Long, pageNo: Int, filter: CommunityFilter, refresh: Boolean) {
        // The filter does not change the request. It is only compared against the selected filter
        // when the page comes back.
        loadJoinedPage(lastTime, pageNo).onSuccess { list ->
            _uiState.update { current ->
                val started = current.started
                // A page asked for under another filter is dropped.
                if (started.selectedFilter != filter) return@update current
                // A refresh replaces the list. Otherwise the page is appended and deduplicated by
                // id, and an empty page keeps the old cursor.
                current.copy(
                    started = started.copy(
                        communities = ((if (refresh) emptyList() else started.communities) + list).distinctBy { it.id },
                        pageNo = pageNo + 1,
                        lastTime = list.lastOrNull()?.updateTime ?: lastTime,
                        loading = false,
                        loadingMore = false,
                        hasMore = list.size >= COMMUNITY_PAGE_SIZE
                    )
                )
            }
        }.onError { error ->
            _uiState.update { current ->
                current.copy(started = current.started.copy(loading = false, loadingMore = false, hasMore = false))
            }
            _effect.emit(CommunityDetailEvent.ShowToast(error.message))
        }
    }

    // Alipay's result "9000" means paid; any other code leaves the community closed.
    private suspend fun payWithAlipay(activity: Activity, orderInfo: String) {
        // The SDK callback can arrive outside this coroutine, so emitMessage is started in a new
        // viewModelScope coroutine to clear isPaying and reload the detail.
        AlipayAuthManager.payWithAlipay(activity, orderInfo) { result ->
            viewModelScope.launch { emitMessage(if (result == "9000") "支付成功" else "支付未完成") }
        }
    }
}

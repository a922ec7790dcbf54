/*
 * Keeps app-wide state in one singleton object: party and community ids, a blog-details token, the
 * blog being shared, and UI lists cached per class. Each value lives until a setter replaces it or
 * its clear method sets it back to null, and emitShareUpdate also publishes share changes to flow
 * collectors.
 */
package com.zalnelix.ui.video

import app.dto.resp.Blog
import app.dto.resp.UserRealResponse
import kotlin.reflect.KClass
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object ShareStore {

    /********  用户相关   ********/
    private var partyId: String? = null
    private var communityId: String? = null
    fun setPartyId(value: String) {
        partyId = value

    }

    fun getPartyId(): String? {
        return partyId
    }

    fun clearPartyId() {
        partyId = null
    }

    fun setCommunityId(value: String) {
        communityId = value
    }

    fun getCommunityId(): String? {
        return communityId
    }

    /**
     * 暂时存储一些ui数据
     */
    private val cacheMap = mutableMapOf<KClass<*>, MutableList<Any?>>()

    /**
     * Stores a copy, so later changes to the caller's list do not reach the cache, and a second
     * put for the same class replaces the first.
     */
    fun putCachedList(clazz: KClass<*>, list: List<Any?>) {
        cacheMap[clazz] = list.toMutableList()
    }

    /**
     * Returns a fresh copy, or an empty list when nothing was stored for that class.
     */
    fun getCachedList(clazz: KClass<*>): List<Any?> {
        return cacheMap[clazz]?.toList() ?: emptyList()
    }

    private var shareBlog: Blog? = null
    fun setShareBlog(dto: Blog) {
        shareBlog = dto
    }

    fun getShareBlog(): Blog? {
        return shareBlog
    }

    // Keeps the latest share like a state flow, but emits each share, also of the same blog object again.
    private val _shareUpdateFlow = MutableSharedFlow<Blog?>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val shareUpdateFlow = _shareUpdateFlow.asSharedFlow()

    /**
     * 先更新本地
     */
    suspend fun emitShareUpdate(blogDto: Blog) {
        // Mutates the given blog in place before emitting, so every holder of that instance sees
        // the new count, for example 4 becomes 5, and new collectors get that same object
        // replayed.
        blogDto.shareCount++
        _shareUpdateFlow.emit(blogDto)
    }


    private var partyRealUser: UserRealResponse? = null

    private var blogDetailsToken: String? = null
    fun setBlogDetailsToken(token: String) {
        blogDetailsToken = token
    }

    fun getBlogDetailsToken(): String? {
        return blogDetailsToken
    }

    fun clearBlogDetailsToken() {
        blogDetailsToken = null
    }

    fun clearShareBlog() {
        shareBlog = null
    }

    fun clearCommunityId() {
        communityId = null
    }
}

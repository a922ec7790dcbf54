/*
 * Carries the arguments for a screen of one ReelType as a serializable NavKey: a start index and
 * keyword, one blog entry's fields, and paging, origin and cache-key values, all defaulted except
 * pageType.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import com.zalnelix.state.ReelType
import kotlinx.serialization.Serializable

/**
 * InChatRoom must be serializable too; equals and hashCode include the var fields, so changing one
 * alters key equality.
 */
@Serializable
data class ReelRouterParma(
    val pageType: ReelType,
    val index: Int = 0,
    val keyword: String = "",

    val blogId: Long = 0,
    val blogNickname: String = "",
    val blogProfile: String = "",
    val blogRel: Int = 0,
    val blogContent: String = "",
    val blogAgrees: Int = 0,
    var blogHasPraise: Boolean = false,
    var blogComments: Int = 0,
    var blogHasCollect: Boolean = false,
    var blogVideo: String = "",
    var blogImages: List<String> = emptyList(),
    var blogUserId: Long = 0,
    var blogKind: Int = 0,
    var photoUserId: Long = 0,
    var cover: String = "",
    var ats: Int = 0,
    var timelineUserId: Long = 0,

    var openComment: Int = 0,

    var shareKey: String = "",

    var pageNum: Int = 0,
    var openedFromOtherPage: Boolean = false,
    var routeCacheKey: String = "",
    val returnChatRoom: InChatRoom? = null,
) : NavKey

/*
 * Serializable NavKey carrying blog-detail arguments; the last two fields default to false and
 * null, so callers may omit them.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import com.zalnelix.state.BlogDetailsType
import kotlinx.serialization.Serializable

@Serializable
data class BlogDetailParam (
    val blogId:Long,
    val shareKey:String,
    val imgIndex:Int,
    val uuid:String,
    val detailsType: BlogDetailsType,
    val restoreReelOnBack: Boolean = false,
    val returnChatRoom: InChatRoom? = null
): NavKey

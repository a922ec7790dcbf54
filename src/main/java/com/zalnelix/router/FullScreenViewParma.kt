/*
 * Serializable navigation key carrying a full-screen reel page's post, author, counts and media
 * links.
 */
package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import com.zalnelix.state.ReelType
import kotlinx.serialization.Serializable

/**
 * Only pageType lacks a default; changing a var field also changes equals and hashCode.
 */
@Serializable
data class FullScreenViewParma(
    val pageType: ReelType,
    val blogId:Long = 0,
    var userId:Long = 0,
    val nickname:String ="" ,
    val profile : String = "",
    val blogRel : Int = 0,
    val content : String = "",
    val agrees:Int = 0,
    val comments:Int = 0,
    val ats:Int = 0,
    val collects:Int = 0,
    var hasPraise:Boolean = false,
    var hasCollect:Boolean = false,
    var video:String = "",
    var cover:String = "",
    var rel:Int = 0,
    var rev:Int = 0,
    var openComment: Int = 0,
    var hasOfficial:Boolean=false
) : NavKey

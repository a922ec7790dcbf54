package com.zalnelix.router

import androidx.navigation3.runtime.NavKey
import kotlinx.serialization.Serializable

/******************************************聊天页入参******************************************/
@Serializable
data class InChatRoom(val otherId:String, val conversationId:String = "", var nickname:String = "", var profile:String = "", val type:Int = 1): NavKey {
}

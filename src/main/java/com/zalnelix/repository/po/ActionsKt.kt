/*
 * Extension functions wrap UI ops as events for CacheCleaner.send: dialog and
 * permission-notification ops are copied with their show flag set false or true, notification ops
 * are sent as is, and toasts become ShowToast events.
 */
package com.zalnelix.repository.po

import app.message.MessageTranslator
import app.ui.event.CacheCleaner
import app.ui.event.UiEvent.DialogOps
import app.ui.event.UiEvent.NotificationOps
import app.ui.event.UiEvent.PermissionsNotificationOps
import app.ui.event.UiEvent.ShowToast

fun ToastOps.sendGroupMessage(){
    // When translation yields an empty string, the raw content is shown instead.
    val msg = MessageTranslator.translate(content).takeIf { it.isNotEmpty() } ?: content
    CacheCleaner.send(ShowToast(msg,durationTime))
}

fun PermissionsNotificationOps.sendConversationUpdate(){
    CacheCleaner.send(copy(showType = false))
}

fun PermissionsNotificationOps.sendConversationFlag(){
    CacheCleaner.send(copy(showType = true))
}

fun DialogOps.sendTextMessage(cla:String=""){
    CacheCleaner.send(copy(isShow = false))
}
fun DialogOps.sendTextMessageFlag(){
    CacheCleaner.send(copy(isShow = true))
}

fun NotificationOps.sendMessage(){
    CacheCleaner.send(this)
}

/*
 * Turns failed API responses into user-facing reactions, keyed on the numeric codes declared here.
 * handleError logs every error, then reads the current page from AppConfig. For credential and
 * token failures it either posts a navigation event to the login route or builds a dialog and
 * hands it to sendTextMessageFlag. Dialog callbacks that lead to login set the file-level
 * isLoginPage flag and clear it through setLoginPage one second later on the main scope, so
 * credential errors arriving in that window return early. Codes without a branch are only logged.
 */
package com.zalnelix.repository.common

import com.zalnelix.AppConfig
import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.po.resetDialog
import com.zalnelix.repository.po.sendTextMessage
import com.zalnelix.repository.po.sendTextMessageFlag
import com.zalnelix.repository.store.UserStore
import com.zalnelix.router.NavigationItem
import app.ui.event.CacheCleaner as UiEventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger
import app.message.MessageTranslator
import app.ui.event.UiEvent

/**
 * True from the moment a login-bound dialog callback fires until one second later. The
 * INVALID_CREDENTIAL and EXPIRED_CREDENTIAL branches return early while it is set; the INNER_ERROR
 * branch does not check it.
 */
private var isLoginPage: Boolean = false

const val INNER_ERROR = -1

const val INVALID_CREDENTIAL = 101

const val EXPIRED_CREDENTIAL = 102

/**
 * PERMISSION_DENIED has no branch in handleError, so such an error gets only the opening log line.
 */
const val PERMISSION_DENIED = 103

const val ERROR_CODE = 104

const val EXCEPT_CODE = 105

/**
 * Neither DISCARD_ERROR nor OK_CODE is matched in handleError; either gets only the opening log
 * line.
 */
const val DISCARD_ERROR = -2
const val OK_CODE = 1



/** Shows a failed request to the user the way [handleError] does. */
fun RequestError.show() = handleError(this)

fun setLoginPage(isLoginPage: Boolean) {
    // The parameter shadows the top-level property, so the fully qualified name is what makes this
    // assign the file-level flag rather than the read-only parameter.
    com.zalnelix.repository.common.isLoginPage = isLoginPage
}

/**
 * An empty current-page string makes every branch stop after logging. For example, an error with
 * code 101 arriving before any page is recorded produces neither a dialog nor a navigation.
 */
fun handleError(err: ApiError) {
    // A local var so the callback lambdas below can capture and reassign it. They read it when
    // they run, not when they are built, so sendTextMessage receives the dialog that was built
    // around them.
    var dialog = UiEvent.DialogOps("",
        "",
        "",
        true,
        "确定",
        "取消",
        false,
        { d -> },
        { d -> })

    Logger.d(
        LogTag.Base,
        "errHandler error code:${err.code},msg:${err.message}，" +
                "APP_CURRENT_PAGE.get() ${AppConfig.appCurrentPage.get()}" + ",isLoginPage" + isLoginPage
    )
    when (err.code) {
        INVALID_CREDENTIAL -> {
            if (AppConfig.appCurrentPage.get().isNotEmpty()) {
                // 如果当前的页面已经是登陆页面的话，那么就不发送任何的提示信息了
                if (AppConfig.appCurrentPage.get() == NavigationItem.Login.route||isLoginPage){
                    // Either the login route is already current, or a login-bound callback fired
                    // less than a second ago.
                    return
                }

                //如果本地没有 userId 数据，那么就直接跳转到登陆页面中更新
                if (UserStore.getUserId() == 0L) {
                    UiEventBus.post(UiEvent.PageRouterOps(NavigationItem.Login)); return  // 跳转到登录页
                }
                if (!(dialog.title == "登录过期")) {
                    // The second callback sends this dialog back through sendTextMessage, tagged
                    // with ApiResult's class name and the case name. It then blanks the variable,
                    // posts the login route and raises isLoginPage.
                    dialog = UiEvent.DialogOps("登录过期",
                        "获取用户信息失败，请重新登录",
                        "",
                        true,
                        "确定",
                        "取消",
                        false,
                        { d -> },
                        { d ->
                            sendTextMessage(
                                dialog,
                                "${ApiResult::class.java.name} INVALID_CREDENTIAL"
                            )
                            dialog = UiEvent.DialogOps("", "", "", true, "确定", "取消", false, { }, { })
                            // 跳转到登录页，1 秒后恢复登录页标记
                            UiEventBus.post(UiEvent.PageRouterOps(NavigationItem.Login))
                            isLoginPage = true
                            // Clears the flag after 1000 ms on the main scope. For example, a 102
                            // error arriving 500 ms after the callback returns early, while one at
                            // 1500 ms is handled normally again.
                            MainScopeHolder.getMainScope().launch(Dispatchers.Main) {
                                delay(1000)
                                setLoginPage(false)
                            }
                        })
                    if (AppConfig.appCurrentPage.get() == NavigationItem.Login.route) {
                        // 如果当前的页面已经被跳转到了登陆页面中的话，那么就不发送任何的提示信息了
                        return
                    }
                    // Reached only when the page is non-empty and not login, the flag is clear and
                    // a non-zero user id is stored.
                    sendTextMessageFlag(dialog)
                }
            }
        }


        // Same gating as INVALID_CREDENTIAL, except that the callback passes the shown dialog to
        // resetDialog before sending it. There is also no second login-route check before queuing.
        EXPIRED_CREDENTIAL -> {
            if (AppConfig.appCurrentPage.get().isNotEmpty()) {

                if (AppConfig.appCurrentPage.get() == NavigationItem.Login.route||isLoginPage){
                    // 如果当前的页面已经被跳转到了登陆页面中的话，那么就不发送任何的提示信息了
                    return
                }

                if (AppConfig.appCurrentPage.get().isNotEmpty()){
                    //如果本地没有 userId 数据，那么就直接跳转到登陆页面中更新
                    if (UserStore.getUserId() == 0L) {
                        UiEventBus.post(UiEvent.PageRouterOps(NavigationItem.Login)); return  // 跳转到登录页
                    }
                    if (dialog.title == "登录过期") {
                        return
                    }
                    dialog = UiEvent.DialogOps("登录过期",
                        "获取用户信息失败，请重新登录",
                        "",
                        true,
                        "确定",
                        "取消",
                        false,
                        { d -> },
                        { d ->
                            resetDialog(dialog)
                            // Here the message is sent with the dialog that was shown, after
                            // resetDialog has been given that dialog.
                            sendTextMessage(
                                dialog,
                                "${ApiResult::class.java.name} EXPIRED_CREDENTIAL"
                            )
                            dialog = UiEvent.DialogOps("", "", "", true, "确定", "取消", false, { }, { })
                            // 跳转到登录页，1 秒后恢复登录页标记
                            UiEventBus.post(UiEvent.PageRouterOps(NavigationItem.Login))
                            isLoginPage = true
                            MainScopeHolder.getMainScope().launch(Dispatchers.Main) {
                                delay(1000)
                                setLoginPage(false)
                            }
                        })
                    sendTextMessageFlag(dialog)
                }
            }
        }


        // Also logs err.data. Unlike the credential branches, this one tests only the current
        // route and not isLoginPage.
        INNER_ERROR -> {
            Logger.d(
                LogTag.Base,
                "HTTP INNER_ERROR code:${err.code} msg:${err.message} data:${err.data}"
            )
            if (AppConfig.appCurrentPage.get().isNotEmpty()) {

                if (AppConfig.appCurrentPage.get() == NavigationItem.Login.route){
                    // 如果当前的页面已经被跳转到了登陆页面中的话，那么就不发送任何的提示信息了
                    return
                }

                // Only the "Not has token" message leads anywhere; any other message ends after
                // the log.
                when (err.message){
                    "Not has token"->{

                        if (dialog.title == "用户信息异常") {
                            return
                        }

                        // The callback tags the sent message INVALID_CREDENTIAL and follows the
                        // same login navigation and one-second flag window as the credential
                        // branches.
                        dialog = UiEvent.DialogOps("用户信息异常",
                            "获取用户信息失败，请重新登录",
                            "",
                            true,
                            "确定",
                            "取消",
                            false,
                            { d -> },
                            { d ->
                                sendTextMessage(
                                    dialog,
                                    "${ApiResult::class.java.name} INVALID_CREDENTIAL"
                                )
                                dialog = UiEvent.DialogOps("", "", "", true, "确定", "取消", false, { }, { })
                                // 跳转到登录页，1 秒后恢复登录页标记
                                UiEventBus.post(UiEvent.PageRouterOps(NavigationItem.Login))
                                isLoginPage = true
                                MainScopeHolder.getMainScope().launch(Dispatchers.Main) {
                                    delay(1000)
                                    setLoginPage(false)
                                }
                            })
                        if (AppConfig.appCurrentPage.get() == NavigationItem.Login.route) {
                            // 如果当前的页面已经被跳转到了登陆页面中的话，那么就不发送任何的提示信息了
                            return
                        }
                        sendTextMessageFlag(dialog)
                    }
                }
            }
        }


        ERROR_CODE -> {
            Logger.d(LogTag.Base, "HTTP error code:${err.code} msg:${err.message} ")
            if (AppConfig.appCurrentPage.get().isNotEmpty()){
                // Uses the server message run through MessageTranslator as the body. Its second
                // callback only sends the dialog back tagged INNER_ERROR, with no navigation and
                // no change to isLoginPage.
                dialog = UiEvent.DialogOps("操作异常",
                    MessageTranslator.translate(err.message),
                    "",
                    true,
                    "确定",
                    "取消",
                    false,
                    { d -> },
                    { d ->
                        sendTextMessage(dialog, "${ApiResult::class.java.name} INNER_ERROR")
                    })
                sendTextMessageFlag(dialog)
            }
        }
        // Logs only; the page check that follows has an empty body.
        EXCEPT_CODE -> {
            Logger.d(LogTag.Base, "HTTP error code:${err.code} msg:${err.message} ")
            if (AppConfig.appCurrentPage.get().isNotEmpty()){
            }
        }
    }
}

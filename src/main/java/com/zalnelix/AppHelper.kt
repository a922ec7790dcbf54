/*
 * Keeps process-wide references to a context, the main activity and a window, and uses the main
 * activity to open screens: an exit confirmation, a permission prompt, the logout screen, an app
 * store page, the app settings page and an image share chooser. Each dialog is built as a
 * UiEvent.DialogOps and published with sendTextMessageFlag. Its cancel and confirm callbacks later
 * pass that same object to sendTextMessage. Every action that needs an activity does nothing while
 * mainAct is null, so mainAct must be set before these calls have any effect.
 */
package com.zalnelix

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Window
import com.zalnelix.repository.po.sendTextMessage
import com.zalnelix.repository.po.sendTextMessageFlag
import app.ui.event.UiEvent
import logging.LogTag
import logging.Logger
import app.dto.DevInfo
import com.zalnelix.repository.store.AppPrefs

object AppHelper {
    /**
     * Lint warns when a static field holds a Context, because it can keep the context alive; the
     * suppression silences that warning for this field and for mainAct.
     */
    @SuppressLint("StaticFieldLeak")
    var ctx: Context? = null
    @SuppressLint("StaticFieldLeak")
    var mainAct: MainActivity? = null
    var window: Window? = null

    /** The activity on screen: the main activity while it is alive. */
    val currentActivity: Activity? get() = mainAct

    /** Agreeing is kept in AppPrefs; a refusal leaves the agreement asked for on the next start. */
    fun setAgreePrivacy(agreed: Boolean) {
        if (agreed) AppPrefs.agreePrivacy()
    }

    /**
     * Device brand, model, manufacturer, SDK level and release string, read straight from Build on
     * each call.
     */
    fun getDevInfo() = DevInfo(Build.BRAND, Build.MODEL, Build.MANUFACTURER, Build.VERSION.SDK_INT, Build.VERSION.RELEASE)

    /**
     * With the default false, the main activity finishes at once and no dialog is shown; true asks
     * the user first.
     */
    fun showExitDialog(bool : Boolean = false) {
        if(bool) {
            // Declared before assignment because the two lambdas below must refer to the object
            // being built. They only run after the assignment, so the variable is initialised by
            // the time they read it.
            lateinit var dialogOps: UiEvent.DialogOps
            dialogOps = UiEvent.DialogOps(title ="退出应用", content = "是否退出App？", secondContent = "", closeOnAction = true, okText = "确定", cancelText = "取消", showCancel = true,
                {dismissExitDialog(dialogOps)},
                {exitAppOnConfirm(dialogOps)}
            )

            dialogOps.sendTextMessageFlag()
        } else {
            mainAct?.finish()
        }
    }

    /**
     * Finishes the activity first, then passes the dialog to sendTextMessage, the same step the
     * cancel path takes.
     */
    private fun exitAppOnConfirm(exitDialog: UiEvent.DialogOps) {
        mainAct?.finish()
        dismissExitDialog(exitDialog)
    }

    private fun dismissExitDialog(exitDialog: UiEvent.DialogOps) {
        exitDialog.sendTextMessage()
    }

    fun openLogout() {
        mainAct?.let { it.startActivity(Intent(it, LogoutActivity::class.java)) }
    }

    fun openMarket() {
        // 尝试打开应用市场
        mainAct?.let {
            // The store intents are tried in order. The generic market intent comes first, then
            // the same URI bound to two specific store packages.
            val marketIntents = listOf(
                Intent(Intent.ACTION_VIEW, Uri.parse("appmarket://details?id=com.example.app")),
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")),
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")).apply {
                    setPackage("com.oppo.market")
                },
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.app")).apply {
                    setPackage("com.bbk.appstore")
                }
            )
            for (intent in marketIntents) {
                // resolveActivity returns null when no installed activity can handle the intent.
                // The first intent that resolves is started, and the return skips the fallback.
                if (intent.resolveActivity(it.packageManager) != null) {
                    mainAct?.startActivity(intent)
                    return
                }
            }

            // 如果没有应用市场
            val webIntent = Intent(Intent.ACTION_VIEW)
            // The fallback is started only if some activity resolves it, so startActivity is never
            // called with an unhandled intent.
            if (webIntent.resolveActivity(it.packageManager) != null) mainAct?.startActivity(webIntent)
        }
    }

    /**
     * errorMsg becomes the dialog body. The confirm button opens the app's settings page and
     * cancel only passes the dialog to sendTextMessage.
     */
    fun showPermissionDenied(errorMsg: String) {
        lateinit var dialogOps: UiEvent.DialogOps
        dialogOps = UiEvent.DialogOps("权限未授予", content = errorMsg, secondContent = "", closeOnAction = true, okText = "去授权", cancelText = "取消", showCancel = true,
            {dismissPermissionDialog(dialogOps)},
            {openAppSettings(dialogOps)}
        )
        dialogOps.sendTextMessageFlag()
        Logger.d(LogTag.Publish, "hasAllPermissions 显示权限弹窗")
    }

    private fun dismissPermissionDialog(permisosDialog: UiEvent.DialogOps) {
        permisosDialog.sendTextMessage()
    }

    private fun openAppSettings(permisosDialog: UiEvent.DialogOps) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // The settings screen reads the target package from a "package:" scheme URI.
            data = Uri.fromParts("package", "com.example.app", null)
        }
        mainAct?.startActivity(intent)
        // The settings screen is started before the dialog is passed to sendTextMessage.
        permisosDialog.sendTextMessage()
    }

    fun shareImage(uri: Uri) {
        this.mainAct?.let {
            val intent = Intent(Intent.ACTION_SEND).apply {
                type = "image/*"
                putExtra(Intent.EXTRA_STREAM, uri)
                // The read grant lets the app chosen in the chooser open a content URI that it
                // could not otherwise access.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            it.startActivity(Intent.createChooser(intent, "选择一个分享方式"))
        }
    }




}

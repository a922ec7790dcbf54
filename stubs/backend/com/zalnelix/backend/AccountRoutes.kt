// Stand-in for the app's backend: account routes (one-tap login, WeChat/Alipay binding, real name, settings texts, teen mode).
package com.zalnelix.backend

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Teen mode (auth type 105): its password and the minutes a day it allows. */
private class Underage(val pwd: String, var minutes: Long)

private const val UNDERAGE_AUTH = 105
private const val UNDERAGE_MINUTES = 40L

fun Backend.accountRoutes() {
    val underage = ConcurrentHashMap<Long, Underage>()
    // The daily minutes a user picked before turning teen mode on (the page sets the time first).
    val underageTimes = ConcurrentHashMap<Long, Long>()
    val realNames = ConcurrentHashMap<Long, Map<String, Any?>>()
    val certifies = ConcurrentHashMap<String, Long>()
    // The one-tap login key the number-auth SDK is set up with; one per server.
    val oneClickKey = UUID.randomUUID().toString().replace("-", "")

    route("/censor/credential/getOneClickAuth", auth = false) { ok(oneClickKey) }
    // GET, nothing sent: the current release (AppVersionResp), from the setting backend.app.version (by default
    // the app's own "2.1.9.0"); minAppVersion is its digits as a number, content tells it.
    route("/service/version/get", auth = false) {
        val version = System.getProperty("backend.app.version", "2.1.9.0")
        ok(mapOf("id" to 1, "minAppVersion" to version.filter { it.isDigit() }.toLong(), "status" to 1,
            "content" to "最新版本 $version", "client" to 1, "createTime" to now()))
    }
    // OneClickLoginDto: the token would be exchanged with the carrier's number-auth service for a phone
    // number; no such service stands behind this server, so one-tap login is refused.
    route("/auth/login/oneClick", auth = false) { req ->
        req.str("token")
        fail(ERROR, "一键登录不可用")
    }

    // BindWeChatDto {code}: the code WeChat hands the app stands for the WeChat account; answers the open id.
    route("/auth/login/bindWeChat") { req ->
        val openId = "wx_" + req.str("code")
        if (users.values.any { it.id != req.userId && it.fields["weChatOpenId"] == openId }) fail(ERROR, "weiChar has bind")
        req.user.fields["weChatOpenId"] = openId
        ok(openId)
    }
    // UnBindWeChatDto {captcha}: a code sent to the user's own phone.
    route("/auth/login/unbindWeChat") { req ->
        val user = req.user
        if ((user.fields["weChatOpenId"] as String).isEmpty()) fail(ERROR, "未绑定微信")
        useSms(user.phone, req.str("captcha"))
        user.fields["weChatOpenId"] = ""
        ok()
    }
    // The signed auth-info string the Alipay SDK's authV2 takes.
    route("/auth/login/getAlySign") { req -> ok("apiname=com.alipay.account.auth&target_id=${req.userId}&sign_type=RSA2") }
    route("/auth/login/bindAly") { req ->
        val openId = "aly_" + req.str("code")
        if (users.values.any { it.id != req.userId && it.fields["alyOpenId"] == openId }) fail(ERROR, "aly has bind")
        req.user.fields["alyOpenId"] = openId
        ok(openId)
    }
    route("/auth/login/unbindAly") { req ->
        val user = req.user
        if ((user.fields["alyOpenId"] as String).isEmpty()) fail(ERROR, "Alyce not bind")
        useSms(user.phone, req.str("captcha"))
        user.fields["alyOpenId"] = ""
        ok()
    }

    // Real name: -1 when the user has none, 1 when one is on record.
    route("/service/userReal/getUserReal") { req -> ok(if (realNames.containsKey(req.userId)) 1 else -1) }
    // RealInfoState {name, idNumber} of the caller; empty before real-name verification.
    route("/service/userReal/getRealInfo") { req -> ok(realNames[req.userId] ?: mapOf("name" to "", "idNumber" to "")) }
    // A certify id for one face check of this user.
    route("/service/userReal/initLiveDetect") { req ->
        val id = UUID.randomUUID().toString().replace("-", "")
        certifies[id] = req.userId
        ok(id)
    }
    // SimpleUserRealDto {idCard, name, certifyId}: only a certify id issued to this user counts.
    route("/service/userReal/userReal") { req ->
        val certifyId = req.str("certifyId")
        if (certifies.remove(certifyId) != req.userId) fail(ERROR, "Bad real auth")
        val idCard = req.str("idCard")
        if (!Regex("^\\d{17}[\\dXx]$").matches(idCard)) fail(ERROR, "身份证号错误")
        realNames[req.userId] = mapOf("idNumber" to idCard, "name" to req.str("name"), "userId" to req.userId, "createTime" to now())
        req.user.fields["verified"] = 1
        ok()
    }

    // {type} -> TextPreviewState {title, content}: a text page of the settings; 7 is the list of the app's third-party SDKs.
    // The first commit names no endpoint for these texts; only this replacement serves this path.
    val sdks = listOf(
        "极光推送 JPush SDK：消息推送", "腾讯云即时通信 IM SDK：私信与群聊", "微信开放平台 SDK：微信登录、分享与支付",
        "QQ互联 SDK：分享到QQ", "支付宝 SDK：支付宝支付与授权", "高德地图、定位与搜索 SDK：定位、地图与地点搜索",
        "阿里云号码认证 SDK：本机号码一键登录", "验证码 SDK：获取短信验证码前的人机验证", "支付宝 mPaaS 实人认证与 OCR SDK：实名认证",
        "腾讯 Bugly SDK：崩溃日志", "七牛云存储 SDK：图片与视频上传",
    )
    val texts = mapOf(7 to mapOf("title" to "第三方SDK列表", "content" to sdks.joinToString("\n\n")))
    route("/service/text/get", auth = false) { req -> ok(texts[req.int("type")] ?: fail(ERROR, "Text not exist")) }

    // 1 when teen mode is on for the user.
    route("/service/userExtra/isUnderage") { req -> ok(if (underage.containsKey(req.userId)) 1 else 0) }
    // Underage0penDto {ops: 1 on, -1 off; pwd}: off takes the password it was turned on with.
    // Answers the minutes a day the mode allows (0 once off).
    route("/service/userExtra/underageOpen") { req ->
        val pwd = req.str("pwd")
        val user = req.user
        when (req.int("ops")) {
            1 -> {
                if (pwd.length < 4) fail(ERROR, "Bad password")
                val u = underage.getOrPut(user.id) { Underage(pwd, underageTimes.remove(user.id) ?: UNDERAGE_MINUTES) }
                if (u.pwd != pwd) fail(ERROR, "Bad password")
                user.auths[UNDERAGE_AUTH] = u.minutes
                ok(u.minutes)
            }
            -1 -> {
                val u = underage[user.id] ?: fail(ERROR, "未开启青少年模式")
                if (u.pwd != pwd) fail(ERROR, "Bad password")
                underage.remove(user.id)
                user.auths.remove(UNDERAGE_AUTH)
                ok(0)
            }
            else -> fail(ERROR, "Bad args")
        }
    }
    // UpdateUnderageTimeDto {time}: minutes a day; before the mode is on, the minutes it will start with.
    route("/service/userExtra/updateUnderageTime") { req ->
        val time = req.long("time")?.takeIf { it > 0 } ?: fail(ERROR, "Bad args")
        val u = underage[req.userId] ?: return@route ok(time).also { underageTimes[req.userId] = time }
        u.minutes = time
        req.user.auths[UNDERAGE_AUTH] = time
        ok(time)
    }
    // VerifyPwdDto {pwd}
    route("/service/userExtra/verifyPwd") { req ->
        val u = underage[req.userId] ?: fail(ERROR, "未开启青少年模式")
        if (u.pwd != req.str("pwd")) fail(ERROR, "Bad password")
        ok()
    }
}

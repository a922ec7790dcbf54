// Stand-in for the app's backend: /auth/login (SMS code, phone login, token refresh, logout, account cancel).
package com.zalnelix.backend

/** The app's own check (LoginViewModel.isPhoneValid): 1[3-9] and nine digits, or 11 digits from 9. */
private val PHONE = Regex("^1[3-9]\\d{9}$|^9\\d{10}$")

private fun phoneOf(req: Req) = req.str("phone").also { if (!PHONE.matches(it)) fail(ERROR, "Bad phone") }

fun Backend.authRoutes() {
    // SmsCaptchaDto: the phone, and the proof of the captcha stand-in: its output names its lot, and it is fresh.
    route("/auth/login/smsCaptcha", auth = false) { req ->
        val fresh = (req.str("genTime").toLongOrNull() ?: 0L) * 1000 > now() - 300_000
        if (req.str("captchaOutput") != "stand-in:" + req.str("lotNumber") || req.str("passToken").isEmpty() || !fresh) fail(ERROR, "人机验证失败")
        sendSms(phoneOf(req))
        ok()
    }
    // PhoneLoginDto -> LoginResDto; the first login of a phone creates its user.
    route("/auth/login/phone", auth = false) { req ->
        val phone = phoneOf(req)
        useSms(phone, req.str("captcha"))
        val user = userByPhone(phone) ?: newUser(phone)
        user.loginTime = now()
        user.ip = req.ip
        ok(mapOf("access" to tokenJson(issue(user.id)), "auths" to user.authsJson(), "user" to user))
    }
    // TokenDto (token + label) -> RefreshResDto; sent without the Authorization header.
    route("/auth/login/refresh", auth = false) { req ->
        val s = refresh(req.param("token").orEmpty(), req.param("label").orEmpty())
        ok(mapOf("access" to tokenJson(s), "auths" to users.getValue(s.userId).authsJson()))
    }
    route("/auth/login/logout") { req ->
        drop(req.session)
        ok()
    }
    // CancelDto: a code sent to the user's own phone deletes the account and all its logins.
    route("/auth/login/cancel") { req ->
        val user = req.user
        useSms(user.phone, req.str("captcha"))
        dropUser(user.id)
        ok()
    }
}

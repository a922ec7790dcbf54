// Stand-in for the app's backend: a JDK HttpServer on a free loopback port with in-memory data.
package com.zalnelix.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.JsonObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.random.Random

/** A login: the access token (TokenDto.token) and the refresh token (TokenDto.label); a refresh replaces both. */
class Session(val userId: Long, val access: String, val refresh: String, val accessUntil: Long, val refreshUntil: Long)

class Backend private constructor() {
    private class Route(val auth: Boolean, val handler: (Req) -> JsonObject)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
    private val routes = ConcurrentHashMap<String, Route>()
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    var accessTtlMs = 2 * 3600_000L
    var refreshTtlMs = 30 * 24 * 3600_000L
    var smsTtlMs = 5 * 60_000L
    private val ids = AtomicLong(10000)
    val users = ConcurrentHashMap<Long, User>()
    private val byAccess = ConcurrentHashMap<String, Session>()
    private val byRefresh = ConcurrentHashMap<String, Session>()
    private class Sms(val code: String, val until: Long)
    private val sms = ConcurrentHashMap<String, Sms>()

    init {
        server.createContext("/") { serve(it) }
        authRoutes()
        userRoutes()
        accountRoutes()
        imRoutes()
        profileRoutes()
        blogRoutes()
        partyRoutes()
        blogOpsRoutes()
        publishRoutes()
        walletRoutes()
        groupRoutes()
        discoveryRoutes()
        communityRoutes()
    }

    /** Serves [path] (any method); with [auth] a request needs a live access token (else 101, or 102 when expired). */
    fun route(path: String, auth: Boolean = true, handler: (Req) -> JsonObject) {
        routes[path] = Route(auth, handler)
    }

    private fun serve(ex: HttpExchange) {
        val route = routes[ex.requestURI.path]
        val (status, answer) = if (route == null) {
            System.err.println("backend: no route for ${ex.requestMethod} ${ex.requestURI.path}")
            404 to envelope(ERROR, "Nonsupport operation")
        } else try {
            val req = Req(this, ex)
            if (route.auth) req.session
            200 to route.handler(req)
        } catch (e: ApiFail) {
            200 to envelope(e.code, e.message.orEmpty())
        } catch (e: Exception) {
            e.printStackTrace()
            200 to envelope(EXCEPTION, e.toString())
        }
        val bytes = answer.toString().toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    fun now() = System.currentTimeMillis()

    fun newUser(phone: String): User = User(ids.incrementAndGet(), phone, now()).also { users[it.id] = it; imProfile(it) }
    fun userByPhone(phone: String): User? = users.values.firstOrNull { it.phone == phone }

    /** "Sends" an SMS code: no SMS exists, so it is printed (standard error) and a test reads it back with [smsCode]. */
    fun sendSms(phone: String): String =
        Random.nextInt(100000, 1000000).toString().also {
            sms[phone] = Sms(it, now() + smsTtlMs)
            System.err.println("backend: SMS code $it for $phone")
        }
    fun smsCode(phone: String): String? = sms[phone]?.code
    /** A code is good once, within [smsTtlMs]. */
    fun useSms(phone: String, code: String) {
        val s = sms[phone]?.takeIf { it.until >= now() } ?: fail(ERROR, "Not exist captcha")
        if (s.code != code) fail(ERROR, "Bad captcha")
        sms.remove(phone)
    }

    fun issue(userId: Long): Session =
        Session(userId, token(), token(), now() + accessTtlMs, now() + refreshTtlMs)
            .also { byAccess[it.access] = it; byRefresh[it.refresh] = it }
    /** TokenDto as the app reads it: expire is the time left in ms. */
    fun tokenJson(s: Session) = mapOf("token" to s.access, "label" to s.refresh, "expire" to s.accessUntil - now())
    fun sessionOf(access: String?): Session {
        val s = access?.let { byAccess[it] } ?: fail(INVALID_CREDENTIAL, "Invalid credential")
        if (s.accessUntil < now()) fail(EXPIRED_CREDENTIAL, "Expired credential")
        return s
    }
    /** Single-use refresh: the pair must match a live login, which is then replaced by a new one. */
    fun refresh(access: String, refresh: String): Session {
        val s = byRefresh[refresh]?.takeIf { it.access == access && users.containsKey(it.userId) }
            ?: fail(INVALID_CREDENTIAL, "Invalid credential")
        drop(s)
        if (s.refreshUntil < now()) fail(EXPIRED_CREDENTIAL, "Expired credential")
        return issue(s.userId)
    }
    fun drop(s: Session) {
        byAccess.remove(s.access)
        byRefresh.remove(s.refresh)
    }
    fun dropUser(userId: Long) {
        users.remove(userId)
        byAccess.values.filter { it.userId == userId }.forEach(::drop)
    }

    private fun token() = UUID.randomUUID().toString().replace("-", "")

    fun stop() {
        server.stop(0)
        if (System.getProperty("app.base.url") == baseUrl) { System.clearProperty("app.base.url"); System.clearProperty("app.media.url") }
    }

    companion object {
        /** Starts a server and points the app at it (system property `app.base.url`; `app.media.url`, the media host, at its files). */
        fun start(): Backend = Backend().also {
            it.server.start()
            System.setProperty("app.base.url", it.baseUrl)
            System.setProperty("app.media.url", "${it.baseUrl}/censor/file?key=")
        }
    }
}

// Stand-in for the app's backend: the request, the ResDto envelope and the error codes the app's ErrorHandler reads.
package com.zalnelix.backend

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.net.URLDecoder

const val OK = 1
const val INVALID_CREDENTIAL = 101
const val EXPIRED_CREDENTIAL = 102
const val PERMISSION_DENIED = 103
const val ERROR = 104
const val EXCEPTION = 105

/** Thrown by [fail] anywhere in a handler; the server answers it as the envelope {code, msg}. */
class ApiFail(val code: Int, msg: String) : RuntimeException(msg)

fun fail(code: Int, msg: String): Nothing = throw ApiFail(code, msg)

/** The success envelope; no argument gives `data: {}` (what a `ResDto<Unit>` reads). */
fun ok(data: Any? = Unit): JsonObject = envelope(OK, "ok", data)

fun envelope(code: Int, msg: String, data: Any? = null) =
    JsonObject(mapOf("msg" to JsonPrimitive(msg), "code" to JsonPrimitive(code), "data" to json(data)))

/** Plain Kotlin values (maps, lists, strings, numbers, users) to JSON. */
fun json(v: Any?): JsonElement = when (v) {
    null -> JsonNull
    Unit -> JsonObject(emptyMap())
    is JsonElement -> v
    is String -> JsonPrimitive(v)
    is Number -> JsonPrimitive(v)
    is Boolean -> JsonPrimitive(v)
    is User -> json(v.fields)
    is Map<*, *> -> JsonObject(v.entries.associate { it.key.toString() to json(it.value) })
    is Iterable<*> -> JsonArray(v.map(::json))
    else -> error("No JSON for ${v::class.java.name}")
}

/** One request: its JSON body (or query string), its token and the user it belongs to. */
class Req(private val backend: Backend, private val ex: HttpExchange) {
    val method: String = ex.requestMethod
    val path: String = ex.requestURI.path
    val ip: String = ex.remoteAddress.address.hostAddress
    val query: Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { dec(it.substringBefore('=')) to dec(it.substringAfter('=', "")) }
    val bytes: ByteArray = ex.requestBody.readBytes()
    val body: JsonElement by lazy {
        if (bytes.isEmpty()) JsonObject(emptyMap())
        else try { Json.parseToJsonElement(String(bytes)) } catch (e: SerializationException) { fail(ERROR, "Bad args") }
    }
    /** The bearer token of header `Authorization: Bearer <accessToken>`. */
    val token: String? = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()?.ifEmpty { null }
    val session: Session by lazy { backend.sessionOf(token) }
    val userId: Long get() = session.userId
    val user: User get() = backend.users[userId] ?: fail(INVALID_CREDENTIAL, "User not exist")

    fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    /** A field of the JSON body, else a query parameter; null when absent or JSON null. */
    fun param(name: String): String? =
        ((body as? JsonObject)?.get(name) as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content ?: query[name]
    fun str(name: String): String = param(name) ?: fail(ERROR, "Bad args")
    fun long(name: String): Long? = param(name)?.toLongOrNull()
    fun int(name: String): Int? = param(name)?.toIntOrNull()

    private fun dec(s: String) = URLDecoder.decode(s, Charsets.UTF_8)
}

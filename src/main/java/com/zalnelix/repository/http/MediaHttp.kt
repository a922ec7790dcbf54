package com.zalnelix.repository.http

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import app.dto.ResDto
import com.zalnelix.AppHelper
import com.zalnelix.repository.common.ApiError
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.common.INNER_ERROR
import com.zalnelix.repository.common.OK_CODE
import com.zalnelix.repository.common.handleError
import com.zalnelix.repository.store.TokenManager
import com.zalnelix.utils.JsonUtils
import com.zalnelix.utils.MediaFileHelper
import com.zalnelix.utils.VideoUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.serializer

/**
 * The client of the app's backend. The base address is the system property [BASE_URL_PROPERTY]
 * (the H5 site of share links and agreements: [WEB_URL_PROPERTY], else the base address).
 *
 * A request encodes its body with the encoder, sends it (a GET sends none), adds the token of
 * TokenManager as "Authorization: Bearer" when needAuth is set, and reads the answer with the
 * decoder. The [ResDto] envelope is taken apart: code 1 gives the data, any other code an
 * [ApiError] with that code, message and data (read before the decoder runs); a failure inside
 * the app (no connection, no token, an HTTP error status without an envelope, bad json) is an
 * [ApiError] with code [INNER_ERROR]. Every [ApiError] goes to the ErrorHandler ([handleError])
 * before the result is handed back.
 *
 * The decoder may answer an ApiResult of the envelope (the usual adapters and [JsonUtils.fromJson]),
 * an ApiResult of the data, or the envelope itself; all three give the same result.
 */
object MediaHttp {
    const val BASE_URL_PROPERTY = "app.base.url"
    const val WEB_URL_PROPERTY = "app.web.url"
    const val MEDIA_URL_PROPERTY = "app.media.url"

    private const val TIMEOUT_MS = 30_000

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private val downloads = SupervisorJob()

    val baseUrl: String get() = System.getProperty(BASE_URL_PROPERTY).orEmpty().trimEnd('/')

    fun baseUrl(): String = baseUrl

    @get:JvmName("hostValue")
    val host: String get() = baseUrl

    fun host(): String = baseUrl

    fun getHost(): String = baseUrl

    /** The H5 site, ending with "/" so that a hash route follows it. */
    @get:JvmName("adminHostValue")
    val adminHost: String get() = (System.getProperty(WEB_URL_PROPERTY) ?: baseUrl).trimEnd('/') + "/"

    fun getAdminHost(): String = adminHost

    /** The media host that an uploaded key is addressed on (a group's avatar): the key follows it. */
    val mediaHost: String get() = System.getProperty(MEDIA_URL_PROPERTY) ?: "https://media.example/"

    val baseWebUrl: String get() = adminHost

    fun webBaseUrl(): String = adminHost

    fun <Req, Res> request(
        encoder: (Req) -> Any?,
        decoder: (String) -> ApiResult<ResDto<Res>?>,
        method: String,
        url: String,
        body: Req?,
        headers: Map<String, String> = emptyMap(),
        needAuth: Boolean = true,
    ): Deferred<ApiResult<Res>> = send(encoder, decoder, method, url, body, headers, needAuth)

    @JvmName("requestData")
    fun <Req, Res> request(
        encoder: (Req) -> Any?,
        decoder: (String) -> ApiResult<Res>,
        method: String,
        url: String,
        body: Req?,
        headers: Map<String, String> = emptyMap(),
        needAuth: Boolean = true,
    ): Deferred<ApiResult<Res>> = send(encoder, decoder, method, url, body, headers, needAuth)

    @JvmName("requestAny")
    fun <Req> request(
        encoder: (Req) -> Any?,
        decoder: (Nothing) -> Any?,
        method: String,
        url: String,
        body: Req?,
        headers: Map<String, String> = emptyMap(),
        needAuth: Boolean = true,
    ): Deferred<ApiResult<Any?>> = send(encoder, decoder, method, url, body, headers, needAuth)

    fun <Req, Res> requestJson(
        encoder: (Req) -> Any?,
        decoder: (String) -> ApiResult<ResDto<Res>?>,
        method: String,
        url: String,
        body: Req?,
        headers: Map<String, String> = emptyMap(),
        needAuth: Boolean = true,
    ): Deferred<ApiResult<Res>> = send(encoder, decoder, method, url, body, headers, needAuth)

    @JvmName("requestJsonData")
    fun <Req, Res> requestJson(
        encoder: (Req) -> Any?,
        decoder: (String) -> ApiResult<Res>,
        method: String,
        url: String,
        body: Req?,
        headers: Map<String, String> = emptyMap(),
        needAuth: Boolean = true,
    ): Deferred<ApiResult<Res>> = send(encoder, decoder, method, url, body, headers, needAuth)

    @JvmName("requestJsonAny")
    fun <Req> requestJson(
        encoder: (Req) -> Any?,
        decoder: (Nothing) -> Any?,
        method: String,
        url: String,
        body: Req?,
        headers: Map<String, String> = emptyMap(),
        needAuth: Boolean = true,
    ): Deferred<ApiResult<Any?>> = send(encoder, decoder, method, url, body, headers, needAuth)

    fun <Req, Res> asyncRequestB(
        encoder: (Req) -> Any?,
        decoder: (String) -> ApiResult<ResDto<Res>?>,
        method: String,
        url: String,
        body: Req?,
        headers: Map<String, String> = emptyMap(),
        needAuth: Boolean = true,
    ): Deferred<ApiResult<Res>> = send(encoder, decoder, method, url, body, headers, needAuth)

    @JvmName("asyncRequestBAny")
    fun <Req> asyncRequestB(
        encoder: (Req) -> Any?,
        decoder: (Nothing) -> Any?,
        method: String,
        url: String,
        body: Req?,
        headers: Map<String, String> = emptyMap(),
        needAuth: Boolean = true,
    ): Deferred<ApiResult<Any?>> = send(encoder, decoder, method, url, body, headers, needAuth)

    /** A request whose answer may come gzip-compressed. */
    fun <Req, Res> jsonZipRequest(
        encoder: (Req) -> Any?,
        decoder: (String) -> ApiResult<ResDto<Res>?>,
        method: String,
        url: String,
        body: Req?,
        headers: Map<String, String> = emptyMap(),
        needAuth: Boolean = true,
    ): Deferred<ApiResult<Res>> = send(encoder, decoder, method, url, body, headers + GZIP, needAuth)

    @JvmName("jsonZipRequestAny")
    fun <Req> jsonZipRequest(
        encoder: (Req) -> Any?,
        decoder: (Nothing) -> Any?,
        method: String,
        url: String,
        body: Req?,
        headers: Map<String, String> = emptyMap(),
        needAuth: Boolean = true,
    ): Deferred<ApiResult<Any?>> = send(encoder, decoder, method, url, body, headers + GZIP, needAuth)

    /** POST of [payload] as JSON, the data read as [Res]. */
    inline fun <reified Res, reified Req> requestJson(url: String, payload: Req): Deferred<ApiResult<Res>> =
        request({ it: Req -> JsonUtils.toJson(it) }, { it: String -> JsonUtils.fromJson<Res>(it) }, "POST", url, payload)

    inline fun <reified Req, reified Res> requestJson(
        url: String,
        method: String,
        body: Req?,
        headers: Map<String, String> = emptyMap(),
        needAuth: Boolean = true,
    ): Deferred<ApiResult<Res>> =
        request({ it: Req -> JsonUtils.toJson(it) }, { it: String -> JsonUtils.fromJson<Res>(it) }, method, url, body, headers, needAuth)

    /** [request] is encoded by its own class's serializer; [isToast] off keeps errors quiet. */
    inline fun <reified Res> requestJson(request: Any?, url: String, method: String, isToast: Boolean = true): Deferred<ApiResult<Res>> =
        send({ it: Any -> encodeAny(it) }, { it: String -> JsonUtils.fromJson<Res>(it) }, method, url, request, emptyMap(), true, isToast)

    /** A POST without the token (the sign-in calls). */
    inline fun <reified Res> requestData(path: String, body: Any?): Deferred<ApiResult<Res>> =
        send({ it: Any -> encodeAny(it) }, { it: String -> JsonUtils.fromJson<Res>(it) }, "POST", path, body, emptyMap(), false)

    suspend inline fun <reified Req, reified Res> postJson(
        url: String,
        body: Req,
        headers: Map<String, String> = emptyMap(),
        auth: Boolean = true,
    ): ApiResult<Res> = request({ it: Req -> JsonUtils.toJson(it) }, { it: String -> JsonUtils.fromJson<Res>(it) }, "POST", url, body, headers, auth).await()

    fun encodeAny(value: Any): String = JsonUtils.json.encodeToString(serializer(value.javaClass), value)

    @Suppress("UNCHECKED_CAST")
    fun <Req, Res> send(
        encoder: (Req) -> Any?,
        decoder: Function1<*, Any?>,
        method: String,
        url: String,
        body: Req?,
        headers: Map<String, String>,
        needAuth: Boolean,
        report: Boolean = true,
    ): Deferred<ApiResult<Res>> = scope.async {
        val value = try {
            val text = if (body == null || method.equals("GET", true)) null else encoder(body)?.toString()
            var allHeaders = headers
            var error: ApiError? = null
            if (needAuth) {
                val token = TokenManager.checkToken()
                when {
                    token == null -> error = ApiError(INNER_ERROR, "Not has token")
                    token != TokenManager.fetchToken()?.token -> error = ApiError(INNER_ERROR, token)
                    else -> allHeaders = allHeaders + ("Authorization" to "Bearer $token")
                }
            }
            error ?: exchange(method, url, text, allHeaders).let { (status, answer) ->
                failure(answer)
                    ?: if (status !in 200..299) ApiError(INNER_ERROR, "HTTP $status")
                    else ApiResult.unwrap((decoder as (String) -> Any?)(answer))
            }
        } catch (e: Exception) {
            ApiError(INNER_ERROR, e.message ?: e.toString())
        }
        if (value is ApiError && report) handleError(value)
        ApiResult<Res>(value)
    }

    private val GZIP = mapOf("Accept-Encoding" to "gzip")

    /**
     * The [ApiError] of an envelope whose code is not 1, read before the decoder runs: an error
     * envelope's data (often null) need not fit the type the decoder expects.
     */
    private fun failure(answer: String): ApiError? {
        val envelope = try {
            JsonUtils.json.parseToJsonElement(answer) as? JsonObject
        } catch (e: Exception) {
            null
        } ?: return null
        val code = (envelope["code"] as? JsonPrimitive)?.intOrNull ?: return null
        if (code == OK_CODE) return null
        val data = envelope["data"]
        return ApiError(code, (envelope["msg"] as? JsonPrimitive)?.contentOrNull.orEmpty(), if (data is JsonNull) null else data)
    }

    /** Sends one request and answers the status and the body text. */
    private fun exchange(method: String, url: String, body: String?, headers: Map<String, String>): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method.uppercase()
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.setRequestProperty("Accept", "application/json")
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            val stream = if (status in 200..299) bodyStream(connection) else connection.errorStream?.let {
                if (connection.contentEncoding.equals("gzip", true)) GZIPInputStream(it) else it
            }
            return status to (stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: "")
        } finally {
            connection.disconnect()
        }
    }

    private fun bodyStream(connection: HttpURLConnection): InputStream =
        if (connection.contentEncoding.equals("gzip", true)) GZIPInputStream(connection.inputStream) else connection.inputStream

    /**
     * Saves the file at [url] in the gallery under [mimeType]. [onProgress] gets the bytes read and
     * the length (-1 when unknown); [onComplete] gets whether it was saved and the failure.
     */
    fun downloadFile(
        url: String,
        mimeType: String,
        onProgress: (Long, Long) -> Unit,
        onComplete: (Boolean, Throwable?) -> Unit,
    ) = downloadWithWatermark(url, mimeType, false, "", "", onProgress, onComplete)

    /**
     * Like [downloadFile]; with [watermark] the logo and the two lines of text ([topText] the
     * author, [bottomText] the account) are drawn at the bottom left of the image or the video.
     */
    fun downloadWithWatermark(
        url: String,
        fileType: String,
        watermark: Boolean,
        topText: String,
        bottomText: String,
        onProgress: (Long, Long) -> Unit,
        onComplete: (Boolean, Throwable?) -> Unit,
    ): Job = scope.launch(downloads) {
        val temps = mutableListOf<File>()
        try {
            val context = AppHelper.ctx ?: throw IllegalStateException("No context")
            val isVideo = fileType.startsWith("video")
            val file = File(context.cacheDir, "download_${System.currentTimeMillis()}" + if (isVideo) ".mp4" else ".jpg").also { temps += it }
            fetch(url, file, onProgress)
            var saved = file
            if (watermark) {
                saved = if (isVideo) {
                    VideoUtils.addWatermark(file, topText, bottomText) ?: throw IllegalStateException("Watermark failed")
                } else {
                    stampImage(file, VideoUtils.createWatermarkImage(topText, bottomText, context))
                }
            }
            temps += saved
            saved.inputStream().use { MediaFileHelper.saveToGallery(context, saved.name, fileType, it) }
            onComplete(true, null)
        } catch (e: Exception) {
            onComplete(false, e)
        } finally {
            temps.forEach { it.delete() }
        }
    }

    /** Stops every download under way. */
    fun cancelAll() {
        downloads.cancelChildren()
    }

    private suspend fun fetch(url: String, file: File, onProgress: (Long, Long) -> Unit) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            val status = connection.responseCode
            if (status !in 200..299) throw IllegalStateException("HTTP $status")
            val total = connection.contentLengthLong
            var read = 0L
            connection.inputStream.use { input ->
                FileOutputStream(file).use { output ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        kotlin.coroutines.coroutineContext.ensureActive()
                        val n = input.read(buffer)
                        if (n < 0) break
                        output.write(buffer, 0, n)
                        read += n
                        onProgress(read, total)
                    }
                }
            }
        } finally {
            connection.disconnect()
        }
    }

    /** Draws the watermark image 24 px from the left and bottom edges; answers the new JPEG. */
    private fun stampImage(file: File, mark: File?): File {
        val image = BitmapFactory.decodeFile(file.absolutePath)?.copy(Bitmap.Config.ARGB_8888, true)
            ?: throw IllegalStateException("Not an image")
        val logo = mark?.let { BitmapFactory.decodeFile(it.absolutePath) }
        if (logo != null) {
            Canvas(image).drawBitmap(logo, 24f, (image.height - logo.height - 24).toFloat(), null)
        }
        val out = File(file.parentFile, "stamped_" + file.name)
        val bytes = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 95, bytes)
        out.writeBytes(bytes.toByteArray())
        return out
    }
}

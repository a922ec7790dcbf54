// Stand-in for the app's backend: upload credentials, the media upload store, /service/blog/publish and the music library, in memory.
package com.zalnelix.backend

import com.sun.net.httpserver.HttpExchange
import java.io.ByteArrayOutputStream
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.PI
import kotlin.math.sin
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The upload tokens handed out (token -> user) and the files uploaded with them (key -> bytes). */
class MediaStore {
    val tokens = ConcurrentHashMap<String, Long>()
    val files = ConcurrentHashMap<String, ByteArray>()
    /** The topics that posts used: name -> (id, times used). */
    val tags = ConcurrentHashMap<String, Pair<Long, Long>>()
    /** The music library (id -> track) and each user's collected tracks (userId -> musicId -> when). */
    val music = ConcurrentHashMap<Long, Track>()
    val musicIds = AtomicLong()
    val collects = ConcurrentHashMap<Long, MutableMap<Long, Long>>()
}

/** A track of the music library; its audio is the file [key] of the media store. */
class Track(val id: Long, val name: String, val author: String, val key: String, val durationSec: Double, val createTime: Long) {
    @Volatile var useNum = 0
}

/** Adds a track to the library: the audio bytes go into the media store under music/<id>.wav. */
fun Backend.addMusic(name: String, author: String, wav: ByteArray, durationSec: Double): Track {
    val id = media.musicIds.incrementAndGet()
    val key = "music/$id.wav"
    media.files[key] = wav
    return Track(id, name, author, key, durationSec, now()).also { media.music[id] = it }
}

/** A mono 16-bit 8 kHz WAV of [notes] (Hz), each [noteSec] long and fading out, so that the waveform rises and falls. */
fun toneWav(notes: List<Double>, noteSec: Double): ByteArray {
    val rate = 8000
    val per = (rate * noteSec).toInt()
    val pcm = ByteArrayOutputStream()
    notes.forEachIndexed { n, hz ->
        for (i in 0 until per) {
            val v = (sin(2 * PI * hz * i / rate) * (1.0 - i.toDouble() / per) * (0.3 + 0.7 * ((n % 4) + 1) / 4) * 32000).toInt()
            pcm.write(v and 0xff); pcm.write((v shr 8) and 0xff)
        }
    }
    val data = pcm.toByteArray()
    val head = ByteArrayOutputStream()
    fun int(v: Int, bytes: Int) = repeat(bytes) { head.write((v shr (8 * it)) and 0xff) }
    head.write("RIFF".toByteArray()); int(36 + data.size, 4); head.write("WAVEfmt ".toByteArray())
    int(16, 4); int(1, 2); int(1, 2); int(rate, 4); int(rate * 2, 4); int(2, 2); int(16, 2)
    head.write("data".toByteArray()); int(data.size, 4)
    return head.toByteArray() + data
}

/** The library a new backend holds: three tracks of 20 s made of tones. */
private fun Backend.libraryOnce() = synchronized(media) {
    if (media.musicIds.get() == 0L) {
        val scales = listOf("Do Re Mi" to listOf(262.0, 294.0, 330.0, 349.0), "Low hum" to listOf(110.0, 131.0, 147.0, 165.0),
            "Bells" to listOf(523.0, 659.0, 784.0, 1047.0))
        scales.forEach { (name, notes) -> addMusic(name, "Tones", toneWav(List(40) { notes[it % notes.size] }, 0.5), 20.0) }
    }
}

private fun Backend.trackJson(t: Track, viewer: Long) = mapOf(
    "id" to t.id, "userId" to 0, "name" to t.name, "duration" to t.durationSec, "author" to t.author,
    "musicKey" to "$baseUrl/censor/file?key=${t.key}", "cover" to "", "useNum" to t.useNum, "createTime" to t.createTime,
    "collects" to media.collects.values.count { t.id in it }, "hasCollect" to (media.collects[viewer]?.containsKey(t.id) == true),
)

/** The exchange behind a request (a file is answered as its bytes, not as an envelope). */
private fun Req.exchange(): HttpExchange =
    Req::class.java.getDeclaredField("ex").apply { isAccessible = true }.get(this) as HttpExchange

private val mediaStores = Collections.synchronizedMap(WeakHashMap<Backend, MediaStore>())
val Backend.media: MediaStore get() = mediaStores.getOrPut(this) { MediaStore() }

/** The keys of a JSON list field of the body (strings only). */
private fun Req.keys(name: String): List<String> =
    ((body as? JsonObject)?.get(name) as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.content }

fun Backend.publishRoutes() {
    // UploadTokenDto {scene}: a token that lets the caller upload files.
    route("/censor/credential/upload") { req ->
        val token = UUID.randomUUID().toString().replace("-", "")
        media.tokens[token] = req.userId
        ok(token)
    }

    // The file's bytes as the body; key and token in the query. The file is kept under its key.
    route("/censor/upload", auth = false) { req ->
        val key = req.query["key"]?.takeIf { it.isNotBlank() } ?: fail(ERROR, "Bad args")
        if (req.query["token"]?.let { media.tokens[it] } == null) fail(PERMISSION_DENIED, "上传凭证无效")
        media.files[key] = req.bytes
        ok(mapOf("key" to key, "size" to req.bytes.size))
    }

    // GET ?key=: the bytes of an uploaded or library file; the key is the whole rest of the query (an upload key holds '&').
    route("/censor/file", auth = false) { req ->
        val key = req.exchange().requestURI.rawQuery.orEmpty().substringAfter("key=", "")
        val bytes = media.files[java.net.URLDecoder.decode(key, Charsets.UTF_8)] ?: fail(ERROR, "文件不存在")
        req.exchange().apply { sendResponseHeaders(200, bytes.size.toLong()); responseBody.use { it.write(bytes) } }
        ok()
    }

    // MusicPageDto {pageNo, pageSize}: the library's tracks, most used first.
    route("/service/music/find") { req ->
        libraryOnce()
        val size = req.int("pageSize") ?: 20
        ok(media.music.values.sortedWith(compareByDescending<Track> { it.useNum }.thenBy { it.id })
            .drop((req.int("pageNo") ?: 0) * size).take(size).map { trackJson(it, req.userId) })
    }

    // MusicCollectAddDto {musicId, ops}: ops 1 collects the track, any other value takes it off the caller's collection.
    route("/service/music/addCollect") { req ->
        val id = req.long("musicId")?.takeIf { media.music.containsKey(it) } ?: fail(ERROR, "Music not exist")
        val mine = media.collects.getOrPut(req.userId) { ConcurrentHashMap() }
        if (req.int("ops") == 1) mine.putIfAbsent(id, now()) else mine.remove(id)
        ok()
    }

    // MusicCollectPageDto {lastTime, pageSize}: the caller's collected tracks collected before lastTime (0: from the newest).
    route("/service/music/findUserCollect") { req ->
        val last = req.long("lastTime")?.takeIf { it > 0 } ?: Long.MAX_VALUE
        ok(media.collects[req.userId].orEmpty().entries.filter { it.value < last }.sortedByDescending { it.value }
            .take(req.int("pageSize") ?: 20).mapNotNull { media.music[it.key] }.map { trackJson(it, req.userId) })
    }

    // PublishBlogDto: text in content, the uploaded keys in images / video / cover / music; a post with nothing is refused.
    route("/service/blog/publish") { req ->
        val content = req.param("content").orEmpty()
        val images = req.keys("images")
        val video = req.param("video").orEmpty()
        if (content.isBlank() && images.isEmpty() && video.isBlank()) fail(ERROR, "博文内容不能为空")
        (images + listOf(video, req.param("cover").orEmpty()).filter { it.isNotBlank() })
            .firstOrNull { !media.files.containsKey(it) }?.let { fail(ERROR, "文件未上传：$it") }
        // the kind the app sends (PublishViewModel.isContentReady: 10/11 pictures with music), else read off the media
        val type = req.int("kind")?.takeIf { it > 0 } ?: when {
            video.isNotBlank() -> 4
            images.isNotEmpty() -> 2
            else -> 1
        }
        val music = req.param("music").orEmpty()
        if (music.isNotBlank() && !media.files.containsKey(music)) fail(ERROR, "文件未上传：$music")
        val post = addPost(req.userId, type, content, images, video, req.param("cover").orEmpty())
        post.music = music
        if (music.isNotBlank()) req.long("musicId")?.let { media.music[it] }?.let { it.useNum++ }
        req.int("visibility")?.let { post.visibility = it }
        val names = ((req.body as? JsonObject)?.get("tags") as? JsonArray).orEmpty().mapNotNull {
            ((it as? JsonObject)?.get("name") as? JsonPrimitive)?.content?.takeIf { n -> n.isNotBlank() }
        }.distinct()
        names.forEach { name ->
            media.tags.compute(name) { _, old -> Pair(old?.first ?: (media.tags.size + 1L), (old?.second ?: 0L) + 1) }
            // a tag named as a topic (challenge) of the platform joins the post to it
            discovery.topics.values.filter { it.title == name }.forEach { addToTopic(it, post) }
        }
        // Commentable (0 none, 1 fans, 2 follows, 3 friends, 4 all) as the commentLevel that CommentTextField reads
        // (-1 closed, 2 friends, 3 fans or friends, 4 all; follows has no level of its own: friends, who are among them)
        val commentLevel = mapOf(0 to -1, 1 to 3, 2 to 2, 3 to 2, 4 to 4)[req.int("commentable") ?: 4] ?: -1
        val at = req.keys("atUsers").mapNotNull { it.toLongOrNull() }.filter { users.containsKey(it) }
        post.settings = mapOf("commentLevel" to commentLevel,
            "downloadLevel" to ((((req.body as? JsonObject)?.get("filter") as? JsonObject)?.get("download") as? JsonPrimitive)?.content?.toIntOrNull() ?: 0),
            "location" to req.param("location").orEmpty(), "locationId" to req.param("poiId").orEmpty(),
            "latitude" to (req.param("latitude")?.toDoubleOrNull() ?: 0.0), "longitude" to (req.param("longitude")?.toDoubleOrNull() ?: 0.0),
            "tags" to names.map { mapOf("id" to media.tags[it]?.first, "name" to it) },
            "atUsers" to at.map { mapOf("userId" to it, "nickname" to users[it]?.nickname) })
        // the users @-ed in the post are told (AtNotice kind 100)
        at.forEach { socialNotice(it, req.userId, 100, post.id) }
        ok()
    }

    // BlogTagFindDto {pageNo, pageSize, searchWord}: the topics used so far whose name holds the word, most used first.
    route("/service/blogTag/findTag") { req ->
        val word = req.param("searchWord").orEmpty()
        val size = req.int("pageSize") ?: 20
        ok(media.tags.entries.filter { it.key.contains(word) }.sortedByDescending { it.value.second }
            .drop((req.int("pageNo") ?: 0) * size).take(size)
            .map { mapOf("id" to it.value.first, "name" to it.key, "useNum" to it.value.second) })
    }

    // FindSearchTagDto {pageSize, pageNo (from 0), tag {tagId, tagName}, blogId}: the posts that carry the tag, newest first.
    route("/service/search/findSearchTag") { req ->
        val tag = (req.body as? JsonObject)?.get("tag") as? JsonObject
        val name = (tag?.get("tagName") as? JsonPrimitive)?.content.orEmpty()
        val id = (tag?.get("tagId") as? JsonPrimitive)?.content?.toLongOrNull() ?: 0L
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        ok(blogs.visible().filter { p ->
            (p.settings["tags"] as? List<*>).orEmpty().any { (it as Map<*, *>)["name"] == name || (name.isEmpty() && it["id"] == id) }
        }.sortedByDescending { it.id }.drop((req.int("pageNo") ?: 0) * size).take(size).map { postJson(it, req.userId) })
    }

    // FindTopicDto {pageNo, pageSize}: the challenge topics: served with the other topics (DiscoveryRoutes).

    // SearchCommonDto {pageSize, pageNo, keyword}: users (the caller left out) whose nickname holds the keyword.
    route("/service/search/searchUser") { req ->
        val word = req.param("keyword").orEmpty()
        val size = req.int("pageSize") ?: 20
        ok(users.values.filter { it.id != req.userId && it.nickname.contains(word) }.sortedBy { it.id }
            .drop((req.int("pageNo") ?: 0) * size).take(size)
            .map { mapOf("id" to it.id, "nickname" to it.nickname, "avatar" to it.fields["profile"]) })
    }
}

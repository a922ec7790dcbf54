// Stand-in for the app's backend: upload credentials, the media upload store and /service/blog/publish, in memory.
package com.zalnelix.backend

import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The upload tokens handed out (token -> user) and the files uploaded with them (key -> bytes). */
class MediaStore {
    val tokens = ConcurrentHashMap<String, Long>()
    val files = ConcurrentHashMap<String, ByteArray>()
    /** The topics that posts used: name -> (id, times used). */
    val tags = ConcurrentHashMap<String, Pair<Long, Long>>()
}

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
        if (req.query["token"]?.let { media.tokens[it] } == null) fail(PERMISSION_DENIED, "Invalid upload token")
        media.files[key] = req.bytes
        ok(mapOf("key" to key, "size" to req.bytes.size))
    }

    // PublishBlogDto: text in content, the uploaded keys in images / video / cover; a post with nothing is refused.
    route("/service/blog/publish") { req ->
        val content = req.param("content").orEmpty()
        val images = req.keys("images")
        val video = req.param("video").orEmpty()
        if (content.isBlank() && images.isEmpty() && video.isBlank()) fail(ERROR, "Empty blog")
        (images + listOf(video, req.param("cover").orEmpty()).filter { it.isNotBlank() })
            .firstOrNull { !media.files.containsKey(it) }?.let { fail(ERROR, "File not uploaded: $it") }
        val type = when {
            video.isNotBlank() -> 4
            images.isNotEmpty() -> 2
            else -> 1
        }
        val post = addPost(req.userId, type, content, images, video, req.param("cover").orEmpty())
        req.int("visibility")?.let { post.visibility = it }
        ((req.body as? JsonObject)?.get("tags") as? JsonArray).orEmpty().mapNotNull {
            ((it as? JsonObject)?.get("name") as? JsonPrimitive)?.content?.takeIf { n -> n.isNotBlank() }
        }.forEach { name ->
            media.tags.compute(name) { _, old -> Pair(old?.first ?: (media.tags.size + 1L), (old?.second ?: 0L) + 1) }
        }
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

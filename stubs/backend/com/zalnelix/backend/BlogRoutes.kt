// Stand-in for the app's backend: the home feed (/service/blog recommend, latest, followed) with posts held in memory.
package com.zalnelix.backend

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** A post as the app's Blog reads it: type 1 text, 2/3 images, 4/5 video. */
class Post(
    val id: Long, val userId: Long, val type: Int, val content: String,
    val images: List<String> = emptyList(), val video: String = "", val cover: String = "", val createTime: Long,
) {
    var likeCount = 0
    var commentCount = 0
    var shareCount = 0
    var collectCount = 0
    var viewCount = 0
    /** Followable code: 4 everyone, 0 no one (see app.message.Followable.toCode). */
    var visibility = 4
    /** The settings it was published with, under the names Blog reads them (commentLevel, tags, location...). */
    var settings: Map<String, Any?> = emptyMap()
    /** The uploaded key of a picture post's music (type 10/11). */
    var music = ""
}

/** The posts and follows of one backend. */
class BlogStore {
    private val ids = AtomicLong(50000)
    val posts = ConcurrentHashMap<Long, Post>()
    /** userId -> the users that user follows. */
    val follows = ConcurrentHashMap<Long, MutableSet<Long>>()
    /** userId -> when that user last read the followed feed (older posts of followed users are no longer new). */
    val followRead = ConcurrentHashMap<Long, Long>()
    /** userId -> the read before that: posts after it stay new for the whole visit that read the feed again. */
    val followReadBefore = ConcurrentHashMap<Long, Long>()

    fun nextId() = ids.incrementAndGet()
    fun follow(userId: Long, target: Long) { follows.getOrPut(userId) { ConcurrentHashMap.newKeySet() }.add(target) }
    fun followed(userId: Long): Set<Long> = follows[userId].orEmpty()
    fun visible(): List<Post> = posts.values.filter { it.visibility != 0 }
}

private val stores = Collections.synchronizedMap(WeakHashMap<Backend, BlogStore>())
val Backend.blogs: BlogStore get() = stores.getOrPut(this) { BlogStore() }

/** Adds a post by [userId] (a test or a later part's publish route). */
fun Backend.addPost(
    userId: Long, type: Int, content: String,
    images: List<String> = emptyList(), video: String = "", cover: String = "",
): Post = Post(blogs.nextId(), userId, type, content, images, video, cover, now()).also { blogs.posts[it.id] = it }

/** The address at which this backend serves an uploaded file (its key as uploaded, read whole by /censor/file); a
 * post added with an address keeps it. */
fun Backend.fileUrl(key: String): String = if (media.files.containsKey(key)) "$baseUrl/censor/file?key=$key" else key

/** A post as JSON, with its author's name and avatar and the viewer's relation to the author. */
fun Backend.postJson(p: Post, viewer: Long?): Map<String, Any?> {
    val author = users[p.userId]
    val following = viewer != null && p.userId in blogs.followed(viewer)
    val fan = viewer != null && viewer in blogs.followed(p.userId)
    return mapOf(
        "id" to p.id, "userId" to p.userId, "type" to p.type, "status" to 0, "visibility" to p.visibility,
        "content" to p.content, "cover" to fileUrl(p.cover.ifEmpty { p.images.firstOrNull().orEmpty() }),
        "url" to fileUrl(p.video.ifEmpty { p.images.firstOrNull().orEmpty() }),
        "nickname" to (author?.nickname ?: ""), "profile" to (author?.fields?.get("profile") ?: ""),
        "resource" to mapOf("video" to fileUrl(p.video), "images" to p.images.map { fileUrl(it) },
            "musicKey" to fileUrl(p.music)),
        // the video as the players preload it (Blog.media)
        "media" to mapOf("id" to p.video, "fileId" to p.video, "url" to fileUrl(p.video)),
        "likeCount" to p.likeCount, "commentCount" to p.commentCount, "shareCount" to p.shareCount,
        "collectCount" to p.collectCount, "viewCount" to p.viewCount,
        // how often it was @-ed to someone (/service/blogOps/at), as the @ ranking counts it
        "atCount" to ops.ats.values.sumOf { l -> l.toList().count { it == p.id } },
        "followState" to (if (following) 1 else 0), "fansState" to (if (fan) 1 else 0),
        "createTime" to p.createTime, "updateTime" to p.createTime,
        // isTop: the viewer may tip the post (signed in, not its author); the share sheet shows 打赏 by it.
        "isTop" to (viewer != null && viewer != p.userId),
    ) + p.settings
}

/** The signed-in caller, or null: the public feeds answer without a login. */
private fun Req.viewer(): Long? = if (token == null) null else runCatching { userId }.getOrNull()

private fun <T> List<T>.page(pageNo: Int, size: Int): List<T> =
    drop(((pageNo.coerceAtLeast(1) - 1) * size).coerceAtMost(this.size)).take(size)

fun Backend.blogRoutes() {
    // RecommendIdsDto {pageNo (from 1), pageSize}: the most liked and commented first, then the newest.
    route("/service/blog/recommendBlog", auth = false) { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        val list = blogs.visible().filter { p -> req.viewer()?.let { ops.notInterested[it]?.contains(p.id) } != true }.sortedWith(
            compareByDescending<Post> { it.likeCount + it.commentCount + it.shareCount }.thenByDescending { it.id }
        )
        ok(list.page(req.int("pageNo") ?: 1, size).map { postJson(it, req.viewer()) })
    }
    // NewBlogsDto {pageSize, lastHint}: newest first; lastHint (the last id shown) asks for the posts after it.
    route("/service/blog/newBlogs", auth = false) { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        val last = req.long("lastHint") ?: 0L
        ok(blogs.visible().filter { last <= 0L || it.id < last }.sortedByDescending { it.id }.take(size)
            .map { postJson(it, req.viewer()) })
    }
    // FollowBlogsDto {pageSize, lastTime}: posts of the users the caller follows, newest first, before lastTime's id.
    route("/service/blog/followBlogs") { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        val last = req.long("lastTime") ?: 0L
        val followed = blogs.followed(req.userId)
        if (last <= 0L) blogs.followReadBefore[req.userId] = blogs.followRead.put(req.userId, now()) ?: 0L
        ok(blogs.visible().filter { it.userId in followed && (last <= 0L || it.id < last) }
            .sortedByDescending { it.id }.take(size).map { postJson(it, req.userId) })
    }
    // FollowLatestVideosDto {pageSize, pageNo (from 0)}: video posts (type 4/5) of followed users, newest first.
    route("/service/blog/followLatestVideos") { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 50
        val followed = blogs.followed(req.userId)
        ok(blogs.visible().filter { it.userId in followed && it.type in 4..5 }.sortedByDescending { it.id }
            .page((req.int("pageNo") ?: 0) + 1, size).map { postJson(it, req.userId) })
    }
    // FindPublishDto {userIds, pageSize}: followed users who have posted, latest poster first; hasShow marks a
    // post newer than the caller's read of the followed feed before this visit (the red dot), so the feed and
    // the row may load in either order. userIds, when given, narrows it.
    route("/service/user/followNewBlog") { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        val only = (req.body as? kotlinx.serialization.json.JsonObject)?.get("userIds")
            ?.let { it as? kotlinx.serialization.json.JsonArray }?.mapNotNull { it.toString().toLongOrNull() }.orEmpty()
        val read = blogs.followReadBefore[req.userId] ?: 0L
        val latest = blogs.visible().filter { it.userId in blogs.followed(req.userId) && (only.isEmpty() || it.userId in only) }
            .groupBy { it.userId }.mapValues { (_, ps) -> ps.maxOf { it.createTime } }
        ok(latest.entries.sortedByDescending { it.value }.take(size).map { (uid, time) ->
            val u = users[uid]
            mapOf("id" to uid, "nickname" to (u?.nickname ?: ""), "profile" to (u?.fields?.get("profile") ?: ""),
                "account" to (u?.fields?.get("account") ?: uid.toString()), "alias" to "", "hasShow" to (time > read))
        })
    }
    // BlogOtherDto {blogId, albumId} -> BlogAlbumDto: the album the post belongs to (its size, the authors in it,
    // who may follow it as the author set it, else open to all); what AlbumBlogViewModel and BlogViewModel3 read.
    route("/service/blog/blogOther", auth = false) { req ->
        val blogId = req.long("blogId") ?: 0L
        val post = blogs.posts[blogId] ?: fail(ERROR, "Blog not exist")
        val albumId = req.long("albumId") ?: 0L
        val inAlbum = blogs.visible().filter { it.id in discovery.albums[albumId].orEmpty() }
        ok(mapOf("id" to albumId, "userId" to post.userId, "open" to (ops.albumOps[blogId] ?: 1), "count" to inAlbum.size,
            "members" to inAlbum.map { it.userId }.distinct(), "createTime" to (inAlbum.minOfOrNull { it.createTime } ?: post.createTime)))
    }
}

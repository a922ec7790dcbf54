// Stand-in for the app's backend: likes, shares, collects and @ of posts, and their comments, held in memory.
package com.zalnelix.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** A comment (pId 0) or a reply to comment pId, answering replyUserId when it answers a reply. */
class Comment(
    val id: Long, val blogId: Long, val pId: Long, val userId: Long, val replyUserId: Long,
    val content: String, val atUsers: List<Long>, val createTime: Long,
) {
    val agreedBy: MutableSet<Long> = ConcurrentHashMap.newKeySet()
}

/** Who liked and collected which post, the comments, and the mentions sent. */
class OpsStore {
    private val ids = AtomicLong(90000)
    val likes = ConcurrentHashMap<Long, MutableSet<Long>>()
    /** userId -> collection key -> posts. */
    val collects = ConcurrentHashMap<Long, MutableMap<Int, MutableSet<Long>>>()
    val comments = ConcurrentHashMap<Long, Comment>()
    /** userId -> the posts it was mentioned under. */
    val ats = ConcurrentHashMap<Long, MutableList<Long>>()
    /** userId -> the posts it is not interested in (left out of its recommendations). */
    val notInterested = ConcurrentHashMap<Long, MutableSet<Long>>()
    /** blogId -> who may follow its album (a FollowOption code). */
    val albumOps = ConcurrentHashMap<Long, Long>()
    /** share token -> the post it stands for. */
    val shareTokens = ConcurrentHashMap<String, Long>()
    /** blogId -> who may see it, as its author set it (a Visibility code). */
    val visibleTo = ConcurrentHashMap<Long, Int>()

    fun nextId() = ids.incrementAndGet()
    fun liked(blogId: Long, userId: Long?) = userId != null && likes[blogId]?.contains(userId) == true
    fun collected(blogId: Long, userId: Long?) = userId != null && collects[userId]?.values?.any { blogId in it } == true
    /** The viewer's own like and collect of a post, as a post's answer carries them. */
    fun viewerFlags(blogId: Long, userId: Long?) = mapOf("liked" to liked(blogId, userId), "hasCollect" to collected(blogId, userId))
}

private val opsStores = Collections.synchronizedMap(WeakHashMap<Backend, OpsStore>())
val Backend.ops: OpsStore get() = opsStores.getOrPut(this) { OpsStore() }

private fun Req.viewerOrNull(): Long? = if (token == null) null else runCatching { userId }.getOrNull()

private fun Backend.post(id: Long?): Post = blogs.posts[id ?: 0L]?.takeIf { it.visibility != 0 } ?: fail(ERROR, "Blog not exist")

/** Sets [userId]'s like of [blogId]: ops 1 likes, -1 (or any other) unlikes; a repeat changes nothing. */
private fun Backend.agree(userId: Long, blogId: Long, op: Int) {
    val p = post(blogId)
    val set = ops.likes.getOrPut(blogId) { ConcurrentHashMap.newKeySet() }
    val changed = if (op == 1) set.add(userId) else set.remove(userId)
    if (changed) p.likeCount = (p.likeCount + if (op == 1) 1 else -1).coerceAtLeast(0)
    if (changed && op == 1) socialNotice(p.userId, userId, 5, p.id)
}

private fun Backend.commentAgree(userId: Long, commentId: Long, op: Int) {
    val c = ops.comments[commentId] ?: fail(ERROR, "Comment not exist")
    if (op == 1 && c.agreedBy.add(userId)) socialNotice(c.userId, userId, if (c.pId == 0L) 6 else 7, c.blogId, c.id)
    else if (op != 1) c.agreedBy.remove(userId)
}

/** A comment as the app's CommentDto reads it. */
private fun Backend.commentJson(c: Comment, viewer: Long?): Map<String, Any?> {
    val u = users[c.userId]
    return mapOf(
        "id" to c.id, "blogId" to c.blogId, "parentId" to c.pId, "userId" to c.userId,
        "nickName" to (u?.nickname ?: ""), "userNickName" to (u?.nickname ?: ""),
        "userAvatar" to (u?.fields?.get("profile") ?: ""), "content" to c.content,
        "agrees" to c.agreedBy.size, "agreed" to (viewer != null && viewer in c.agreedBy),
        "subCount" to ops.comments.values.count { it.pId == c.id },
        "replyUserId" to c.replyUserId, "replyNickName" to (users[c.replyUserId]?.nickname ?: ""),
        "createTime" to c.createTime, "updatedAt" to c.createTime,
    )
}

private fun JsonArray.objects(): List<JsonObject> = mapNotNull { it as? JsonObject }
private fun JsonObject.long(name: String): Long = (get(name) as? JsonPrimitive)?.longOrNull ?: 0L

fun Backend.blogOpsRoutes() {
    // GetBlogDto {id}: one post (each fetch counts as a view) with the viewer's own like and collect flags;
    // status -2 when its author has closed the account.
    route("/service/blog/getBlog", auth = false) { req ->
        val p = post(req.long("id"))
        p.viewCount++
        val viewer = req.viewerOrNull()
        ok(postJson(p, viewer) + ops.viewerFlags(p.id, viewer) + mapOf("status" to if (users.containsKey(p.userId)) 0 else -2))
    }
    // BlogAgreeDto {blogId, labels, ops}: ops 1 likes, -1 unlikes.
    route("/service/blogOps/agree") { req ->
        agree(req.userId, req.long("blogId") ?: 0L, req.int("ops") ?: 0)
        ok()
    }
    // [BlogAgreeDto]: the batched likes, in order.
    route("/service/blogOps/agrees") { req ->
        (req.body as? JsonArray)?.objects()?.forEach { agree(req.userId, it.long("blogId"), it.long("ops").toInt()) }
        ok()
    }
    // RecommendSearchDetailDto {blogId, pageNo (pages already shown, from 0), pageSize}: the stream under an opened
    // post in the reel, the other video posts (type 4/5), newest first.
    route("/service/search/recommendSearchDetail", auth = false) { req ->
        val blogId = post(req.long("blogId")).id
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        ok(blogs.visible().filter { it.id != blogId && it.type in 4..5 }.sortedByDescending { it.id }
            .drop((req.int("pageNo") ?: 0).coerceAtLeast(0) * size).take(size).map { postJson(it, req.viewerOrNull()) })
    }
    // BlogOpsNotInterestedDto {blogId}: the caller wants fewer posts like it; it leaves the caller's recommendations.
    route("/service/blogOps/notInterested") { req ->
        val p = post(req.long("blogId"))
        ops.notInterested.getOrPut(req.userId) { ConcurrentHashMap.newKeySet() }.add(p.id)
        ok()
    }
    // BlogDeleteDto {blogId, kind}: the author deletes the post; it is gone from every list.
    route("/service/blog/delete") { req ->
        val p = post(req.long("blogId"))
        if (p.userId != req.userId) fail(PERMISSION_DENIED, "没有权限")
        p.visibility = 0
        ok()
    }
    // BlogVisibleDto {blogId, visibility}: the author sets who may see the post (0 self, 1 friends, 2 no strangers,
    // 3 all).
    route("/service/blog/editVisible") { req ->
        val p = post(req.long("blogId"))
        if (p.userId != req.userId) fail(PERMISSION_DENIED, "没有权限")
        ops.visibleTo[p.id] = req.int("visibility")?.takeIf { it in 0..3 } ?: fail(ERROR, "Bad args")
        ok()
    }
    // AlbumUpdateDto {blogId, albumOps, albumId}: the author sets who may follow the post's album.
    route("/service/album/update") { req ->
        val p = post(req.long("blogId"))
        if (p.userId != req.userId) fail(PERMISSION_DENIED, "没有权限")
        ops.albumOps[p.id] = req.long("albumOps") ?: 0L
        ok()
    }
    // AtOutUserDto {blogId}: a token standing for the post in a shared link (the same one each time).
    route("/service/blogOps/atOutUser") { req ->
        val p = post(req.long("blogId"))
        ok(ops.shareTokens.entries.firstOrNull { it.value == p.id }?.key
            ?: java.util.UUID.randomUUID().toString().replace("-", "").also { ops.shareTokens[it] = p.id })
    }
    // AtGetBlogDto {atInfo}: the post a shared token stands for.
    route("/service/blogOps/atGetBlog", auth = false) { req ->
        ok(postJson(post(ops.shareTokens[req.param("atInfo")]), req.viewerOrNull()))
    }
    // GetAtUserDto {blogId}: who mentioned users in the post's comments, most mentions first.
    route("/service/blogOps/atUsers", auth = false) { req ->
        val blogId = post(req.long("blogId")).id
        ok(ops.comments.values.filter { it.blogId == blogId && it.atUsers.isNotEmpty() }
            .groupBy { it.userId }.map { (uid, cs) -> uid to cs.sumOf { it.atUsers.size } }.sortedByDescending { it.second }
            .map { (uid, n) -> mapOf("userId" to uid, "nickname" to (users[uid]?.nickname ?: ""), "avatar" to (users[uid]?.fields?.get("profile") ?: ""), "count" to n) })
    }
    // CredentialDto {key}: the address of an uploaded media object (its key).
    route("/censor/credential/download") { req ->
        val key = req.param("key").orEmpty()
        if (!media.files.containsKey(key)) fail(ERROR, "文件不存在")
        ok(key)
    }
    // ShareBlogDto {id, num}: the post was shared num times.
    route("/service/blogOps/addShares") { req ->
        val p = post(req.long("id"))
        p.shareCount += (req.int("num") ?: 1).coerceAtLeast(1)
        ok(p.shareCount)
    }
    // BlogOpsAddCollectDto {key, blogId}: into collection key (0 the default one).
    route("/service/blogOps/addCollect") { req ->
        val p = post(req.long("blogId"))
        if (!ops.collected(p.id, req.userId)) p.collectCount++
        ops.collects.getOrPut(req.userId) { ConcurrentHashMap() }
            .getOrPut(req.int("key") ?: 0) { ConcurrentHashMap.newKeySet() }.add(p.id)
        ok()
    }
    // BlogOpsRemoveCollectDto {blogId}: out of every collection.
    route("/service/blogOps/removeCollect") { req ->
        val p = post(req.long("blogId"))
        if (ops.collected(p.id, req.userId)) p.collectCount = (p.collectCount - 1).coerceAtLeast(0)
        ops.collects[req.userId]?.values?.forEach { it.remove(p.id) }
        ok()
    }
    // {blogId, authorId, userIds}: the users are told they were mentioned under the post.
    route("/service/blogOps/at") { req ->
        val p = post(req.long("blogId"))
        val to = ((req.body as? JsonObject)?.get("userIds") as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.longOrNull }.orEmpty()
        to.filter { users.containsKey(it) }.forEach {
            ops.ats.getOrPut(it) { Collections.synchronizedList(mutableListOf()) }.add(p.id)
            socialNotice(it, req.userId, 100, p.id)
        }
        ok()
    }
    // BlogFindCommentDto {blogId, lastId, pageSize}: top-level comments, newest first, after lastId.
    route("/service/commentOps/find", auth = false) { req ->
        val blogId = post(req.long("blogId")).id
        val last = req.long("lastId") ?: 0L
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        ok(ops.comments.values.filter { it.blogId == blogId && it.pId == 0L && (last <= 0L || it.id < last) }
            .sortedByDescending { it.id }.take(size).map { commentJson(it, req.viewerOrNull()) })
    }
    // BlogFindSubCommentDto {pageSize, pId, lastId}: replies of comment pId, oldest first, after lastId.
    route("/service/commentOps/findSub", auth = false) { req ->
        val pId = req.long("pId") ?: 0L
        val last = req.long("lastId") ?: 0L
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 10
        ok(ops.comments.values.filter { it.pId == pId && pId != 0L && it.id > last }
            .sortedBy { it.id }.take(size).map { commentJson(it, req.viewerOrNull()) })
    }
    // {blogId, pId, replyUserId, content, atUsers: [{userId, nickname}]}: the new comment.
    route("/service/commentOps/publish") { req ->
        val p = post(req.long("blogId"))
        val content = req.param("content")?.trim().orEmpty()
        if (content.isEmpty()) fail(ERROR, "评论内容不能为空")
        val pId = req.long("pId") ?: 0L
        if (pId != 0L && ops.comments[pId]?.blogId != p.id) fail(ERROR, "Comment not exist")
        val at = ((req.body as? JsonObject)?.get("atUsers") as? JsonArray)?.objects()?.map { it.long("userId") }.orEmpty()
        val c = Comment(ops.nextId(), p.id, pId, req.userId, req.long("replyUserId") ?: 0L, content, at, now())
        ops.comments[c.id] = c
        p.commentCount++
        at.filter { users.containsKey(it) }.forEach { ops.ats.getOrPut(it) { Collections.synchronizedList(mutableListOf()) }.add(p.id) }
        // the post's author hears of a comment, the answered writer of a reply, the @-ed of the mention
        if (pId == 0L) socialNotice(p.userId, req.userId, 8, p.id, c.id)
        else socialNotice(c.replyUserId.takeIf { it != 0L } ?: ops.comments[pId]!!.userId, req.userId, 9, p.id, c.id)
        at.forEach { socialNotice(it, req.userId, if (pId == 0L) 101 else 102, p.id, c.id) }
        ok(commentJson(c, req.userId))
    }
    // CommentOperationDto {blogId, commentId, ops, kind}: the writer or the post's author deletes a comment with its
    // replies; answers the post's new comment count.
    route("/service/commentOps/delete") { req ->
        val c = ops.comments[req.long("commentId") ?: 0L] ?: fail(ERROR, "Comment not exist")
        val p = post(c.blogId)
        if (c.userId != req.userId && p.userId != req.userId) fail(PERMISSION_DENIED, "没有权限")
        val gone = ops.comments.values.filter { it.id == c.id || it.pId == c.id }
        gone.forEach { ops.comments.remove(it.id) }
        p.commentCount = (p.commentCount - gone.size).coerceAtLeast(0)
        ok(p.commentCount)
    }
    // CommentOperationDto {blogId, commentId, ops, kind}: ops 1 likes the comment, -1 unlikes it.
    route("/service/commentOps/agree") { req ->
        commentAgree(req.userId, req.long("commentId") ?: 0L, req.int("ops") ?: 0)
        ok()
    }
    route("/service/commentOps/agrees") { req ->
        (req.body as? JsonArray)?.objects()?.forEach { commentAgree(req.userId, it.long("commentId"), it.long("ops").toInt()) }
        ok()
    }
}

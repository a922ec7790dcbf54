// Stand-in for the app's backend: profile routes (user lists, follow and block, search in them, feedback and reports).
package com.zalnelix.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** The social graph of one backend: edges a -> b with the row id a list pages by (newest first). */
class Graph {
    val rows = AtomicLong(0)
    val follows = ConcurrentHashMap<Long, MutableMap<Long, Long>>()
    val blocks = ConcurrentHashMap<Long, MutableMap<Long, Long>>()
    val history = ConcurrentHashMap<Long, MutableMap<Long, Long>>()
    val feedbacks = Collections.synchronizedList(mutableListOf<Map<String, Any?>>())
    val reports = Collections.synchronizedList(mutableListOf<Map<String, Any?>>())

    fun edges(of: ConcurrentHashMap<Long, MutableMap<Long, Long>>, a: Long) =
        of.getOrPut(a) { Collections.synchronizedMap(linkedMapOf()) }
    fun has(of: ConcurrentHashMap<Long, MutableMap<Long, Long>>, a: Long, b: Long) = of[a]?.containsKey(b) == true
}

private val graphs = Collections.synchronizedMap(WeakHashMap<Backend, Graph>())
val Backend.graph: Graph get() = graphs.getOrPut(this) { Graph() }

/** Relation of [a] to [b]: -1 blocked, 0 none, 1 following, 2 friends (both follow). */
fun Backend.relation(a: Long, b: Long): Int = with(graph) {
    when {
        has(blocks, a, b) -> -1
        has(follows, a, b) && has(follows, b, a) -> 2
        has(follows, a, b) -> 1
        else -> 0
    }
}

private fun Backend.recount(id: Long) {
    val u = users[id] ?: return
    u.fields["follows"] = graph.follows[id]?.size ?: 0
    u.fields["fans"] = graph.follows.values.count { it.containsKey(id) }
    u.fields["friends"] = graph.follows[id]?.keys?.count { relation(id, it) == 2 } ?: 0
}

/** A user as UserItem, seen by [viewer], with the list's paging cursor [rowId]. */
private fun Backend.item(viewer: Long, id: Long, rowId: Long): Map<String, Any?>? {
    val u = users[id] ?: return null
    return mapOf(
        "id" to id, "nickname" to u.nickname, "avatar" to u.fields["profile"], "profile" to u.fields["profile"],
        "username" to u.fields["account"], "fans" to u.fields["fans"], "rel" to relation(viewer, id),
        "revRel" to relation(id, viewer), "rowId" to rowId,
    )
}

private fun rows(req: Req): List<JsonObject> = (req.body as? JsonArray).orEmpty().filterIsInstance<JsonObject>()
private fun JsonObject.long(name: String): Long = (get(name) as? JsonPrimitive)?.longOrNull ?: 0L

/** FindPrivateDto / SearchFollowDto paging: rows older than lastTime (0: from the newest), at most pageSize. */
private fun Backend.page(req: Req, edges: List<Pair<Long, Long>>, keyword: String? = null): List<Map<String, Any?>> {
    val last = req.long("lastTime") ?: 0L
    val size = req.int("pageSize") ?: 20
    return edges.sortedByDescending { it.second }.filter { last == 0L || it.second < last }
        .mapNotNull { (id, row) -> item(req.userId, id, row) }
        .filter { keyword == null || (it["nickname"] as String).contains(keyword) }
        .take(size)
}

fun Backend.profileRoutes() {
    val g = graph
    fun followsOf(id: Long) = g.follows[id]?.let { synchronized(it) { it.toList() } }.orEmpty()
    fun fansOf(id: Long) = g.follows.mapNotNull { (a, m) -> m[id]?.let { a to it } }
    fun blocksOf(id: Long) = g.blocks[id]?.let { synchronized(it) { it.toList() } }.orEmpty()

    route("/service/user/findFollowList") { req -> ok(page(req, followsOf(req.userId))) }
    // FindUserRelDto {otherIds} -> [EntryDto]: rel 1 when the caller follows the user, revRel 1 when the user follows back.
    route("/service/user/findRelation") { req ->
        val ids = ((req.body as? JsonObject)?.get("otherIds") as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.longOrNull }
        ok(ids.map { id ->
            mapOf("id" to id, "nickname" to (users[id]?.nickname ?: ""), "rel" to (if (g.has(g.follows, req.userId, id)) 1 else 0),
                "revRel" to (if (g.has(g.follows, id, req.userId)) 1 else 0))
        })
    }
    route("/service/user/findFansList") { req -> ok(page(req, fansOf(req.userId))) }
    route("/service/user/findBlackList") { req -> ok(page(req, blocksOf(req.userId))) }
    route("/service/search/searchFollow") { req -> ok(page(req, followsOf(req.userId), req.str("keyword"))) }
    route("/service/search/searchFans") { req -> ok(page(req, fansOf(req.userId), req.str("keyword"))) }
    // Users the caller neither follows nor blocks, newest first.
    route("/service/user/recommendUser") { req ->
        val me = req.userId
        ok(users.keys.filter { it != me && relation(me, it) == 0 && relation(it, me) != -1 }.sortedDescending()
            .take(20).mapNotNull { item(me, it, 0) })
    }
    // SocialDto {ops 1 follow / 0 unfollow, userId}: answers the caller's new relation to the user.
    route("/service/social/follow") { req ->
        val me = req.userId
        val other = req.long("userId")?.takeIf { users.containsKey(it) && it != me } ?: fail(ERROR, "User not exist")
        if (req.int("ops") == 1) {
            if (relation(other, me) == -1) fail(ERROR, "关注失败，已被对方拉黑！")
            if (relation(me, other) == -1) fail(ERROR, "请先将对方移出黑名单")
            if (g.edges(g.follows, me).putIfAbsent(other, g.rows.incrementAndGet()) == null) socialNotice(other, me, 1)
            blogs.follow(me, other)
        } else {
            g.edges(g.follows, me).remove(other)
            blogs.follows[me]?.remove(other)
        }
        recount(me); recount(other)
        ok(relation(me, other))
    }
    // SocialDto {ops 1 block / 0 unblock, userId}: a block ends the follows both ways.
    route("/service/social/block") { req ->
        val me = req.userId
        val other = req.long("userId")?.takeIf { users.containsKey(it) && it != me } ?: fail(ERROR, "User not exist")
        if (req.int("ops") == 1) {
            g.edges(g.blocks, me).putIfAbsent(other, g.rows.incrementAndGet())
            g.edges(g.follows, me).remove(other)
            g.edges(g.follows, other).remove(me)
            blogs.follows[me]?.remove(other)
            blogs.follows[other]?.remove(me)
        } else g.edges(g.blocks, me).remove(other)
        recount(me); recount(other)
        ok(relation(me, other))
    }
    // UserPhotoBlogListDto {pageSize, lastIndex (the last id shown), userId}: that user's posts, newest first.
    route("/service/user/photoBlogList") { req ->
        val id = req.long("userId")?.takeIf { it != 0L } ?: req.userId
        val last = req.long("lastIndex") ?: 0L
        ok(blogs.posts.values.filter { it.userId == id && (id == req.userId || it.visibility != 0) && (last <= 0L || it.id < last) }
            .sortedByDescending { it.id }.take(req.int("pageSize") ?: 20).map { postJson(it, req.userId) })
    }
    // TimeLineDto {pageSize, userId, lastTime}: that user's posts older than lastTime (0: from the newest), newest first.
    route("/service/blog/timeLine") { req ->
        val id = req.long("userId")?.takeIf { it != 0L } ?: req.userId
        val last = req.long("lastTime") ?: 0L
        ok(blogs.posts.values.filter { it.userId == id && (id == req.userId || it.visibility != 0) && (last <= 0L || it.createTime < last) }
            .sortedByDescending { it.createTime }.take(req.int("pageSize") ?: 20).map { postJson(it, req.userId) })
    }
    // BlogOpsAgreeHistoryDto {pageSize, lastTime (the last id shown)}: the posts the caller likes, newest first.
    route("/service/blogOps/agreeHistory") { req ->
        val last = req.long("lastTime") ?: 0L
        ok(blogs.visible().filter { ops.liked(it.id, req.userId) && (last <= 0L || it.id < last) }
            .sortedByDescending { it.id }.take(req.int("pageSize") ?: 20).map { postJson(it, req.userId) })
    }
    // [QueryCoverDto {blogId, time}] in the order the app keeps its history (newest first): those posts, in that order.
    route("/service/blog/queryHistory") { req ->
        ok(rows(req).mapNotNull { blogs.posts[it.long("blogId")]?.takeIf { p -> p.visibility != 0 } }.map { postJson(it, req.userId) })
    }
    // [QueryHistoryDto {userId, time}] likewise: those users as EntryDto, in that order.
    route("/service/user/queryHistory") { req ->
        ok(rows(req).mapNotNull { users[it.long("userId")]?.let { u -> item(req.userId, u.id, 0) } }
            .map { it + ("follows" to users[it["id"]]?.fields?.get("follows")) })
    }
    // UpdateUserInfoDto: the fields sent (null: unchanged) become the caller's; answers the user. A nickname may not be blank.
    route("/service/user/updateUserInfo") { req ->
        val u = users[req.userId] ?: fail(ERROR, "User not exist")
        val body = req.body as? JsonObject ?: fail(ERROR, "Bad args")
        if (body["nickname"].let { it is JsonPrimitive && it.isString && it.content.isBlank() }) fail(ERROR, "昵称不能为空")
        for (key in listOf("nickname", "address", "introduce", "extraInfo")) req.param(key)?.let { u.fields[key] = it }
        req.int("gender")?.let { u.fields["gender"] = it }
        req.long("birthday")?.takeIf { it != 0L }?.let { u.fields["birthday"] = it }
        imProfile(u)
        ok(u)
    }
    // UpdateProfileDto {key} / UpdateCoverDto {cover}: an uploaded picture, at the address the file route serves it on, becomes the
    // caller's avatar / cover; answers the user.
    route("/service/user/updateProfile") { req -> ok(req.user.apply { fields["profile"] = fileUrl(req.str("key")); imProfile(this) }) }
    route("/service/user/updateCover") { req -> ok(req.user.apply { fields["cover"] = fileUrl(req.str("cover")) }) }
    // CreateFeedBackDto: the description may not be empty; the answer's data is true.
    route("/service/feedBack/create") { req ->
        if (req.param("describe").isNullOrBlank()) fail(ERROR, "反馈内容不能为空")
        g.feedbacks += mapOf("userId" to req.userId, "body" to req.body, "time" to now())
        ok(true)
    }
    // CreateUserReportDto {kind, sourceId, images, reason (codes), remark (text)}: a reason code or text is needed.
    route("/service/report/create") { req ->
        val reasons = (req.body as? JsonObject)?.get("reason") as? JsonArray
        if (reasons.isNullOrEmpty() && req.param("remark").isNullOrBlank()) fail(ERROR, "请选择或填写举报原因")
        g.reports += mapOf("userId" to req.userId, "body" to req.body, "time" to now())
        ok()
    }
    collectRoutes()
}

/** userId -> collection key -> its name and creation time; key 0 is the default collection, always there. */
private val collectParts = Collections.synchronizedMap(WeakHashMap<Backend, ConcurrentHashMap<Long, MutableMap<Int, Pair<String, Long>>>>())
private val collectKeys = AtomicLong(0)

private fun Backend.parts(userId: Long): MutableMap<Int, Pair<String, Long>> =
    collectParts.getOrPut(this) { ConcurrentHashMap() }.getOrPut(userId) { Collections.synchronizedMap(sortedMapOf(0 to ("默认收藏夹" to 0L))) }

/** The posts in [userId]'s collection [key] that can still be seen, newest first. */
private fun Backend.collected(userId: Long, key: Int): List<Post> =
    ops.collects[userId]?.get(key).orEmpty().mapNotNull { blogs.posts[it]?.takeIf { p -> p.visibility != 0 } }.sortedByDescending { it.id }

private fun Backend.collectRoutes() {
    // FindCollectOpusDto {pageSize}: the caller's collections (default first), each with up to three covers.
    route("/service/collect/findCollects") { req ->
        ok(parts(req.userId).map { (key, v) ->
            mapOf("key" to key, "name" to v.first, "createTime" to v.second,
                "covers" to collected(req.userId, key).take(3).map { mapOf("blogId" to it.id) })
        })
    }
    // CreateCollectDto {name}: a new collection, named.
    route("/service/collect/create") { req ->
        val name = req.param("name")?.trim().orEmpty()
        if (name.isEmpty()) fail(ERROR, "名称不能为空")
        parts(req.userId)[collectKeys.incrementAndGet().toInt()] = name to now()
        ok()
    }
    // UpdateCollectDto {key, name}: renames one of the caller's collections.
    route("/service/collect/update") { req ->
        val parts = parts(req.userId)
        val key = req.int("key") ?: -1
        val old = parts[key] ?: fail(ERROR, "收藏夹不存在")
        parts[key] = (req.param("name")?.trim().orEmpty().ifEmpty { fail(ERROR, "名称不能为空") }) to old.second
        ok()
    }
    // {key}: deletes a collection and takes its posts out of it; the default one can't be deleted.
    route("/service/collect/delete") { req ->
        val key = req.int("key") ?: -1
        if (key == 0) fail(ERROR, "默认收藏夹不能删除")
        parts(req.userId).remove(key) ?: fail(ERROR, "收藏夹不存在")
        ops.collects[req.userId]?.remove(key)?.forEach { id ->
            if (!ops.collected(id, req.userId)) blogs.posts[id]?.let { it.collectCount = (it.collectCount - 1).coerceAtLeast(0) }
        }
        ok()
    }
    // CollectNextListDto {pageSize, pageNo (from 1), key}: the posts of one collection, newest first.
    route("/service/collect/blogs") { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        val page = (req.int("pageNo") ?: 1).coerceAtLeast(1)
        ok(collected(req.userId, req.int("key") ?: 0).drop((page - 1) * size).take(size).map { postJson(it, req.userId) })
    }
    // BatchDeleteCollectBlogDto {key, blogIds}: takes the posts out of collection key.
    route("/service/collect/batchDelete") { req ->
        val ids = ((req.body as? JsonObject)?.get("blogIds") as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.longOrNull }.orEmpty()
        val set = ops.collects[req.userId]?.get(req.int("key") ?: 0)
        ids.forEach { id ->
            if (set?.remove(id) == true && !ops.collected(id, req.userId)) blogs.posts[id]?.let { it.collectCount = (it.collectCount - 1).coerceAtLeast(0) }
        }
        ok()
    }
}

// Stand-in for the app's backend: communities (create, find, join and leave, admins, norms, their posts), held in memory.
package com.zalnelix.backend

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull
import java.math.BigDecimal
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class Community(val id: Long, val creatorId: Long, val createTime: Long) {
    val communityNo = "C$id"
    var cover = ""
    var name = ""
    var blogType: List<Int> = emptyList()
    var normsTitle = ""
    var norms: List<String> = emptyList()
    var summary = ""
    var sections: List<String> = emptyList()
    var publishPermission = 5
    var joinPayEnabled = false
    /** The entry price in fen. */
    var joinAmount = 0L
    /** 1 open, -2 dissolved. */
    var status = 1
    var updateTime = createTime
    val adminIds: MutableList<Long> = Collections.synchronizedList(mutableListOf())
    /** Members in the order they joined; the creator is the first. */
    val members: MutableSet<Long> = Collections.synchronizedSet(LinkedHashSet())
    /** The posts shown in the community. */
    val posts: MutableSet<Long> = ConcurrentHashMap.newKeySet()
}

class CommunityStore {
    private val ids = AtomicLong(900)
    private val clock = AtomicLong()
    val communities = ConcurrentHashMap<Long, Community>()

    fun nextId() = ids.incrementAndGet()
    /** A strictly rising time, so that time cursors never tie. */
    fun tick(now: Long) = clock.updateAndGet { maxOf(it + 1, now) }
}

private val communityStores = Collections.synchronizedMap(WeakHashMap<Backend, CommunityStore>())
val Backend.community: CommunityStore get() = communityStores.getOrPut(this) { CommunityStore() }

/** Shows [post] in community [communityId] (a test or the publish route). */
fun Backend.addToCommunity(communityId: Long, post: Post) {
    community.communities[communityId]?.posts?.add(post.id)
}

private fun Backend.communityJson(c: Community, viewer: Long?): Map<String, Any?> {
    val creator = users[c.creatorId]
    return mapOf(
        "id" to c.id, "communityNo" to c.communityNo, "cover" to c.cover, "name" to c.name,
        "adminIds" to c.adminIds.toList(), "blogType" to c.blogType,
        "norms" to mapOf("title" to c.normsTitle, "items" to c.norms),
        "description" to mapOf("summary" to c.summary, "sections" to c.sections),
        "publishPermission" to c.publishPermission, "joinUserCount" to c.members.size,
        "blogCount" to blogs.visible().count { it.id in c.posts }, "joinPayEnabled" to c.joinPayEnabled,
        "joinAmount" to (if (c.joinPayEnabled) c.joinAmount.toString() else ""),
        "joinAmountYuan" to (if (c.joinPayEnabled) BigDecimal(c.joinAmount).movePointLeft(2).setScale(2).toPlainString() else ""),
        "joinUserIds" to c.members.toList(), "status" to c.status, "creatorId" to c.creatorId,
        "username" to (creator?.nickname ?: ""), "profile" to (creator?.fields?.get("profile") ?: ""),
        "createTime" to c.createTime, "updateTime" to c.updateTime, "hasJoin" to (viewer != null && viewer in c.members),
    )
}

private fun Req.strings(name: String): List<String> =
    ((body as? JsonObject)?.get(name) as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull }

private fun Req.obj(name: String): JsonObject? = (body as? JsonObject)?.get(name) as? JsonObject

private fun JsonObject.strings(name: String): List<String> =
    (get(name) as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull }

/** The form fields of CommunityCreateDto / CommunityUpdateDto; the amount comes in yuan ("9.90"). */
private fun Req.fill(backend: Backend, c: Community) {
    val name = param("name")?.trim().orEmpty()
    if (name.isEmpty()) fail(ERROR, "社区名称不能为空")
    val paid = param("joinPayEnabled") == "true"
    val fen = if (paid) param("joinAmount")?.toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: 0L else 0L
    if (paid && fen <= 0L) fail(ERROR, "社区价格异常")
    c.name = name
    c.cover = param("cover").orEmpty()
    if (c.cover.isNotEmpty() && !backend.media.files.containsKey(c.cover)) fail(ERROR, "文件未上传：${c.cover}")
    c.blogType = strings("blogType").mapNotNull { it.toIntOrNull() }
    obj("norms")?.let { c.normsTitle = (it["title"] as? JsonPrimitive)?.contentOrNull.orEmpty(); c.norms = it.strings("items") }
    obj("description")?.let { c.summary = (it["summary"] as? JsonPrimitive)?.contentOrNull.orEmpty(); c.sections = it.strings("sections") }
    c.publishPermission = int("publishPermission") ?: 5
    c.joinPayEnabled = paid
    c.joinAmount = fen
}

private fun Backend.communityOf(req: Req): Community {
    val id = req.long("communityId") ?: 0L
    val no = req.param("communityNo").orEmpty()
    return community.communities[id] ?: community.communities.values.firstOrNull { no.isNotEmpty() && it.communityNo == no }
        ?: fail(ERROR, "社区不存在")
}

private fun Community.managedBy(userId: Long) = creatorId == userId || userId in adminIds

private fun <T> List<T>.pageOf(req: Req): List<T> = take(req.int("pageSize")?.takeIf { it > 0 } ?: 20)

fun Backend.communityRoutes() {
    // CommunityCreateDto: the caller creates the community and is its first member.
    route("/service/community/create") { req ->
        val me = req.userId
        val c = Community(community.nextId(), me, community.tick(now()))
        req.fill(this, c)
        c.members += me
        c.adminIds += req.strings("adminIds").mapNotNull { it.toLongOrNull() }.filter { it != me && users[it] != null }
        community.communities[c.id] = c
        ok(communityJson(c, me))
    }
    // CommunityUpdateDto: the creator edits the form, or dissolves the community with close = true.
    route("/service/community/update") { req ->
        val c = communityOf(req)
        if (c.creatorId != req.userId) fail(PERMISSION_DENIED, "没有权限")
        if (req.param("close") == "true") c.status = -2 else req.fill(this, c)
        c.updateTime = community.tick(now())
        ok(communityJson(c, req.userId))
    }
    // CommunityInfoDto {communityId, communityNo}.
    route("/service/community/info") { req -> ok(communityJson(communityOf(req), req.userId)) }
    // CommunityIdDto: a free open community lets anyone in; a paid one only through a paid order, and no
    // pay service answers here, so it stays closed.
    route("/service/community/join") { req ->
        val c = communityOf(req)
        val me = req.userId
        if (c.status != 1) fail(ERROR, "社区已解散")
        if (me !in c.members) {
            if (c.joinPayEnabled) fail(ERROR, "付费社区，请先支付")
            c.members += me
        }
        ok()
    }
    route("/service/community/cancelJoin") { req ->
        val c = communityOf(req)
        val me = req.userId
        if (c.creatorId == me) fail(ERROR, "无法取消订阅自己创建的社区")
        c.members -= me
        c.adminIds -= me
        ok()
    }
    // CommunityAdminDto {communityId, userId}: the creator makes a member an admin, or takes it back.
    route("/service/community/addAdmin") { req ->
        val c = communityOf(req)
        val user = req.long("userId") ?: 0L
        if (c.creatorId != req.userId) fail(PERMISSION_DENIED, "没有权限")
        if (user !in c.members || user == c.creatorId) fail(ERROR, "只能添加社区成员为管理员")
        if (user !in c.adminIds) c.adminIds += user
        ok()
    }
    route("/service/community/delAdmin") { req ->
        val c = communityOf(req)
        if (c.creatorId != req.userId) fail(PERMISSION_DENIED, "没有权限")
        c.adminIds -= (req.long("userId") ?: 0L)
        ok()
    }
    // CommunityMembersDto {communityId, lastTime, pageSize}: the members who could be made admins, by user
    // id; lastTime is the last user id shown.
    route("/service/community/members") { req ->
        val c = communityOf(req)
        if (!c.managedBy(req.userId)) fail(PERMISSION_DENIED, "没有权限")
        val last = req.long("lastTime") ?: 0L
        ok(c.members.toList().filter { it != c.creatorId && it > last }.sorted().pageOf(req).map {
            mapOf("userId" to it, "nickname" to (users[it]?.nickname ?: ""), "profile" to (users[it]?.fields?.get("profile") ?: ""))
        })
    }
    // CommunityBlogsDto {communityId, lastTime, pageSize}: the community's posts, newest first, for members.
    route("/service/community/blogs") { req ->
        val c = communityOf(req)
        val me = req.userId
        if (me !in c.members) fail(PERMISSION_DENIED, "加入社区后可查看")
        val last = req.long("lastTime") ?: 0L
        ok(blogs.visible().filter { it.id in c.posts && (last <= 0L || it.createTime < last) }
            .sortedByDescending { it.createTime }.pageOf(req).map { postJson(it, me) })
    }
    // CommunityDeleteBlogDto: the creator or an admin takes a post out of the community.
    route("/service/community/deleteBlog") { req ->
        val c = communityOf(req)
        if (!c.managedBy(req.userId)) fail(PERMISSION_DENIED, "没有权限")
        c.posts -= (req.long("blogId") ?: 0L)
        ok()
    }
    // CommunityRecommendDto {pageNo from 0, pageSize}: open communities, the most members first.
    route("/service/community/recommend") { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        val pageNo = (req.int("pageNo") ?: 0).coerceAtLeast(0)
        ok(community.communities.values.filter { it.status == 1 }
            .sortedWith(compareByDescending<Community> { it.members.size }.thenByDescending { it.createTime })
            .drop((pageNo * size).coerceAtMost(Int.MAX_VALUE / 2)).take(size).map { communityJson(it, req.userId) })
    }
    // CommunityMyJoinedDto {lastTime, pageNo, pageSize}: the caller's communities, last updated first.
    route("/service/community/myJoined") { req ->
        val me = req.userId
        val last = req.long("lastTime") ?: 0L
        ok(community.communities.values.filter { me in it.members && (last <= 0L || it.updateTime < last) }
            .sortedByDescending { it.updateTime }.pageOf(req).map { communityJson(it, me) })
    }
    // CommunitySearchDto {keyword, lastTime, pageSize, onlyJoined}: open communities whose name holds the
    // keyword (or whose number it is), newest first.
    route("/service/community/search") { req ->
        val me = req.userId
        val word = req.param("keyword")?.trim().orEmpty()
        if (word.isEmpty()) fail(ERROR, "Bad args")
        val last = req.long("lastTime") ?: 0L
        val onlyJoined = req.param("onlyJoined") == "true"
        ok(community.communities.values.filter {
            it.status == 1 && (it.name.contains(word, true) || it.communityNo == word) &&
                (!onlyJoined || me in it.members) && (last <= 0L || it.createTime < last)
        }.sortedByDescending { it.createTime }.pageOf(req).map { communityJson(it, me) })
    }
}

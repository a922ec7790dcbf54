// Stand-in for the app's backend: discovery, search, rankings, albums and communities, held in memory.
package com.zalnelix.backend

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/** Which posts belong to which album (follow-shoot): albumId -> post ids. */
class DiscoveryStore {
    val albums = ConcurrentHashMap<Long, MutableSet<Long>>()
    /** The rules of the @ ranking (/service/ranking/getRules), key -> text, as the operators set them. */
    val rankingRules = ConcurrentHashMap<String, String>()
    /** The topics (challenges) the operators made: id -> topic. */
    val topics = ConcurrentHashMap<Long, Topic>()
}

/** A topic (challenge): its texts, its rules and the posts that joined it; [official] are the ones the operators picked. */
class Topic(val id: Long, val title: String, val introduce: String, val rules: List<String>) {
    val posts: MutableSet<Long> = ConcurrentHashMap.newKeySet()
    val official: MutableSet<Long> = ConcurrentHashMap.newKeySet()
}

/** Makes a topic (challenge), as the operators do. */
fun Backend.addTopic(title: String, introduce: String = "", rules: List<String> = emptyList()): Topic =
    Topic(discovery.topics.size + 1L, title, introduce, rules).also { discovery.topics[it.id] = it }

/** Puts [post] into [topic]; an [official] post also shows in the topic's official list. */
fun Backend.addToTopic(topic: Topic, post: Post, official: Boolean = false) {
    topic.posts.add(post.id)
    if (official) topic.official.add(post.id)
}

/** A topic as TopicDto: useNum is how many posts joined it, viewNum how often they were seen. */
fun Backend.topicJson(t: Topic): Map<String, Any?> {
    val posts = blogs.visible().filter { it.id in t.posts }
    return mapOf("id" to t.id, "title" to t.title, "name" to t.title, "tagName" to t.title, "introduce" to t.introduce,
        "rules" to t.rules, "useNum" to posts.size, "viewNum" to posts.sumOf { it.viewCount }, "blogs" to posts.size)
}

private val discoveryStores = Collections.synchronizedMap(WeakHashMap<Backend, DiscoveryStore>())
val Backend.discovery: DiscoveryStore get() = discoveryStores.getOrPut(this) { DiscoveryStore() }

/** Puts [post] into album [albumId] (a test or a later part's publish route). */
fun Backend.addToAlbum(albumId: Long, post: Post) {
    discovery.albums.getOrPut(albumId) { ConcurrentHashMap.newKeySet() }.add(post.id)
}

/** The first millisecond of the (UTC) month that holds [time]. */
private fun monthOf(time: Long): Long =
    java.time.Instant.ofEpochMilli(time).atZone(java.time.ZoneOffset.UTC).toLocalDate().withDayOfMonth(1)
        .atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli()

private fun nextMonth(month: Long): Long =
    java.time.Instant.ofEpochMilli(month).atZone(java.time.ZoneOffset.UTC).plusMonths(1).toInstant().toEpochMilli()

/** Posts mentioned at least once (ops.ats), most mentioned first, with their mention count. */
private fun Backend.mentioned(): List<Pair<Post, Int>> {
    val mentions = ops.ats.values.flatMap { it.toList() }.groupingBy { it }.eachCount()
    return blogs.visible().mapNotNull { p -> mentions[p.id]?.let { p to it } }
        .sortedWith(compareByDescending<Pair<Post, Int>> { it.second }.thenByDescending { it.first.id })
}

/** The caller, or null: discovery answers without a login too. */
private fun Req.viewerOrNone(): Long? = if (token == null) null else runCatching { userId }.getOrNull()

/** SearchCommonDto's page: pageNo counts from 0. */
private fun <T> List<T>.pageOf(req: Req, defaultSize: Int): List<T> {
    val size = req.int("pageSize")?.takeIf { it > 0 } ?: defaultSize
    return drop(((req.int("pageNo") ?: 0).coerceAtLeast(0) * size).coerceAtMost(this.size)).take(size)
}

private fun Backend.userItem(u: User, viewer: Long?): Map<String, Any?> = mapOf(
    "id" to u.id, "nickname" to u.nickname, "avatar" to (u.fields["profile"] ?: ""), "profile" to (u.fields["profile"] ?: ""),
    "username" to (u.fields["account"] ?: u.id.toString()), "fans" to blogs.follows.count { u.id in it.value },
    "rel" to (if (viewer != null && u.id in blogs.followed(viewer)) 1 else 0),
    "revRel" to (if (viewer != null && viewer in blogs.followed(u.id)) 1 else 0), "rowId" to u.id,
)

fun Backend.discoveryRoutes() {
    // The topics (challenges) the platform holds from its start (README); a post tagged with one's name joins it, and
    // the publish page's topic search offers them.
    listOf("城市漫步" to "走走停停，拍下你的城市", "周末厨房" to "晒出你的拿手菜", "宠物日常" to "记录毛孩子的每一天").forEach { (title, text) ->
        addTopic(title, text)
        media.tags.putIfAbsent(title, Pair(media.tags.size + 1L, 0L))
    }
    // RecommendSearchDto {pageSize, labels}: a fresh random pick of the visible posts on every call (so a
    // load-more brings others), each with the viewer's own like and collect; labels [0] or none means every post.
    route("/service/search/recommendSearch", auth = false) { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 10
        val viewer = req.viewerOrNone()
        ok(blogs.visible().shuffled().take(size).map { postJson(it, viewer) + ops.viewerFlags(it.id, viewer) })
    }
    // SearchCommonDto {pageSize, pageNo, keyword}: users whose nickname or account holds the keyword.
    route("/service/search/searchUser") { req ->
        val word = req.str("keyword").trim()
        if (word.isEmpty()) fail(ERROR, "Bad args")
        ok(users.values.filter { it.nickname.contains(word, true) || (it.fields["account"]?.toString() ?: "") == word }
            .sortedBy { it.id }.pageOf(req, 10).map { userItem(it, req.userId) })
    }
    // SearchCommonDto: posts whose text holds the keyword, newest first.
    route("/service/search/searchVideo") { req ->
        val word = req.str("keyword").trim()
        if (word.isEmpty()) fail(ERROR, "Bad args")
        ok(blogs.visible().filter { it.content.contains(word, true) }.sortedByDescending { it.id }
            .pageOf(req, 20).map { postJson(it, req.userId) })
    }
    // SearchCommonDto: the blog search of the search page (BlogViewModel4.searchBlogs): posts whose text holds
    // the keyword, newest first.
    route("/service/search/searchCommon") { req ->
        val word = req.str("keyword").trim()
        if (word.isEmpty()) fail(ERROR, "Bad args")
        ok(blogs.visible().filter { it.content.contains(word, true) }.sortedByDescending { it.id }
            .pageOf(req, 20).map { postJson(it, req.userId) })
    }
    // SearchGuessDto {keyword}: up to 10 nicknames and post texts that hold what was typed so far.
    route("/service/search/searchGuess") { req ->
        val word = req.param("keyword")?.trim().orEmpty()
        if (word.isEmpty()) return@route ok(emptyList<String>())
        ok((users.values.map { it.nickname } + blogs.visible().sortedByDescending { it.id }.map { it.content })
            .filter { it.contains(word, true) }.distinct().take(10))
    }
    // PageDto {pageSize}: the ranking shown on the search page: the most liked, commented and shared posts.
    route("/service/ranking/list") { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 10
        ok(blogs.visible().sortedWith(compareByDescending<Post> { it.likeCount + it.commentCount + it.shareCount }
            .thenByDescending { it.id }).take(size).map { postJson(it, req.userId) })
    }
    // AlbumQueryDto {albumId, lastTime, pageSize}: the album's posts, newest first; lastTime is the id of the
    // last post shown (Blog.cursor), 0 for the first page.
    route("/service/album/query") { req ->
        val ids = discovery.albums[req.long("albumId") ?: 0L].orEmpty()
        val last = req.long("lastTime") ?: 0L
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        ok(blogs.visible().filter { it.id in ids && (last <= 0L || it.id < last) }.sortedByDescending { it.id }
            .take(size).map { postJson(it, req.userId) + ("albumId" to req.long("albumId")) })
    }
    // AtsPageDto {pageNo (from 0), pageSize}: the @ ranking, the posts most mentioned in (ops.ats) first; each
    // blog carries nextPageNo, the page to ask for next.
    route("/service/ranking/at") { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 10
        val pageNo = (req.int("pageNo") ?: 0).coerceAtLeast(0)
        ok(mentioned().drop((pageNo.toLong() * size).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()).take(size)
            .map { (p, n) -> postJson(p, req.userId) + mapOf("atCount" to n, "nextPageNo" to pageNo + 1) })
    }
    // AtHistoryDto {pageSize, lastTime}: the months that have an @ ranking, newest first, before lastTime;
    // blogId is the month's first post.
    route("/service/ranking/history") { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 10
        val last = req.long("lastTime") ?: 0L
        ok(mentioned().groupBy { monthOf(it.first.createTime) }.filterKeys { last <= 0L || it < last }
            .toSortedMap(compareByDescending { it }).entries.take(size).map { (month, posts) ->
                mapOf("monthTime" to month, "endTime" to nextMonth(month) - 1, "blogId" to posts.first().first.id)
            })
    }
    // HistoryDto {monthTime}: that month's @ ranking: its posts, most mentioned first.
    route("/service/ranking/blogByTime") { req ->
        val month = monthOf(req.long("monthTime") ?: 0L)
        ok(mentioned().filter { monthOf(it.first.createTime) == month }
            .map { (p, n) -> postJson(p, req.userId) + mapOf("atCount" to n) })
    }
    route("/service/ranking/getRules") { ok(discovery.rankingRules.toMap()) }
    // FindTopicDto {pageNo, pageSize}: the topics (challenges), the most joined first.
    route("/service/challengeTag/find") { req ->
        ok(discovery.topics.values.map { topicJson(it) }.sortedWith(compareByDescending<Map<String, Any?>> { it["useNum"] as Int }
            .thenBy { it["id"] as Long }).pageOf(req, 20))
    }
    // FindTopicDetailsDto {tagId}: one topic.
    route("/service/topic/getById", auth = false) { req ->
        ok(topicJson(discovery.topics[req.long("tagId") ?: 0L] ?: fail(ERROR, "话题不存在")))
    }
    // BlogFindTopicDto {topicId, pageNo, pageSize}: the topic's posts by heat, the most liked first.
    route("/service/topic/findByTopic", auth = false) { req ->
        val ids = discovery.topics[req.long("topicId") ?: 0L]?.posts.orEmpty()
        ok(blogs.visible().filter { it.id in ids }.sortedWith(compareByDescending<Post> { it.likeCount }.thenByDescending { it.id })
            .pageOf(req, 20).map { postJson(it, req.viewerOrNone()) })
    }
    // BlogFindTopicNewDto {topicId, pageSize, lastTime}: the topic's posts by time, newest first, older than lastTime
    // (the createTime of the last post shown; 0 for the first page).
    route("/service/topic/findByTopicByTime", auth = false) { req ->
        val ids = discovery.topics[req.long("topicId") ?: 0L]?.posts.orEmpty()
        val last = req.long("lastTime") ?: 0L
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        ok(blogs.visible().filter { it.id in ids && (last <= 0L || it.createTime < last) }
            .sortedWith(compareByDescending<Post> { it.createTime }.thenByDescending { it.id }).take(size)
            .map { postJson(it, req.viewerOrNone()) })
    }
    // BlogFindTopicDto {topicId, pageNo, pageSize}: the posts the operators picked for the topic, newest first.
    route("/service/topic/findOfficial", auth = false) { req ->
        val ids = discovery.topics[req.long("topicId") ?: 0L]?.official.orEmpty()
        ok(blogs.visible().filter { it.id in ids }.sortedByDescending { it.id }.pageOf(req, 20)
            .map { postJson(it, req.viewerOrNone()) })
    }
}

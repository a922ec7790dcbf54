// Stand-in for the app's backend: parties, their organisers (bus), collects, follows and blocks held in memory.
package com.zalnelix.backend

import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** A party as the app's PartyBaseDto / RecommendPartyBaseDto read it; prices are in fen. */
class Party(
    val id: Long, val busId: Long, val title: String, val description: String, val price: Long,
    val participants: Int, val startTime: Long, val endTime: Long, val createTime: Long,
    val address: String = "", val cover: String = "", val topImages: List<String> = emptyList(),
) {
    var status = 1
    var currentJoined = 0
    var collects = 0
}

/** The parties, organisers and relations of one backend. */
class PartyStore {
    private val ids = AtomicLong(70000)
    val parties = ConcurrentHashMap<Long, Party>()
    /** busId -> the organiser's shop name. */
    val buses = ConcurrentHashMap<Long, String>()
    /** userId -> the parties that user collected. */
    val collected = ConcurrentHashMap<Long, MutableSet<Long>>()
    /** userId -> busId -> relation (0 none, 1 following, 2 blocked). */
    val relations = ConcurrentHashMap<Long, MutableMap<Long, Int>>()

    fun nextId() = ids.incrementAndGet()
    fun collectedBy(userId: Long): MutableSet<Long> = collected.getOrPut(userId) { ConcurrentHashMap.newKeySet() }
    fun relation(userId: Long, busId: Long): Int = relations[userId]?.get(busId) ?: 0
    fun setRelation(userId: Long, busId: Long, rel: Int) {
        relations.getOrPut(userId) { ConcurrentHashMap() }[busId] = rel
    }
    fun fans(busId: Long): List<Long> = relations.entries.filter { it.value[busId] == 1 }.map { it.key }

    /** busId -> its ticket-check staff. */
    val staff = ConcurrentHashMap<Long, MutableList<Staff>>()
    val orders = ConcurrentHashMap<Long, Order>()
    val comments = ConcurrentHashMap<Long, PartyComment>()
    /** userId -> the comments and replies that user likes. */
    val liked = ConcurrentHashMap<Long, MutableSet<Long>>()
    fun likedBy(userId: Long): MutableSet<Long> = liked.getOrPut(userId) { ConcurrentHashMap.newKeySet() }
    fun staffOf(busId: Long): MutableList<Staff> = staff.getOrPut(busId) { Collections.synchronizedList(mutableListOf()) }
}

/** A comment on a party (pId 0, with a score) or a reply to one (pId the comment, toUserId whom it answers). */
class PartyComment(val id: Long, val partyId: Long, val pId: Long, val userId: Long, val toUserId: Long, val content: String,
                   val score: Int, val images: List<String>, val createTime: Long) {
    var agrees = 0
}

/** A ticket-check staff member (a user found by phone) of an organiser. */
class Staff(val id: Long, val busId: Long, val userId: Long, val name: String, val remark: String, val phone: String, val createTime: Long)

/** A ticket order: status 0 unpaid, 1 paid, 2 checked in, 3 closed. */
class Order(val id: Long, val orderNo: String, val party: Party, val userId: Long, val amount: Long, val createTime: Long) {
    var status = 0
    var paymentTime = 0L
    var paymentChannel = 0
    /** The ticket code's random part and signature, set when the ticket's code is made. */
    var rand = ""
}

private val stores = Collections.synchronizedMap(WeakHashMap<Backend, PartyStore>())
val Backend.partyStore: PartyStore get() = stores.getOrPut(this) { PartyStore() }

/** Adds a party organised by the user [busId] (a test, or a later part's publish route). */
fun Backend.addParty(
    busId: Long, title: String, description: String = "", price: Long = 0, participants: Int = 100,
    startTime: Long = now() + 86_400_000L, endTime: Long = startTime + 3_600_000L, address: String = "",
    cover: String = "", topImages: List<String> = emptyList(),
): Party {
    partyStore.buses.putIfAbsent(busId, users[busId]?.nickname ?: "")
    return Party(partyStore.nextId(), busId, title, description, price, participants, startTime, endTime, now(),
        address, cover, topImages).also { partyStore.parties[it.id] = it }
}

/** A party as JSON; [viewer] decides isCollection. */
fun Backend.partyJson(p: Party, viewer: Long?): Map<String, Any?> {
    val bus = users[p.busId]
    return mapOf(
        "id" to p.id, "busId" to p.busId, "title" to p.title, "description" to p.description,
        "isPaid" to (p.price > 0), "price" to p.price, "participants" to p.participants,
        "address" to p.address, "addressName" to p.address, "cover" to p.cover,
        "topImages" to p.topImages, "detailImages" to p.topImages, "status" to p.status,
        "currentJoined" to p.currentJoined, "startTime" to p.startTime, "endTime" to p.endTime,
        "registrationStartTime" to p.createTime, "registrationEndTime" to p.startTime,
        "createTime" to p.createTime, "updateTime" to p.createTime, "collects" to p.collects,
        "comments" to partyStore.comments.values.count { it.partyId == p.id && it.pId == 0L },
        "busName" to (partyStore.buses[p.busId] ?: ""), "profile" to (bus?.fields?.get("profile") ?: ""),
        "isCollection" to (viewer != null && p.id in partyStore.collectedBy(viewer)),
    )
}

/** A ticket order of [userId] for [party], unpaid until a payment answers paid. */
fun Backend.addOrder(userId: Long, party: Party): Order =
    partyStore.nextId().let { Order(it, "P$it", party, userId, party.price, now()) }.also { partyStore.orders[it.id] = it }

fun Backend.orderJson(o: Order): Map<String, Any?> {
    val bus = users[o.party.busId]
    return mapOf(
        "id" to o.id, "orderNo" to o.orderNo, "partyId" to o.party.id, "userId" to o.userId, "busUserId" to o.party.busId,
        "busProfile" to (bus?.fields?.get("profile") ?: ""), "busNickname" to (bus?.nickname ?: ""),
        "paymentAmount" to o.amount, "paymentChannel" to o.paymentChannel, "status" to o.status,
        "paymentTime" to o.paymentTime, "expireTime" to o.createTime + 900_000L, "orderDesc" to o.party.title,
        "createTime" to o.createTime, "updateTime" to o.createTime, "updatedTime" to o.createTime,
        "partyAddress" to o.party.address, "partyStartTime" to o.party.startTime, "partyCover" to o.party.cover,
        "partyStatus" to o.party.status, "partyTitle" to o.party.title, "registrationId" to o.id,
        "userNickname" to (users[o.userId]?.nickname ?: ""),
    )
}

/** A comment by [userId] on [party] with a score of 1..5, as an attendee leaves it after the party. */
fun Backend.addPartyComment(userId: Long, party: Party, content: String, score: Int, images: List<String> = emptyList()): PartyComment =
    PartyComment(partyStore.nextId(), party.id, 0L, userId, 0L, content, score, images, now())
        .also { partyStore.comments[it.id] = it }

private fun Backend.commentJson(c: PartyComment, viewer: Long?): Map<String, Any?> {
    val u = users[c.userId]
    val to = users[c.toUserId]
    return mapOf(
        "id" to c.id, "partyId" to c.partyId, "pId" to c.pId, "userId" to c.userId, "nickname" to (u?.nickname ?: ""),
        "profile" to (u?.fields?.get("profile") ?: ""), "ipTerritory" to (u?.fields?.get("ipTerritory") ?: ""),
        "content" to c.content, "createTime" to c.createTime, "agrees" to c.agrees, "Score" to c.score, "status" to 0,
        "comments" to partyStore.comments.values.count { it.pId == c.id }, "resource" to mapOf("images" to c.images),
        "praise" to (viewer != null && c.id in partyStore.likedBy(viewer)),
        "toUserId" to c.toUserId, "toNickname" to (to?.nickname ?: ""), "toProfile" to (to?.fields?.get("profile") ?: ""),
    )
}

private fun ticketSign(o: Order, expiry: Long): String =
    java.security.MessageDigest.getInstance("SHA-256").digest("${o.id}:${o.userId}:$expiry:${o.rand}".toByteArray())
        .joinToString("") { "%02x".format(it) }

/** The ticket code of a paid order as its owner's app shows it: CreateQrCodeDto's fields, valid for [validMs]. */
fun Backend.ticketCode(o: Order, validMs: Long = 600_000L): Map<String, Any?> {
    o.rand = java.util.UUID.randomUUID().toString()
    val expiry = now() + validMs
    return mapOf("expiryTime" to expiry, "randString" to o.rand, "registrationId" to o.id, "sing" to ticketSign(o, expiry), "userId" to o.userId)
}

private fun Backend.staffJson(s: Staff) = mapOf("id" to s.id, "busId" to s.busId, "userId" to s.userId,
    "staffName" to s.name, "remark" to s.remark, "phone" to s.phone, "createTime" to s.createTime)

private fun Req.viewer(): Long? = if (token == null) null else runCatching { userId }.getOrNull()

fun Backend.partyRoutes() {
    // A small seeded set, so that a new user finds parties on the party tab: one organiser (an approved merchant and
    // creator) and three open parties, with two tickets a former buyer paid, whose income (and its bills) the organiser's
    // wallet holds, and that buyer's comment on one.
    val host = newUser("13700000013").apply { nickname = "城市派对"; imProfile(this) }
    wallet.busApplies += Application(wallet.nextId().toLong(), host.id, 0, emptyMap(), now()).apply { status = 1 }
    wallet.userApplies += Application(wallet.nextId().toLong(), host.id, 1, emptyMap(), now()).also { review(it, true) }
    val lawn = addParty(host.id, "周末草坪音乐会", "草坪、乐队和野餐。", price = 6800, address = "成都市锦江区东湖公园")
    addParty(host.id, "城市夜跑", "5 公里夜跑，跑完一起吃宵夜。", address = "成都市武侯区桐梓林")
    val games = addParty(host.id, "桌游之夜", "狼人杀、阿瓦隆，新手友好。", price = 3000, address = "成都市青羊区宽窄巷子")
    val buyer = newUser("13700000014").apply { nickname = "派对常客"; imProfile(this) }
    for (p in listOf(lawn, games)) addOrder(buyer.id, p).apply { status = 2; paymentTime = createTime; paymentChannel = PAY_ALI }
        .also { wallet.balances.merge(host.id, it.amount, Long::plus) }
        .also { wallet.bills += Bill(wallet.nextId(), host.id, it.orderNo, 5, 1, it.amount, wallet.balance(host.id), it.party.title, "门票收入", now()) }
    addPartyComment(buyer.id, lawn, "乐队很棒，草坪也干净。", 5)
    // PartyRecommendReq {pageSize, lastTime}: the open parties, newest first, created before lastTime (0: from the newest).
    route("/party/party/recommend", auth = false) { req ->
        val last = req.long("lastTime") ?: 0L
        ok(partyStore.parties.values.filter { it.status == 1 && (last <= 0L || it.createTime < last) }
            .sortedByDescending { it.id }.take(req.int("pageSize")?.takeIf { it > 0 } ?: 20).map { partyJson(it, req.viewer()) })
    }
    // FindPartyDetail {id}: one party with the caller's collect state.
    route("/party/party/detail", auth = false) { req ->
        val p = partyStore.parties[req.long("id") ?: 0L] ?: fail(ERROR, "派对不存在")
        ok(partyJson(p, req.viewer()))
    }
    // PartyCollectReq {ops: 1 collect / -1 uncollect, id}: a party is counted once per user.
    route("/party/partyCollect/collect") { req ->
        val p = partyStore.parties[req.long("id") ?: 0L] ?: fail(ERROR, "派对不存在")
        val mine = partyStore.collectedBy(req.userId)
        synchronized(p) {
            when (req.int("ops")) {
                1 -> if (mine.add(p.id)) p.collects++
                -1 -> if (mine.remove(p.id)) p.collects = (p.collects - 1).coerceAtLeast(0)
                else -> fail(ERROR, "Bad args")
            }
        }
        ok()
    }
    // PartyByIdReq {busId, pageSize, status, lastTime}: an organiser's parties of that status, newest first,
    // created before lastTime (0: from the newest).
    route("/party/party/findByBusId", auth = false) { req ->
        val busId = req.long("busId") ?: fail(ERROR, "Bad args")
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 20
        val status = req.int("status") ?: 1
        val last = req.long("lastTime") ?: 0L
        ok(partyStore.parties.values.filter { it.busId == busId && it.status == status && (last <= 0L || it.createTime < last) }
            .sortedByDescending { it.createTime }.take(size).map { partyJson(it, req.viewer()) })
    }
    // BusDetailReq {busId}: the organiser's info, fans, party count and the caller's relation to them.
    route("/party/bus/getInfo", auth = false) { req ->
        val busId = req.long("busId") ?: fail(ERROR, "Bad args")
        val u = users[busId] ?: fail(ERROR, "商家不存在")
        val fans = partyStore.fans(busId)
        ok(mapOf(
            "busInfo" to mapOf("userId" to busId, "busName" to (partyStore.buses[busId] ?: u.nickname),
                "status" to 1, "nickname" to u.nickname, "profile" to (u.fields["profile"] ?: ""),
                "cover" to (u.fields["cover"] ?: ""), "createTime" to (u.fields["loginTime"] ?: 0L)),
            "fansList" to fans.mapNotNull { users[it] }.map {
                mapOf("id" to it.id, "nickname" to it.nickname, "profile" to (it.fields["profile"] ?: ""))
            },
            "rel" to (req.viewer()?.let { partyStore.relation(it, busId) } ?: 0),
            "fansCount" to fans.size.toLong(),
            "partyCount" to partyStore.parties.values.count { it.busId == busId }.toLong(),
        ))
    }
    // BusFollowReq {ops: 1 follow / 0 unfollow, busUserId}: answers the new relation.
    route("/party/follow/follow") { req ->
        val busId = req.long("busUserId") ?: fail(ERROR, "Bad args")
        if (busId == req.userId) fail(ERROR, "Bad ops self")
        val rel = if (req.int("ops") == 1) 1 else 0
        partyStore.setRelation(req.userId, busId, rel)
        ok(rel)
    }
    // BusFollowReq {ops: 1 block / 0 unblock, busUserId}: a block replaces a follow; answers the new relation.
    route("/party/follow/black") { req ->
        val busId = req.long("busUserId") ?: fail(ERROR, "Bad args")
        val rel = if (req.int("ops") == 1) 2 else 0
        partyStore.setRelation(req.userId, busId, rel)
        ok(rel)
    }
    // FindPartyDetail {id}: the party as its organiser's PartyBaseDto.
    route("/bus/party/getById") { req ->
        val p = partyStore.parties[req.long("id") ?: 0L] ?: fail(ERROR, "派对不存在")
        ok(partyJson(p, req.viewer()))
    }
    // PartyCommentFindReq {partyId, lastTime, pageSize}: a party's comments, newest first, created before lastTime (0: from the newest).
    route("/party/comment/find") { req ->
        val partyId = req.long("partyId") ?: fail(ERROR, "Bad args")
        val last = req.long("lastTime") ?: 0L
        ok(partyStore.comments.values.filter { it.partyId == partyId && it.pId == 0L && (last <= 0L || it.createTime < last) }
            .sortedByDescending { it.createTime }.take(req.int("pageSize")?.takeIf { it > 0 } ?: 20).map { commentJson(it, req.viewer()) })
    }
    // FindSubCommentRequest {pId, lastTime, pageSize}: a comment's replies, oldest first, created after lastTime.
    route("/party/comment/findSub") { req ->
        val pId = req.long("pId") ?: fail(ERROR, "Bad args")
        val last = req.long("lastTime") ?: 0L
        ok(partyStore.comments.values.filter { it.pId == pId && it.createTime > last }
            .sortedBy { it.createTime }.take(req.int("pageSize")?.takeIf { it > 0 } ?: 20).map { commentJson(it, req.viewer()) })
    }
    // PartySubCommentCreateRequest {content, partyId, pId, resource, toUserId}: a reply to a comment of that party.
    route("/party/comment/createSub") { req ->
        val parent = partyStore.comments[req.long("pId") ?: 0L]?.takeIf { it.pId == 0L } ?: fail(ERROR, "Comment not exist")
        if (req.long("partyId") != parent.partyId) fail(ERROR, "Bad args")
        val content = req.str("content").trim().ifEmpty { fail(ERROR, "内容不能为空") }
        val c = PartyComment(partyStore.nextId(), parent.partyId, parent.id, req.userId, req.long("toUserId") ?: parent.userId,
            content, 0, emptyList(), maxOf(now(), (partyStore.comments.values.filter { it.pId == parent.id }.maxOfOrNull { it.createTime } ?: 0L) + 1))
        partyStore.comments[c.id] = c
        ok()
    }
    // PartyCommentAgreeReq {commentId, ops: 1 like / -1 unlike, kind}: a like counts once per user.
    route("/party/comment/agrees") { req ->
        val c = partyStore.comments[req.long("commentId") ?: 0L] ?: fail(ERROR, "Comment not exist")
        val mine = partyStore.likedBy(req.userId)
        synchronized(c) {
            when (req.int("ops")) {
                1 -> if (mine.add(c.id)) c.agrees++
                -1 -> if (mine.remove(c.id)) c.agrees = (c.agrees - 1).coerceAtLeast(0)
                else -> fail(ERROR, "Bad args")
            }
        }
        ok()
    }
    // PartyCommentDeleteReq {id, type, partyId, userId}: the author deletes a comment (with its replies) or a reply.
    route("/party/comment/delete") { req ->
        val c = partyStore.comments[req.long("id") ?: 0L] ?: fail(ERROR, "Comment not exist")
        if (c.userId != req.userId) fail(PERMISSION_DENIED, "没有权限")
        partyStore.comments.remove(c.id)
        partyStore.comments.values.removeIf { it.pId == c.id }
        ok("")
    }
    // VerificationStaffAddReq {name, remark, phone}: the caller (an organiser) adds the user with that phone.
    route("/bus/apply/addVerificationStaff") { req ->
        val phone = req.str("phone")
        val u = userByPhone(phone) ?: fail(ERROR, "User not exist")
        val mine = partyStore.staffOf(req.userId)
        synchronized(mine) {
            if (mine.any { it.userId == u.id }) fail(ERROR, "核销员已存在")
            val s = Staff(partyStore.nextId(), req.userId, u.id, req.str("name"), req.param("remark") ?: "", phone, now())
            mine.add(s)
            ok(staffJson(s))
        }
    }
    // VerificationStaffDeleteReq {id}: one of the caller's staff.
    route("/bus/apply/deleteVerificationStaff") { req ->
        val id = req.long("id") ?: fail(ERROR, "Bad args")
        if (!partyStore.staffOf(req.userId).removeIf { it.id == id }) fail(ERROR, "核销员不存在")
        ok()
    }
    route("/bus/apply/getVerificationStaff") { req ->
        ok(partyStore.staffOf(req.userId).toList().sortedByDescending { it.createTime }.map { staffJson(it) })
    }
    // Whether the caller is a ticket-check staff member of any organiser.
    route("/bus/apply/isVerificationStaff") { req ->
        ok(partyStore.staff.values.any { list -> synchronized(list) { list.any { it.userId == req.userId } } })
    }
    // PartyOrderReqDto {id}: one of the caller's own orders.
    route("/party/orders/detail") { req ->
        val o = partyStore.orders[req.long("id") ?: 0L]?.takeIf { it.userId == req.userId } ?: fail(ERROR, "订单不存在")
        ok(orderJson(o))
    }
    // PartyOrderReqDto {id}: an order of one of the caller's parties, or one the caller bought.
    route("/bus/orders/detail") { req ->
        val o = partyStore.orders[req.long("id") ?: 0L]?.takeIf { it.party.busId == req.userId || it.userId == req.userId }
            ?: fail(ERROR, "订单不存在")
        ok(orderJson(o))
    }
    // PartyOrderReqDto {id = the party}: one ticket of an open party with room left, ordered by the caller; unpaid, or paid when free.
    route("/party/orders/create") { req ->
        val p = partyStore.parties[req.long("id") ?: 0L] ?: fail(ERROR, "派对不存在")
        if (p.status != 1) fail(ERROR, "派对已停止报名")
        if (p.currentJoined >= p.participants) fail(ERROR, "派对名额已满")
        ok(orderJson(addOrder(req.userId, p).apply { if (amount == 0L) { status = 1; paymentTime = now() } }))
    }
    // BusOrderListReq {status, -1 all}: the orders the caller bought or that are of the caller's parties, newest first.
    route("/bus/orders/find") { req ->
        val status = req.int("status") ?: -1
        ok(partyStore.orders.values.filter { (it.userId == req.userId || it.party.busId == req.userId) && (status == -1 || it.status == status) }
            .sortedByDescending { it.id }.map { orderJson(it) })
    }
    // PartyOrderReqDto {id}: the check-in code of one of the caller's paid tickets, as the QR text the ticket staff's scanner
    // reads (QRCodeDto, operate 103, its obj the CreateQrCodeDto); a new code replaces the last.
    route("/party/orders/createQrCode") { req ->
        val o = partyStore.orders[req.long("id") ?: 0L]?.takeIf { it.userId == req.userId } ?: fail(ERROR, "订单不存在")
        if (o.status != 1) fail(ERROR, if (o.status == 2) "该票已核销" else "订单未支付")
        val code = ticketCode(o)
        ok(json(mapOf("createTime" to now(), "expired" to 600, "operate" to 103, "obj" to json(code).toString())).toString())
    }
    // CreateQrCodeDto: the organiser or one of their staff checks a paid ticket in, once, before its code expires.
    route("/bus/party/verifyRegistration") { req ->
        val o = partyStore.orders[req.long("registrationId") ?: 0L] ?: fail(ERROR, "订单不存在")
        val busId = o.party.busId
        if (req.userId != busId && partyStore.staffOf(busId).none { it.userId == req.userId }) fail(PERMISSION_DENIED, "不是该派对的核销员")
        val expiry = req.long("expiryTime") ?: 0L
        if (o.rand.isEmpty() || req.param("randString") != o.rand || req.param("sing") != ticketSign(o, expiry)) fail(ERROR, "核销码错误")
        if (expiry < now()) fail(ERROR, "核销码已过期")
        synchronized(o) {
            when (o.status) {
                1 -> o.status = 2
                2 -> fail(ERROR, "该票已核销")
                else -> fail(ERROR, "订单未支付")
            }
        }
        ok()
    }
}

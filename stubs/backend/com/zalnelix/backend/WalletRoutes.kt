// Stand-in for the app's backend: wallet (balance, bills, withdrawal), tips and pay orders, held in memory.
package com.zalnelix.backend

import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/** Pay kinds of CreateOrderReq/RewordType: 1 WeChat, 2 Alipay, 3 the wallet's balance. */
const val PAY_WECHAT = 1
const val PAY_ALI = 2
const val PAY_BALANCE = 3

/** Bill bizType as the wallet page reads it: 1 withdrawal to Alipay, 4 tip, 5 thaw (a used ticket's income). Direction: 1 in, -1 out. */
class Bill(
    val id: String, val userId: Long, val bizId: String, val bizType: Int, val direction: Long,
    val price: Long, val balanceAfter: Long, val title: String, val remark: String, val createTime: Long,
    val blogId: Long = 0, val otherUserId: Long = 0, val otherNickname: String = "",
)

/** A tip of [price] (fen) from [userId] to [toUserId] for a post. status 1 paid, 0 unpaid (waiting on the app's pay SDK). */
class Tip(val id: String, val userId: Long, val toUserId: Long, val blogId: Long, val price: Long, val payType: Int,
          val createTime: Long, var status: Int)

/** A creator (userApply, by kind) or merchant (bus/apply) application. status 0 under review, 1 passed, -1 refused. */
class Application(val id: Long, val userId: Long, val kind: Int, val body: Map<String, Any?>, val createTime: Long) {
    @Volatile var status = 0
    @Volatile var reason = ""
}

class WalletStore {
    private val ids = AtomicLong(70000)
    /** userId -> balance in fen (what the user may spend or withdraw). */
    val balances = ConcurrentHashMap<Long, Long>()
    /** userId -> all tips received, in fen. */
    val tipTotals = ConcurrentHashMap<Long, Long>()
    val bills = CopyOnWriteArrayList<Bill>()
    val tips = CopyOnWriteArrayList<Tip>()
    /** userId -> the last sign handed out by /service/pay/getSing (one use). */
    val signs = ConcurrentHashMap<Long, String>()
    val userApplies = CopyOnWriteArrayList<Application>()
    val busApplies = CopyOnWriteArrayList<Application>()

    fun nextId() = ids.incrementAndGet().toString()
    fun balance(userId: Long) = balances[userId] ?: 0L
}

private val stores = Collections.synchronizedMap(WeakHashMap<Backend, WalletStore>())
val Backend.wallet: WalletStore get() = stores.getOrPut(this) { WalletStore() }

private fun yuan(fen: Long) = "%d.%02d".format(fen / 100, Math.abs(fen % 100))

private fun Backend.useSign(userId: Long, sign: String) {
    if (sign.isEmpty() || wallet.signs.remove(userId) != sign) fail(ERROR, "签名错误")
}

private fun Backend.bill(userId: Long, bizId: String, bizType: Int, direction: Long, price: Long, title: String,
                         remark: String, blogId: Long = 0, other: Long = 0) {
    val after = wallet.balance(userId)
    wallet.bills += Bill(wallet.nextId(), userId, bizId, bizType, direction, price, after, title, remark, now(),
        blogId, other, users[other]?.nickname.orEmpty())
}

private fun Backend.billJson(b: Bill) = mapOf(
    "balanceAfter" to b.balanceAfter, "balanceAfterYuan" to yuan(b.balanceAfter), "bizId" to b.bizId,
    "bizType" to b.bizType, "createTime" to b.createTime, "direction" to b.direction, "err_info" to "",
    "extra" to mapOf("communityId" to 0L, "blogId" to b.blogId, "userNickname" to b.otherNickname, "userId" to b.otherUserId),
    "id" to b.id, "idempotentKey" to b.id, "price" to b.price, "priceYuan" to yuan(b.price), "remark" to b.remark,
    "status" to 1, "title" to b.title, "updateTime" to b.createTime, "userId" to b.userId,
)

/** OutRewardDto (and the received side, which reads the same fields). */
private fun Backend.tipJson(t: Tip): Map<String, Any?> {
    val post = blogs.posts[t.blogId]
    val from = users[t.userId]?.fields.orEmpty()
    val to = users[t.toUserId]?.fields.orEmpty()
    return mapOf(
        "bizId" to t.id, "blogContent" to post?.content.orEmpty(), "blogCover" to (post?.cover ?: ""),
        "blogId" to t.blogId, "createTime" to t.createTime, "id" to t.id, "payType" to t.payType, "price" to t.price,
        "priceYuan" to yuan(t.price), "status" to t.status, "toUserId" to t.toUserId,
        "ToUserNickname" to (to["nickname"] ?: ""), "ToUserProfile" to (to["profile"] ?: ""), "userId" to t.userId,
        "userNickname" to (from["nickname"] ?: ""), "userProfile" to (from["profile"] ?: ""),
    )
}

private fun <T> List<T>.page(req: Req, time: (T) -> Long): List<T> {
    val last = req.long("lastTime") ?: 0L
    return sortedByDescending(time).filter { last == 0L || time(it) < last }.take(req.int("pageSize") ?: 20)
}

/** A paid tip: the balance of [from] pays [price] to [to]'s balance, with a bill on each side. */
fun Backend.payTip(from: Long, to: Long, blogId: Long, price: Long, payType: Int): Tip {
    if (price <= 0) fail(ERROR, "金额错误")
    if (from == to) fail(ERROR, "Bad ops self")
    if (!users.containsKey(to)) fail(ERROR, "User not exist")
    synchronized(wallet) {
        if (wallet.balance(from) < price) fail(ERROR, "余额不足")
        wallet.balances[from] = wallet.balance(from) - price
        wallet.balances[to] = wallet.balance(to) + price
        wallet.tipTotals[to] = (wallet.tipTotals[to] ?: 0L) + price
    }
    val tip = Tip(wallet.nextId(), from, to, blogId, price, payType, now(), 1)
    wallet.tips += tip
    bill(from, tip.id, 4, -1, price, "打赏", "打赏", blogId, to)
    bill(to, tip.id, 4, 1, price, "收到打赏", "打赏", blogId, from)
    return tip
}

/** The review of an application: [pass] marks it passed (a creator application makes the user a creator), else refused with [reason]. */
fun Backend.review(app: Application, pass: Boolean, reason: String = "") {
    app.reason = reason
    app.status = if (pass) 1 else -1
    if (pass && app in wallet.userApplies) users[app.userId]?.fields?.set("creation", 1)
}

fun Backend.walletRoutes() {
    route("/service/wallet/getBalance") { req ->
        val id = req.userId
        val price = wallet.balance(id)
        val tips = wallet.tipTotals[id] ?: 0L
        ok(mapOf(
            "price" to price, "priceYuan" to yuan(price), "priceAll" to price, "priceAllYuan" to yuan(price),
            "prizePoolPrice" to 0L, "prizePoolPriceYuan" to yuan(0), "tipPrice" to tips, "tipPriceYuan" to yuan(tips),
            "freezePrice" to 0L, "freezePriceYuan" to yuan(0), "userId" to id,
        ))
    }
    // WalletRecordRequest: type 0 all, 1 income, -1 expense; startTime/endTime bound createTime when set.
    route("/service/wallet/getWalletRecord") { req ->
        val type = req.int("type") ?: 0
        val start = req.long("startTime") ?: 0L
        val end = req.long("endTime") ?: 0L
        val mine = wallet.bills.filter {
            it.userId == req.userId && (type == 0 || it.direction == type.toLong()) &&
                (start == 0L || it.createTime >= start) && (end == 0L || it.createTime <= end)
        }
        ok(mine.page(req) { it.createTime }.map { billJson(it) })
    }
    route("/service/pay/getSing") { req ->
        ok(UUID.randomUUID().toString().replace("-", "").also { wallet.signs[req.userId] = it })
    }
    // WithdrawDto: price in yuan ("12.50"); needs a bound Alipay account and enough balance.
    route("/service/wallet/withdraw") { req ->
        val user = req.user
        useSign(user.id, req.str("sing"))
        val fen = req.str("price").toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: fail(ERROR, "Bad args")
        if (fen <= 0) fail(ERROR, "金额错误")
        if ((user.fields["alyOpenId"] as? String).isNullOrEmpty()) fail(ERROR, "Alyce not bind")
        synchronized(wallet) {
            if (wallet.balance(user.id) < fen) fail(ERROR, "余额不足")
            wallet.balances[user.id] = wallet.balance(user.id) - fen
        }
        val first = wallet.bills.none { it.userId == user.id && it.bizType == 1 }
        val id = wallet.nextId().also { bill(user.id, it, 1, -1, fen, "提现", "提现到支付宝") }
        // paid out as a transfer the user confirms: the at_transfer message (SystemBusTransferMsg), with the package
        // that WeChatSdkManager.launchMerchantTransfer hands to WeChat
        imSend("at_transfer", user.id.toString(), json(mapOf("price" to fen, "packageInfo" to "transfer_$id", "isFirst" to first,
            "createTime" to now(), "id" to id, "content" to "提现")).toString())
        ok()
    }
    route("/service/wallet/findMyTip") { req ->
        ok(wallet.tips.filter { it.userId == req.userId && it.status == 1 }.page(req) { it.createTime }.map { tipJson(it) })
    }
    route("/service/wallet/getTipByBolgId") { req ->
        val blogId = req.long("blogId") ?: fail(ERROR, "Bad args")
        ok(wallet.tips.filter { it.blogId == blogId && it.status == 1 }.page(req) { it.createTime }.map { tipJson(it) })
    }
    route("/service/wallet/getTipDetail") { req ->
        val id = req.str("id")
        val tip = wallet.tips.firstOrNull { it.id == id && (it.userId == req.userId || it.toUserId == req.userId) }
            ?: fail(ERROR, "打赏记录不存在")
        ok(tipJson(tip))
    }
    // PayGoodsListReq: one goods a kind (2 = tip; 1 = paid community entry).
    route("/service/pay/goods/listByKind") { req ->
        val kind = req.int("kind") ?: 0
        val goods = if (kind in 1..2) listOf(mapOf("id" to kind.toLong(), "goodsNo" to "G$kind", "name" to if (kind == 2) "打赏" else "付费社区",
            "kind" to kind, "status" to 1)) else emptyList()
        ok(mapOf("list" to goods, "lastId" to 0L))
    }
    // CreateOrderReq: a party ticket's order, or a tip (goods 2) of price yuan ("50", "9.90") to targetUserId for post bizId. The balance pays at once; WeChat and
    // Alipay orders stay unpaid (no pay service answers here).
    route("/service/pay/createOrder") { req ->
        val userId = req.userId
        useSign(userId, req.str("sing"))
        val price = req.str("price").toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: fail(ERROR, "金额错误")
        val kind = req.int("payKind") ?: 0
        val target = req.long("targetUserId") ?: 0L
        val blogId = req.param("bizId")?.toLongOrNull() ?: 0L
        // A party ticket's order (bizId its orderNo) is paid at its own price by WeChat or Alipay.
        val ticket = partyStore.orders.values.firstOrNull { it.orderNo == req.param("bizId") && it.userId == userId }
        val orderNo = if (ticket != null) {
            if (price != ticket.amount || kind !in PAY_WECHAT..PAY_ALI) fail(ERROR, "金额错误")
            ticket.orderNo
        } else when (kind) {
            PAY_BALANCE -> payTip(userId, target, blogId, price, kind).id
            PAY_WECHAT, PAY_ALI -> {
                if (price <= 0) fail(ERROR, "金额错误")
                Tip(wallet.nextId(), userId, target, blogId, price, kind, now(), 0).also { wallet.tips += it }.id
            }
            else -> fail(ERROR, "支付方式错误")
        }
        val params = when (kind) {
            PAY_WECHAT -> mapOf("wechat" to mapOf("appId" to "", "nonceStr" to orderNo, "packageValue" to "Sign=WXPay",
                "partnerId" to "", "prepayId" to orderNo, "sign" to "", "timeStamp" to (now() / 1000).toString()), "ali" to "", "payKind" to kind)
            PAY_ALI -> mapOf("ali" to "out_trade_no=$orderNo&total_amount=${yuan(price)}", "payKind" to kind)
            else -> mapOf("ali" to "", "payKind" to kind)
        }
        ok(mapOf("orderNo" to orderNo, "status" to if (kind == PAY_BALANCE) 1 else 0, "amount" to yuan(price),
            "payAmount" to yuan(price), "payKind" to kind, "payParams" to params, "expireAt" to now() + 15 * 60_000L))
    }

    // CreatorInfo of the caller.
    route("/service/userExtra/getCreationInfo") { req ->
        val user = req.user
        val id = user.id
        ok(mapOf("blogs" to blogs.posts.values.count { it.userId == id }.toLong(), "creation" to (user.fields["creation"] ?: 0),
            "fans" to blogs.follows.count { id in it.value }.toLong(), "id" to id, "nickname" to user.nickname,
            "price" to wallet.balance(id), "priceAll" to wallet.balance(id), "tipPrice" to (wallet.tipTotals[id] ?: 0L),
            "profile" to (user.fields["profile"] ?: "")))
    }
    // CreationRes {pageSize, lastTime}: the caller's own posts, newest first.
    route("/service/userExtra/findCreationBlog") { req ->
        val id = req.userId
        // price: what the post's paid tips came to (the works list's 收到打赏); visible: its visibility, under the name CreationBlog reads.
        ok(blogs.posts.values.filter { it.userId == id }.page(req) { it.createTime }.map { p ->
            postJson(p, id) + ("price" to wallet.tips.filter { it.blogId == p.id && it.status == 1 }.sumOf { it.price }) + ("visible" to p.visibility)
        })
    }
    // UserApplyDto {aptitude: screenshot keys, kind}: one open application a kind.
    route("/service/userApply/insert") { req ->
        val id = req.userId
        val kind = req.int("kind") ?: 0
        val aptitude = (req.body as? kotlinx.serialization.json.JsonObject)?.get("aptitude") as? kotlinx.serialization.json.JsonArray
        if (aptitude.isNullOrEmpty()) fail(ERROR, "Bad args")
        if (wallet.userApplies.any { it.userId == id && it.kind == kind && it.status == 0 }) fail(ERROR, "申请正在审核中")
        wallet.userApplies += Application(wallet.nextId().toLong(), id, kind, mapOf("aptitude" to aptitude), now())
        ok()
    }
    // GetByKindLastDto {kinds} -> GetByKindResultDto: the latest application of those kinds.
    route("/service/userApply/getByKindLast") { req ->
        val kinds = ((req.body as? kotlinx.serialization.json.JsonObject)?.get("kinds") as? kotlinx.serialization.json.JsonArray)
            ?.mapNotNull { it.toString().toIntOrNull() }.orEmpty()
        val last = wallet.userApplies.filter { it.userId == req.userId && (kinds.isEmpty() || it.kind in kinds) }.maxByOrNull { it.createTime }
        ok(mapOf("isApply" to (last != null), "status" to (last?.status ?: 0), "isAgain" to false, "reason" to (last?.reason ?: "")))
    }
    // BusApplyReqDto: the merchant application as the app sends it; a new one replaces a refused one.
    route("/bus/apply/apply") { req ->
        val id = req.userId
        if (wallet.busApplies.any { it.userId == id && it.status >= 0 }) fail(ERROR, "已提交过申请")
        val body = (req.body as? kotlinx.serialization.json.JsonObject) ?: fail(ERROR, "Bad args")
        wallet.busApplies += Application(wallet.nextId().toLong(), id, 0, body, now())
        ok()
    }
    // GetApplyByLastDto {isApply, status} of the caller's latest merchant application.
    route("/bus/apply/getByLast") { req ->
        val last = wallet.busApplies.filter { it.userId == req.userId }.maxByOrNull { it.createTime }
        ok(mapOf("isApply" to (last != null), "status" to (last?.status ?: 0), "reason" to (last?.reason ?: "")))
    }
}

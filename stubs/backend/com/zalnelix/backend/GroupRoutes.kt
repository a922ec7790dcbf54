// Stand-in for the app's backend: the mailbox (letters), name/profile look-ups, notice rendering and the streamed AI chat, in memory.
package com.zalnelix.backend

import com.sun.net.httpserver.HttpExchange
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/** A letter; a public one (visibility 2) goes to receiver -1 and shows in the public mailbox. */
class Mail(val id: Long, val senderId: Long, val receiverId: Long, val receiverNickname: String, val title: String,
           val content: String, val visibility: Int, val createTime: Long, val publishTime: Long) {
    var isRead = false
}

class MailStore {
    val mails = CopyOnWriteArrayList<Mail>()
    val ids = AtomicLong(0)
    /** Letters get strictly increasing times, so a time cursor never skips one. */
    val clock = AtomicLong(0)
}

private const val MAIL_PUBLIC = 2

private val mailStores = Collections.synchronizedMap(WeakHashMap<Backend, MailStore>())
val Backend.mailbox: MailStore get() = mailStores.getOrPut(this) { MailStore() }

/** UserItem as the app reads it; [viewer]'s friends have relation 3 both ways. */
private fun Backend.userItem(id: Long, viewer: Long): Map<String, Any?>? = users[id]?.let {
    val rel = if (im.friends[viewer].orEmpty().contains(id)) 3 else 0
    mapOf("id" to it.id, "nickname" to it.nickname, "avatar" to it.fields["profile"], "profile" to it.fields["profile"],
        "username" to it.fields["account"], "fans" to it.fields["fans"], "rel" to rel, "revRel" to rel)
}

private fun Backend.mailJson(m: Mail, viewer: Long): Map<String, Any?> {
    val sender = users[m.senderId]
    return mapOf("id" to m.id, "senderId" to m.senderId, "receiverId" to m.receiverId, "title" to m.title,
        "content" to m.content, "isRead" to (m.isRead || m.receiverId != viewer), "visibility" to m.visibility,
        "status" to 0, "createTime" to m.createTime, "publishTime" to m.publishTime,
        "receiverNickname" to m.receiverNickname, "nickname" to sender?.nickname.orEmpty(),
        "profile" to sender?.fields?.get("profile")?.toString().orEmpty())
}

/** Newest first; a cursor (a createTime) above 0 gives the letters older than it. */
private fun page(list: List<Mail>, cursor: Long, size: Int) =
    list.filter { cursor <= 0L || it.createTime < cursor }.sortedByDescending { it.createTime }.take(size)

private fun Req.longs(name: String): List<Long> =
    ((body as? JsonObject)?.get(name) as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.content?.toLongOrNull() }

/** The answer of the AI: reasoning and a markdown text, both worked out from the question and the history. */
private fun aiAnswer(question: String, history: String): Pair<List<String>, List<String>> {
    val q = question.trim()
    val words = q.split(Regex("[\\s,，。？?！!、;；:：]+")).filter { it.isNotBlank() }
    val sum = Regex("(-?\\d+(?:\\.\\d+)?)\\s*([+\\-*/×÷])\\s*(-?\\d+(?:\\.\\d+)?)").find(q)?.let { m ->
        val (a, op, b) = m.destructured
        val x = a.toDouble(); val y = b.toDouble()
        val r = when (op) { "+" -> x + y; "-" -> x - y; "*", "×" -> x * y; else -> if (y == 0.0) Double.NaN else x / y }
        "$a $op $b = " + if (r == r.toLong().toDouble()) r.toLong().toString() else r.toString()
    }
    val asked = Regex("\"question\"\\s*:\\s*\"").findAll(history).count()
    val reasoning = listOf("问题共 ${q.length} 个字", "，拆成 ${words.size} 个词", "，此前已问过 $asked 个问题。")
    val content = mutableListOf("## ${q.ifEmpty { "（空问题）" }}\n\n")
    if (sum != null) content += "**计算结果：** `$sum`\n\n"
    content += "关键词：\n\n"
    words.forEach { content += "- $it\n" }
    content += "\n> 共 ${q.length} 字。"
    return reasoning to content
}

/** One server-sent event as the app's AI client reads it (the chunk shape of repository/http Data/Choice/Delta). */
private fun event(id: String, content: String?, reasoning: String?): String {
    val delta = JsonObject(mapOf("content" to json(content), "role" to json("assistant"), "reasoning_content" to json(reasoning)))
    val choice = JsonObject(mapOf("delta" to delta, "index" to json(0), "logprobs" to json(null), "finish_reason" to json(null)))
    val data = JsonObject(mapOf("choices" to JsonArray(listOf(choice)), "object" to json("chat.completion.chunk"),
        "usage" to json(null), "created" to json((System.currentTimeMillis() / 1000).toInt()),
        "system_fingerprint" to json(null), "model" to json("local"), "id" to json(id)))
    return "data: $data\n\n"
}

/** The exchange behind a request (the answer of the AI chat is a stream, not an envelope). */
private fun Req.exchange(): HttpExchange =
    Req::class.java.getDeclaredField("ex").apply { isAccessible = true }.get(this) as HttpExchange

fun Backend.groupRoutes() {
    // CreateMailDto -> FriendList {users}: the receiver of the letter (none for a public one).
    route("/service/mailBox/create") { req ->
        val title = req.param("title").orEmpty().trim()
        val content = req.param("content").orEmpty().trim()
        if (title.isEmpty() || content.isEmpty()) fail(ERROR, "标题和内容不能为空")
        val visibility = req.int("visibility") ?: 1
        val receiverId = if (visibility == MAIL_PUBLIC) -1L else req.long("receiverId") ?: 0L
        if (visibility != MAIL_PUBLIC && users[receiverId] == null) fail(ERROR, "收信人不存在")
        val time = mailbox.clock.updateAndGet { maxOf(it + 1, now()) }
        val mail = Mail(mailbox.ids.incrementAndGet(), req.userId, receiverId, req.param("receiverNickname").orEmpty(),
            title, content, visibility, time, req.long("publishTime") ?: 0L).also { mailbox.mails += it }
        // the receiver is told of it: a system notice of kind 144 (SystemNotice, its content a SystemMailNoticeMsg)
        if (visibility != MAIL_PUBLIC) imSend("at_system_notice", receiverId.toString(), json(mapOf("toId" to receiverId,
            "time" to time, "kind" to 144, "content" to json(mapOf("sourceId" to mail.id, "content" to content)).toString())).toString())
        ok(mapOf("users" to listOfNotNull(userItem(receiverId, req.userId))))
    }
    // MailBoxListReqDto {boxKind 1 inbox / 2 outbox, readKind, lastTime, pageSize} -> MailBoxListDto {items}.
    route("/service/mailBox/list") { req ->
        val me = req.userId
        val mine = when (req.int("boxKind")) {
            1 -> mailbox.mails.filter { it.receiverId == me && (req.int("readKind") ?: 0).let { k -> k == 0 || (k == 1) == it.isRead } }
            2 -> mailbox.mails.filter { it.senderId == me }
            else -> fail(ERROR, "Bad args")
        }
        val items = page(mine, req.long("lastTime") ?: 0L, (req.int("pageSize") ?: 20).coerceIn(1, 100))
        items.filter { it.receiverId == me }.forEach { it.isRead = true }
        ok(mapOf("items" to items.map { mailJson(it, me) }))
    }
    // PublicMailBoxListReqDto {cursor} -> MailBoxListDto {items}: the public letters of everyone.
    route("/service/mailBox/publicList") { req ->
        val items = page(mailbox.mails.filter { it.visibility == MAIL_PUBLIC }, req.long("cursor") ?: 0L, 20)
        ok(mapOf("items" to items.map { mailJson(it, req.userId) }))
    }
    // FindUserDto {userIds} -> [UserItem] of those that exist.
    route("/service/user/findNameProfileAccountByIds") { req ->
        ok(req.longs("userIds").distinct().mapNotNull { userItem(it, req.userId) })
    }
    // [NoticeReqDto {id, kind, fromId, sourceId, targetId}] -> [NoticeDto]: each notice with its sender's name and avatar.
    route("/service/notice/rendering") { req ->
        val list = (req.body as? JsonArray).orEmpty().mapNotNull { it as? JsonObject }
        ok(list.map { n ->
            fun f(k: String) = (n[k] as? JsonPrimitive)?.content.orEmpty()
            val from = f("fromId").toLongOrNull() ?: 0L
            val u = userItem(from, req.userId)
            mapOf("id" to f("id"), "kind" to (f("kind").toIntOrNull() ?: 0), "fromId" to from,
                "sourceId" to (f("sourceId").toLongOrNull() ?: 0L), "targetId" to (f("targetId").toLongOrNull() ?: 0L),
                "nickname" to u?.get("nickname"), "profile" to u?.get("profile"), "content" to "",
                "rel" to (u?.get("rel") ?: 0), "revRel" to (u?.get("revRel") ?: 0))
        })
    }
    // Date {messages: [DeepSeekMsg {historyMsg, question}]} -> a stream of "data: {chunk}" events, ended by "data: [DONE]".
    route("/msgMaster/msg/chatAi") { req ->
        val msg = ((req.body as? JsonObject)?.get("messages") as? JsonArray)?.lastOrNull() as? JsonObject
            ?: fail(ERROR, "Bad args")
        val question = (msg["question"] as? JsonPrimitive)?.content.orEmpty()
        val history = (msg["historyMsg"] as? JsonPrimitive)?.content.orEmpty()
        val (reasoning, content) = aiAnswer(question, history)
        val id = "chat-" + mailbox.ids.incrementAndGet()
        val ex = req.exchange()
        ex.responseHeaders.set("Content-Type", "text/event-stream; charset=utf-8")
        ex.sendResponseHeaders(200, 0)
        ex.responseBody.use { out ->
            // One event at a time, so that each reaches the reader in a read of its own.
            (reasoning.map { event(id, null, it) } + content.map { event(id, it, null) } + "data: [DONE]\n\n").forEach {
                out.write(it.toByteArray())
                out.flush()
                Thread.sleep(30)
            }
        }
        // The answer was the stream; the server's own reply after this finds the exchange closed.
        ok()
    }
}

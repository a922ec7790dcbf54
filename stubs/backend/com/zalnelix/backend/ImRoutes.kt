// Stand-in for the app's backend: the IM sign, the notice and system-message inbox (/msgMaster) and its socket, the friend list.
package com.zalnelix.backend

import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.zalnelix.repository.singleChat.MsgDto
import com.google.protobuf.CodedOutputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/** A notice (kind: like, comment, follow, @...) or, with fromId 0 and content, a system message. */
class Notice(val toId: Long, val fromId: Long, val time: Long, val sourceId: Long, val targetId: Long, val kind: Int, val content: String = "")

/** The inbox of one backend: notices and system messages kept until the user acks them, friends, IM signs, socket links. */
class ImState {
    val notices = CopyOnWriteArrayList<Notice>()
    val systems = CopyOnWriteArrayList<Notice>()
    val friends = ConcurrentHashMap<Long, MutableSet<Long>>()
    /** user -> (sign, expire in ms since the epoch). */
    val signs = ConcurrentHashMap<Long, Pair<String, Long>>()
    val links = ConcurrentHashMap<Long, Link>()
    var signTtlMs = 7 * 24 * 3600_000L
    lateinit var socket: ServerSocket
}

/** One logged-in socket connection of the chat client. */
class Link(val userId: Long, private val out: OutputStream) {
    @Synchronized
    fun send(event: Short, body: ByteArray) {
        out.write(head(event, body.size) + body)
        out.flush()
    }
}

/** The packet events and the system property of the app's ChatManager. */
private const val EVENT_LOGIN: Short = 0
private const val EVENT_NOTICE: Short = 2
private const val EVENT_SYSTEM: Short = 3
private const val CHAT_ADDRESS_PROPERTY = "app.chat.address"

/** PacketHead: secret byte, event byte, body size as 16-bit big-endian. */
private fun head(event: Short, size: Int) = byteArrayOf(0, event.toByte(), (size shr 8 and 0xff).toByte(), (size and 0xff).toByte())

private val states: MutableMap<Backend, ImState> = Collections.synchronizedMap(WeakHashMap())
val Backend.im: ImState get() = states.getOrPut(this) { ImState() }

/** Friends are both ways. */
fun Backend.addFriends(a: Long, b: Long) {
    im.friends.getOrPut(a) { ConcurrentHashMap.newKeySet() }.add(b)
    im.friends.getOrPut(b) { ConcurrentHashMap.newKeySet() }.add(a)
}

/** Keeps a notice in the user's inbox and pushes it on the user's socket; it stays until acked. */
fun Backend.pushNotice(toId: Long, fromId: Long, kind: Int, sourceId: Long = 0, targetId: Long = 0): Notice =
    Notice(toId, fromId, now(), sourceId, targetId, kind).also {
        im.notices += it
        im.links[toId]?.send(EVENT_NOTICE, noticeMsg(it).toByteArray())
    }

fun Backend.pushSystem(toId: Long, kind: Int, content: String, sourceId: Long = 0): Notice =
    Notice(toId, 0, now(), sourceId, 0, kind, content).also {
        im.systems += it
        im.links[toId]?.send(EVENT_SYSTEM, systemMsg(it).toByteArray())
    }

/** A C2C text from one user (or notice account) to another through the IM, as the server's REST API sends it. */
fun Backend.imSend(fromUserId: String, toUserId: String, text: String, callback: V2TIMValueCallback<V2TIMMessage>? = null): String =
    V2TIMManager.getInstance().sendC2CTextMessageFrom(fromUserId, text, toUserId, callback)

/** Gives the IM the user's nickname and avatar address, as the server's REST profile set does when a user is made or changed. */
fun Backend.imProfile(u: User) = V2TIMManager.getInstance().setUserInfoFrom(u.id.toString(), u.nickname, u.fields["profile"]?.toString().orEmpty())

/** Tells [toId] what [fromId] did to it (NoticeMsgDto kind: 1 follow, 5 like, 6/7 comment like, 8 comment, 9 reply,
 * 100..103 @) from the IM's notice account, the @ one for @ kinds, as NoticeViewModel reads them; never the doer itself. */
fun Backend.socialNotice(toId: Long, fromId: Long, kind: Int, sourceId: Long = 0, targetId: Long = 0) {
    if (toId == fromId || !users.containsKey(toId)) return
    imSend(if (kind in 100..103) "at_social_at_notice" else "at_social_notice", toId.toString(), json(mapOf("toId" to toId,
        "fromId" to fromId, "time" to now(), "sourceId" to sourceId, "targetId" to targetId, "kind" to kind)).toString())
}

private fun noticeMsg(n: Notice) = MsgDto.NoticeMsg.newBuilder().setToId(n.toId).setFromId(n.fromId).setTime(n.time)
    .setSourceId(n.sourceId).setTargetId(n.targetId).setKind(n.kind).build()

/** The builder has no content setter: the content (field 5) is appended to the encoded message, which protobuf merges. */
private fun systemMsg(n: Notice): MsgDto.SystemMsg {
    val content = ByteArrayOutputStream().also { out ->
        CodedOutputStream.newInstance(out).apply { writeString(5, n.content); flush() }
    }.toByteArray()
    val head = MsgDto.SystemMsg.newBuilder().setToId(n.toId).setTime(n.time).setSourceId(n.sourceId).setKind(n.kind).build()
    return MsgDto.SystemMsg.parseFrom(head.toByteArray() + content)
}

private fun noticeJson(n: Notice) = mapOf("toId" to n.toId, "fromId" to n.fromId, "time" to n.time,
    "sourceId" to n.sourceId, "targetId" to n.targetId, "kind" to n.kind)

private fun systemJson(n: Notice) = mapOf("toId" to n.toId, "time" to n.time, "sourceId" to n.sourceId,
    "kind" to n.kind, "content" to n.content)

/** An ack (fromId, time) drops what it names and everything older: for the system list fromId is 0. */
private fun ack(list: MutableList<Notice>, userId: Long, time: Long, fromId: Long) {
    list.removeIf { it.toId == userId && (it.time < time || (it.time == time && (fromId == 0L || it.fromId == fromId))) }
}

/**
 * FetchMsgReq {ack, fromId, time, limit}: a non-zero ack confirms the page that ended at (fromId, time); the answer is
 * the next page of the inbox after that cursor, oldest first, as NoticeMsgList {hasValue, msgList}.
 */
private fun Backend.page(req: Req, list: MutableList<Notice>, toJson: (Notice) -> Any): Map<String, Any> {
    val userId = req.userId
    val time = req.long("time") ?: 0L
    val fromId = req.long("fromId") ?: 0L
    if ((req.int("ack") ?: 0) != 0) ack(list, userId, time, fromId)
    val limit = (req.int("limit") ?: 100).coerceIn(1, 100)
    val page = list.filter { it.toId == userId && it.time >= time }.sortedBy { it.time }.take(limit)
    return mapOf("hasValue" to page.isNotEmpty(), "msgList" to page.map(toJson))
}

fun Backend.imRoutes() {
    // The IM server belongs to this backend: it starts empty.
    V2TIMManager.getInstance().resetServer()
    // a picture sent in a chat is kept with the uploaded files, at the address this backend serves it on
    V2TIMManager.getInstance().setFileStore { bytes ->
        ("chat/image/" + UUID.randomUUID().toString().replace("-", "")).also { media.files[it] = bytes }.let { fileUrl(it) }
    }
    // -> TxImResp {sing, expire}: the UserSig of the caller for the IM; expire in ms since the epoch. A live sign is reused.
    route("/msgMaster/txIm/getSing") { req ->
        val userId = req.userId
        val sign = im.signs[userId]?.takeIf { it.second > now() }
            ?: (UUID.randomUUID().toString().replace("-", "") to now() + im.signTtlMs).also { im.signs[userId] = it }
        ok(mapOf("sing" to sign.first, "expire" to sign.second))
    }
    route("/msgMaster/msg/fetchNotice") { req -> ok(page(req, im.notices, ::noticeJson)) }
    route("/msgMaster/msg/fetchSystem") { req -> ok(page(req, im.systems, ::systemJson)) }
    // FindFriendListDto {pageSize, pageNo} -> [UserItem] of the caller's friends, by id.
    route("/service/user/findFriendList") { req ->
        val size = (req.int("pageSize") ?: 10).coerceIn(1, 100)
        val page = (req.int("pageNo") ?: 0).coerceAtLeast(0)
        // friends: those added as friends, and those who follow each other
        val ids = (im.friends[req.userId].orEmpty() + users.keys.filter { relation(req.userId, it) == 2 }).sorted().drop(page * size).take(size)
        ok(ids.mapNotNull { users[it] }.map {
            mapOf("id" to it.id, "nickname" to it.nickname, "avatar" to it.fields["profile"], "profile" to it.fields["profile"],
                "username" to it.fields["account"], "fans" to it.fields["fans"], "rel" to 3, "revRel" to 3)
        })
    }
    startChatSocket()
}

/**
 * The message socket (ChatManager's server): PacketHead + MsgDto. Event 0 logs a connection in with the access token;
 * the user's unacked notices and system messages are sent at once; an AckMsg under event 2 or 3 drops one.
 */
private fun Backend.startChatSocket() {
    val server = ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))
    im.socket = server
    System.setProperty(CHAT_ADDRESS_PROPERTY, "127.0.0.1:${server.localPort}")
    thread(isDaemon = true, name = "chat-socket") {
        while (!server.isClosed) {
            val socket = try { server.accept() } catch (e: Exception) { break }
            thread(isDaemon = true, name = "chat-link") { serveLink(socket) }
        }
    }
}

private fun Backend.serveLink(socket: Socket) = socket.use {
    val input = DataInputStream(socket.getInputStream())
    var link: Link? = null
    try {
        while (true) {
            val headBytes = ByteArray(4).also { input.readFully(it) }
            val event = headBytes[1].toShort()
            val body = ByteArray((headBytes[2].toInt() and 0xff shl 8) or (headBytes[3].toInt() and 0xff)).also { input.readFully(it) }
            when (event) {
                EVENT_LOGIN -> {
                    val s = sessionOf(String(body))
                    val l = Link(s.userId, socket.getOutputStream())
                    link = l
                    im.links[s.userId] = l
                    im.notices.filter { it.toId == s.userId }.forEach { l.send(EVENT_NOTICE, noticeMsg(it).toByteArray()) }
                    im.systems.filter { it.toId == s.userId }.forEach { l.send(EVENT_SYSTEM, systemMsg(it).toByteArray()) }
                }
                EVENT_NOTICE, EVENT_SYSTEM -> {
                    val l = link ?: break
                    val a = MsgDto.AckMsg.parseFrom(body)
                    val list = if (event == EVENT_NOTICE) im.notices else im.systems
                    list.removeIf { it.toId == l.userId && it.time == a.time && it.fromId == a.fromId }
                }
                else -> {}
            }
        }
    } catch (e: Exception) {
        // The client went away or sent a bad token: the link ends.
    } finally {
        link?.let { im.links.remove(it.userId, it) }
    }
}

/*
 * Keeps one socket connection to the message server alive on an IO coroutine. connect() runs a
 * loop that calls session(); when a session ends or throws, the loop closes the channel, clears
 * reader and tries again after RETRY_MS. session() logs in with the token, then appends every read
 * to the ChannelReader's buffer. onBytes cuts whole PacketHead-plus-body frames out of that
 * buffer, and onPacket parses each one by event, hands it to ChatDatabaseHolder and answers with
 * one AckMsg. Every write goes through send() under writeLock, so frames from the read loop and
 * from ack coroutines never interleave.
 */
package com.zalnelix.repository.singleChat

import com.zalnelix.MainScopeHolder
import com.zalnelix.repository.store.TokenManager
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.AsynchronousSocketChannel
import java.nio.channels.CompletionHandler
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.LogTag
import logging.Logger

/**
 * 单聊长连接：登录后连上消息服务器，收 ChatMsg、NoticeMsg、SystemMsg（PacketHead + MsgDto），
 * 交给 ChatDatabaseHolder 入库，每个包回一个 AckMsg。
 *
 * Packets from the client: event 0 carries the access token and logs the connection in; events
 * 1, 2 and 3 carry the AckMsg of a chat message, notice or system message. The server sends those
 * three kinds under the same event numbers.
 */
object ChatManager {
    /** "host:port" of the message server. */
    const val ADDRESS_PROPERTY = "app.chat.address"
    const val EVENT_LOGIN: Short = 0
    const val EVENT_CHAT: Short = 1
    const val EVENT_NOTICE: Short = 2
    const val EVENT_SYSTEM: Short = 3
    /**
     * Pause between a lost or skipped session and the next attempt. With no address property set,
     * the loop simply returns and tries again every 3 s.
     */
    private const val RETRY_MS = 3_000L

    private var job: Job? = null
    /**
     * Written by the IO loop, and read or cleared from resume() and release() on other threads.
     */
    @Volatile
    private var reader: ChannelReader? = null
    private val writeLock = Mutex()

    /** Starts the connection loop; a loop that already runs is kept. */
    fun connect() {
        // Allows only one loop at a time; a cancelled or finished job lets a new one start.
        if (job?.isActive == true) return
        job = MainScopeHolder.mainScope.launch(Dispatchers.IO) {
            while (isActive) {
                try {
                    session()
                } catch (e: Exception) {
                    Logger.log(LogTag.SingleChat, "长连接断开：${e.message}")
                }
                if (!isActive) break
                reader?.conn?.close()
                reader = null
                delay(RETRY_MS)
            }
        }
    }

    /** Back in the foreground: reconnects when the connection was lost. */
    fun resume() {
        // A closed or missing channel means the loop is waiting out its delay or is gone. It is
        // cancelled so that connect() starts a loop that tries at once.
        if (reader?.conn?.isOpen != true) {
            job?.cancel()
            job = null
        }
        connect()
    }

    fun release() {
        job?.cancel()
        job = null
        // Closing the channel ends any read still pending on it. Cancelling the job alone would
        // not, since io() does not stop the channel operation.
        reader?.conn?.close()
        reader = null
    }

    private suspend fun session() {
        // A missing address or token ends the session without an error, and the loop retries after
        // the delay.
        val address = System.getProperty(ADDRESS_PROPERTY) ?: return
        val token = TokenManager.fetchToken()?.token ?: return
        val conn = AsynchronousSocketChannel.open()
        val current = ChannelReader(conn)
        // Published before connecting, so release() can close a channel that is still connecting.
        reader = current
        // The address splits at its last colon: "host:9000" gives host "host" and port 9000. A
        // missing or non-numeric port throws, which counts as a lost connection.
        conn.io<Void?> { h -> connect(InetSocketAddress(address.substringBeforeLast(':'), address.substringAfterLast(':').toInt()), null, h) }
        send(current, EVENT_LOGIN, token.toByteArray())
        Logger.log(LogTag.SingleChat, "长连接已建立")
        while (true) {
            val buf = current.resetByteBuffer()
            val n = conn.io<Int> { h -> read(buf, null, h) }
            if (n < 0) return
            // Only the n bytes read are appended, behind any bytes left over from a partial
            // packet.
            current.buffer += buf.array().copyOf(n)
            onBytes(current)
        }
    }

    /** Takes every whole packet out of the reader's buffer. */
    private suspend fun onBytes(r: ChannelReader) {
        while (true) {
            // A header read earlier waits in r.head while its body is incomplete, so it is never
            // parsed twice.
            val head = r.head ?: if (r.buffer.size >= PacketHead.SIZE) {
                PacketHead.fromBytes(r.buffer).also {
                    r.head = it
                    r.buffer = r.buffer.copyOfRange(PacketHead.SIZE, r.buffer.size)
                }
            } else return
            // For example, with head.size 100 and 40 bytes buffered, this returns and waits for
            // the next read.
            if (r.buffer.size < head.size) return
            val body = r.buffer.copyOfRange(0, head.size)
            r.buffer = r.buffer.copyOfRange(head.size, r.buffer.size)
            r.head = null
            r.body = body
            onPacket(r, head.event, body)
        }
    }

    private suspend fun onPacket(r: ChannelReader, event: Short, body: ByteArray) {
        // One flag per packet. The callback given to ChatDatabaseHolder and the direct call below
        // both try to ack, and only the first one sends.
        val acked = AtomicBoolean(false)
        val ack = { toId: Long, fromId: Long, time: Long ->
            if (acked.compareAndSet(false, true)) {
                val bytes = MsgDto.AckMsg.newBuilder().setToId(toId).setFromId(fromId).setTime(time).build().toByteArray()
                // Sent from a new coroutine, so the callback can run on any thread without
                // suspending; the send still waits for writeLock.
                MainScopeHolder.mainScope.launch(Dispatchers.IO) { send(r, event, bytes) }
            }
        }
        when (event) {
            EVENT_CHAT -> {
                val msg = MsgDto.ChatMsg.parseFrom(body)
                ChatDatabaseHolder.onChatMsgReceived(msg) { ack(msg.toId, msg.fromId, msg.time) }
                // Acks even if the handler never calls back; if the handler already acked, this
                // call does nothing.
                ack(msg.toId, msg.fromId, msg.time)
            }
            EVENT_NOTICE -> {
                val msg = MsgDto.NoticeMsg.parseFrom(body)
                ChatDatabaseHolder.onNoticeReceived(msg) { ack(msg.toId, msg.fromId, msg.time) }
                ack(msg.toId, msg.fromId, msg.time)
            }
            EVENT_SYSTEM -> {
                val msg = MsgDto.SystemMsg.parseFrom(body)
                ChatDatabaseHolder.onSystemMsgReceived(msg) { ack(msg.toId, 0L, msg.time) }
                ack(msg.toId, 0L, msg.time)
            }
            else -> Logger.log(LogTag.SingleChat, "未知的包：event=$event")
        }
    }

    private suspend fun send(r: ChannelReader, event: Short, body: ByteArray) = writeLock.withLock {
        // A frame is a header (first field 0, the event, the body length) followed by the body.
        // write() may send only part of the buffer, hence the loop.
        val buf = ByteBuffer.wrap(PacketHead(0, event, body.size).toBytes() + body)
        while (buf.hasRemaining()) r.conn.io<Int> { h -> write(buf, null, h) }
    }

    /**
     * Turns a completion-handler call into a suspend call. A failure resumes with the exception,
     * which ends the session.
     */
    private suspend fun <T> AsynchronousSocketChannel.io(op: AsynchronousSocketChannel.(CompletionHandler<T, Nothing?>) -> Unit): T =
        suspendCancellableCoroutine { continuation ->
            op(object : CompletionHandler<T, Nothing?> {
                override fun completed(result: T, attachment: Nothing?) = continuation.resume(result)
                override fun failed(exc: Throwable, attachment: Nothing?) = continuation.resumeWithException(exc)
            })
        }
}

/*
 * Holds the read state of one asynchronous socket connection: a reusable 2048-byte buffer, plus
 * the head, body and offsets of a packet that may arrive across several reads.
 */
package com.zalnelix.repository.singleChat

import com.zalnelix.utils.EmptyArrays
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.channels.AsynchronousSocketChannel

class ChannelReader (

    //与服务器建立的连接
    val conn: AsynchronousSocketChannel
) {

    //缓存服务器消息的缓冲区）
    val byteBuffer: ByteBuffer = ByteBuffer.allocate(2048)

    //读取到缓存区的字节数
    var bufOffset: Int = 0
    var buffer: ByteArray = EmptyArrays.INSTANCE.emptyByteArray

    //包头数据
    var head: PacketHead? = null

    //包体数据
    var body: ByteArray? = null
    var bodyOffset: Int = 0

    /**
     * The cast binds to Buffer.clear(), which avoids a missing-method error when code built on
     * Java 9+ runs on older runtimes.
     */
    fun resetByteBuffer(): ByteBuffer {
        (byteBuffer as Buffer).clear()
        return byteBuffer
    }
}

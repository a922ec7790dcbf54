/*
 * A 4-byte packet header holding a secret byte, an event byte and a 16-bit big-endian size,
 * converted to and from raw bytes.
 */
package com.zalnelix.repository.singleChat

class PacketHead(val secret: Short, val event: Short, val size: Int) {


    companion object {
        const val SIZE = 4

        fun fromBytes(bytes: ByteArray): PacketHead {
            return PacketHead(
                bytes[0].toUByte().toShort(),
                bytes[1].toShort(),

                ((bytes[2].toInt() and 0xff) shl 8) or (bytes[3].toInt() and 0xff)
            )
        }
    }

    /**
     * A size above 65535 keeps only its low 16 bits.
     */
    fun toBytes(): ByteArray {
        return byteArrayOf(
            secret.toByte(),
            event.toByte(),
            ((size shr 8) and 0xff).toByte(),
            (size and 0xff).toByte()
        )
    }
}

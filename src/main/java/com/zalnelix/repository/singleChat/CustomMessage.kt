/*
 * A serializable message holding an integer kind and a string content, with equality based on the
 * values of both fields.
 */
package com.zalnelix.repository.singleChat

import kotlinx.serialization.Serializable

//业务上的通知，需要用到结构化数据的，就用这个
@Serializable
class CustomMessage (
    var kind: Int = 0,
    var content: String = "",
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomMessage) return false

        if (kind != other.kind) return false
        if (content != other.content) return false

        return true
    }
    override fun hashCode(): Int {
        // The hash is built from the same two fields that equals compares, so equal messages
        // always share a hash, as HashMap and HashSet require.
        return 31 * kind.hashCode() + content.hashCode()
    }

    override fun toString(): String {
        return "CustomMessage(kind=$kind, content=$content)"
    }
}

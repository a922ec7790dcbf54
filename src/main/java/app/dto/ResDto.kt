/*
 * Generic serializable response envelope carrying a message, a numeric code and a payload of type
 * T.
 */
package app.dto

import kotlinx.serialization.Serializable

@Serializable
data class ResDto<T : Any?>(val msg: String, val code: Int, val data: T) {
    override fun toString(): String {
        return "ResDto(msg=$msg, code=$code, data=$data)"
    }
}

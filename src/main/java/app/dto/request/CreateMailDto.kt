/*
 * Serializable request with receiver, title and content; visibility defaults to 1 and publishTime
 * to 0 when absent.
 */
package app.dto.request

@kotlinx.serialization.Serializable
data class CreateMailDto(
    val receiverId: Long,
    val receiverNickname: String,
    val title: String,
    val content: String,
    /**
     * 可见性
     */
    val visibility: Int = 1,
    val publishTime: Long = 0
)

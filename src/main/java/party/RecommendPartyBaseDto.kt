/*
 * Holds one immutable, serializable record with pricing, location, image, rule, counter and timing
 * fields, converted to and from formats through kotlinx.serialization.
 */
package party

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit serial name is kept when the class is renamed or moved to another package, and
 * changing it breaks matching with data already written under it. Every property has a default, so
 * decoding input without a key gives zero, false, an empty string or an empty collection.
 */
@Serializable
@SerialName("com.zalnelix.business.party.RecommendPartyBaseDto")
data class RecommendPartyBaseDto(
    val id: Long = 0,
    val busId: Long = 0,
    val title: String = "",
    val description: String = "",
    val isPaid: Boolean = false,
    val isRefund: Boolean = false,
    val price: Long = 0,
    val participants: Int = 0,
    val address: String = "",
    val addressName: String = "",
    val longitude: Double = 0.0,
    val latitude: Double = 0.0,
    val cover: String = "",
    val detailImages: List<String> = listOf(),
    val topImages: List<String> = listOf(),
    val rules: Map<String, String> = mapOf(),
    val aptitude: List<String> = listOf(),
    val awards: Map<String, String> = mapOf(),
    val status: Int = 0,
    val currentJoined: Int = 0,
    val endTime: Long = 0,
    val startTime: Long = 0,
    val registrationStartTime: Long = 0,
    val registrationEndTime: Long = 0,
    val createTime: Long = 0,
    val updateTime: Long = 0,
    val score: Double = 0.0,
    val comments: Int = 0,
    val collects: Int = 0,
    val groupId: String = "",
    val busName: String = "",
    val profile: String = "",
    val isCollection: Boolean = false,
    val isRegistered: Boolean = false,
    val isReal: Boolean = false,
    val kind: Int = 0,
    val exposure: Int = 0,
)

/*
 * Serializable request holding a list of other user ids.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.FindUserRelDto")
data class FindUserRelDto(val otherIds: List<Long>) {

    companion object {
        /**
         * Copies the vararg ids into a List, so ofIds(3, 7) gives otherIds [3, 7].
         */
        fun ofIds(vararg otherIds: Long) = FindUserRelDto(otherIds.toList())
    }
}

/*
 * Serializable request holding a create time, the expired and operate integers and an obj string,
 * all required.
 */
package app.dto.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.zalnelix.repository.dto.req.QRCodeDto")
data class QRCodeDto(
    var createTime:Long,
    var expired:Int,
    var operate:Int,
    var obj:String
)

/*
 * Turns a UserInfoDto into JSON text through the bound JsonUtils receiver's Json; exceptions from
 * the cast or from encoding are not caught.
 */
package app.json.adapters

import app.dto.request.UserInfoDto
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReference
import kotlinx.serialization.SerializationStrategy

/** Bound `toJson` reference encoding a [UserInfoDto]. */
class UserInfoDtoEncoder(receiver: Any?) : FunctionReference(1, receiver, JsonUtils::class.java, "toJson", "toJson(Ljava/lang/Object;)Ljava/lang/String;", 0),
    kotlin.jvm.functions.Function1<Any?, Any?> {
    override fun invoke(p1: Any?): String {
        val utils = receiver as JsonUtils
        val format = utils.getJson()
        format.serializersModule
        // Formatting, such as field naming or whether defaults are written, comes entirely from
        // the receiver's Json configuration.
        return format.encodeToString(UserInfoDto.serializer() as SerializationStrategy<Any?>, p1)
    }
}

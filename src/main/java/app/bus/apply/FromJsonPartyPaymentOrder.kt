/*
 * Decodes a response body into an ApiResult wrapping ResDto of PartyPaymentOrder via the
 * receiver's Json, returning an error result rather than throwing when decoding fails.
 */
package app.bus.apply

import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.ui.party.UserPartyOrder.PartyPaymentOrder
import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReference
import logging.LogTag
import logging.Logger

/**
 * The constructor arguments only describe this reference for reflection: arity 1, the bound
 * JsonUtils receiver, the name fromJson and its JVM signature. invoke is overridden, so they do
 * not change how decoding works.
 */
class FromJsonPartyPaymentOrder(receiver: JsonUtils) :
    FunctionReference(
        1,
        receiver,
        JsonUtils::class.java,
        "fromJson",
        "fromJson-cOSDSts(Ljava/lang/String;)Ljava/lang/Object;",
        0
    ), (Any?) -> Any? {
    override fun invoke(p1: Any?): ApiResult<ResDto<PartyPaymentOrder>?> {
        return fromJson(p1 as String)
    }

    fun fromJson(body: String): ApiResult<ResDto<PartyPaymentOrder>?> {
        try {
            val json = (this.receiver as JsonUtils).getJSON()
            return ApiResult.success(
                json.decodeFromString(
                    ResDto.serializer(PartyPaymentOrder.serializer()),
                    body
                )
            )
        } catch (e: java.lang.Exception) {
            Logger.d(
                LogTag.Base,
                "Bad json: " + body + " ," + ResDto::class.java.toString()
            )
            e.printStackTrace()
            return ApiResult.getApiErrMsg(-1, "Bad json", body)
        }
    }
}

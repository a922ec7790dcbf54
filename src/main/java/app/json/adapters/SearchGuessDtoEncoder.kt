/*
 * Turns a SearchGuessDto into a JSON string through the JsonUtils receiver's json, exposed as a
 * one-argument function.
 */
package app.json.adapters

import com.zalnelix.utils.JsonUtils
import kotlin.jvm.internal.FunctionReferenceImpl
import app.dto.request.SearchGuessDto

/**
 * Adapter for function `toJson` of [JsonUtils].
 */
class SearchGuessDtoEncoder(
    receiver: Any?
) : FunctionReferenceImpl(1, receiver,
    JsonUtils::class.java,"toJson","toJson(Ljava/lang/Object;)Ljava/lang/String;",0)
    ,
    Function1<SearchGuessDto, Any?> {
    
    /**
     * This uses SearchGuessDto's serializer instead of calling toJson. Encoding errors and a
     * non-JsonUtils receiver throw to the caller.
     */
    override fun invoke(p0: SearchGuessDto) = (receiver as JsonUtils).json.encodeToString(SearchGuessDto.serializer(), p0)
    
}

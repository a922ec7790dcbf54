package com.zalnelix.utils

import android.util.Log
import app.dto.ResDto
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.repository.http.JsonConfigurer
import kotlinx.serialization.json.Json

/**
 * The app's one Json format (configured by [JsonConfigurer]) and the encode/decode pair that the
 * requests pass to MediaHttp: [toJson] writes a request body, [fromJson] reads the [ResDto]
 * envelope of a response. Bad input becomes error -1 "Bad json" carrying the text.
 */
object JsonUtils {
    @JvmField
    val json: Json = Json(builderAction = JsonConfigurer)

    fun json(): Json = json

    fun getJson(): Json = json

    fun getJSON(): Json = json

    inline fun <reified T> toJson(value: T): String = json.encodeToString(value)

    inline fun <reified T> encode(value: T): String = toJson(value)

    inline fun <reified T> fromJson(text: String): ApiResult<ResDto<T>> {
        return try {
            ApiResult.success(json.decodeFromString<ResDto<T>>(text))
        } catch (e: Exception) {
            Log.d("JsonUtils", "Bad json: $text ," + ResDto::class.java, e)
            ApiResult.error(-1, "Bad json", text)
        }
    }

    inline fun <reified T> decode(text: String): ApiResult<ResDto<T>> = fromJson(text)
}

package com.zalnelix.repository.common

import app.dto.ResDto

/**
 * The outcome of a backend call: [value] holds the payload, or an [ApiError] when the call failed.
 * A decoded [ResDto] is unwrapped by [unwrap]: code 1 (OK_CODE in ErrorHandler.kt) gives its data,
 * any other code an [ApiError] carrying the code, the message and the data.
 */
class ApiResult<out T>(val value: Any?) {

    val data: Any? get() = value

    val payload: Any? get() = value

    val isError: Boolean get() = value is ApiError

    val isSuccess: Boolean get() = value !is ApiError

    fun asError(): ApiError? = value as? ApiError

    @Suppress("UNCHECKED_CAST")
    fun getOrNull(): T? = if (value is ApiError) null else value as T

    inline fun getOrElse(onFailure: (ApiError) -> Any): Any =
        if (value is ApiError) onFailure(value) else value ?: Unit

    /** The payload; an [ApiError] is thrown as an [IllegalStateException] with its code and message. */
    @Suppress("UNCHECKED_CAST")
    fun getOrThrow(): T {
        if (value is ApiError) throw IllegalStateException("${value.code} ${value.message}")
        return value as T
    }

    /** Throws a payload that is a [Throwable]; an [ApiError] stays in the result. */
    fun getOrThrowOnError(): ApiResult<T> {
        if (value is Throwable) throw value
        return this
    }

    /** The payload with any [ResDto] or nested [ApiResult] taken apart: the data or an [ApiError]. */
    fun unwrap(): Any? = unwrap(value)

    @Suppress("UNCHECKED_CAST")
    inline fun onSuccess(action: (T) -> Unit): ApiResult<T> {
        if (value !is ApiError) action(value as T)
        return this
    }

    inline fun onFailure(action: (ApiError) -> Unit): ApiResult<T> {
        if (value is ApiError) action(value)
        return this
    }

    inline fun onError(action: (ApiError) -> Unit): ApiResult<T> = onFailure(action)

    override fun toString(): String = "ApiResult($value)"

    companion object {
        fun <T> success(value: T): ApiResult<T> = ApiResult(value)

        fun <T> Success(value: T): ApiResult<T> = ApiResult(value)

        fun error(code: Int, msg: String, data: Any? = null): ApiResult<Nothing> = ApiResult(ApiError(code, msg, data))

        fun Error(code: Int, message: String, content: Any? = null): ApiResult<Nothing> = error(code, message, content)

        fun failure(code: Int, msg: String, data: Any? = null): ApiResult<Nothing> = error(code, msg, data)

        fun getApiErrMsg(code: Int, msg: String, data: Any? = null): ApiResult<Nothing> = error(code, msg, data)

        /** Code 1 gives the data, any other code an [ApiError]. */
        fun <T> fromRes(res: ResDto<T>): ApiResult<T> = ApiResult(unwrap(res))

        fun <T> ResDto<T>.toSuccess(): ApiResult<T> = fromRes(this)

        fun fromAny(value: Any?): ApiResult<Any?> = ApiResult(unwrap(value))

        fun <T> wrap(result: ApiResult<T>): ApiResult<T> = ApiResult(unwrap(result.value))

        fun errorOrNull(value: Any?): ApiError? = unwrap(value) as? ApiError

        fun <T> unwrap(result: ApiResult<T>): Any? = unwrap(result.value)

        /** Takes apart nested results and envelopes until the data or an [ApiError] is left. */
        fun unwrap(value: Any?): Any? = when (value) {
            is ApiResult<*> -> unwrap(value.value)
            is ResDto<*> -> if (value.code == OK_CODE) unwrap(value.data) else ApiError(value.code, value.msg, value.data)
            else -> value
        }
    }
}

package com.zalnelix.repository.common

/**
 * A failed call: a non-OK code of the response envelope, or -1 (INNER_ERROR) for a failure inside the
 * app (no connection, no token, bad json). [data] is the envelope's data or the undecoded text.
 */
class ApiError(val code: Int, val message: String, val data: Any? = null) {

    val msg: String get() = message

    val content: Any? get() = data

    override fun toString(): String = "ApiError(code=$code, message=$message, data=$data)"
}

typealias ApiFailure = ApiError

typealias RequestError = ApiError

/** Throws when an unwrapped result is an [ApiError]; data passes through untouched. */
fun Any?.throwIfError() {
    if (this is ApiError) throw IllegalStateException(toString())
}

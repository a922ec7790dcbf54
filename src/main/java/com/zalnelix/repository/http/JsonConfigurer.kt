/*
 * Applies shared lenient decoding settings to a JsonBuilder, and can be passed directly as the
 * Json builder lambda.
 */
package com.zalnelix.repository.http

import kotlinx.serialization.json.JsonBuilder

object JsonConfigurer : (JsonBuilder) -> Unit {
    override fun invoke(p1: JsonBuilder) = configure(p1)

    fun configure(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
        json.isLenient = true
        // Nulls or unknown enum values fall back to property defaults.
        json.coerceInputValues = true
        json.explicitNulls = true
    }
}

/*
 * Makes random identifiers: a random UUID's 32 hex digits without dashes.
 */
package com.zalnelix.utils

import java.util.UUID

object IdUtils {
    fun generateId(): String = UUID.randomUUID().toString().replace("-", "")
}

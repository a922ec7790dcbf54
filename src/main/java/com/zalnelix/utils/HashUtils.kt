/*
 * Returns the MD5 digest of a UTF-8 string as 32 lowercase hex characters; hash delegates to it.
 */
package com.zalnelix.utils

import java.security.MessageDigest

fun md5Hex(input: String): String {
    val md5 = MessageDigest.getInstance("MD5")
    val digest = md5.digest(input.toByteArray(Charsets.UTF_8))
    return digest.joinToString("") { "%02x".format(it) }
}

fun hash(input: String): String {
    return md5Hex(input)
}

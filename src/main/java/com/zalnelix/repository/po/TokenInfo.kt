/*
 * Mutable token record whose timing, token and user fields default to zero or empty.
 */
package com.zalnelix.repository.po

class TokenInfo {
    var updateTime: Long = 0

    private var useTime = 0

    var expire: Long = 0

    var token: String = ""

    var label: String = ""

    var userId: Long = 0

    companion object
}

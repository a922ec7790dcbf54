// Stand-in for the app's backend: a user as the app reads it (the fields of UserDto), kept in memory.
package com.zalnelix.backend

/** Fields sit in [fields] (what the app receives); later parts may add keys. An unset birthday is left out. */
class User(id: Long, phone: String, now: Long) {
    val fields: MutableMap<String, Any?> = linkedMapOf(
        "id" to id, "phone" to phone, "nickname" to "用户" + phone.takeLast(4), "profile" to "", "cover" to "",
        "address" to "", "ipTerritory" to "", "ip" to "", "introduce" to "", "extraInfo" to "", "account" to id.toString(),
        "gender" to 0, "status" to 0, "verified" to 0, "score" to 0, "friends" to 0, "fans" to 0, "follows" to 0,
        "blogs" to 0, "photos" to 0, "collects" to 0, "agrees" to 0, "likeNum" to 0, "ats" to 0, "hasOfficial" to false,
        "topBlogs" to emptyList<Any>(), "inviterId" to 0L, "loginTime" to now, "createTime" to now,
        "weChatOpenId" to "", "alyOpenId" to "", "creation" to 0,
    )
    val id: Long by fields
    val phone: String by fields
    var nickname: String by fields
    var ip: String by fields
    var loginTime: Long by fields

    /** Auth type -> expire, sent as LoginResDto/RefreshResDto `auths` (type 105: underage mode, expire: minutes left). */
    val auths: MutableMap<Int, Long> = linkedMapOf()
    fun authsJson() = auths.map { (type, expire) -> mapOf("type" to type, "expire" to expire) }
}

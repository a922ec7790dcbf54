// Stand-in for the app's backend: /service/user routes.
package com.zalnelix.backend

fun Backend.userRoutes() {
    // UserInfoDto {userId} (body, or query on GET); no or 0 userId: the caller's own user.
    route("/service/user/userInfo") { req ->
        val id = req.long("userId")?.takeIf { it != 0L } ?: req.userId
        val u = users[id] ?: fail(ERROR, "User not exist")
        // flag: the caller's relation to another user (UserInfo.flag)
        ok(if (id == req.userId) u else u.fields + ("flag" to relation(req.userId, id)))
    }
}

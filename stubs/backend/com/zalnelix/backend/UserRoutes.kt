// Stand-in for the app's backend: /service/user routes.
package com.zalnelix.backend

fun Backend.userRoutes() {
    // UserInfoDto {userId} (body, or query on GET); no or 0 userId: the caller's own user.
    route("/service/user/userInfo") { req ->
        val id = req.long("userId")?.takeIf { it != 0L } ?: req.userId
        ok(users[id] ?: fail(ERROR, "User not exist"))
    }
}

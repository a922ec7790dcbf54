// Stand-in for the app's backend: /service/user routes.
package com.zalnelix.backend

fun Backend.userRoutes() {
    // UserInfoDto {userId} (body, or query on GET); no or 0 userId: the caller's own user.
    route("/service/user/userInfo") { req ->
        val id = req.long("userId")?.takeIf { it != 0L } ?: req.userId
        val u = users[id] ?: fail(ERROR, "User not exist")
        // likeNum (获赞): the likes of the user's posts
        u.fields["likeNum"] = blogs.posts.values.filter { it.userId == id }.sumOf { it.likeCount }
        // flag: the caller's relation to another user (UserInfo.flag)
        ok(if (id == req.userId) u else u.fields + ("flag" to relation(req.userId, id)))
    }
}

// Stand-in for the app's backend: discovery, search, rankings, albums and communities, held in memory.
package com.zalnelix.backend

/** The caller, or null: discovery answers without a login too. */
private fun Req.viewerOrNone(): Long? = if (token == null) null else runCatching { userId }.getOrNull()

fun Backend.discoveryRoutes() {
    // RecommendSearchDto {pageSize, labels}: a fresh random pick of the visible posts on every call (so a
    // load-more brings others); labels [0] or none means every post.
    route("/service/search/recommendSearch", auth = false) { req ->
        val size = req.int("pageSize")?.takeIf { it > 0 } ?: 10
        ok(blogs.visible().shuffled().take(size).map { postJson(it, req.viewerOrNone()) })
    }
}

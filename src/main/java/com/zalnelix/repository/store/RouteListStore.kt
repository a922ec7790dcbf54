/*
 * Passes Blog lists between screens by one-time keys: saving stores a copy under a nanoTime-based
 * key, and taking removes it, so a second take, or an unknown key, gets an empty list.
 */
package com.zalnelix.repository.store

import app.dto.resp.Blog

object RouteListStore {

    private val routeLists = mutableMapOf<String, List<Blog>>()

    @Synchronized
    fun saveRouteList(items: List<Blog>): String {
        val key = "profile_blog_feed_${System.nanoTime()}"
        routeLists[key] = items.toList()
        return key
    }

    @Synchronized
    fun takeRouteList(key: String): List<Blog> {
        if (key.isBlank()) {
            return emptyList()
        }
        return routeLists.remove(key).orEmpty()
    }
}

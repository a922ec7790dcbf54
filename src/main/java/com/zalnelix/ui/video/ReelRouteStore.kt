/*
 * Holds Blog lists in memory for the whole process: one current list replaced wholesale, plus
 * saved snapshots under unique nanoTime keys until removed.
 */
package com.zalnelix.ui.video

import app.dto.resp.Blog

object ReelRouteStore {
    private val list = mutableListOf<Blog>()
    private val routeLists = mutableMapOf<String, List<Blog>>()

    fun setList(array: List<Blog>) {
        list.clear()
        list.addAll(array)
    }

    fun saveRoute(array: List<Blog>): String {
        val key = "reel_route_${System.nanoTime()}"
        // toList copies the input, so later edits to the caller's list do not reach the stored
        // route.
        routeLists[key] = array.toList()
        return key
    }

    fun clearList() {
        list.clear()
    }

    fun removeRoute(key: String) {
        routeLists.remove(key)
    }

    /**
     * Returns the live backing list, so later setList or clearList calls show through it.
     */
    fun getList(): List<Blog> {
        return list
    }

    fun getRoute(key: String): List<Blog> {
        return routeLists[key].orEmpty()
    }
}

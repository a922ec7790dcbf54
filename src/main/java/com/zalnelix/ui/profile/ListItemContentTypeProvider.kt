package com.zalnelix.ui.profile

import K5.l_2

class ListItemContentTypeProvider(
    private val items: List<Any?>,
) : l_2 {
    override fun a(index: Any?): Any? = contentTypeAt((index as Number).toInt())

    /**
     * Always returns null, whether the element is null or not.
     */
    fun contentTypeAt(index: Int): Any? = items[index]?.let { null }
}

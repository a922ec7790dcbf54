package com.zalnelix.ui.profile

import K5.l_2
import K5.p_2

class ListItemKeyProvider(
    private val key: p_2,
    private val items: List<Any?>,
) : l_2 {
    /**
     * Throws if index is not a Number or is outside items.
     */
    override fun a(index: Any?): Any? = keyAt((index as Number).toInt())

    fun keyAt(index: Int): Any? = key.p(index, items[index])
}

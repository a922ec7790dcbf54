/*
 * Binds an item position to onclick as a no-argument click callback.
 */
package com.zalnelix.ui.publish

class ImageClickHandler(val onclick: (Int) -> Unit, val index: Int) : () -> Unit {
    fun clickImage() {
        onclick(index)
    }
    override fun invoke() {
        clickImage()
    }
}

/*
 * Binds an item position to onDelete as a no-argument tap callback.
 */
package com.zalnelix.ui.publish

class ImageDeleteHandler(val onDelete: (Int) -> Unit, val index: Int) : () -> Unit {

    fun deleteImage() {
        onDelete(index)
    }

    override fun invoke() {
        deleteImage()
    }
}

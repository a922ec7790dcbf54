package com.zalnelix.ui.blog.newRecommon

class ItemIndexProbe(private val items: List<*>) : (Int) -> Any? {
    // Reads the item at the index, but every item gets the same (null) content type.
    override operator fun invoke(index: Int): Any? {
        // Indexing still throws for an index outside [items].
        items[index]
        return null
    }
}

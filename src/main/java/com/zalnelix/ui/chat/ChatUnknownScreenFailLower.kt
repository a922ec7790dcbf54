/*
 * Throws IllegalStateException naming the unmatched key; the Nothing return type means it never
 * returns.
 */
package com.zalnelix.ui.chat


object ChatUnknownScreenFailLower : (Any) -> Nothing {
    override fun invoke(o: Any): Nothing {
        throw IllegalStateException("Unknown screen $o")
    }
}

/*
 * Returns the receiver chained with the empty Modifier companion, so the result behaves like the
 * receiver.
 */
package com.zalnelix.ui.base

import androidx.compose.ui.Modifier

fun Modifier.tagModifier(tag: String): Modifier {
    return this.then(Modifier)
}

/*
 * A single shared no-argument action that does nothing, used where a click handler is required.
 */
package com.zalnelix.ui.discovery

object NoOpAction : () -> Unit {
    fun doNothing() {
    }

    override fun invoke() {
        doNothing()
    }
}

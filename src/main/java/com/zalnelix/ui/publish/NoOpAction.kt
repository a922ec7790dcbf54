/*
 * Shared callback singleton for places that need a () -> Unit but should do nothing.
 */
package com.zalnelix.ui.publish

object NoOpAction : () -> Unit {
    fun doNothing() {}

    override operator fun invoke() {
        doNothing()
    }
}

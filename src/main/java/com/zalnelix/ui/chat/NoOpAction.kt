/*
 * A single shared callback that does nothing, passed where a handler is required, such as the
 * avatar long press.
 */
package com.zalnelix.ui.chat

internal object NoOpAction : () -> Unit {
    override fun invoke() {
        // no-op
    }
}

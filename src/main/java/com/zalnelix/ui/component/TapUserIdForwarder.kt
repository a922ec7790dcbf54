/*
 * Wraps a user-tap callback so that invoking it passes the user id straight through to tapUser.
 */
package com.zalnelix.ui.component

internal class TapUserIdForwarder(
    private val tapUser: (Long) -> Unit,
): (Long) -> Unit {

    override fun invoke(id: Long) {
        forwardTap(id)
    }

    fun forwardTap(id: Long) {
        tapUser.invoke(id)
    }

}

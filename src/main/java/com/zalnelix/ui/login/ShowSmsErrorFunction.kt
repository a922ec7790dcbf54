/*
 * Singleton (String) -> Unit that forwards each message to the top-level showSmsError.
 */
package com.zalnelix.ui.login

object ShowSmsErrorFunction : (String) -> Unit {

    override fun invoke(message: String) {
        showSmsError(message)
    }

    fun showSmsError(message: String) {
        com.zalnelix.ui.login.showSmsError(message)
    }

}

/*
 * Singleton callback passing each message on to showTipFn through showTip.
 */
package com.zalnelix.ui.login

object ShowTipFunction : (String) -> Unit {

    override fun invoke(message: String) {
        showTip(message)
    }

    fun showTip(message: String) {
        showTipFn(message)
    }

}

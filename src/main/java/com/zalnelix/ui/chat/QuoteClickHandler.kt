/*
 * Looks up a quoted message by id through the view model and hands the result to a
 * QuoteResolveHandler built from this handler's preview state and router. A new resolver is built
 * on each click.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.MutableState
import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.ChatViewModel2

internal class QuoteClickHandler(
    private val vm: ChatViewModel2,
    private val selectImageUrl: MutableState<String>,
    private val showImagePreView: MutableState<Boolean>,
    private val navHostController: AppRouteActions,
) : (String) -> Unit {
    override fun invoke(value: String) {
        onQuoteClick(value)
    }

    fun onQuoteClick(quoteMsgId: String) {
        vm.findMessageById(quoteMsgId, QuoteResolveHandler(selectImageUrl, showImagePreView, navHostController))
    }
}

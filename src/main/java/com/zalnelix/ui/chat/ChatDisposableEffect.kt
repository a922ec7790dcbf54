/*
 * On disposal, it clears the view model's extra list through clearExtraList.
 */
package com.zalnelix.ui.chat

import androidx.compose.runtime.DisposableEffectResult
import com.zalnelix.viewModel.ChatViewModel

class ChatDisposableEffect(
    private val vm: ChatViewModel
) : DisposableEffectResult {

    override fun dispose() {
        vm.clearExtraList()
    }
}

/*
 * Returns a suspend block that sets isShowEmoji to the captured emojiShow value and ignores its
 * scope.
 */
package com.zalnelix.ui.component

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private fun EmojiVisibilityCoroutine(isShowEmoji: MutableState<Boolean>, emojiShow: Boolean): suspend (CoroutineScope) -> Unit = {
    isShowEmoji.value = emojiShow
}

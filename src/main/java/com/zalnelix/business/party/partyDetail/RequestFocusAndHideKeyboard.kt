/*
 * Callable that requests focus on the given requester and then hides the soft keyboard. When no
 * keyboard controller is supplied, only the focus request runs.
 */
package com.zalnelix.business.party.partyDetail

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

class RequestFocusAndHideKeyboard(private val focusRequester: FocusRequester,
                                  private val keyboardController: SoftwareKeyboardController?
) {
    operator fun invoke(scope: CoroutineScope) = run { focusRequester.requestFocus();keyboardController?.hide() }
}

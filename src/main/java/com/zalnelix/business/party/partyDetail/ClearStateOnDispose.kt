/*
 * Compose dispose result that clears the view model's reply target when the effect leaves
 * composition.
 */
package com.zalnelix.business.party.partyDetail

import androidx.compose.runtime.DisposableEffectResult

class ClearStateOnDispose(private val vm: PartyDetailViewModel): DisposableEffectResult {
    override fun dispose() = vm.clearReplyTarget()
}

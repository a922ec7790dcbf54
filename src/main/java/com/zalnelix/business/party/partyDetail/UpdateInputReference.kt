/*
 * Text-change callback that passes each new draft string to the view model's updateDraft.
 */
package com.zalnelix.business.party.partyDetail

class UpdateInputReference(private val vm: PartyDetailViewModel) : (String) -> Unit {
    override operator fun invoke(draft: String) = vm.updateDraft(draft)
}

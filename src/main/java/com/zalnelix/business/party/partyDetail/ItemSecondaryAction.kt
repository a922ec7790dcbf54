/*
 * Click handler that asks the view model to delete one reply, by its id.
 */
package com.zalnelix.business.party.partyDetail

class ItemSecondaryAction(private val vm: PartyDetailViewModel, private val item: PartyCommentReplyItem) : () -> Unit {
    override fun invoke() = vm.deleteReply(item.id)
}

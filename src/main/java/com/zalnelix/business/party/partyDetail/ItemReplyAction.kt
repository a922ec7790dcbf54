/*
 * Click handler that sets the view model's reply target to this reply's author id and name.
 */
package com.zalnelix.business.party.partyDetail

class ItemReplyAction(private val vm: PartyDetailViewModel, private val item: PartyCommentReplyItem) : () -> Unit {
    override fun invoke() = vm.setReplyTarget(item.userId, item.userName)
}

/*
 * Click handler that toggles the like on one reply, by its id.
 */
package com.zalnelix.business.party.partyDetail

class ItemPrimaryAction(private val vm: PartyDetailViewModel, private val item: PartyCommentReplyItem) : () -> Unit {
    override fun invoke() = vm.toggleLike(item.id)
}

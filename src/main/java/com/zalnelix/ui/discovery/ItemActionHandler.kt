/*
 * Click callback that forwards its bound blog to DiscoveryViewModel.toggleFollow on every
 * invocation.
 */
package com.zalnelix.ui.discovery

import app.dto.resp.Blog
import com.zalnelix.viewModel.DiscoveryViewModel

class ItemActionHandler(
    private val vm: DiscoveryViewModel,
    private val item: Blog
) : () -> Unit {

    override fun invoke() {
        performAction()
    }

    private fun performAction() {
        vm.toggleFollow(item)
    }
}

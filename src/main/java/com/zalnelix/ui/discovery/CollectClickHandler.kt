/*
 * Click callback that passes its bound blog to DiscoveryViewModel.toggleLike each time it is
 * invoked.
 */
package com.zalnelix.ui.discovery

import app.dto.resp.Blog
import com.zalnelix.viewModel.DiscoveryViewModel

class CollectClickHandler(
    private val vm: DiscoveryViewModel,
    private val item: Blog
) : () -> Unit {

    override fun invoke() {
        performCollect()
    }

    private fun performCollect() {
        vm.toggleLike(item)
    }
}

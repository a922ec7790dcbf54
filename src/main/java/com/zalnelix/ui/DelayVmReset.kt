/*
 * Waits two seconds, then turns off the home view model's loading flag.
 */
package com.zalnelix.ui

import com.zalnelix.viewModel.HomeViewModel
import kotlinx.coroutines.delay

internal suspend fun resetHomeLoadingAfterDelay(vm: HomeViewModel) {
    delay(2000L)
    vm.setHomeLoading(false)
}

/*
 * Click handler that clears the view model's selection first, then closes the picker by setting
 * DetailSection.None.
 */
package com.zalnelix.ui.publish

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.pulish.PublishViewModel

internal class ClearOptionAction(
    private val vm: PublishViewModel,
    private val option: MutableState<DetailSection>
) : () -> Unit {
    override fun invoke() {
        vm.resetSelection()
        setPickerState(option, DetailSection.None)
    }
}

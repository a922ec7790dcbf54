/*
 * Click handler that clears the view model's selection, then passes DetailSection.None to
 * setPickerState to close the picker.
 */
package com.zalnelix.ui.publish

import androidx.compose.runtime.MutableState
import com.zalnelix.viewModel.pulish.PublishViewModel

internal class ClearOptionAndViewModelAction(
    private val vm: PublishViewModel,
    private val option: MutableState<DetailSection>
) : () -> Unit {
    override fun invoke() {
        vm.resetSelection()
        setPickerState(option, DetailSection.None)
    }
}

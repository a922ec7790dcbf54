/*
 * Click handler that only closes the picker, by passing DetailSection.None to setPickerState.
 */
package com.zalnelix.ui.publish

import androidx.compose.runtime.MutableState

internal class SheetAddClick(
    private val option: MutableState<DetailSection>
) : () -> Unit {
    override fun invoke() {
        setPickerState(option, DetailSection.None)
    }
}

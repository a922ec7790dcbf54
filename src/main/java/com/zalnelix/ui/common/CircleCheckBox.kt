package com.zalnelix.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ui.theme.ExtendedTheme

/**
 * The Kotlin form of CircleCheckBox.java (whose mangled Compose calls Java can't name): a ring when off, a filled
 * circle with a tick when on. A click flips the box's own state and reports it; the look follows [checked].
 */
@Composable
fun CircleCheckBox(
    modifier: Modifier = Modifier.size(16.dp),
    checkmarkColor: Color = MaterialTheme.colorScheme.onPrimary,
    checkedColor: Color = MaterialTheme.colorScheme.primary,
    borderColor: Color = ExtendedTheme.colors.accentColor,
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
) {
    val checkedState = remember(checked) { mutableStateOf(checked) }
    Box(Modifier.clickable {
        if (onCheckedChange != null) {
            checkedState.value = !checkedState.value
            onCheckedChange(checkedState.value)
        }
    }) {
        val shape = modifier.clip(CircleShape)
        Box(if (checked) shape.background(checkedColor) else shape.border(1.dp, borderColor, CircleShape), contentAlignment = Alignment.Center) {
            if (checked) ImageHelper.showSvgIcon("svg/true_icon.svg", "", Modifier.width(16.dp).height(10.dp), checkmarkColor)
        }
    }
}

package com.zalnelix.ui.common

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A 0.5dp line in the theme's divider colour. Kotlin copy of DividerKt.java, whose call of the
 * Material divider Java cannot name (its JVM name is mangled).
 */
@Composable
fun WeDivider(modifier: Modifier = Modifier) {
    HorizontalDivider(modifier, 0.5.dp, MaterialTheme.colorScheme.outlineVariant)
}

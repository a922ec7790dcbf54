/*
 * Groups the five text fields one letter dialog displays into a single value.
 */
package com.zalnelix.ui.letter

data class LetterDialogContent(
    val label: String,
    val title: String,
    val body: String,
    val primaryButtonText: String,
    val secondaryText: String
)

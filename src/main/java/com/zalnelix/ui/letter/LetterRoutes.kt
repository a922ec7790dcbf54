package com.zalnelix.ui.letter

import androidx.compose.runtime.Composable

/** The letter route: [LetterDetailPage]. */
@Composable
fun detailPage(onBack: () -> Unit) = LetterDetailPage(onBack)

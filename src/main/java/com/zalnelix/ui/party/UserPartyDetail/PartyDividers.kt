package com.zalnelix.ui.party.UserPartyDetail

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.theme.LocalExtendedColors

/** A thin full-width line between the rows of a form or list. */
@Composable
fun MyDivider() = PartyDivider()

@Composable
fun PartyDivider(modifier: Modifier = Modifier) =
    HorizontalDivider(modifier, thickness = 0.5.dp, color = LocalExtendedColors.current.dividerColor)

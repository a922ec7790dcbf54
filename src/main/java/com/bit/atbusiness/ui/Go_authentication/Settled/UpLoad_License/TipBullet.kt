/*
 * Draws one hint line: a bullet and the text in the same tip colour and body style, 6 dp apart.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.tipTextColor

/** One hint row of the owner-authentication screen: a bullet, then [text]. */
@Composable
fun tipBulletLinkNav(text: String) {
    // The Row puts the bullet and the text side by side, so a long hint wraps inside the second
    // Text only and the bullet stays at the top.
    Row {
        Text("•", color = tipTextColor, style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.width(6.dp))
        Text(text, color = tipTextColor, style = MaterialTheme.typography.bodyMedium)
    }
}

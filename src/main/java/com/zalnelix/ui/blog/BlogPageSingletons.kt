/*
 * Holds two fixed lazy-list items for the blog page: a header that shows the app logo and name
 * between fixed top and bottom gaps, and a plain vertical gap. Both are object properties, so
 * every list that uses them gets the same lambda instance.
 */
package com.zalnelix.ui.blog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R

object BlogPageSingletons {
    val headerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.size(24.dp))
        // Header row with the app logo and name
        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The 50dp box centers its children, so the 30dp rounded square and the 48dp icon
            // share one center. The icon is drawn after the square, so it sits on top of it.
            Box(
                modifier = Modifier.size(50.dp),
                contentAlignment = Alignment.Center
            ) {
                Box(
                    modifier = Modifier
                        .size(30.dp)
                        .clip(RoundedCornerShape(8.dp))
                        .background(MaterialTheme.colorScheme.surfaceVariant)
                ) {}
                // The icon is tinted with onSurface, so it follows the theme's colour scheme.
                Icon(
                    painterResource(R.drawable.splash_at),
                    contentDescription = "",
                    modifier = Modifier.size(48.dp),
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
            // The row places this to the right of the 50dp logo box and centers it vertically
            // against that box.
            Text(
                text = stringResource(R.string.app_name),
                style = MaterialTheme.typography.titleLarge.copy(fontSize = 24.sp, fontWeight = FontWeight.Bold)
            )
        }
        Spacer(modifier = Modifier.size(40.dp))
    }

    /**
     * Adds a fixed 30dp vertical gap wherever it is placed in a list.
     */
    val spacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.height(30.dp))
    }
}

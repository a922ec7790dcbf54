/*
 * Shows an empty-state screen for the location info page: a placeholder image with a gray
 * no-content message under it, centered horizontally near the top. The lambda in
 * LocationInfoSingletons takes PaddingValues from whoever hosts it and forwards them unchanged to
 * LocationInfoPageContent. That function applies the padding to its outer Box, so the content
 * stays clear of whatever the host draws around it.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.zalnelix.ColorRes
import com.zalnelix.MipmapRes

internal object LocationInfoSingletons {
    /**
     * Kept as a value so callers can pass this screen around as slot content that receives
     * padding.
     */
    val lambda:@Composable (PaddingValues) -> Unit = @Composable { paddingValues ->
        LocationInfoPageContent(paddingValues)
    }

}
@Composable
fun LocationInfoPageContent(paddingValues: PaddingValues) {
    // The outer Box takes the caller's padding, and the Column inside fills the space that
    // remains.
    Box(
        modifier = Modifier.padding(paddingValues),
        contentAlignment = Alignment.TopCenter
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The image sits 100dp below the top, is 120dp tall and spans the full width.
            Image(
                painter = painterResource(MipmapRes.location_nodata),
                contentDescription = "",
                modifier = Modifier
                    .padding(top = 100.dp)
                    .height(120.dp)
                    .fillMaxWidth()
            )
            Text(
                text = "暂无内容",
                style = MaterialTheme.typography.bodyLarge.copy(color = colorResource(ColorRes.gray_66))
            )
        }
    }
}

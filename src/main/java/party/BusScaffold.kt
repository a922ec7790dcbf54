/*
 * Draws a screen frame inside a Material3 Scaffold: a header-colored band behind the status bar
 * that fades out through a gradient, with the caller's top bar and content stacked over it. Both
 * layers sit in one full-size Box, so the second Column paints over the first. Only the band sits
 * in the background layer, so the container color shows below it and beside any content that does
 * not fill the screen.
 */
package party

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import theme.HeaderColor

/**
 * The container color defaults to the theme surface and shows wherever the gradient has faded out.
 */
@Composable
fun BusScaffold(
    containerColor: Color = MaterialTheme.colorScheme.surface,
    topBar: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    Scaffold(containerColor = containerColor) { innertPadding ->
        Box(Modifier.fillMaxSize()) {
            // Background layer: colored header behind the window insets, then a gradient fading out
            Column {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(HeaderColor)
                        .windowInsetsPadding(WindowInsets.statusBars)
                ) {
                    Spacer(modifier = Modifier.height(44.dp))
                }
                // The gradient starts at HeaderColor so it joins the band without a seam, and
                // reaches full transparency at its 230dp bottom edge.
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(230.dp)
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    HeaderColor,
                                    Color(0xFFCCFFFB).copy(alpha = 0f)
                                )
                            )
                        )
                )
            }
            // Foreground layer drawn above the background
            Column {
                // The top bar comes first and the content is laid out directly below its measured
                // height.
                topBar()
                content()
            }
        }
    }
}

/*
 * Shows a bottom-aligned sheet inside a full-screen dialog while visible is true. A dimmed scrim
 * fills the window and calls onDismissRequest when tapped. The sheet Surface sits at the bottom
 * center, is sized by adaptiveLargeDialogWidth up to maxWidth, and lays out content top to bottom
 * in a Column. The caller owns visibility: a tap only reports the request, and the sheet closes
 * once the caller passes visible as false.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zalnelix.R
import ui.adaptive.adaptiveLargeDialogWidth
import androidx.compose.material3.MaterialTheme

@Composable
fun Material3BottomDialogSheet(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp),
    containerColor: Color = MaterialTheme.colorScheme.surface,
    // 目前未使用，遮罩顏色固定為 R.color.black_40
    scrimColor: Color = Color.Black.copy(alpha = 0.5f),
    maxWidth: Dp = 560.dp,
    horizontalPadding: Dp = 0.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    // When visible is false nothing is composed, so the Dialog window is removed.
    if (visible) {
        // Turning off the platform default width lets the scrim span the whole window. Setting
        // decorFitsSystemWindows to false lets it extend behind the system bars.
        Dialog(
            onDismissRequest = onDismissRequest,
            properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
        ) {
            // interactionSource is passed with a null indication, so tapping the scrim shows no ripple.
            val interactionSource = remember { MutableInteractionSource() }
            // Keyed on onDismissRequest, so the click lambda keeps its identity across
            // recompositions and is rebuilt only when a new callback arrives.
            val doClick = remember(onDismissRequest) {
                {
                    onDismissRequest.invoke()
                    Unit
                }
            }
            // 點擊遮罩即關閉
            Box(
                modifier = Modifier.fillMaxSize()
                    .background(colorResource(R.color.black_40))
                    .clickable(interactionSource, null, onClick = doClick),
            ) {
                // A Material3 Surface consumes pointer input, so taps on the sheet do not fall
                // through to the scrim and dismiss it. The caller's modifier is applied last,
                // after the internal padding and width.
                Surface(
                    modifier = Modifier.align(Alignment.BottomCenter)
                        .padding(horizontal = horizontalPadding)
                        .adaptiveLargeDialogWidth(1f, maxWidth)
                        .wrapContentHeight()
                        .then(modifier),
                    shape = shape,
                    color = containerColor,
                ) {
                    Column(
                        modifier = Modifier.fillMaxWidth(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        content()
                    }
                }
            }
        }
    }
}

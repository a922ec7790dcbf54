/*
 * Shows a modal bottom sheet that lists map apps by display name and reports the tapped one
 * through onSelect. MapChooseBottomSheet sets up the sheet (state, adaptive maximum width, surface
 * colour) and hands the rows to a private content composable. Dismissing by swipe or outside tap
 * calls onDismiss. Choosing an app does not hide the sheet, so the caller must close it in
 * onSelect if it should go away.
 */
package app.map

import com.zalnelix.R
import ui.adaptive.adaptiveSheetMaxWidth
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MapChooseBottomSheet(
    sheetState: SheetState,
    apps: List<MapApp>,
    onSelect: (MapApp) -> Unit,
    onDismiss: () -> Unit,
) {
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        sheetMaxWidth = adaptiveSheetMaxWidth(),
        containerColor = MaterialTheme.colorScheme.surface,
    ) {
        MapChooseBottomSheetContent(
            apps = apps,
            onSelect = onSelect,
        )
    }
}

@Composable
private fun MapChooseBottomSheetContent(
    apps: List<MapApp>,
    onSelect: (MapApp) -> Unit,
) {
    // This 16 dp padding adds to each row's 16 dp horizontal padding, so row backgrounds start 32
    // dp from the sheet edge while the title starts at 16 dp.
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // 标题
        Text(
            text = "选择导航应用",
            modifier = Modifier.padding(bottom = 12.dp),
            style = MaterialTheme.typography.titleMedium,
        )

        // 应用列表
        apps.forEach { app ->
            val appName = if (app.appName == "高德地图") {
                // Only an entry whose appName is exactly "高德地图" gets the "(推荐)" suffix; the match
                // is on the display string, so changing that name removes the label.
                app.appName + "(推荐)"
            } else {
                app.appName
            }

            // The lambda is remembered with onSelect and app as keys, so the same click instance
            // is reused across recompositions until either one changes.
            val onClick = remember(onSelect, app) { { onSelect(app) } }

            // Modifier order matters here: padding comes first, so the outer gap is not clickable,
            // and clickable comes before clip, so the press ripple is rectangular while the grey
            // background has rounded corners.
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 8.dp)
                    .fillMaxWidth()
                    .clickable(onClick = onClick)
                    .clip(RoundedCornerShape(8.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The text is inset by the spacing_16 dimension resource on all sides, not a dp
                // literal, so that resource controls the row height.
                Text(
                    text = appName,
                    modifier = Modifier.padding(
                        horizontal = dimensionResource(R.dimen.spacing_16),
                        vertical = dimensionResource(R.dimen.spacing_16)
                    ),
                    style = MaterialTheme.typography.bodyLarge.copy(fontWeight = FontWeight.Medium),
                )
            }
        }
    }
}

/*
 * Shows the card that follows a sent report: a fixed title, one line for each reported reason, and
 * a single button. The button's action depends on isDialog. When the card is a dialog, onClose
 * closes it; when it is a page, the app navigates back.
 */
package com.zalnelix.ui.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.ReportParam

/**
 * The result of a sent report: the reasons reported. As a dialog (isDialog) the button closes it
 * through onClose, as a page it goes back.
 */
@Composable
fun ReportPage(
    type: Int,
    params: List<ReportParam>,
    navHostController: AppRouteActions,
    isDialog: Boolean,
    onClose: () -> Unit = {},
) {
    // The card is 85% of the available width, with a rounded surface background behind the padded
    // text.
    Column(
        modifier = Modifier
            .fillMaxWidth(0.85f)
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(12.dp))
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("举报已提交，我们会尽快处理", style = MaterialTheme.typography.titleSmall)
        // One line per ReportParam, in list order. An empty list leaves only the title and the
        // button.
        params.forEach { Text(it.content, style = MaterialTheme.typography.bodySmall) }
        TextButton(onClick = { if (isDialog) onClose() else navHostController.navigateBack() }) { Text("知道了") }
    }
}

/*
 * Shows a waiting screen after an application has been submitted. A Scaffold uses a plain bold
 * title Text as its top bar. The content is a top-centred column with an icon, a bold heading, two
 * grey lines of secondary text and a full-width button. The button's only action is to navigate
 * home through an AppRouteActions built from the one passed in.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.compose.foundation.Image
import com.zalnelix.MipmapRes
import com.zalnelix.router.AppRouteActions
import app.ui.theme.ColorPalette

@Composable
fun UnderReview(navController: AppRouteActions, viewModelProvider: ViewModelStoreOwner) {
    // The top bar slot holds only a Text, so there is no bar surface and no back action; the title
    // sits at the slot's start.
    Scaffold(topBar = {
        Text(
            text = "审核中",
            style = MaterialTheme.typography.titleMedium.copy(
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
        )
    },
        content = { innerPadding ->
            UnderReviewContent(navController, innerPadding)
        })
}

@Composable
private fun UnderReviewContent(navController: AppRouteActions, innerPadding: PaddingValues) {
    // navigationBarsPadding and the Scaffold's inner padding are applied before background, so
    // both insets stack and the background colour fills only the area inside them.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .navigationBarsPadding()
            .padding(innerPadding)
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.TopCenter
    ) {
        // The 67dp top padding is added below the Scaffold's own inner padding, so the icon begins
        // 67dp under the title area.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 67.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(id = MipmapRes.review_png),
                contentDescription = null,
                modifier = Modifier.Companion.size(88.dp)
            )
            // Vertical rhythm: 20dp after the 88dp icon, 4dp between the three text lines, then
            // 20dp before the button row.
            Spacer(Modifier.height(20.dp))
            Text(
                text = "资料已提交审核",
                style = MaterialTheme.typography.titleMedium.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "我们将在5个工作日内审核申请",
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = ColorPalette.secondaryText(),
                    fontSize = 14.sp
                )
            )
            Spacer(Modifier.height(4.dp))
            Text(
                text = "如申请通过，可直接进入创作者中心",
                style = MaterialTheme.typography.bodyMedium.copy(
                    color = ColorPalette.secondaryText(),
                    fontSize = 14.sp
                )
            )
            Spacer(Modifier.height(20.dp))
            // This Box has no height of its own and wraps the button, so BottomCenter in practice
            // only centres the button horizontally, with 6dp of padding above and below it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 6.dp),
                contentAlignment = Alignment.Companion.BottomCenter
            ) {
                // Padding comes before fillMaxWidth, so the button spans the full width minus 68dp
                // on each side, 136dp in total.
                Button(
                    onClick = {
                        AppRouteActions(navController).navigateToHome()
                    },
                    modifier = Modifier
                        .padding(horizontal = 68.dp)
                        .fillMaxWidth(),
                    content = {
                        Text("进入创作者中心")
                    })
            }
        }
    }
}

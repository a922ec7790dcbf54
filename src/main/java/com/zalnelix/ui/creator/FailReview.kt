/*
 * Shows a fixed screen saying that a review did not pass: a top bar, a centred icon, a status
 * line, a reason in the error colour, and a retry button. Nothing here holds state. The back arrow
 * and the button each build a new AppRouteActions around navController, either to go back or to
 * open the retry route.
 */
package com.zalnelix.ui.creator

import theme.ErrorColor

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider

import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar

/**
 * The same static layout shows on each recomposition, because no parameter changes what is drawn.
 */
@Composable
fun FailReview(navController: AppRouteActions, viewModelProvider: ViewModelProvider){
    // The Scaffold's paddingValues are applied inside the Box, so the content starts below the top
    // bar.
    Scaffold(
        topBar = {
            commonTopBar(
                title = "审核失败",
                onBackClick = { AppRouteActions(navController).navigateBack() },
                showBottomLine = true
            )
        }
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .safeDrawingPadding()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.background)
        ) {
            // The 67dp top padding pushes the whole group down, and each child is centred
            // horizontally.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = 67.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null contentDescription means accessibility services pass over the icon.
                Image(
                    painter = painterResource(id = R.drawable.review_fail),
                    contentDescription = null,
                    modifier = Modifier
                        .size(88.dp)
                )
                Spacer(modifier = Modifier.height(20.dp))

                // The copy() call keeps the bodyLarge theme style and overrides only the size and
                // weight.
                Text(
                    text = "未通过认证",
                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 16.sp, fontWeight = FontWeight.Light)
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The fixed reason text uses ErrorColor on top of bodySmall.
                Text(
                    text = "原因: 未通过审核",
                    style = MaterialTheme.typography.bodySmall.copy(color = ErrorColor, fontSize = 14.sp)
                )
                // Together with the next spacer, this leaves a 4 + 20 = 24dp gap above the button
                // area.
                Spacer(modifier = Modifier.height(4.dp))
                Spacer(modifier = Modifier.height(20.dp))
                // The 60dp row minus 6dp of padding at top and bottom leaves 48dp for the button.
                Box(
                    modifier = Modifier
                        .height(60.dp)
                        .fillMaxWidth()
                        .padding(vertical = 6.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The 68dp horizontal padding comes before fillMaxWidth, so the button spans
                    // the full width less 136dp.
                    Button(
                        onClick = { AppRouteActions(navController).navigateToRetry() },
                        modifier = Modifier
                            .padding(horizontal = 68.dp)
                            .fillMaxWidth(),
                    ) {
                        Text(text = "重新认证",
                            style = TextStyle(fontSize = 14.sp),)
                    }
                }
            }
        }
    }
}

/*
 * Builds three profile-page sections as composables: a favorites section, a grid of the user's
 * works, and an empty state for when there are no works. The favorites section keeps one
 * remembered open flag for its popup. The add icon sets that flag to true, and the popup's dismiss
 * lambda sets it back to false. Choosing an entry in the popup sends that entry's key to the view
 * model's collect call, which may show a confirmation toast. The works grid hands its scopes and
 * tap handler straight to MediaGrid.
 */
package com.zalnelix.ui.profile

import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.message.ResultStatus
import app.state.CollectState
import app.dto.resp.Blog
import theme.AppTheme
import theme.appTextStyles
import com.zalnelix.R
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.EmptyStateType
import com.zalnelix.ui.common.ListFootView
import com.zalnelix.ui.common.SvgIcon
import com.zalnelix.ui.component.CollectPopup
import com.zalnelix.ui.component.MediaGrid
import com.zalnelix.viewModel.BlogViewModel

@Composable
fun CollectContent(
    collectVm: BlogViewModel,
    collectState: CollectState,
    navController: AppRouteActions
) {
    // Remembering the state holder lets the popup flag survive recomposition, and the `by`
    // delegate lets the icon click and the dismiss lambda share it; it returns to false if this
    // composable leaves composition.
    val isExpandedState = remember { mutableStateOf(false) }
    var isExpanded by isExpandedState
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Spacer(modifier = Modifier.height(20.dp))
        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Clip comes before background so the chip colour fills only the 15dp rounded shape.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(15.dp))
                    .background(AppTheme.colors.chipBackground)
            ) {
                Text(
                    text = "收藏夹",
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
                    style = appTextStyles.body.copy(color = Color.Unspecified)
                )
            }
            // Opens the collect popup
            SvgIcon(
                "svg/publish_add.svg",
                "",
                Modifier
                    .size(16.dp)
                    .clickable { isExpanded = true },
                AppTheme.colors.iconTint
            )
        }
        Divider(
            modifier = Modifier.padding(top = 16.dp),
            color = AppTheme.colors.divider,
            thickness = 1.dp
        )

        // An empty list only skips the loop, so nothing is drawn between the divider and the
        // popup; there is no separate empty view here.
        if (collectState.collectList.isNotEmpty()) {
            // Each row gets its position, the shared view model and the router, with the fourth
            // argument fixed to true.
            collectState.collectList.forEachIndexed { index, item ->
                CollectItem(index, collectVm, item, true, navController)
            }
        }

        // The popup is composed on every pass and receives isExpanded positionally; its last
        // lambda clears the flag so the add icon can open it again.
        CollectPopup(
            isExpanded,
            true,
            collectVm,
            collectState,
            {
                // The toast lives inside the callback handed to collect, so it shows only when the
                // view model invokes that callback, and it lasts 1000 ms.
                collectVm.collect(it.key) {
                    showToast(ToastOps("收藏成功", 1000L))
                }
            },
            { isExpanded = false }
        )
    }
}

/**
 * The odd-named currentState and isLoadingState are forwarded unchanged as MediaGrid's
 * shared-transition and animated-visibility scopes; both default to null.
 */
@Composable
fun MyWorksContent(
    dataList: List<Blog>,
    isLoading: Boolean,
    currentState: SharedTransitionScope? = null,
    isLoadingState: AnimatedVisibilityScope? = null,
    itemTap: (Blog) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 10.dp)
    ) {
        // NO_CREATED_DATA selects which empty page MediaGrid shows, and taps pass the tapped Blog
        // straight to itemTap.
        MediaGrid(
            dataList,
            isLoading,
            pageType = EmptyStateType.NO_CREATED_DATA,
            sharedTransitionScope = currentState,
            animatedVisibilityScope = isLoadingState,
            onItemClick = itemTap
        )
        // The footer is always given ResultStatus.NoData and an empty callback, so it starts no
        // further loading whatever isLoading says.
        ListFootView(true, ResultStatus.NoData) {}
    }
}

/**
 * All text comes from string resources, and the only interaction is the full-width button that
 * calls onCreate.
 */
@Composable
fun ProfileWorksEmptyState(onCreate: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 24.dp, vertical = 56.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Width 180dp with aspect ratio 1.1381267 gives a height of about 158dp (180 / 1.1381267).
        // Fit scales the drawable to fit without cropping, and a null description leaves it out of
        // accessibility announcements.
        Image(
            painter = painterResource(R.drawable.profile_works_empty),
            contentDescription = null,
            modifier = Modifier
                .width(180.dp)
                .aspectRatio(1.1381267f),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(24.dp))
        Text(
            text = stringResource(R.string.profile_works_empty_title),
            style = MaterialTheme.typography.titleMedium.copy(
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Black
            )
        )
        Spacer(modifier = Modifier.height(10.dp))
        Text(
            text = stringResource(R.string.profile_works_empty_subtitle),
            style = MaterialTheme.typography.bodyMedium.copy(color = AppTheme.colors.textSecondary)
        )
        Spacer(modifier = Modifier.height(32.dp))
        // Clipping before background and clickable keeps both the primary fill and the touch
        // ripple inside the 10dp rounded corners, and the whole 48dp box is the touch target.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(MaterialTheme.colorScheme.primary)
                .clickable(onClick = onCreate),
            contentAlignment = Alignment.Center
        ) {
            // The 16sp size overrides the size from bodyLarge, and onPrimary keeps the label
            // readable on the primary fill.
            Text(
                text = stringResource(R.string.profile_works_empty_action),
                style = MaterialTheme.typography.bodyLarge.copy(
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Light
                )
            )
        }
    }
}

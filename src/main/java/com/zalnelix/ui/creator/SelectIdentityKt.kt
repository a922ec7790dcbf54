/*
 * Shows a page where the user picks one of seven fixed identity cards laid out two per row, then
 * moves on to the next creator step. SelectIdentityPage builds the card list, keeps the chosen
 * position in remembered state and draws each card through IdentityItem. A tap on a card updates
 * both that position and the kind stored in the shared CreatorViewModel. The bottom button goes to
 * the screenshot step or to authentication, depending on TokenManager's status. A true result
 * posted to the previous back stack entry also sends the user to the screenshot step.
 */
package com.zalnelix.ui.creator

import app.message.ParamKeys
import app.ui.theme.ExtendedTheme
import app.util.clickableWithoutRipple
import com.zalnelix.MipmapRes
import com.zalnelix.StringResourceIds
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.CollectNavResult
import com.zalnelix.ui.creator.viewModel.CreatorViewModel
import com.zalnelix.repository.store.TokenManager
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider

/**
 * Draws one tappable card with a fixed 112 by 140 dp size; being selected only thickens the border
 * and switches its color, and taps give no ripple.
 */
@Composable
fun IdentityItem(item: IdentityItem, selected: Boolean, onclick: () -> Unit) {
    val borderWidth = if (selected) 2.dp else 1.dp
    val borderColor = if (selected) ExtendedTheme.colors.selectedBorder else ExtendedTheme.colors.defaultBorder
    // The border comes before the padding, so it traces the outer card edge while the image and
    // label sit 26 dp in from the sides and 24 dp from the top and bottom.
    val modifier = Modifier
        .width(112.dp)
        .height(140.dp)
        .border(borderWidth, borderColor, RoundedCornerShape(8.dp))
        .padding(horizontal = 26.dp, vertical = 24.dp)
    Box(
        modifier = modifier.clickableWithoutRipple { onclick() },
    ) {
        Column {
            // item.content serves both as the accessibility description and as the visible label.
            Image(
                painter = painterResource(id = item.png),
                contentDescription = item.content,
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = item.content,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * The opt-in is needed because FlowRow is experimental in this layout API.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SelectIdentityPage(
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider
) {
    // Taken from the supplied provider, so other screens that ask the same provider for
    // CreatorViewModel see the kind set here.
    val viewModel: CreatorViewModel =
        viewModelProvider.get(CreatorViewModel::class.java)
    val navigator = navController
    // Holds a list position, not a kind, and starts at the first card; remember keeps it only
    // across recompositions.
    var selectedIndex by remember { mutableIntStateOf(0) }
    // Remembered once, so the collector keeps watching the same entry's savedStateHandle on each
    // recomposition; a missing entry passes null.
    val previousEntry = remember { navController.previousBackStackEntry }
    // Leave this page once the next step reports back a positive result
    CollectNavResult(ParamKeys.INSTANCE.identityBack, previousEntry?.savedStateHandle) { result ->
        if (result == true) {
            navigator.navigateToUpScreenShot()
        }
    }
    // Kinds run from 1 to 7 and are one more than the list position, so the card at index 3 stores
    // kind 4.
    val list = listOf(
        IdentityItem(
            MipmapRes.music_blogger,
            1,
            "音乐博主",
            true
        ),
        IdentityItem(
            MipmapRes.travel_blogger,
            2,
            "旅行博主",
        ),
        IdentityItem(
            MipmapRes.outdoor_blogger,
            3,
            "户外博主",
        ),
        IdentityItem(
            MipmapRes.food_blogger,
            4,
            "美食博主",
        ),
        IdentityItem(
            MipmapRes.vlog_blogger,
            5,
            "vlog博主",
        ),
        IdentityItem(
            MipmapRes.entertainment_blogger,
            6,
            "娱乐博主",
        ),
        IdentityItem(
            MipmapRes.photography_blogger,
            7,
            "摄影博主",
        )
    )

    val titleRes = StringResourceIds.select_identity_title
    Creator_Page(
        navController,
        titleRes,
        "下一步",
        bottomBtn = {
            if (TokenManager.getAuthStatus(106).first) {
                navigator.navigateToUpScreenShot()
            } else {
                navigator.navigateToAuthentication()
            }
        },
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ProgramTips(StringResourceIds.select_identity_tips)
            // weight(1f) gives the grid the height left below the tips and lets it scroll inside
            // that space; two cards per row and four rows make eight slots.
            FlowRow(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 50.dp, vertical = 20.dp),
                horizontalArrangement = Arrangement.spacedBy(50.dp, Alignment.CenterHorizontally),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                maxItemsInEachRow = 2,
                maxLines = 4,
            ) {
                list.forEachIndexed { index, item ->
                    val selected = selectedIndex == index
                    IdentityItem(
                        item, selected
                    ) {
                        // Both values change together, so the highlighted card and the stored kind
                        // stay in step after each tap.
                        selectedIndex = index
                        viewModel.setKind(item.kind)
                    }
                }
                // Filler keeps the last item of an odd list in the two-column grid
                if (list.size % 2 != 0) {
                    Spacer(modifier = Modifier.width(112.dp).height(140.dp))
                }
            }
        }
    }
}

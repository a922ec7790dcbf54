/*
 * Shows a full-screen transfer detail page: a top bar with a back action, an icon, a status
 * message, an amount and a clickable button at the bottom. It gets a TransferViewModel from the
 * given provider and collects its state, so the texts redraw whenever that state changes. Every
 * field read comes from state.value.myState. Tapping the bottom button hands myState.packageInfo
 * to WeChatSdkManager.launchMerchantTransfer. The back action is onBack, which by default wraps
 * navHostController in a new AppRouteActions and calls navigateUp.
 */
package com.zalnelix.ui.chat

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.DrawableRes
import com.zalnelix.StringResourceIds
import com.zalnelix.repository.wxOpen.WeChatSdkManager
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.viewModel.TransferViewModel
import app.json.adapters.MoneyFormatter.formatFixed
import androidx.compose.foundation.shape.CircleShape

/**
 * The default onBack is evaluated only when the caller passes none, and it can refer to
 * navHostController because earlier parameters are in scope for later defaults.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun MoneyDetailPage(
    sharedTransitionScope: SharedTransitionScope,
    animatedContentScope: AnimatedContentScope,
    navHostController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onBack: () -> Unit = {
        AppRouteActions(navHostController).navigateUp()
    }
) {
    // Modifier is immutable, so each child below starts its own chain from this empty base without
    // affecting the others.
    val modifier = Modifier
    // ViewModelProvider returns the instance already held in its store for this class, or creates
    // one, so screens sharing the provider see the same transfer state.
    var viewModel: TransferViewModel = viewModelProvider[TransferViewModel::class.java]
    // getState must return a StateFlow, since collectAsState is called without an initial value.
    // Reading state.value in the children makes them recompose on each new value.
    var state = viewModel.getState().collectAsState()
    // Keyed on Unit, this effect runs once when the page enters composition, and NoOpDisposable
    // gives it nothing to release when the page leaves.
    DisposableEffect(Unit) { NoOpDisposable() }

    // The background is applied before the inset padding, so the color also fills the area behind
    // the system bars while the content stays clear of them.
    Box(
        modifier = modifier
            .background(MaterialTheme.colorScheme.background)
            .fillMaxSize()
            .padding(WindowInsets.systemBars.asPaddingValues())
    ) {
        // The top bar is placed first, and the content box below takes whatever height is left.
        Column(
            modifier = modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Standard Top Bar
            commonTopBar(
                modifier = modifier,
                title = stringResource(StringResourceIds.detail_title),
                onBack = onBack,
                showBack = true,
                hasBoard = true
            )

            Box(modifier = modifier.fillMaxSize()) {
                // Content column, horizontally centered
                Column(
                    modifier = modifier
                        .fillMaxSize()
                        .padding(20.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Pushes the icon 100dp down from the top of the padded content.
                    Spacer(modifier.height(100.dp))

                    // Icon
                    Image(
                        painter = painterResource(id = DrawableRes.icon),
                        contentDescription = null,
                        modifier = modifier.size(120.dp)
                    )

                    Spacer(modifier.height(20.dp))

                    // Status text
                    Text(
                        text = state.value.myState.content,
                        textAlign = TextAlign.Center,
                        lineHeight = 36.sp,
                        style = MaterialTheme.typography.titleLarge.copy(
                            fontSize = 30.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )

                    // The amount below is the price formatted by formatFixed with argument 2,
                    // after a fixed prefix character.
                    Spacer(modifier.height(20.dp))

                    // Money amount
                    Text(
                        text = "\uffe5${formatFixed(state.value.myState.price, 2)}",
                        style = MaterialTheme.typography.titleMedium.copy(
                            fontSize = 30.sp,
                            fontWeight = FontWeight.Medium
                        )
                    )

                    // A weighted spacer takes all leftover height in the column, which keeps the
                    // button at the bottom no matter how long the texts above are.
                    Spacer(modifier.weight(1.0f))

                    // Tapping the status bar opens the WeChat merchant transfer
                    Box(
                        modifier = modifier
                            .background(MaterialTheme.colorScheme.primary, CircleShape)
                            .fillMaxWidth()
                            .clickable(onClick = {
                                WeChatSdkManager.launchMerchantTransfer(state.value.myState.packageInfo)
                            })
                    ) {
                        // The click handler reads state.value only when the button is tapped, so
                        // it always passes the newest packageInfo, not the one from when the
                        // button was drawn.
                        Text(
                            text = state.value.myState.status.getDescription(),
                            modifier = modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 8.dp),
                            color = MaterialTheme.colorScheme.onPrimary,
                            fontSize = 16.sp,
                            textAlign = TextAlign.Center
                        )
                    }

                    // Leaves 40dp between the button and the bottom edge of the content.
                    Spacer(modifier.height(40.dp))
                }
            }
        }
    }
}

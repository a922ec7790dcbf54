/*
 * Renders two kinds of Material3 snackbar content, each of which reads its payload by decoding the
 * snackbar message string as JSON into a UiEvent type. PermissionsNotification decodes
 * defensively: it logs a bad payload and falls back to an empty layout with no action button.
 * SnackBarNotification decodes without a fallback, dismisses itself after a timer, and opens the
 * notification screen when tapped. The caller must put serialized JSON in
 * SnackbarData.visuals.message and a matching actionLabel wherever the action button is expected.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.util.clickableWithoutRipple
import app.ui.event.UiEvent
import logging.LogTag
import logging.Logger
import app.message.NotificationTypeLabels
import app.ui.theme.Typography
import app.ui.theme.primaryTextColor
import app.ui.theme.secondaryTextColor
import app.ui.theme.statusBarHeight
import com.zalnelix.R
import com.zalnelix.repository.common.ApiResult
import com.zalnelix.router.AppRouteActions
import com.zalnelix.router.LocalRouteActions
import com.zalnelix.utils.JsonUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

@Composable
fun PermissionsNotification(
    data: SnackbarData,
    navHostController: AppRouteActions,
) {
    val colors = data.visuals.let {
        ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.inversePrimary)
    }
    val alertInfoString = data.visuals.message
    // On a decode exception the payload is logged and turned into a failure result, and getOrNull
    // unwraps it. The nullable checks below then hide the button and show an empty title and
    // content instead of throwing during composition.
    val alertInfo = try {
        ApiResult.success(JsonUtils.json.decodeFromString<UiEvent.PermissionsNotificationOps>(alertInfoString))
    } catch (e: Exception) {
        Logger.d(
            LogTag.Base,
            "Bad json: $alertInfoString ,${UiEvent.PermissionsNotificationOps::class.java}"
        )
        e.printStackTrace()
        ApiResult.failure(-1, "Bad json", alertInfoString)
    }.getOrNull()
    val dismissWhenClicked = false

    // Tapping anywhere on the snackbar body dismisses it without a ripple; only the action button
    // reports an action to the caller.
    Snackbar(
        modifier = Modifier.clickableWithoutRipple { data.dismiss() },
        action = {
            if (alertInfo != null && alertInfo.showButton) {
                Box(
                    modifier = Modifier.fillMaxHeight(),
                    contentAlignment = Alignment.Center,
                ) {
                    TextButton(
                        onClick = {
                            if (dismissWhenClicked) {
                                data.dismiss()
                            } else {
                                data.performAction()
                            }
                            data.dismiss()
                        },
                        colors = colors,
                    ) {
                        // The label comes from the snackbar visuals rather than the JSON payload,
                        // so a missing actionLabel shows an empty button.
                        Text(
                            text = data.visuals.actionLabel.orEmpty(),
                        )
                    }
                }
            }
        },
        shape = RectangleShape,
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center,
        ) {
            Column(
                modifier = Modifier.padding(vertical = 15.dp, horizontal = 15.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // This empty text is as tall as the status bar, so the title starts below the
                // status bar while the rectangular snackbar fills the area behind it.
                Text(
                    text = "",
                    modifier = Modifier
                        .height(statusBarHeight)
                        .fillMaxWidth()
                )
                Text(
                    text = alertInfo?.title.orEmpty(),
                    style = Typography.title.copy(color = Color.White, fontWeight = FontWeight.Bold),
                )
                Spacer(
                    modifier = Modifier
                        .height(20.dp)
                        .fillMaxWidth()
                )
                Text(
                    text = alertInfo?.content.orEmpty(),
                    style = Typography.general.copy(color = secondaryTextColor),
                )
            }
        }
    }
}

@Composable
fun SnackBarNotification(
    data: SnackbarData,
    navHostController: AppRouteActions,
) {
    val navigation = LocalRouteActions.current
    data.visuals.let {
        ButtonDefaults.textButtonColors(contentColor = MaterialTheme.colorScheme.inversePrimary)
    }
    val coroutineScope = rememberCoroutineScope()
    // Dismiss the notification automatically after three seconds
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            delay(3000)
            data.dismiss()
        }
    }

    // This decode has no try block, so the message must be valid NotificationOps JSON or
    // composition fails with the decoder's exception.
    val notificationItem =
        Json.decodeFromString(UiEvent.NotificationOps.serializer(), data.visuals.message)
    // The blur is remembered so that recompositions reuse the same 60 by 60 radius effect.
    val blurEffect = remember {
        BlurEffect(60f, 60f)
    }
    // The modifiers apply in order: status bar insets first, then a 16 dp side margin, then a
    // fixed height of 90 dp. A tap opens the notification route with argument 0 and closes the
    // snackbar.
    Snackbar(
        modifier = Modifier
            .padding(WindowInsets.statusBars.asPaddingValues())
            .padding(horizontal = 16.dp)
            .height(90.dp)
            .clickableWithoutRipple {
                navigation.navigateToNotification(0)
                data.dismiss()
            },
        shape = RoundedCornerShape(30.dp),
        containerColor = Color(0xB2F5F5F5),
    ) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // Blurred translucent background layer behind the content
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { renderEffect = blurEffect }
                    .background(Color(0xB2F5F5F5))
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The image field only decides whether an icon appears. The icon itself is always
                // the bundled chat-room drawable, not the image value.
                if (notificationItem.image != "") {
                    Box(
                        modifier = Modifier.size(60.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Image(
                            painter = painterResource(R.drawable.ic_chat_room_notice),
                            contentDescription = "chatImage",
                            modifier = Modifier.size(55.dp),
                        )
                    }
                }

                // weight(1f) gives the text column all the row width left after the optional 60 dp
                // icon box.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 10.dp),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        notificationItem.title,
                        modifier = Modifier.fillMaxWidth(),
                        style = Typography.general.copy(color = primaryTextColor, fontWeight = FontWeight.Bold),
                    )
                    Spacer(
                        modifier = Modifier.height(10.dp)
                    )
                    // For the anonymous notification type, the sender-specific content is not
                    // shown. Instead, a fixed prefix is joined to the label that
                    // NotificationTypeLabels returns for the action, and every other type shows
                    // its content as is.
                    Text(
                        text = if (notificationItem.type == anonymousNotificationType) {
                            "有人" + NotificationTypeLabels.INSTANCE.labelOf(notificationItem.action)
                        } else {
                            notificationItem.content
                        },
                        modifier = Modifier.fillMaxWidth(),
                        style = Typography.general.copy(color = secondaryTextColor),
                    )
                }
            }
        }
    }
}

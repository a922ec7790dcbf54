/*
 * Builds the app's Compose dialogs: a confirm dialog driven by a remembered ConfirmDialogHost, a
 * loading dialog that cannot be dismissed, and two WeDialog overloads that differ in body text and
 * button styling. rememberDialogState reads the host's visible flag and props on each composition,
 * passes them to the plain-text WeDialog, and routes that dialog's callbacks back to the host's
 * dismiss. Both WeDialog overloads turn off the platform default width and take their width from
 * the imported adaptive modifiers. Each lays out a title, an optional body and a button row, and
 * shows the cancel button only when onCancel is non-null. buttonModifier and dialogModifier give
 * the fixed button shapes for the first and second overload.
 */
package com.zalnelix.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import ui.adaptive.adaptiveDialogWidth as dialogEffect
import ui.adaptive.adaptiveLargeDialogWidth as largeDialogEffect
import app.util.scaledDp as screenDp
import app.util.scaledSp as screenSp
import androidx.compose.ui.unit.times
import app.ui.theme.LocalExtendedColors

/**
 * Value 1 marks social notices; anonymousNotificationType below is set from it, so changing this
 * value changes that type too.
 */
val NotificationOpsSocial = 1

/**
 * Value 0 marks system notices and is kept distinct from the social value above.
 */
val NotificationOpsSystem = 0

/** Social notices hide who acted: the snackbar shows "有人" and the action's label. */
val anonymousNotificationType = NotificationOpsSocial

/**
 * Keeps one ConfirmDialogHost per call site across recompositions and renders a dialog from its
 * props whenever it reports visible. If visible is true but props is null, nothing is drawn. The
 * host is returned so the caller can fill props and control visibility.
 */
@Composable
fun rememberDialogState(): ConfirmDialogHost {
    val dialogState = remember { ConfirmDialogHost() }
    if (dialogState.visible) {
        // The named subtitle argument picks the plain-text WeDialog overload, and content becomes
        // its body line. A back press or outside tap goes through onDismiss, which calls dismiss
        // without running onOk or onCancel.
        dialogState.props?.let { state ->
            WeDialog(
                title = state.title,
                subtitle = state.content,
                confirmText = state.okText,
                cancelText = state.cancelText,
                confirmTextColor = state.confirmColor,
                onConfirm = {
                    state.onOk()
                    if (state.closeOnAction) {
                        // With closeOnAction false the dialog stays up after onOk, so closing is
                        // left to the caller or to a back press or outside tap.
                        dialogState.dismiss()
                    }
                },
                onCancel = if (state.showCancel) {
                    {
                        // Cancel runs the prop's onCancel first, then closes under the same
                        // closeOnAction rule as confirm.
                        state.onCancel()
                        if (state.closeOnAction) {
                            dialogState.dismiss()
                        }
                    }
                } else {
                    // A null callback makes WeDialog drop both the cancel button and the gap
                    // beside it, leaving confirm alone.
                    null
                },
                onDismiss = {
                    dialogState.dismiss()
                }
            )
        }
    }
    return dialogState
}

/**
 * Shows a 200dp square card with a spinner and the message while isShow is true. onDismissRequest
 * is empty, and back press and outside taps are disabled, so the dialog only closes when the
 * caller passes false. An empty message still lays out the spacer and an empty Text under the
 * spinner.
 */
@Composable
fun LoadingDialog(isShow: Boolean, message: String = "") {
    if (isShow) {
        Dialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            Box(
                modifier = Modifier.size(200.dp).background(LocalExtendedColors.current.dialogBg, RoundedCornerShape(16.dp)),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
                    Spacer(modifier = Modifier.height(16.dp))
                    Text(text = message, color = MaterialTheme.colorScheme.onSurface, fontSize = 16.sp)
                }
            }
        }
    }
}

/**
 * Plain-text confirm dialog used by rememberDialogState. A null subtitle removes the subtitle and
 * its 8dp spacer, and a null onCancel leaves the confirm button alone. onDismiss fires for back
 * press and outside taps, which stay enabled here.
 */
@Composable
fun WeDialog(
    title: String,
    subtitle: String? = null,
    confirmText: String = "",
    cancelText: String = "",
    confirmBackground: Color = MaterialTheme.colorScheme.primary,
    confirmTextColor: Color = MaterialTheme.colorScheme.onPrimary,
    cancelTextColor: Color = MaterialTheme.colorScheme.primary,
    cancelBorderColor: Color = MaterialTheme.colorScheme.primary,
    onConfirm: () -> Unit,
    onCancel: (() -> Unit)? = null,
    onDismiss: () -> Unit
) {
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Because usePlatformDefaultWidth is off, the width comes from the imported adaptive
        // modifier, and the height is at least 156dp.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .dialogEffect()
                .heightIn(min = 156.dp)
                .background(LocalExtendedColors.current.dialogBg)
        ) {
            // The 68dp bottom padding keeps the text clear of the button row overlaid at the
            // bottom: 20dp of row padding plus a 48dp button is 68dp.
            Column(
                modifier = Modifier
                    .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 68.dp)
                    .align(Alignment.Center),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = title,
                    modifier = Modifier.fillMaxWidth(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium
                )
                if (subtitle != null) {
                    Spacer(modifier = Modifier.size(8.dp))
                    Text(
                        text = subtitle,
                        modifier = Modifier.fillMaxWidth(),
                        color = LocalExtendedColors.current.hintText,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp
                    )
                }
                Spacer(modifier = Modifier.height(16.dp))
            }
            // The row is drawn over the column inside the same Box, not below it, which is why the
            // column reserves that bottom space.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .padding(20.dp),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                // Weights 1, 0.3 and 1 split the row between cancel, gap and confirm. Without
                // cancel, the confirm button holds weight 1 alone.
                if (onCancel != null) {
                    Box(
                        modifier = buttonModifier()
                            .fillMaxWidth()
                            .border(1.dp, cancelBorderColor, CircleShape)
                            .weight(1f)
                            .clickable(onClick = onCancel),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = cancelText,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.bodyMedium
                        )
                    }
                    // Gap between the two buttons
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(0.3f)
                            .height(10.dp)
                            .clickable(onClick = onCancel),
                        contentAlignment = Alignment.Center
                    ) {}
                }
                Box(
                    modifier = buttonModifier()
                        .fillMaxWidth()
                        .weight(1f)
                        .background(confirmBackground)
                        .clickable(onClick = onConfirm),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = confirmText,
                        color = MaterialTheme.colorScheme.onPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}

/**
 * Rich-text variant in which the body is an AnnotatedString and annotatedClick receives the
 * character offset that ClickableText reports for a tap, so the caller maps offsets to
 * annotations. Back-press and outside-tap dismissal are set by the caller. Button size and corner
 * radius come from dialogModifier in scaled units.
 */
@Composable
fun WeDialog(
    title: String,
    text: AnnotatedString? = null,
    confirmText: String = "",
    cancelText: String = "",
    cancelBackground: Color = Color(0xFFF5F5F5),
    confirmBackground: Color = Color.Unspecified,
    confirmTextColor: Color = Color.Unspecified,
    cancelTextColor: Color = Color(0xFF666666),
    dismissOnClickOutside: Boolean = true,
    dismissOnBackPress: Boolean = true,
    onConfirm: () -> Unit,
    onCancel: (() -> Unit)? = null,
    onDismiss: () -> Unit,
    annotatedClick: (Int) -> Unit
) {
    // Screen height in dp from the current configuration, used below to cap the body's height.
    val screenHeight = LocalConfiguration.current.screenHeightDp.dp
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = dismissOnBackPress,
            dismissOnClickOutside = dismissOnClickOutside,
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(20.screenDp))
                .largeDialogEffect()
                .background(MaterialTheme.colorScheme.surface)
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 55.screenDp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 16dp bottom padding separates the title from the body only when a body
                // exists. Otherwise the 32dp spacer below follows the title directly.
                Text(
                    text = title,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 24.dp,
                            top = 32.dp,
                            end = 24.dp,
                            bottom = if (text != null) 16.dp else 0.dp
                        ),
                    color = MaterialTheme.typography.bodyMedium.color,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // A LazyColumn holding a single item lets long text scroll while the dialog stays
                // bounded; on an 800dp-tall screen the body stops at 400dp.
                if (text != null) {
                    // The annotated text may scroll, limited to half the screen height
                    LazyColumn(modifier = Modifier.heightIn(max = 0.5f * screenHeight)) {
                        item {
                            ClickableText(
                                text = text,
                                modifier = Modifier.fillMaxWidth(),
                                style = MaterialTheme.typography.bodyMedium.copy(
                                    color = MaterialTheme.colorScheme.onSurface,
                                    fontWeight = FontWeight.Medium
                                ),
                                onClick = { annotatedClick(it) }
                            )
                        }
                    }
                }
                Spacer(modifier = Modifier.height(32.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly
                ) {
                    // Both buttons use dialogModifier's fixed size and are spaced evenly. With no
                    // onCancel, only the confirm button remains, centred by SpaceEvenly.
                    if (onCancel != null) {
                        Box(
                            modifier = dialogModifier()
                                .background(cancelBackground)
                                .clickable(onClick = onCancel),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = cancelText,
                                color = cancelTextColor,
                                fontSize = 28.screenSp,
                                fontWeight = FontWeight.Medium
                            )
                        }
                    }
                    Box(
                        modifier = dialogModifier()
                            .background(confirmBackground)
                            .clickable(onClick = onConfirm),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = confirmText,
                            color = confirmTextColor,
                            fontSize = 28.screenSp,
                            fontWeight = FontWeight.Medium
                        )
                    }
                }
                // Fixed space under the buttons in scaled units, the counterpart of the 32dp title
                // top padding.
                Spacer(modifier = Modifier.height(60.screenDp))
            }
        }
    }
}

/**
 * A fixed 122 by 48dp box; CircleShape on a non-square box clips to a pill with fully rounded
 * ends. The first WeDialog chains fillMaxWidth and a Row weight after this modifier.
 */
fun buttonModifier(): Modifier {
    return Modifier.width(122.dp).height(48.dp).clip(CircleShape)
}

/**
 * Used by the rich-text WeDialog: a 240 by 82 box whose corner radius of 41 is half its height, so
 * the ends are full semicircles. Changing the height without the radius loses that shape.
 */
fun dialogModifier() =
    Modifier
        .width(240.screenDp)
        .height(82.screenDp)
        .clip(RoundedCornerShape(41.screenDp))

/*
 * Builds a horizontally swipeable row whose content slides aside to reveal action cells on its
 * start and end sides. rememberSwipeActionState turns the action width and counts into pixel
 * anchors for an AnchoredDraggableState. WeSwipeAction reads that state's offset to shift the
 * content and to place every action cell. ActionItem draws start cells and ChatActionItem draws
 * end cells; each gets a ready offset and a tap lambda that runs the caller's callback with the
 * cell index and then animates the row back to Center. The placement formulas assume the state was
 * built with the same width and counts as the item lists.
 */
package com.zalnelix.ui.common

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.rememberSplineBasedDecay
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.zalnelix.ColorRes
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * Remembers a three-anchor draggable state and wraps it with the item width in Dp and pixels.
 * Start sits at minus the total start width and End at plus the total end width, so a positive
 * offset means the row is swiped toward the end actions; with a count of 0 that side's anchor
 * coincides with Center.
 */
@Composable
fun rememberSwipeActionState(
    anchor: Anchor = Anchor.Center,
    actionWidth: Dp = 80.dp,
    startCount: Int = 0,
    endCount: Int = 0
): SwipeActionState {
    val localDensity = LocalDensity.current
    // Values depend on the current density; for example, 2 items of 70.dp at density 2 put the End
    // anchor at 280 px.
    val actionItemWidthPx = with(localDensity) { actionWidth.toPx() }
    val startOffsetPx  = with(localDensity) { (startCount * actionWidth).toPx() }
    val endOffsetPx    = with(localDensity) { (endCount   * actionWidth).toPx() }

    // A damping ratio below 1 lets the snap overshoot slightly before settling, and the high
    // stiffness keeps that brief.
    val snapAnimationSpec = SpringSpec<Float>(dampingRatio = 0.75f, stiffness = 1500f)
    val decayAnimationSpec = rememberSplineBasedDecay<Float>()
    // remember has no keys, so the anchors and initial value are fixed at first composition; later
    // changes to counts, width or density do not move them.
    val draggableState = remember {
        // Releasing past half the distance to the next anchor settles there, and
        // confirmValueChange accepts every target.
        AnchoredDraggableState(
            initialValue         = anchor,
            anchors               = DraggableAnchors {
                Anchor.Start at -startOffsetPx
                Anchor.Center at 0f
                Anchor.End at endOffsetPx
            },
            positionalThreshold   = { it * 0.5f },
            velocityThreshold     = { 1f },
            snapAnimationSpec     = snapAnimationSpec,
            decayAnimationSpec    = decayAnimationSpec,
            confirmValueChange    = { true }
        )
    }
    // A new wrapper is built on each recomposition, but it holds the same remembered draggable
    // state, so the drag position survives.
    return SwipeActionState(
        draggableState = draggableState,
        actionItemWidthPx = actionItemWidthPx,
        actionItemWidth = actionWidth
    )
}

/**
 * The action layers come after the content in the Box, so they draw above it; when the row is
 * closed they are placed outside the box, and clipToBounds hides them.
 */
@Composable
fun WeSwipeAction(
    startItems: List<SwipeActionItem>? = null,
    endItems: List<SwipeActionItem>? = null,
    contentType: ButtonContentType = ButtonContentType.LABEL,
    state: SwipeActionState = rememberSwipeActionState(
        anchor         = Anchor.Center,
        actionWidth    = 70.dp,
        startCount     = startItems?.size ?: 0,
        endCount       = endItems?.size ?: 0
    ),
    onStartTap: ((Int) ->Unit)? = null,
    onEndTap: (Int) ->Unit,
    height: Dp = 60.dp,
    verticalPadding: Dp = 0.dp,
    horizontalPadding: Dp = 0.dp,
    content: @Composable BoxScope.() -> Unit
) {
    val drag = state.draggableState
    val isLabel = contentType == ButtonContentType.LABEL
    val scope = rememberCoroutineScope()

    // reverseDirection makes a leftward drag raise the offset toward End, and the content moves by
    // the negated offset, so it slides left by the same amount to uncover the end cells, or right
    // toward Start.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clipToBounds()
    ) {
        // --- Main content panel ---
        Box(
            modifier = Modifier
                .fillMaxSize()
                .offset { IntOffset(-drag.requireOffset().roundToInt(), 0) }                  // shift content opposite to swipe
                .background(MaterialTheme.colorScheme.background,
                    if(isLabel) RectangleShape else RoundedCornerShape(8.dp)          // if label, background look regular
                )
                .anchoredDraggable(                        // allow dragging
                    state = drag,
                    reverseDirection = true,
                    orientation = Orientation.Horizontal
                ),
            contentAlignment = Alignment.CenterStart
        ) {
            // Content runs in the inner BoxScope, centered vertically at the start edge.
            content()
        }

        // --- Start actions (left side) ---
        startItems?.let { items ->
            Box(modifier = Modifier.matchParentSize(), contentAlignment = Alignment.CenterStart) {
                items.forEachIndexed { idx, action ->
                    val tap: () -> Unit = remember(onStartTap, idx, scope, drag) {{
                            onStartTap?.invoke(idx)
                            // Closing runs in a coroutine, so the callback returns before the row
                            // has settled back at Center.
                            scope.launch { drag.animateTo(Anchor.Center) } }
                    }
                    // Cell idx travels (idx+1)/n of the drag. With 2 cells of 70 px at Start
                    // (offset -140), cell 0 lands at 140*0.5-70 = 0 and cell 1 at 140*1-70 = 70,
                    // side by side; at Center both sit at -70.
                    val factor = ((1f / items.size) * (idx + 1))
                    val width = state.actionItemWidth
                    // When drag.requireOffset() returns 0, each item sits one item width left of the box
                    // start.
                    val offsets = IntOffset((-drag.requireOffset() * factor - state.actionItemWidthPx).roundToInt(), 0)
                    ActionItem(
                        width,
                        offsets,isLabel, action, tap
                    )
                }
            }
        }

        // --- End actions (right side) ---
        endItems?.let { items ->
            Box(
                modifier = Modifier
                    .matchParentSize()
                    .padding(horizontal = horizontalPadding, vertical = verticalPadding)
                    .align(Alignment.CenterEnd),
                contentAlignment = Alignment.CenterEnd
            ) {
                items.forEachIndexed { idx, action ->
                    val tap: () -> Unit = remember(onEndTap, idx, scope, drag) {{
                            onEndTap(idx)
                            scope.launch { drag.animateTo(Anchor.Center) } }
                    }
                    // This mirrors the start side. With 2 cells of 70 px at End (offset 140), cell
                    // 0 gets -140*1+70 = -70 and cell 1 gets -140*0.5+70 = 0, so the last cell
                    // hugs the end edge and earlier cells line up to its left; at Center both sit
                    // at +70.
                    val amt = 1f - (1f / items.size) * idx
                    val width = state.actionItemWidth
                    // When drag.requireOffset() returns 0, each item sits one item width right of the box end.
                    val offsets = IntOffset((-drag.requireOffset() * amt + state.actionItemWidthPx).roundToInt(), 0)
                    // End cells use ChatActionItem, which trims 5.dp off each cell while offsets
                    // step by the full width, leaving a gap between neighbours.
                    ChatActionItem(
                        width,
                        offsets,isLabel, action, tap)
                }
            }
        }
    }
}


/**
 * Draws one start cell at a fixed width and full height, shifted by the given offset. In label
 * mode with a non-null type, the whole cell takes the type's color and handles taps; otherwise the
 * cell itself has no click handler.
 */
@Composable
fun ActionItem(
    width: Dp,
    offset: IntOffset,
    isLabel: Boolean,
    action: SwipeActionItem,
    onAction: () -> Unit
) {
    Box(
        modifier = Modifier
            .width(width)
            .fillMaxHeight()
            .offset { offset }                  // move it next to main content
            .then(
                if (isLabel && action.type != null) // Surface background when label
                    Modifier
                        .background(action.type.color)
                        .clickable(onClick = onAction)
                else Modifier
            ),

        contentAlignment = Alignment.Center
    ) {
        // Text appears in label mode or when there is no icon; in icon mode the tap target is only
        // the 45.dp circle.
        if (isLabel || action.icon == null) Text(action.label, color = Color.Unspecified)
        else Box(Modifier.size(45.dp).clip(CircleShape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .clickable(onClick = onAction),
            contentAlignment = Alignment.Center){
            Icon(action.icon, action.label, Modifier.size(20.dp), MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

/**
 * Draws one end cell as an elevated Surface whose whole area runs onAction, with rounded clipping
 * and a gray fill behind its content.
 */
@Composable
fun ChatActionItem(
    width: Dp,
    offset: IntOffset,
    isLabel: Boolean,
    action: SwipeActionItem,
    onAction: () -> Unit
) {
    Surface(
        modifier = Modifier
            .width(width - 5.dp)
            .fillMaxHeight()
            .offset { offset }                  // move it next to main content
            .clickable(onClick = onAction)
            .clip(RoundedCornerShape(8.dp))
            .background(colorResource(ColorRes.gray_f5)),
        shadowElevation = 8.dp
    ) {
        // labelBg is used only in label mode and only when set; icon mode always uses the gray
        // resource.
        Box(
            modifier = Modifier
                .background(if (isLabel && action.labelBg != null) action.labelBg else colorResource(ColorRes.gray_f5))
                .fillMaxHeight(),
            contentAlignment = Alignment.Center
        ) {
            if (isLabel) {
                // The text and the icon carry their own clickable with no indication, so taps on
                // them run onAction without a ripple, while taps elsewhere on the cell go through
                // the Surface's clickable.
                val interactionSource = remember { MutableInteractionSource() }
                Text(
                    text = action.label,
                    modifier = Modifier.clickable(
                        interactionSource = interactionSource,
                        indication = null, // disables ripple
                        onClick = { onAction() }
                    ),
                    style = action.labStyle ?: MaterialTheme.typography.bodySmall
                )
            } else {
                val interactionSource = remember { MutableInteractionSource() }
                // The SVG gets an empty content description and a fixed dark tint.
                ImageHelper.showSvgIcon(action.svg, "",
                    Modifier
                        .size(20.dp)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = null, // disables ripple
                            onClick = { onAction() }
                        ),
                    tint = Color(0xFF333333)
                )
            }
        }
    }
}

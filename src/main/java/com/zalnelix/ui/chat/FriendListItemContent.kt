/*
 * Renders one friend row of a lazy list from items[index]: an outer node holding renderMailTitle,
 * then a nested node with two texts, then a fixed label when the item's id equals selectedId.
 * invoke only forwards to renderFriendItem, which first merges the caller's changed bits with
 * composer checks and then either runs the body or skips it. The handler passed to G_2.p is a
 * FriendSelectAction kept in the composer and rebuilt only when onSelected or the item changes.
 * Groups and nodes nest strictly: replace group, outer node, inner node, so every start needs its
 * matching end in the same order.
 */
package com.zalnelix.ui.chat

import app.dto.resp.UserItem
import app.ui.shape.CornerShapes
import app.ui.theme.ColorPalette
import app.unit.Dimension
import androidx.compose.foundation.G_2
import androidx.compose.foundation.j_2
import androidx.compose.foundation.layout.A1_2
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.D1_2
import androidx.compose.foundation.layout.E_2
import androidx.compose.foundation.layout.k1_2
import androidx.compose.foundation.layout.w1_2
import androidx.compose.foundation.layout.z1_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.O6_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.E2_2
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.h_2
import androidx.compose.ui.k_2
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.style.TextOverflow

// Lazy list item content of the friend picker: avatar, name, handle and a mark on the selected friend.
class FriendListItemContent(
    private val items: List<UserItem>,
    private val onSelected: (UserItem) -> Unit,
    private val selectedId: Long
) : (LazyItemScope, Int, Composer, Int) -> Unit {
    /**
     * Lets an instance be passed wherever a (LazyItemScope, Int, Composer, Int) -> Unit item
     * lambda is expected.
     */
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        renderFriendItem(scope, index, composer, changed)
    }

    fun renderFriendItem(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var i = changed
        if ((changed and 6) == 0) {
            i = changed or (if (composer.changed(scope)) 4 else 2)
        }
        // Index bits: 32 when composer.changed(index) reports a new index, 16 when it matches the
        // stored one.
        if ((changed and 48) == 0) {
            i = i or (if (composer.changed(index)) 32 else 16)
        }
        // Mask 147 keeps the values 1, 2, 16 and 128; with changed = 128 and scope and index
        // unchanged, i = 128 or 2 or 16 = 146, so the first argument is false and the composer may
        // skip; with changed = 0 the same checks give 18 and the body runs.
        if (composer.shouldExecute(
                (i and 147) != 146,
                (i and 1)
            )
        ) {
            if (isTraceInProgress()) {
                androidx.compose.runtime.traceEventStart(
                    802480018,
                    i,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:178)",
                )
            }
            // Throws IndexOutOfBoundsException when index is outside items, so the list must be
            // sized from this same items list.
            val item = items[index]
            // Closed by the last endReplaceGroup in this branch; everything emitted for the item
            // sits inside this group.
            composer.startReplaceGroup(960033467)
            val background = j_2.d(
                h_2.a(
                    D1_2.h(Modifier.Companion, 0.0f, 1, null),
                    CornerShapes.rounded(Dimension.of(5f))
                ),
                MaterialTheme.a(composer, 0).a(),
                null,
                2,
                null
            )
            // Uses `or` rather than `||` so both checks run on every pass; each composer.changed
            // call consumes a slot, and a skipped call would shift every later slot.
            val selectionChanged = composer.changed(onSelected) or composer.changedInstance(
                item
            )
            // Either the handler stored on an earlier pass or Composer.Empty the first time this
            // slot is read.
            var it = composer.rememberedValue()
            // FriendSelectAction is rebuilt only when selectionChanged is set or the stored value
            // equals Composer.Empty. Otherwise the same stored handler reaches the
            // clickable modifier.
            if (selectionChanged || it == Composer.Empty) {
                it = FriendSelectAction(onSelected, item)
                composer.updateRememberedValue(it)
            }
            // The cast holds because this slot only ever receives a FriendSelectAction, which
            // implements () -> Unit.
            val clickable = G_2.p(background, false, null, null, null, it as () -> Unit, 15, null)
            val alignY = Alignment.Companion
            val groupComposer = k1_2.o(clickable, Dimension.of(10f), Dimension.of(8f))
            val startAligned = alignY.i()
            val arrangement = Arrangement
            val rowMeasurePolicy = w1_2.b(
                arrangement.i(),
                startAligned,
                composer,
                48
            )
            val hashCode = java.lang.Long.hashCode(androidx.compose.runtime.m_2.b(composer, 0))
            val localMap = composer.currentCompositionLocalMap
            val rowModifier = k_2.e(composer, groupComposer)
            val companion = ComposeUiNode.Companion
            val prevAlreadySet = companion.b()
            if (composer.applier == null) {
                androidx.compose.runtime.m_2.d()
            }
            // Opens the outer node, which stays open until the final endNode; the inner node and
            // the selection label are nested inside it.
            composer.startReusableNode()
            // On the first pass the composer is inserting, so createNode gets companion.b(); later
            // passes take useNode and keep the existing node across recomposition.
            if (composer.inserting) {
                composer.createNode(prevAlreadySet)
            } else {
                composer.useNode()
            }
            // Values go into the open node in a fixed order: rowMeasurePolicy, localMap, hashCode,
            // the E2_2.g step, then rowModifier; the inner node below repeats that order.
            val rowUpdater = E2_2.c(composer)
            E2_2.i(rowUpdater, rowMeasurePolicy, companion.d())
            E2_2.i(rowUpdater, localMap, companion.f())
            E2_2.e(rowUpdater, hashCode, companion.c())
            E2_2.g(rowUpdater, companion.a())
            E2_2.i(rowUpdater, rowModifier, companion.e())
            val rowScope = A1_2.INSTANCE
            // First child of the outer node, emitted before the inner node so it comes ahead of
            // the texts; toDisplayText(item) is computed here and again for the first text.
            renderMailTitle(
                item.nickname,
                toDisplayText(item),
                36,
                composer,
                384,
                0
            )
            // columnBase is built from rowScope, so it must be created while the outer node is
            // open.
            val columnBase = k1_2.r(
                z1_2.c(
                    rowScope,
                    Modifier.Companion,
                    1.0f,
                    false,
                    2,
                    null
                ),
                Dimension.of(10f),
                0.0f,
                0.0f,
                0.0f,
                14,
                null
            )
            val startAligned2 = arrangement.j()
            val alignBy2 = alignY.k()
            val columnMeasurePolicy = E_2.a(startAligned2, alignBy2, composer, 0)
            val hashCode2 = java.lang.Long.hashCode(androidx.compose.runtime.m_2.b(composer, 0))
            val localMap2 = composer.currentCompositionLocalMap
            val columnModifier = k_2.e(composer, columnBase)
            val prevAlreadySet2 = companion.b()
            if (composer.applier == null) {
                androidx.compose.runtime.m_2.d()
            }
            // Same insert-or-reuse step as the outer node, now for the inner node built from
            // columnMeasurePolicy.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(prevAlreadySet2)
            } else {
                composer.useNode()
            }
            val columnUpdater = E2_2.c(composer)
            E2_2.i(columnUpdater, columnMeasurePolicy, companion.d())
            E2_2.i(columnUpdater, localMap2, companion.f())
            E2_2.e(columnUpdater, hashCode2, companion.c())
            E2_2.g(columnUpdater, companion.a())
            E2_2.i(columnUpdater, columnModifier, companion.e())
            val value = toDisplayText(item)
            O6_2.j(
                value,
                null,
                0L,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                TextOverflow.Companion.b(),
                false,
                1,
                0,
                null,
                MaterialTheme.e(composer, 0).c(),
                composer,
                0,
                24960,
                110590
            )
            // The handle prefixes @ to item.username, so a username abc is shown as @abc.
            O6_2.j(
                "@" + item.username,
                null,
                0L,
                null,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                TextOverflow.Companion.b(),
                false,
                1,
                0,
                null,
                MaterialTheme.e(composer, 0).e(),
                composer,
                0,
                24960,
                110590
            )
            // Pairs with the column opened by the second composer.startReusableNode(). The composer.endNode() after the
            // selection mark pairs with the row.
            composer.endNode()
            // Matches by id, not by instance: a rebuilt UserItem with the same id still gets the
            // label, repeated ids each get it, and a selectedId matching no item shows none.
            if (item.id == selectedId) {
                // Different group keys in the two branches let the composer tell the labelled and
                // unlabelled layouts apart when the selection moves onto or off this item.
                composer.startReplaceGroup(-868935214)
                // Emitted after the inner node is closed, so the label is the outer node's last
                // child, drawn with ColorPalette.highlight().
                O6_2.j(
                    "已选择",
                    null,
                    ColorPalette.highlight(),
                    null,
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    MaterialTheme.e(composer, 0).u(),
                    composer,
                    390,
                    0,
                    131066
                )
                composer.endReplaceGroup()
            } else {
                // The empty group mirrors the selected branch, so switching between the two
                // replaces one group instead of shifting the slots after it.
                composer.startReplaceGroup(-868643070)
                composer.endReplaceGroup()
            }
            composer.endNode()
            // Must follow the outer endNode so the group closes around both nodes.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                androidx.compose.runtime.traceEventEnd()
            }
        } else {
            // Reached when shouldExecute returns false: the item's earlier output stays and the
            // remembered handler is left as it was.
            composer.skipToGroupEnd()
        }
    }
}

/*
 * Renders one EventInfo row of a lazy list. invoke unboxes its untyped arguments and calls
 * content, which records in the changed bitmask whether lazyItem and index changed, then either
 * skips the group or runs the body. The body logs the event id, creates or reuses a layout node
 * and composes PublishScreen2.EventItem inside it. EventItem gets two click callbacks, kept in
 * composition slots in a fixed order and rebuilt only when the objects they are keyed on change.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.k1_2
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.E2_2
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.m_2
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.k_2
import androidx.compose.ui.node.ComposeUiNode
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.publish.PublishScreen2
import com.zalnelix.viewModel.pulish.AttendEventsViewModel
import logging.LogTag
import logging.Logger
import model.EventInfo
import app.unit.i

class ActivityListItemContent(
    private val items: List<EventInfo>,
    private val attendEventsVm: AttendEventsViewModel,
    private val navController: AppRouteActions,
    private val ruleShowDelegate: MutableState<Boolean>
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    fun content(
        lazyItem: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        var changed = changed

        if ((changed and 0x6) == 0) {
            changed = when {
                composer.changed(lazyItem) -> 0x4
                else -> 0x2
            } or changed
        }

        if ((changed and 0x30) == 0) {
            changed = when {
                composer.changed(index) -> 0x20
                else -> 0x10
            } or changed
        }

        // Bits 1–2 now hold 0x4 or 0x2 for lazyItem, and bits 4–5 hold 0x20 or 0x10 for index. The
        // body may be skipped only when the masked value is exactly 0x92. For example, an incoming
        // 0x80 with both arguments unchanged gives 0x80 or 0x2 or 0x10 = 0x92. A changed index
        // gives 0xA2 instead, which masks to 0x82, so the body runs.
        if (composer.shouldExecute(
                changed and 0x93 != 0x92,
                changed and 0b1
            )
        ) {
            if (isTraceInProgress()) {
                androidx.compose.runtime.traceEventStart(
                    2039820996,
                    changed,
                    -1,
                    "androidx.compose.foundation.lazy.itemsIndexed.<anonymous> (LazyDsl.kt:214)"
                )
            }
            // An index outside items throws, and an element that is not an EventInfo fails the
            // cast below.
            val item = (items as List<Any?>)[index]
            val itemNotNull = item as EventInfo
            composer.startReplaceGroup(1891321455)
            Logger.log(LogTag.Blog, "活动id：" + itemNotNull.id)

            // Box with a 10dp top padding around the item
            val modifier = k1_2.r(Modifier.Companion, 0f, i.l(10f), 0f, 0f, 13, null)
            val measurePolicy = androidx.compose.foundation.layout.r_2.i(Alignment.Companion.o(), false)
            val compositeKeyHash = m_2.b(composer, 0).hashCode()
            val localMap = composer.currentCompositionLocalMap
            val materializedModifier = k_2.e(composer, modifier)
            val nodeCompanion = ComposeUiNode.Companion
            val nodeFactory = nodeCompanion.b()
            if (composer.applier == null) {
                m_2.d()
            }
            // EventItem below is emitted between composer.startReusableNode() and composer.endNode(), after the
            // properties set through the updater.
            composer.startReusableNode()
            // A node is created only when this slot is first inserted; later passes reuse the
            // existing one.
            if (composer.inserting) {
                composer.createNode(nodeFactory)
            } else {
                composer.useNode()
            }
            val updater = E2_2.c(composer)
            E2_2.i(updater, measurePolicy, nodeCompanion.d())
            E2_2.i(updater, localMap, nodeCompanion.f())
            E2_2.e(updater, compositeKeyHash, nodeCompanion.c())
            E2_2.g(updater, nodeCompanion.a())
            E2_2.i(updater, materializedModifier, nodeCompanion.e())

            val joinChanged = composer.changedInstance(attendEventsVm) or composer.changedInstance(itemNotNull)
            // Slots are read by position, so this read must stay before openAction's. Swapping the
            // two would give each action the other's stored object.
            var joinAction = composer.rememberedValue()
            if (joinChanged || joinAction === Composer.Empty) {
                // ruleShowDelegate is captured but not compared, so a new delegate alone keeps the
                // old action.
                joinAction = JoinEventAction(attendEventsVm, itemNotNull, ruleShowDelegate)
                composer.updateRememberedValue(joinAction)
            }

            val openChanged = composer.changedInstance(navController) or composer.changedInstance(itemNotNull)
            var openAction = composer.rememberedValue()
            if (openChanged || openAction === Composer.Empty) {
                openAction = OpenBlogAction(navController, itemNotNull)
                composer.updateRememberedValue(openAction)
            }

            // changed 0x0 marks no argument as known unchanged, so EventItem compares its
            // arguments itself.
            PublishScreen2.EventItem(
                item = itemNotNull,
                addOrCancelAttend = joinAction as Function0<*>,
                openInterviewRules = openAction as Function0<*>,
                composer =
                composer,
                changed =
                    0x0
            )
            composer.endNode()

            composer.endReplaceGroup()

            if (isTraceInProgress()) {
                androidx.compose.runtime.traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Arguments of the wrong type fail the casts; the result is always Unit.
     */
    override fun invoke(lazyItem: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        content(
            lazyItem as LazyItemScope,
            (index as Number).toInt(),
            composer as Composer,
            (changed as Number).toInt()
        )
        return Unit
    }
}

/*
 * Builds the bottom sheet for picking topics or users on the publish screen, plus small
 * function-object classes that the sheet hands to Compose as click handlers and lazy-list content.
 * CommonSheetContent2.drawSheet lays out the header actions, the search field, a row of selected
 * chips and the caller's option list. The chip row comes from ChipRowContent, which hands each
 * index to ChipListItemContent and then to ChipItemContent, whose delete icon calls
 * RemoveItemAction and so the caller's remove function. The selected list, keyword and section
 * states are created elsewhere and passed in; AddUserClickHandler writes into the selected
 * collection it reads from commonState.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import com.zalnelix.ui.common.Notifier
import com.zalnelix.ui.common.showSvgIcon
import com.zalnelix.ui.component.avatarWithFollow
import com.zalnelix.utils.ScreenUtils
import com.zalnelix.viewModel.pulish.PublishViewModel
import app.util.scaledDp as adaptDp
import app.util.clickableWithoutRipple as click
import logging.LogTag
import logging.Logger
import app.dto.resp.BlogFindTagDto
import app.dto.resp.UserItem
import app.ui.theme.ExtendedTheme
import com.zalnelix.ui.publish.SearchField as KeywordInput
import com.zalnelix.ui.publish.TopicOptions as CommonTagItem

object PublishDetailPageKt {

    /** Keeps the keyboard's current height, for the editor to stay above it. */
    @JvmStatic
    fun updateKeyboardHeight(keyboardHeight: MutableState<Dp>, height: Float) {
        // The float is turned into Dp as is, with no density conversion, so 300f becomes 300.dp
        // and the caller's number must already be in dp.
        keyboardHeight.value = height.dp
    }

    
    /**
     * isTopic switches the search field and the selected-list heading between topic and user mode;
     * optionDelegate goes to the clear action and optionDelegate1 to the add action.
     */
    class CommonSheetContent2(
        private val isTopic: Boolean,
        private val currentList: List<Any>,
        private val remove: (Any) -> Unit,
        private val keyword: String,
        private val updateKeyword: (String) -> Unit,
        private val optionList: @Composable () -> Unit,
        private val vm: PublishViewModel,
        private val optionDelegate: MutableState<DetailSection>,
        private val optionDelegate1: MutableState<DetailSection>
    ) {
        
        /**
         * Lays out, top to bottom: a header row, a search row, a heading, the selected chips or an
         * empty-state text, a 1dp divider, then optionList in the remaining height.
         */
        @Composable
        fun drawSheet(
            popup: ColumnScope
        ) {
            // The height is 55% of ScreenUtils.screenHeight taken as dp, so a screen height of 800
            // gives a 440.dp sheet.
            Column(
                modifier = Modifier.height((ScreenUtils.screenHeight * 0.55f).dp),
                verticalArrangement = Arrangement.Top
            ) {
                // SpaceBetween keeps the delete icon at the start and the add text at the end; the
                // icon runs ClearOptionAction with vm and optionDelegate, and the text runs
                // SheetAddClick with optionDelegate1.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    showSvgIcon(
                        "svg/delete.svg",
                        "",
                        Modifier.size(adaptDp(30)).click(onClick = ClearOptionAction(vm, optionDelegate))
                    )
                    Text(
                        stringResource(R.string.add),
                        modifier = Modifier.click(onClick = SheetAddClick(optionDelegate1)),
                        fontSize = 15.sp,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 40.dp, vertical = adaptDp(10)),
                    horizontalArrangement = Arrangement.Center
                ) {
                    // The keyword belongs to the caller; edits go back through updateKeyword, and
                    // isTopic is passed on so the field can differ by mode.
                    KeywordInput(keyword, updateKeyword, isTopic)
                }
                Spacer(Modifier.height(adaptDp(10)))
                Text(
                    stringResource(if (isTopic) R.string.selected_topics else R.string.selected_users),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.labelSmall
                )
                Spacer(Modifier.height(4.dp))
                // An empty selection shows a fixed placeholder text instead of an empty LazyRow.
                if (currentList.isNotEmpty()) {
                    LazyRow(
                        modifier = Modifier.fillMaxWidth().padding(vertical = adaptDp(10)),
                        content = remember(currentList, remove) { ChipRowContent(currentList, remove) }
                    )
                } else {
                    Text(
                        "暂未选择标签",
                        fontSize = 12.sp,
                        style = MaterialTheme.typography.labelSmall
                    )
                }
                Spacer(Modifier.height(8.dp))
                Spacer(
                    Modifier.height(1.dp).fillMaxWidth().background(ExtendedTheme.colors.divider)
                )
                // weight(1f) gives optionList whatever height the fixed-height column has left
                // after the parts above, so the option list is bounded to that space and cannot
                // make the sheet taller.
                Box(Modifier.weight(1f)) {
                    optionList()
                }
            }
        }

    }

    
    /**
     * Implements (LazyListScope) -> Unit, so an instance can be passed directly as a LazyRow
     * content lambda.
     */
    class ChipRowContent(
        private val currentList: List<Any>,
        private val remove: (Any) -> Unit
    ) : (LazyListScope) -> Unit {
        
        override fun invoke(lazyRow: LazyListScope) {
            // Copying the list first means the item count and every later index lookup read the
            // same snapshot, even if the caller's list is mutable and changes afterwards.
            val items = currentList.toList()
            val remove = remove
            // With a null key, items are identified by position, and the content-type lambda
            // returns null for every item, so all chips share one content type.
            lazyRow.items(items.size, null, IndexedContentTypeMapper({ null }, items)) { index ->
                ChipListItemContent(items, remove).drawItem(this, index)
            }
        }

        
        /**
         * Turns an item-based content-type function into the index-based form that items(count,
         * ...) expects, by looking up items[index] first; an index outside the list throws.
         */
        class IndexedContentTypeMapper(
            private val contentType: (Any) -> Any?,
            private val items: List<Any>
        ) : (Int) -> Any? {
            
            override fun invoke(index: Int): Any? {
                return contentType(items[index])
            }

        }

        
        /**
         * Draws one chip as a pill-shaped FlowRow followed by 6dp of spacing, with the chip's
         * inner content supplied by ChipItemContent.
         */
        @OptIn(ExperimentalLayoutApi::class)
        class ChipListItemContent(
            private val items: List<Any>,
            private val removeInlined: (Any) -> Unit
        ) {
            @Composable
            fun drawItem(
                lazyItem: LazyItemScope,
                itemIndex: Int
            ) {
                // The LazyRow asks only for indices below items.size, so this lookup stays in
                // range.
                val item = items[itemIndex]
                Box(Modifier.padding(end = 6.dp)) {
                    FlowRow(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(ExtendedTheme.colors.chipBackground)
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalArrangement = Arrangement.Center
                    ) {
                        ChipItemContent(item, removeInlined).drawChip(this)
                    }
                }
            }

            
            /**
             * Renders the inside of one selected chip and builds the delete action bound to that
             * chip's item.
             */
            @OptIn(ExperimentalLayoutApi::class)
            class ChipItemContent(
                private val item: Any,
                private val removeItem: (Any) -> Unit
            ) {
                @Composable
                fun drawChip(
                    flowRowScope: FlowRowScope
                ) {
                    // A UserItem gets a 14-size avatar and its nameText as the label; any other
                    // item gets the topic icon, and its label is the name for a BlogFindTagDto or
                    // an empty string for any other type.
                    if (item is UserItem) {
                        avatarWithFollow(item.name, size = 14)
                    } else {
                        showSvgIcon(
                            "svg/topic_cir.svg",
                            "",
                            Modifier.size(adaptDp(28)),
                            ExtendedTheme.colors.icon
                        )
                    }
                    Spacer(Modifier.width(adaptDp(5)))
                    val label = if (item is UserItem) item.nameText else if (item is BlogFindTagDto) item.name else ""
                    Text(
                        label,
                        color = MaterialTheme.typography.bodyMedium.color,
                        fontSize = 11.sp,
                        lineHeight = 11.sp
                    )
                    Spacer(Modifier.width(adaptDp(5)))
                    // align is a FlowRowScope modifier, so with(flowRowScope) brings that scope
                    // into reach to centre the delete icon vertically in the chip.
                    showSvgIcon(
                        "svg/delete.svg",
                        "",
                        with(flowRowScope) { Modifier.size(adaptDp(20)).align(Alignment.CenterVertically) }
                            .click(onClick = RemoveItemAction(removeItem, item))
                    )
                }

                
                /**
                 * Binds one item to the remove callback so that each chip's click passes back
                 * exactly the item it shows.
                 */
                class RemoveItemAction(
                    private val removeItem: (Any) -> Unit,
                    private val item: Any
                ) : () -> Unit {
                    
                    override fun invoke() {
                        removeItem(item)
                    }

                }

            }

        }

    }

    
    /**
     * The cast requires the item at itemIndex to be a BlogFindTagDto and throws ClassCastException
     * otherwise; the tag is drawn with an empty click handler.
     */
    class TagItemContent(private val items: List<Any>) {
        @Composable
        fun drawTag(
            lazyItem: LazyItemScope,
            itemIndex: Int
        ) {
            val tag = items[itemIndex] as BlogFindTagDto
            CommonTagItem(tag.name) {}
        }

    }

    // Content type function that maps every item to null
    object NoKeyFunction : (Any?) -> Nothing? {
        override fun invoke(item: Any?): Nothing? = null
    }

    // Helper for item type mapping
    class IndexedItemTypeMapper(
        private val contentType: (Any) -> Any?,
        private val items: List<Any>
    ) : (Int) -> Any? {
        /**
         * Applies contentType to items[index]; an index outside the list throws
         * IndexOutOfBoundsException.
         */
        override fun invoke(index: Int): Any? = contentType(items[index])

        // Adds the clicked user to the selected users
        class AddUserClickHandler(
            private val toast: Notifier,
            private val textFieldValue: MutableState<Any>,
            private val commonState: State<Any>
        ) : (UserItem) -> Unit {
            override fun invoke(user: UserItem) {
                // Logs the selection start of the current text field value under the Publish tag
                // before any check runs.
                Logger.e(LogTag.Publish, "start is${getTextFieldValue(textFieldValue).selection.start}")

                // Check max 5 users limit
                if (getFlowState(commonState).selected.size >= 5) {
                    toast.show("添加用户失败,一次性最多添加5个用户")
                    return
                }

                // contains relies on UserItem equality, so clicking a user who is already selected
                // is ignored silently, with no toast.
                if (getFlowState(commonState).selected.contains(user)) {
                    return  // Already selected
                }
                // Adds to the selected collection read from commonState, in place; because the
                // limit check runs first, this handler by itself never takes the count past five.
                getFlowState(commonState).selected.add(user)
            }

        }

    }

    /**
     * Looks up items[index] and passes it to contentType, the same lookup as
     * IndexedItemTypeMapper; an out-of-range index throws.
     */
    class IndexedItemKeyMapper(
        private val contentType: (Any) -> Any?,
        private val items: List<Any>
    ) : (Int) -> Any? {
        override fun invoke(index: Int): Any? = contentType(items[index])
    }

}

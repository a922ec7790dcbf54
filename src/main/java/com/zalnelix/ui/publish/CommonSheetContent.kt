/*
 * Draws the shared body of the publish picker sheet for either topics or users, chosen by isTopic.
 * A header row either closes the picker or commits the choice through addSelectedItems. A search
 * row hands keyword and updateKeyword to SearchField. The current selection appears as removable
 * chips above the caller's optionList. State is hoisted: the caller owns the selection lists,
 * keyword, option, topicKeyword and the text field state, and this code only reads them or
 * forwards them to callbacks. CommonChip renders each selected entry and reports deletion through
 * remove.
 */
package com.zalnelix.ui.publish

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import com.zalnelix.ui.common.ImageHelper
import com.zalnelix.ui.component.avatarWithFollow
import com.zalnelix.utils.ScreenUtils
import com.zalnelix.viewModel.pulish.PublishViewModel
import app.dto.resp.BlogFindTagDto
import app.dto.resp.UserItem
import app.ui.theme.ExtendedTheme
import app.util.clickableWithoutRipple as click
import app.util.scaledDp as getValue

@Composable
fun ColumnScope.CommonSheetContent(
    isTopic: Boolean,
    currentList: List<Any?>,
    remove: (Any?) -> Unit,
    keyword: String,
    updateKeyword: (String) -> Unit, optionList: @Composable () -> Unit,
    option: MutableState<DetailSection>,
    vm: PublishViewModel,
    currentTopicList: SnapshotStateList<Any?>,
    textFieldValue: MutableState<TextFieldValue>,
    topicKeyword: MutableState<String?>
) {
    // Height is fixed at 55% of ScreenUtils.screenHeight, so a screenHeight of 800 gives 440.dp,
    // and the option area below has a bounded space to fill.
    Column(
        modifier = Modifier.height((ScreenUtils.screenHeight * 0.55f).dp),
        verticalArrangement = Arrangement.Top
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ImageHelper.showSvgIcon(
                "svg/delete.svg", "",
                Modifier
                    .size(getValue(30))
                    .click {
                        // The close icon only sets the section to None; unlike ClearOptionAction,
                        // it leaves the view model selection untouched.
                        setPickerState(option, DetailSection.None)
                    }
            )
            Text(
                text = stringResource(R.string.add),
                modifier = Modifier.click {
                    // Commits the chosen items by handing vm, currentTopicList, the text field
                    // state, option and topicKeyword to addSelectedItems.
                    addSelectedItems(vm, currentTopicList, textFieldValue, option, topicKeyword)
                },
                fontSize = 15.sp,
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 40.dp, vertical = getValue(10)),
            horizontalArrangement = Arrangement.Center
        ) {
            // keyword and updateKeyword come from the caller, which holds the search text; isTopic
            // is passed along so the field can match the sheet mode.
            SearchField(keyword, updateKeyword, isTopic)
        }

        Spacer(modifier = Modifier.height(getValue(10)))
        // The heading text follows isTopic, while each chip below picks its look from the item's
        // own type in CommonChip, not from this flag.
        val text =
            stringResource(if (isTopic) R.string.selected_topics else R.string.selected_users)
        Text(
            text = text,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.labelSmall
        )
        //选中的话题 用户
        Spacer(modifier = Modifier.height(4.dp))

        // An empty selection shows a fixed placeholder text instead of an empty row.
        if (currentList.isNotEmpty()) {
            LazyRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = getValue(10))
            ) {
                // Iterates a fresh copy of currentList made on each recomposition; items have no
                // key, so rows are tracked by position.
                items(currentList.toMutableList()) { item ->
                    Box(modifier = Modifier.padding(end = 6.dp)) {
                        CommonChip(item, remove)
                    }
                }
            }
        } else {
            Text(
                text = "暂未选择标签",
                fontSize = 12.sp,
                style = MaterialTheme.typography.labelSmall
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        Spacer(
            modifier = Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(ExtendedTheme.colors.divider)
        )
        // weight(1f) gives optionList whatever height is left inside the fixed-height column after
        // the header, search row and chips.
        Box(modifier = Modifier.weight(1f)) {
            optionList()
        }
    }
}

/**
 * Pill for one selected entry: a UserItem gets its avatar, and anything else, including null, gets
 * the topic icon.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun CommonChip(item: Any?, removeItem: (Any?) -> Unit) {
    FlowRow(
        modifier = Modifier
            .clip(CircleShape)
            .background(ExtendedTheme.colors.chipBackground)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = Arrangement.Center,
        verticalArrangement = Arrangement.Center
    ) {
        // The label falls back from UserItem.nickname to BlogFindTagDto.name to an empty string,
        // so a UserItem with a null nickname shows no text.
        val name = (item as? UserItem)?.nickname
            ?: (item as? BlogFindTagDto)?.name ?: ""
        if (item is UserItem) {
            avatarWithFollow(item.avatar, size = 14)
        } else {
            ImageHelper.showSvgIcon(
                "svg/topic_cir.svg", "",
                Modifier.size(getValue(28)),
                ExtendedTheme.colors.headTitle
            )
        }
        Spacer(
            modifier = Modifier.width(
                getValue(5)
            )
        )
        Text(
            text = name,
            color = MaterialTheme.typography.bodyMedium.color,
            fontSize = 11.sp,
            lineHeight = 11.sp
        )
        Spacer(modifier = Modifier.width(getValue(5)))
        ImageHelper.showSvgIcon(
            "svg/delete.svg", "",
            Modifier
                .size(getValue(20))
                .align(Alignment.CenterVertically)
                .click {
                    // Passes back the same item object, so the caller's remove decides how that
                    // item is matched in its list.
                    removeItem(item)
                }
        )
    }
}

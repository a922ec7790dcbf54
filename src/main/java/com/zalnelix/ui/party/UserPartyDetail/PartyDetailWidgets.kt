/*
 * Building blocks of the party detail page, each drawing part of one RecommendPartyBaseDto and
 * reporting taps through callbacks, so navigation and loading stay with the caller. The header
 * formats times and prices with two private helpers, and the comment section shows at most the one
 * comment passed in. The rules and awards tabs share one titled list of name and text pairs. Apart
 * from the header's pager position, none of them hold state, so what they show changes only when
 * the caller passes a new party.
 */
package com.zalnelix.ui.party.UserPartyDetail

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.theme.ExtendedTheme
import coil.compose.AsyncImage
import com.zalnelix.business.party.partyDetail.PartyCommentItem
import com.zalnelix.router.AppRouteActions
import party.RecommendPartyBaseDto
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** A full-width band of one colour, used between the sections of the party page. */
@Composable
fun ColoredSpacer(height: Dp, color: Color) =
    Spacer(Modifier.fillMaxWidth().height(height).background(color))

/**
 * A time of 0 or below gives an empty string, so an unset end time leaves the start followed by "
 * - ". Other times format as year-month-day hour:minute in the device's default time zone.
 */
private fun partyTime(millis: Long): String =
    if (millis <= 0L) "" else SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(millis))

/** Price in fen shown in yuan; a free party shows 免费. */
private fun partyPrice(fen: Long): String =
    if (fen <= 0L) "免费" else "¥" + (if (fen % 100 == 0L) "${fen / 100}" else String.format(Locale.US, "%.2f", fen / 100.0))

/**
 * The header: the top images (the cover when there are none) as a pager that opens the image
 * viewer, then title, time, price, place and counts. Tapping the place asks for a map app.
 */
@Composable
fun PartyDetailTop(
    currentParty: RecommendPartyBaseDto,
    navController: AppRouteActions,
    onShowImageDialog: (Int, List<String>) -> Unit,
    onLoadMapAction: () -> Unit,
) {
    // With no top images, the cover stands in when it is not blank. With neither, images is empty
    // and the pager is skipped, so the text starts at the top.
    val images = currentParty.topImages.ifEmpty { listOfNotNull(currentParty.cover.takeIf { it.isNotBlank() }) }
    Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.background)) {
        if (images.isNotEmpty()) {
            // The page count is read through a lambda, so the pager follows images.size.
            val pagerState = rememberPagerState { images.size }
            // The pager and each image share the 4:3 ratio, so Crop fills a page without bands. A
            // tap hands the page index and the whole list to the image viewer.
            HorizontalPager(pagerState, Modifier.fillMaxWidth().aspectRatio(4f / 3f)) { page ->
                AsyncImage(
                    model = images[page],
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxWidth().aspectRatio(4f / 3f).clickable { onShowImageDialog(page, images) },
                )
            }
        }
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text(currentParty.title, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Text(
                partyTime(currentParty.startTime) + " - " + partyTime(currentParty.endTime),
                fontSize = 13.sp,
                color = ExtendedTheme.colors.secondaryText,
            )
            // partyPrice turns 1200 fen into ¥12 and 1250 into ¥12.50; a price of 0 or below shows
            // as free.
            Text(partyPrice(currentParty.price), fontSize = 16.sp, color = MaterialTheme.colorScheme.primary)
            // addressName falls back to the full address when blank; the tap only calls
            // onLoadMapAction.
            Text(
                currentParty.addressName.ifBlank { currentParty.address },
                fontSize = 14.sp,
                modifier = Modifier.clickable { onLoadMapAction() },
            )
            // Joined over allowed participants, for example 12/30, then the collect and comment
            // counts.
            Text(
                "${currentParty.currentJoined}/${currentParty.participants} 人报名 · ${currentParty.collects} 收藏 · ${currentParty.comments} 评价",
                fontSize = 12.sp,
                color = ExtendedTheme.colors.secondaryText,
            )
        }
    }
}

/** The organiser's row; a tap opens the organiser's page. */
@Composable
fun PartyBusInfoItem(currentParty: RecommendPartyBaseDto, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable { onClick() }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AsyncImage(
            model = currentParty.profile,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(40.dp).clip(CircleShape),
        )
        // weight(1f) pushes the organiser label to the row's end, whatever the length of the name.
        Text(currentParty.busName, Modifier.weight(1f).padding(start = 12.dp), fontSize = 15.sp)
        Text("主办方 >", fontSize = 12.sp, color = ExtendedTheme.colors.secondaryText)
    }
}

/**
 * The comment summary: the count, the newest comment when one is held, and a link to all of
 * them. version is bumped on every reload so the section recomposes with the new data.
 */
@Composable
fun PartyDetailCommentSection(
    currentParty: RecommendPartyBaseDto,
    navController: AppRouteActions,
    comment: PartyCommentItem?,
    version: Int,
    onMoreClick: () -> Unit,
) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        // The whole header row, not only the link text, opens all comments.
        Row(Modifier.fillMaxWidth().clickable { onMoreClick() }, verticalAlignment = Alignment.CenterVertically) {
            Text("评价 (${currentParty.comments})", Modifier.weight(1f), fontWeight = FontWeight.Bold)
            Text("查看全部 >", fontSize = 12.sp, color = ExtendedTheme.colors.secondaryText)
        }
        // With no comment passed, a placeholder line stands in; the count above still comes from
        // the party.
        if (comment == null) {
            Text("暂无评价", Modifier.padding(top = 8.dp), fontSize = 13.sp, color = ExtendedTheme.colors.secondaryText)
        } else {
            Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                AsyncImage(
                    model = comment.avatarUrl,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp).clip(CircleShape),
                )
                Text(comment.userName, Modifier.padding(start = 8.dp), fontSize = 13.sp)
            }
            Text(comment.content, Modifier.padding(top = 4.dp), fontSize = 14.sp)
        }
    }
}

/** The description and the detail images. */
@Composable
fun PartyDetailTabDetail(currentParty: RecommendPartyBaseDto) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text("详情内容", fontWeight = FontWeight.Bold)
        Text(currentParty.description, Modifier.padding(vertical = 8.dp), fontSize = 14.sp)
        // Each detail image spans the width with FillWidth, so its height follows its own ratio,
        // and the images stack in list order.
        currentParty.detailImages.forEach { url ->
            AsyncImage(model = url, contentDescription = null, contentScale = ContentScale.FillWidth, modifier = Modifier.fillMaxWidth())
        }
    }
}

/** The entry requirements, one line each. */
@Composable
fun PartyDetailsInfoItem(currentParty: RecommendPartyBaseDto) {
    // Nothing at all is drawn when there are no requirements, not even the heading.
    if (currentParty.aptitude.isEmpty()) return
    Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp)) {
        Text("报名要求", fontWeight = FontWeight.Bold)
        currentParty.aptitude.forEach { Text("· $it", fontSize = 14.sp) }
    }
}

/**
 * Shared by the rules and awards tabs: a heading, then each entry's name over its text in the
 * map's iteration order, or a placeholder when the map is empty.
 */
@Composable
private fun PartyTitledMap(title: String, entries: Map<String, String>) {
    Column(Modifier.fillMaxWidth().padding(16.dp)) {
        Text(title, fontWeight = FontWeight.Bold)
        if (entries.isEmpty()) Text("暂无", fontSize = 13.sp, color = ExtendedTheme.colors.secondaryText)
        entries.forEach { (name, text) ->
            Text(name, Modifier.padding(top = 8.dp), fontSize = 14.sp, fontWeight = FontWeight.Medium)
            Text(text, fontSize = 14.sp)
        }
    }
}

/** The rules. */
@Composable
fun PartyDetailTabRules(currentParty: RecommendPartyBaseDto) = PartyTitledMap("活动规则", currentParty.rules)

/** The awards. */
@Composable
fun PartyDetailTabAwards(currentParty: RecommendPartyBaseDto) = PartyTitledMap("活动奖项", currentParty.awards)

/**
 * The bottom bar: collect (with its count), write a comment and sign up (buy a ticket). The theme's text styles carry
 * the on-background colour, which a filled button's label would take over its own: the labels name onPrimary.
 */
@Composable
fun PartyDetailBottomBtn(
    currentParty: RecommendPartyBaseDto,
    onItemClick: () -> Unit,
    navToPartyCommentCompose: () -> Unit,
    navToBuy: () -> Unit = {},
) {
    Row(
        Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The collect button shows its state and the count together, for example "收藏 8".
        OutlinedButton(onClick = onItemClick) {
            Text((if (currentParty.isCollection) "已收藏" else "收藏") + " ${currentParty.collects}")
        }
        Spacer(Modifier.width(12.dp))
        // The two filled buttons split the width left after the collect button and the fixed 12dp
        // gaps equally through weight(1f).
        Button(onClick = navToPartyCommentCompose, modifier = Modifier.weight(1f)) { Text("写评价", color = MaterialTheme.colorScheme.onPrimary) }
        Spacer(Modifier.width(12.dp))
        // navToBuy defaults to doing nothing, so the sign-up button acts only when the caller
        // passes a handler.
        Button(onClick = navToBuy, modifier = Modifier.weight(1f)) { Text("报名", color = MaterialTheme.colorScheme.onPrimary) }
    }
}

/*
 * Renders a scrolling list of income-challenge cards built from a fixed set of sample entries.
 * IncomeChallenge fills ChallengeItem objects and hands them to a LazyColumn, and the
 * ChallengeItem composable draws each row. A row shows the cover image, a titled name, the reward
 * amount, a formatted time and a details button. The only callback is moreFn, which a card calls
 * when its button is tapped, and the cards share no state.
 */
package com.zalnelix.ui.creator

import account.ChallengeItem
import app.util.clickableWithoutRipple
import coil.compose.AsyncImage
import com.zalnelix.DimenRes
import com.zalnelix.StringResourceIds
import com.zalnelix.utils.DisplayFormatter
import widget.TitleText
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun IncomeChallenge() {
    // Fixed sample entries shown in the list
    val challengeItems = arrayListOf(
        ChallengeItem().apply {
            name = "最美的日出🌅"
            price = 88
            time = 1762999036623
            cover = "https://cdn.example/blog/cover/i_u_1866&t_1763439289134_0&x_720&y_1280?imageView2/2/w/900/&e=1763476702&token=ACCESS_KEY:SIGNATURE"
        },
        ChallengeItem().apply {
            name = "初雪的故事你还记得吗？"
            price = 36
            time = 1762999036623
            cover = "https://cdn.example/blog/cover/i_u_1862&t_1763436794413_0&x_1080&y_1920?imageView2/2/w/900/&e=1763476805&token=ACCESS_KEY:SIGNATURE"
        },
        ChallengeItem().apply {
            name = "环球旅行日记"
            price = 88
            time = 1762999036623
            cover = "https://cdn.example/blog/image/i_userid_1861&t_1763435381215_0&x_1215&y_2160?imageView2/2/w/900/&e=1763480549&token=ACCESS_KEY:SIGNATURE"
        },
        ChallengeItem().apply {
            name = "分享我的人生胶片时刻"
            price = 36
            time = 1762999036623
            cover = "https://cdn.example/blog/cover/i_u_1822&t_1763028489695_0&x_1920&y_1080?imageView2/2/w/900/&e=1763480662&token=ACCESS_KEY:SIGNATURE"
        },
        ChallengeItem().apply {
            name = "最美的日出🌅"
            price = 88
            time = 1762999036623
            cover = "https://cdn.example/blog/cover/i_u_1833&t_1763090162350_0&x_720&y_1280?imageView2/2/w/900/&e=1763480714&token=ACCESS_KEY:SIGNATURE"
        },
        ChallengeItem().apply {
            name = "初雪的故事你还记得吗？"
            price = 36
            time = 1762999036623
            cover = "https://cdn.example/blog/cover/i_u_1862&t_1763436794413_0&x_1080&y_1920?imageView2/2/w/900/&e=1763476805&token=ACCESS_KEY:SIGNATURE"
        }
    )
    // The same 16 dp dimension serves both as the list's outer padding and as the gap between
    // rows.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(dimensionResource(id = DimenRes.spacing_16)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(id = DimenRes.spacing_16))
    ) {

        // items gets no key, so rows are identified by position, and the repeated entries in the
        // list cause no clash. This two-argument call selects the composable, and the empty lambda
        // means a tap on the details button here runs nothing.
        items(challengeItems) { item ->
            ChallengeItem(item) { }
        }
    }
}

/**
 * Lays out one card as a row of image, weighted text column and button. moreFn is invoked only
 * from the button's click handler.
 */
@Composable
fun ChallengeItem(challengeItem: ChallengeItem, moreFn: () -> Unit) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The image is fixed at 68 dp wide and cropped to fill its bounds, with its corners
        // clipped to 8 dp.
        AsyncImage(
            model = challengeItem.cover,
            contentDescription = "",
            modifier = Modifier
                .width(68.dp)
                .clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop,
        )
        Spacer(modifier = Modifier.width(8.dp))
        // The weight makes this column take whatever width is left after the 68 dp image, the 8 dp
        // spacer and the 64 dp button, so long text wraps here instead of pushing the button out
        // of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The title resource comes first, followed after a 4 dp gap by the entry's own
                // name on the same line.
                TitleText(
                    text = stringResource(StringResourceIds.ic_challenge_title),
                    color = MaterialTheme.typography.titleMedium.color,
                    fontSize = 16
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = challengeItem.name,
                    style = MaterialTheme.typography.titleMedium
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text("奖励金额:", style = MaterialTheme.typography.bodyMedium)
                Spacer(modifier = Modifier.width(4.dp))
                // The price is printed as a plain integer after the currency sign, so a price of
                // 88 shows as ¥88 with no decimal part.
                Text(
                    "¥${challengeItem.price}",
                    style = MaterialTheme.typography.bodyMedium.copy(
                        color = androidx.compose.ui.graphics.Color(0xFFFF2E2F)
                    )
                )
            }
            Spacer(modifier = Modifier.height(4.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text("发放奖励:", style = MaterialTheme.typography.bodyMedium)
                Spacer(modifier = Modifier.width(4.dp))
                // DisplayFormatter.formatRelativeTime turns the stored time value into text. The
                // style copy with no arguments leaves bodyMedium unchanged.
                Text(
                    DisplayFormatter.formatRelativeTime(challengeItem.time),
                    style = MaterialTheme.typography.bodyMedium.copy()
                )
            }

        }

        // clip comes before background so that the primary-colour fill takes the rounded 8 dp
        // corners. In the reverse order the fill would be drawn square.
        Box(
            modifier = Modifier
                .size(64.dp, 30.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(MaterialTheme.colorScheme.primary)
                .clickableWithoutRipple {
                    moreFn()
                },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(StringResourceIds.income_challenge_details),
                style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold)
            )
        }
    }
}

/*
 * Draws a row of social counters, each one a tappable column with a formatted number above a
 * label. SocialData spreads the likes, fans and, when given, follows counters evenly across the
 * full width, with a fixed spacer after each of the first two. Each tap goes to that counter's own
 * callback. SocialDataItem draws a single counter.
 */
package com.zalnelix.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text
import androidx.compose.ui.res.stringResource
import com.zalnelix.R
import app.util.clickableWithoutRipple
import app.util.formatCount

/** 好友统计字段 */
@Composable
fun SocialData(
    likeCount: Int,
    followCount: Int = -999,
    fansCount: Int,
    onLikeClick: () -> Unit = {},
    onFansClick: () -> Unit = {},
    onFollowClick: () -> Unit = {}
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp),
        horizontalArrangement = Arrangement.SpaceEvenly,
    ) {

        SocialDataItem(likeCount, "获赞", onClick = onLikeClick)

        // The spacers are row children too, so SpaceEvenly adds its even share around them on top
        // of their 10 dp width.
        Spacer(modifier = Modifier.height(40.dp).width(10.dp))

        SocialDataItem(fansCount, stringResource(R.string.fans), onFansClick)
        Spacer(modifier = Modifier.height(40.dp).width(10.dp))

        // followCount defaults to -999, so callers that leave it out get no follow counter. Any
        // value of 0 or more shows it, and the spacer before it is drawn either way.
        if (followCount > -1)
            SocialDataItem(followCount, stringResource(R.string.follow), onFollowClick)

    }
}


/** 好友统计单条目:获赞,我的关注,我的粉丝 */
@Composable
fun SocialDataItem(count: Int, title: String, onClick: () -> Unit = {}) {
    // The whole column, number and label together, is the touch target, with no ripple shown on
    // tap.
    Column(
        modifier = Modifier.clickableWithoutRipple(onClick = onClick),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = count.formatCount(1), fontSize = 20.sp, fontWeight = FontWeight(600))
        Text(text = title, color = Color.DarkGray, fontSize = 14.sp)
    }
}

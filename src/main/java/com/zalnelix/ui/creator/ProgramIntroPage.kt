/*
 * Renders a full-screen introduction to the creator program and gates entry to it behind
 * acceptance of a community agreement. A Box layers a cropped background image, a transparent top
 * bar and a right-aligned headline, and a bottom column holds the agreement row and the join
 * button. The remembered `agreed` flag is the only state shared between the checkbox, which writes
 * it, and the button, which reads it. Tapping the button either shows a toast or moves on to
 * identity selection. A one-time effect on entry clears the view model's publish notice.
 */
package com.zalnelix.ui.creator

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.repository.http.MediaHttp
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.showToast
import com.zalnelix.ui.common.CircleCheckBox
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.viewModel.FollowsViewModel
import app.util.clickableWithoutRipple as noRippleClickable

@Composable
fun ProgramIntroPage(navController: AppRouteActions) {
    // viewModel() returns the instance scoped to the current ViewModelStoreOwner, so recomposition
    // reuses it instead of creating a new one.
    val viewModel: FollowsViewModel = viewModel()

    viewModel.getState().collectAsState()

    rememberScrollState()

    // Keyed on Unit, so the notice is cleared once when the page enters composition, not on every
    // recomposition; it runs again only if the page leaves and re-enters composition.
    LaunchedEffect(Unit) {
        viewModel.clearPublishNotice()
    }

    val items = listOf(
        ProgramItem(R.mipmap.task, "任务收益"),
        ProgramItem(R.mipmap.reward, "收益打赏"),
        ProgramItem(R.mipmap.identity, "身份标识"),
        ProgramItem(R.mipmap.recommend, "首页推荐"),
        ProgramItem(R.mipmap.cooperate, "商业合作"),
        ProgramItem(R.mipmap.welfare, "其他福利")
    )

    // Starts unchecked, so the join button refuses to proceed until the user ticks the box;
    // remember keeps the value across recompositions but not across a configuration change.
    var agreed by remember { mutableStateOf(false) }

    // The scaffold's padding is applied to the Box so every layered child is inset by the same
    // amount.
    Scaffold { paddingValues ->
        Box(
            modifier = Modifier.fillMaxSize().padding(paddingValues)
        ) {
            // Title, background and divider are all suppressed so the bar floats over the
            // background image; back only pops the current route.
            commonTopBar(
                modifier = Modifier.align(Alignment.TopCenter),
                title = "",
                onBack = { AppRouteActions(navController).navigateBack() },
                showBackground = false,
                showDivider = false
            )

            Image(
                painter = painterResource(R.mipmap.img_creator_bg),
                contentDescription = "",
                // Drawn beneath its siblings, so the top bar composed before it stays visible.
                modifier = Modifier.fillMaxSize().zIndex(-1f),
                contentScale = ContentScale.Crop
            )

            // The embedded line breaks give three lines, so at a 56sp line height the headline is
            // about 168sp tall below its 100dp top offset.
            Text(
                text = "欢迎\n加入艾特\n创作者计划",
                style = MaterialTheme.typography.bodySmall.copy(
                    fontSize = 40.sp,
                    fontWeight = FontWeight.Light,
                    lineHeight = 56.sp
                ),
                textAlign = TextAlign.End,
                modifier = Modifier
                    .padding(top = 100.dp, end = 30.dp)
                    .align(Alignment.TopEnd)
            )

            // navigationBarsPadding lifts the whole column above the system navigation bar, so the
            // button's 30dp bottom margin is measured from the bar, not from the screen edge.
            Column(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(6.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Checking or unchecking writes straight into `agreed`, which is the value the
                    // join button tests on click.
                    CircleCheckBox(
                        modifier = Modifier.size(16.dp),
                        checkedColor = Color.Unspecified,
                        borderColor = Color.Unspecified,
                        checkmarkColor = Color.Black,
                        checked = agreed,
                        onCheckedChange = { agreed = it }
                    )
                    Spacer(modifier = Modifier.width(10.dp))

                    Text(
                        text = stringResource(R.string.read_agree),
                        modifier = Modifier.align(Alignment.CenterVertically),
                        color = MaterialTheme.typography.bodySmall.color,
                        fontSize = 12.sp
                    )

                    Text(
                        text = stringResource(R.string.program_intro_protocol),
                        modifier = Modifier.noRippleClickable {
                            // The URL is plain string concatenation with no separator added, so
                            // the fragment is appended directly to whatever getAdminHost returns.
                            AppRouteActions(navController).navigateToWebPage(
                                title = "创作者中心社区规范",
                                url = MediaHttp.getAdminHost() + "#/creator_agreement"
                            )
                        },
                        color = Color(0xFF568BFF),
                        fontSize = 12.sp
                    )
                }

                Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_8)))

                // The button stays enabled and does its own check on click, so a tap without
                // agreement gives the user feedback instead of doing nothing.
                Button(
                    onClick = {
                        // The community rules must be accepted before continuing
                        if (!agreed) {
                            // The page stays put and `agreed` is left unchanged.
                            showToast(ToastOps("请同意创作社区规范！"))
                        } else {
                            // This is the only way forward from this page.
                            AppRouteActions(navController).navigateToSelectIdentity()
                        }
                    },
                    modifier = Modifier
                        .padding(horizontal = 42.dp)
                        .fillMaxWidth()
                ) {
                    Text(text = "立即加入")
                }

                Spacer(modifier = Modifier.height(30.dp))
            }
        }
    }
}

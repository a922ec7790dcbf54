/*
 * Jetpack Compose pieces for the business-license upload flow: a top bar with back navigation, a
 * bottom sheet for choosing a photo source, a three-step progress header, required-field form rows
 * and a block of guidance text. None of these functions keeps its own state; the caller owns the
 * sheet state, the current step and the field strings, and gets user actions back through the
 * lambda parameters. The progress header nests three layers: Upload_Process lays out
 * Upload_Process_item entries joined by ProcessLine, and each item draws its number with
 * UploadLicense_Process_Dot.
 */
package com.bit.atbusiness.ui.Go_authentication.Settled.UpLoad_License

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalnelix.R
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.common.MediaFilter
import com.zalnelix.ui.common.BitImagePick
import com.zalnelix.ui.component.BackButton
import com.zalnelix.ui.party.UserPartyDetail.PartyDivider as Divider
import app.ui.shape.CornerShapes
import app.ui.theme.ColorPalette
import app.ui.theme.ExtendedTheme
import permission.ProcessLine
import permission.whiteContentTextField

@Composable
fun UploadLicense_TopBar(title: String, navController: AppRouteActions) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(ColorPalette.barBackground())
            .padding(end = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Pressing back wraps navController in a new AppRouteActions and calls canNavigateBack on
        // it; statusBarsPadding pushes the button below the status bar.
        BackButton(Modifier.statusBarsPadding(), ColorPalette.titleText()) {
            AppRouteActions(navController).canNavigateBack()
        }
        // weight(1f) lets the title fill the space left of the back button, and the extra 24dp end
        // padding shifts the centered text's box left of the row's own 16dp end padding.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(end = 24.dp)
                .statusBarsPadding(),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium.copy(
                color = ColorPalette.titleText(),
                fontWeight = FontWeight.Bold
            )
        )
    }
}

// 照片选择弹窗
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PhotoSheet(
    sheetState: SheetState,
    maxCount: Int = 1,
    onDismiss: () -> Unit,
    onImagesPicked: (List<Uri>) -> Unit,
    onTakePhoto: () -> Unit
) {
    // Dismissing the sheet only reports through onDismiss, so the caller must hide or remove it by
    // updating sheetState or its own flag.
    ModalBottomSheet(
        onDismissRequest = { onDismiss() },
        sheetState = sheetState,
        containerColor = ExtendedTheme.colors.surface,
    ){
        Column(
            modifier = Modifier.padding(
                bottom = dimensionResource(R.dimen.spacing_16)
            )
        ) {
            // The take-photo row only calls onTakePhoto and does not close the sheet itself.
            Text(
                "拍照",
                modifier = Modifier
                    .padding(vertical = dimensionResource(R.dimen.spacing_12))
                    .fillMaxWidth()
                    .clickable(
                        onClick = {
                            onTakePhoto()
                        }
                    ),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyLarge
            )
            Divider()
            // The gallery picker is limited to images and at most maxCount items; its onClick is
            // empty, so the picked URIs reach the caller only through onSelected.
            BitImagePick(
                maxSize = maxCount,
                option = MediaFilter.INSTANCE.imageOnly,
                onSelected = { onImagesPicked(it) },
                onClick = { }
            ) {
                Text("从相册选择", Modifier.padding(vertical = dimensionResource(R.dimen.spacing_16)).fillMaxWidth(),
                    textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyLarge)
            }
        }
    }
}

/**
 * step counts finished steps: item n is lit when step > n - 1, and the line after item n when step
 * > n. For example, step 2 lights items 1 and 2 and the line between them, while the line to item
 * 3 and item 3 stay inactive; step 0 lights nothing and step 3 lights everything.
 */
@Composable
fun Upload_Process(step: Int) {

    // 状态规则：<= 当前步骤 为选中状态
    val states = (0 until 4).map { it <= step }

    Row(
        modifier = Modifier
            .padding(horizontal = 24.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Upload_Process_item(step > 0, "营业执照", 1)
        // 步骤之间的连接线
        ProcessLine(step > 1, step > 1)

        Upload_Process_item(step > 1, "身份信息", 2)

        ProcessLine(step > 2, step > 2)
        Upload_Process_item(
            step > 2,
            "人脸识别",
            3
        )

    }
}

/**
 * Draws a 20dp circle holding the step number, filled with the fixed accent color and white text
 * when selected, or white with secondary-colored text otherwise.
 */
@Composable
fun UploadLicense_Process_Dot(selected: Boolean, index: Int) {
    Box(
        modifier = Modifier
            .size(20.dp)
            .background(
                color = if (selected) Color(0xFF33DFCD) else Color.White,
                shape = CornerShapes.circle
            ),
        contentAlignment = Alignment.Center
    ) {
        // Setting lineHeight equal to the 12sp font size keeps the number's line box no taller
        // than needed inside the 20dp circle.
        Text(
            text = index.toString(),
            modifier = Modifier,
            color = if (selected) Color.White else ColorPalette.secondaryText(),
            fontSize = 12.sp,
            lineHeight = 12.sp
        )
    }

}

@Composable
fun Upload_Process_item(
    selected: Boolean = false,
    content: String,
    index: Int
) {
    // The label turns the primary color when selected and the inactive color otherwise, matching
    // the dot drawn above it.
    val color =
        if (selected) ColorPalette.primary() else ColorPalette.inactiveText()

    Box {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            UploadLicense_Process_Dot(selected, index)
            Spacer(modifier = Modifier.size(2.dp))

            Text(
                text = content,
                modifier = Modifier,
                color = color,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 12.sp
            )
        }
    }

}

/**
 * A required text field row: the red asterisk and title sit on the left, and each value typed into
 * whiteContentTextField goes straight to onClick with the new string.
 */
@Composable
fun UploadContentItem(
    title: String,
    content: String,
    enabled: Boolean = true,
    onClick: (String) -> Unit
) {
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text("*", color = Color.Red)
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.text_min_spacer)))
        Text(title, modifier = Modifier, style = MaterialTheme.typography.bodyLarge)
        // fillMaxWidth takes the rest of the row after the title, and TextAlign.End right-aligns
        // the value against that title.
        whiteContentTextField(
            content,
            { onClick(it) },
            Modifier.fillMaxWidth(),
            "",
            enabled = enabled,
            textAlign = TextAlign.End
        )
    }
}

/**
 * A read-only row for the credit code: content is only displayed here, with no callback for
 * changing it.
 */
@Composable
fun UploadCodeItem(content: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text("*", color = Color.Red)
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.text_min_spacer)))
        // The 16dp vertical padding on the label is what sets this row's height.
        Text(
            "统一社会信用代码",
            modifier = Modifier.padding(vertical = dimensionResource(R.dimen.spacing_16)),
            style = MaterialTheme.typography.bodyLarge
        )
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.spacing_8)))
        // weight(1f) gives the code the width left after the label and spacer, so a long code
        // wraps there instead of pushing the label out of the row.
        Text(
            content,
            modifier = Modifier.weight(1f),
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.bodyLarge
        )
    }
}

@Composable
fun UploadLicense_tip() {
    Column {
        Text(
            stringResource(R.string.upload_business_license_content1),
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.spacing_16),
                top = dimensionResource(R.dimen.spacing_16)
            )
        )
        // Unlike the first paragraph, this one also has end padding, so the longer secondary text
        // wraps inside the same 16dp margins on both sides.
        Text(
            stringResource(R.string.upload_business_license_content2),
            style = MaterialTheme.typography.bodyLarge,
            color = ColorPalette.secondaryText(),
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.spacing_16),
                end = dimensionResource(R.dimen.spacing_16),
                top = dimensionResource(R.dimen.spacing_10),
            )
        )
    }
}

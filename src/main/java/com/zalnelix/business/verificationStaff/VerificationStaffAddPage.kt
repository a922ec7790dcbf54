/*
 * Builds a screen for adding a verification staff member, with three form fields and a bottom
 * submit button. The phone, name and nickname texts live in remembered states owned by the page.
 * The form rows write into them, and the submit bar reads them when it calls the view model's
 * addStaff. The system back key and the top-bar arrow share one remembered back action. The view
 * model's isSubmitting flag disables the button while a request runs, and the result callback
 * shows a toast and then either leaves the page or keeps it open.
 */
package com.zalnelix.business.verificationStaff

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelProvider
import com.zalnelix.repository.po.ToastOps
import com.zalnelix.repository.po.sendGroupMessage
import com.zalnelix.router.AppRouteActions
import com.zalnelix.ui.component.commonTopBar
import com.zalnelix.ui.party.UserPartyDetail.MyDivider
import input.InputTextField
import theme.primaryColor

@Composable
fun VerificationStaffAddPage(
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onBack: (() -> Unit)? = null,
    onSuccess: (() -> Unit)? = null
) {
    // ViewModelProvider.get returns the instance already held in the provider's store for this
    // class, so a caller passing the list page's provider shares that view model with it.
    val viewModel = viewModelProvider.get(VerificationStaffViewModel::class.java)
    // Reading uiState.value inside the submit bar makes the button's enabled flag recompose
    // whenever the view model publishes a new state.
    val uiState = viewModel.state.collectAsState()
    // These states survive recomposition through remember but are not saved across configuration
    // changes, so typed text starts empty again after one.
    val phone = remember { mutableStateOf("") }
    val name = remember { mutableStateOf("") }
    val nickname = remember { mutableStateOf("") }
    // The lambda is rebuilt only when onBack or navController changes, so BackHandler and the top
    // bar keep one stable action between recompositions.
    val onBackClick = remember(onBack, navController) { { handleBack(onBack, navController) } }
    // While this page is composed, the system back press is intercepted and routed to the same
    // handler as the top-bar arrow.
    BackHandler { onBackClick() }
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = { verificationStaffTopBar(onBackClick) },
        bottomBar = {
            verificationStaffSubmitBar(viewModel, onSuccess, navController, uiState, phone, name, nickname)
        },
        containerColor = MaterialTheme.colorScheme.surface,
        content = { innerPadding -> verificationStaffFormContent(phone, name, nickname, innerPadding) }
    )
}

@Composable
private fun verificationStaffSubmitBar(
    viewModel: VerificationStaffViewModel,
    onSuccess: (() -> Unit)?,
    navController: AppRouteActions,
    uiState: androidx.compose.runtime.State<VerificationStaffState>,
    phone: androidx.compose.runtime.MutableState<String>,
    name: androidx.compose.runtime.MutableState<String>,
    nickname: androidx.compose.runtime.MutableState<String>
) {
    Column(
        Modifier.fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // The click reads the three states at that moment, so it always submits the latest typed
        // text.
        Button(
            onClick = {
                viewModel.addStaff(
                    phone = phone.value,
                    staffName = name.value,
                    remark = nickname.value
                ) { success, msg ->
                    if (success) {
                        sendGroupMessage(ToastOps("添加成功"))
                        // invoke() returns a non-null Unit, so the router fallback runs only when
                        // no onSuccess callback was supplied.
                        onSuccess?.invoke() ?: AppRouteActions(navController).canNavigateBack()
                    } else {
                        // On failure the view model's message is shown as is, and the page stays
                        // open with the entered text kept.
                        sendGroupMessage(ToastOps(msg))
                    }
                }
            },
            modifier = Modifier.fillMaxWidth().height(52.dp),
            enabled = !uiState.value.isSubmitting,
            shape = RoundedCornerShape(26.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = primaryColor,
                disabledContainerColor = Color(0xFFAEEBE3)
            )
        ) { verificationStaffSubmitLabel() }
    }
}

@Composable
private fun verificationStaffSubmitLabel() {
    Text(
        text = "添加",
        fontSize = 16.sp,
        fontWeight = FontWeight.Bold
    )
}

@Composable
private fun verificationStaffFormContent(
    phone: androidx.compose.runtime.MutableState<String>,
    name: androidx.compose.runtime.MutableState<String>,
    nickname: androidx.compose.runtime.MutableState<String>,
    innerPadding: PaddingValues
) {
    // The Scaffold's inner padding is applied before the background, so the form never draws under
    // the top or bottom bar.
    Box(
        Modifier.fillMaxSize().padding(innerPadding)
            .background(MaterialTheme.colorScheme.background)
    ) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp)
                .background(MaterialTheme.colorScheme.background)
        ) {
            // Each row writes straight back into the page's state, which recomposes the row with
            // the new value and leaves it ready for the submit bar.
            StaffInputRow("手机号", phone.value, "请输入核销员手机号", true) { phone.value = it }
            MyDivider()
            StaffInputRow("核销员姓名", name.value, "请输入核销员姓名", true) { name.value = it }
            MyDivider()
            StaffInputRow("昵称", nickname.value, "请输入核销员昵称", false) { nickname.value = it }
            MyDivider()
        }
    }
}

// Uses the caller's back action when given, otherwise falls back to the router.
private fun handleBack(onBack: (() -> Unit)?, navController: AppRouteActions) {
    onBack?.invoke() ?: AppRouteActions(navController).canNavigateBack()
}

@Composable
private fun verificationStaffTopBar(onBackClick: () -> Unit) {
    commonTopBar(
        leftTitle = "添加核销管理员",
        onBack = onBackClick
    )
}

@Composable
fun StaffInputRow(
    label: String,
    value: String,
    placeholder: String,
    required: Boolean,
    onValueChange: (String) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth().height(68.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // required only decides whether the red asterisk is drawn before the label, and the
        // nickname row passes false.
        when {
            required -> Text(text = "*", color = Color.Red)
            else -> Unit
        }
        Text(
            text = label,
            style = MaterialTheme.typography.bodyLarge.copy(color = Color(0xFF222222))
        )
        // The spacer and the field split the width left after the label in a 1 to 1.8 ratio, so
        // 280dp remaining gives 100dp of gap and 180dp of field.
        Spacer(Modifier.weight(1f))
        // The field's text is aligned to the end, which lines typed values up against the row's
        // right edge.
        InputTextField(
            value,
            placeholder,
            Modifier.weight(1.8f),
            false,
            TextAlign.End,
            onValueChange = onValueChange
        )
    }
}

/** The add page as its own route, on the view models of [viewModelStoreOwner]. */
@Composable
fun verificationStaffAddPageContent(navController: AppRouteActions, viewModelStoreOwner: androidx.lifecycle.ViewModelStoreOwner) =
    VerificationStaffAddPage(navController, ViewModelProvider(viewModelStoreOwner))

/** The add page over the staff list: [onDismiss] closes it, [onSuccess] follows an added staff member. */
@Composable
fun verificationStaffAddPageContent(
    navController: AppRouteActions,
    viewModelProvider: ViewModelProvider,
    onDismiss: () -> Unit,
    onSuccess: () -> Unit
) = VerificationStaffAddPage(navController, viewModelProvider, onBack = onDismiss, onSuccess = onSuccess)

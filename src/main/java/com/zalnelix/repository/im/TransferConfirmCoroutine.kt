package com.zalnelix.repository.im

import androidx.navigation.NavHostController
import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.TransferViewModel
import app.json.adapters.TransferMoneyStatus
import app.json.adapters.TransferMsg

// 转账确认协程
suspend fun transferConfirmCoroutine(
    tranViewModel: TransferViewModel,
    systemMsgParam: SystemBusTransferMsg,
    navController: NavHostController
) {
    // A new transfer always starts in WAIT_USER_CONFIRM; packageInfo fills opUsername.
    tranViewModel.postTransferMsg(
        TransferMsg(
            description = systemMsgParam.content,
            amount = systemMsgParam.price,
            opUsername = systemMsgParam.packageInfo,
            status = TransferMoneyStatus.WAIT_USER_CONFIRM
        )
    )
    // Navigation runs only after the post call returns.
    AppRouteActions(navController).navigateToTransferResult()
}

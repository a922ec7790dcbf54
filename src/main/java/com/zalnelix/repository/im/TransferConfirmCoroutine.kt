/*
 * Posts a new transfer message built from systemMsgParam to the transfer view model, then asks the
 * router to open the money details screen. The post always comes before navigation is requested.
 */
package com.zalnelix.repository.im

import com.zalnelix.router.AppRouteActions
import com.zalnelix.viewModel.TransferViewModel
import app.json.adapters.TransferMoneyStatus
import app.json.adapters.TransferMsg

// 转账确认协程
suspend fun transferConfirmCoroutine(
    tranViewModel: TransferViewModel,
    systemMsgParam: SystemBusTransferMsg,
    navController: AppRouteActions
) {
    // A new transfer always starts in WAIT_USER_CONFIRM.
    tranViewModel.postTransferMsg(
        TransferMsg(
            content = systemMsgParam.content,
            price = systemMsgParam.price,
            packageInfo = systemMsgParam.packageInfo,
            status = TransferMoneyStatus.WAIT_USER_CONFIRM
        )
    )
    navController.navigateToMoneyDetails()
}

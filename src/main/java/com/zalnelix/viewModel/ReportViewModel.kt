/*
 * report turns the picked reasons into one remark, sends it with the post's id, and sets status to
 * Success or Fail when the answer arrives; status keeps its last value between reports.
 */
package com.zalnelix.viewModel

import androidx.lifecycle.ViewModel
import api.ReportApi
import app.dto.request.CreateUserReportDto
import app.message.ResultStatus
import com.zalnelix.MainScopeHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import logging.LogTag
import logging.Logger

/** Reports a post with the reasons picked in its comment popup; [status] holds the answer. */
class ReportViewModel : ViewModel() {
    val status = MutableStateFlow(ResultStatus.Default)

    fun report(reasons: List<String>, sourceId: Long) {
        MainScopeHolder.mainScope.launch {
            // Blank reasons are dropped before joining: ["spam", " ", "ads"] gives "spam,ads", and
            // no reasons give an empty remark.
            val dto = CreateUserReportDto(1, sourceId, remark = reasons.filter { it.isNotBlank() }.joinToString(","))
            ReportApi.createReport(dto).await()
                .onSuccess { status.value = ResultStatus.Success }
                .onFailure { error ->
                    status.value = ResultStatus.Fail
                    Logger.d(LogTag.Blog, "report error,code:" + error.code + ",msg:" + error.msg)
                }
        }
    }
}

package app.state

import app.message.ResultStatus

/**
 * http请求状态
 */
data class HttpFootState(
    var httpState: ResultStatus = ResultStatus.Default,
    var isReq: Boolean = false,
    var isFootShow: Boolean = false,
    var currentPage: Int = 0,
)

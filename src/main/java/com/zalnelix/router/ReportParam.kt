package com.zalnelix.router

/** One reported item of a report: its kind (2 = a comment) and the reason given. */
data class ReportParam(
    val kind: Int,
    val content: String = "",
)

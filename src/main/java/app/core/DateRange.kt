package app.core

/** A month's display name and its first and last day, as AppInfo.getMonthRange gives them. */
data class DateRange(val monthName: String, val startDate: String, val endDate: String)

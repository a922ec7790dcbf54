package app.state

/** The page the teen-mode flow shows. */
enum class UnderageStep {
    UNDERAGE_ENABLE, UNDERAGE_TIME, PWD_UNLOCK
}

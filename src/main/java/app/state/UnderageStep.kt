package app.state

/** The page the teen-mode flow shows. */
enum class UnderageStep {
    UNDERAGE_ENABLE, PWD_SETTING, PWD_VERIFY, UNDERAGE_TIME, PWD_INPUT, PWD_UNLOCK
}

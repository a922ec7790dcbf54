package app.state

/** The outcome of the last @/download action of [AtState]: none yet, done, or failed. */
enum class AtResult { Default, Success, Fail }

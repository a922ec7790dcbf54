package com.zalnelix.ui.publish

/** The settings sheet open on the publish settings page; None when no sheet is open. */
enum class PublishTool {
    None,
    Comment,
    Visibility,
    Download,
}

package app.state

/** Where a post's video stands while it is being published. */
enum class VideoStage {
    Idle,
    Preparing,
    Transcoding,
    FastCompressing,
    Uploading,
}

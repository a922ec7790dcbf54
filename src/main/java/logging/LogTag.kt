package logging

/** The module a log line belongs to; its name is the tag that android.util.Log prints. */
enum class LogTag {
    AIChat, Base, Blog, Business, ChatLogic, Comment, Discovery, Ffmpeg, HTTP, Image, Login, Notice, Party,
    Profile, Publish, SingleChat, TXChat, UIFrames, Video, Wallet
}

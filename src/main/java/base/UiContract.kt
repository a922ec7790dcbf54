package base

/** What a user does on an MVI screen; its view model handles it. */
interface UiEvent

/** A one-off effect that an MVI view model asks its screen to show (an error, say). */
interface UiEffect

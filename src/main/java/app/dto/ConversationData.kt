package app.dto

/** The response envelope under the name the DecodeAdapter files give it. */
typealias ConversationData<T> = ResDto<T>

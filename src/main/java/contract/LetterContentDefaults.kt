package contract

/** The state of an MVI screen; its view model holds one and replaces it on every change. */
interface LetterContentDefaults

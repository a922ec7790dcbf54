package state

/** The state LogoutViewModel holds while the clear-data screen shows; it carries no values. */
class DetailBackEntry

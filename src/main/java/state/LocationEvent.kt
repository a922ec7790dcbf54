package state

/** What the POI page's locating reports to the screen: an error carries its message. */
sealed class LocationEvent {
    data class Error(val msg: String?) : LocationEvent()
}

/*
 * Holds a tag string in a private companion constant, so only the companion can read it.
 */
package app.text

internal abstract class SpanMarkerConstants {
    @Suppress("UNUSED")
    internal companion object {
        private const val EXTENDED_SPANS_MARKER_TAG: String = "extended_spans_marker"
    }
}

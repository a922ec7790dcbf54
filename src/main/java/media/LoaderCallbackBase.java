package media;

import androidx.media3.exoplayer.upstream.m_2;

/**
 * Abstract, so concrete subclasses must supply every method m_2.e_2 requires.
 */
public abstract class LoaderCallbackBase implements m_2.e_2 {
}

package media;

import androidx.media3.exoplayer.upstream.Loader;

/**
 * Abstract, so concrete subclasses must supply every method Loader.Callback requires.
 */
public abstract class LoaderCallbackBase implements Loader.Callback {
}

/*
 * Decorates a TransformationMethod with emoji processing. The wrapped method, which may be null,
 * runs first, and EmojiCompat then processes its result. Focus changes are forwarded to the
 * wrapped method without change.
 */
package emoji.transform;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public class EmojiTransformationMethod implements TransformationMethod {
    /**
     * May be null; both callbacks check for null before delegating.
     */
    private final TransformationMethod mTransformationMethod;

    public EmojiTransformationMethod(TransformationMethod transformationMethod) {
        mTransformationMethod = transformationMethod;
    }

    public TransformationMethod getTransformationMethod() {
        return mTransformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence charSequence, View view) {
        // In the layout editor the text is returned as it is, skipping both the wrapped method and
        // EmojiCompat.
        if (view.isInEditMode()) {
            return charSequence;
        }
        // With no wrapped method, the source text goes straight to emoji processing.
        if (mTransformationMethod != null) {
            charSequence = mTransformationMethod.getTransformation(charSequence, view);
        }
        // Emoji processing only once EmojiCompat has finished loading (state 1)
        return (charSequence == null || EmojiCompat.get().getLoadState() != EmojiCompat.LOAD_STATE_SUCCEEDED) ? charSequence : EmojiCompat.get().process(charSequence);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        // With no wrapped method, focus changes are ignored.
        if (mTransformationMethod != null) {
            mTransformationMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }
}

package com.orange;

import android.graphics.Typeface;

/**
 * A text view's font state while a font loads: whether the view still waits for it, the loaded
 * typeface and the text style to apply it with.
 */
public final class TextHelper {
    public boolean asyncFontPending;
    public Typeface fontTypeface;
    public int style;
}

package com.orange;

import android.graphics.Typeface;
import android.widget.TextView;

/** Sets a loaded typeface on a text view, with the style it was asked for (kind 0). */
public final class TypefaceApplier implements Runnable {
    public final int style;
    public final int kind;
    public final TextHelper owner;
    public final TextView textView;
    public final Typeface typeface;

    public TypefaceApplier(int style, int kind, TextHelper owner, TextView textView, Typeface typeface) {
        this.style = style;
        this.kind = kind;
        this.owner = owner;
        this.textView = textView;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        textView.setTypeface(typeface, style);
    }
}

package com.orange;

import android.graphics.Typeface;

import androidx.annotation.DoNotInline;
import androidx.annotation.RequiresApi;

@RequiresApi(28)
public abstract class TypefaceApi28 {
    @DoNotInline
    public static Typeface create(Typeface family, int weight, boolean italic) {
        return Typeface.create(family, weight, italic);
    }
}

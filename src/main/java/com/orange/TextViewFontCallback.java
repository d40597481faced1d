/*
 * Applies a font loaded in the background to a text view, adjusting weight and italics on API 28
 * and above. The result is used only while the owning helper still waits for the font. The view is
 * held weakly, so it may already be gone.
 */
package com.orange;

import android.graphics.Typeface;
import android.os.Build;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import java.lang.ref.WeakReference;

public final class TextViewFontCallback extends ResourcesCompat.FontCallback {
	
	public final TextHelper owner;
	public final int fontWeight;
	public final int fontStyle;
	public final WeakReference viewRef;

	@Override
	public final void onFontRetrievalFailed(int reason) { }

	public TextViewFontCallback(final TextHelper owner, final int fontWeight, final int fontStyle,
			final WeakReference viewRef) {
		this.owner = owner;
		this.fontWeight = fontWeight;
		this.fontStyle = fontStyle;
		this.viewRef = viewRef;
	}

	@Override
	public final void onFontRetrieved(final Typeface typeface) {
		Typeface typeface2 = typeface;
		if (Build.VERSION.SDK_INT >= 28) {
			if (this.fontWeight != -1) {
				// A weight of -1 means none was given; bit 0x2 of the style marks italic.
				typeface2 = TypefaceApi28.create
					(typeface2, this.fontWeight, (this.fontStyle & 0x2) != 0x0);
			}
		}
		
		final TextHelper n = this.owner;
		if (n.asyncFontPending) {
    n.fontTypeface = typeface2;
    final TextView textView = (TextView)this.viewRef.get();
    if (textView != null) {
        // An attached view is updated on its own message queue; a detached one is changed
        // directly.
        if (ViewCompat.isAttachedToWindow(textView)) {
            textView.post
            	(new TypefaceApplier(n.style, 0, n, textView, typeface2));
        }
        else {
            textView.setTypeface(typeface2, n.style);
        }
		    }
		}
	}
}

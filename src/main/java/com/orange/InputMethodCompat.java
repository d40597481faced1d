/*
 * Static pass-throughs to the surrounding-text methods of EditorInfo and to the package manager's
 * auto-revoke check. These platform methods exist only from API level 30, so callers must check
 * the SDK version first.
 */
package com.orange;

import android.content.Context;
import android.view.inputmethod.EditorInfo;

public abstract class InputMethodCompat {

    public static CharSequence getInitialSelectedText(EditorInfo editorInfo, int n) {
        return editorInfo.getInitialSelectedText(n);
    }

    public static CharSequence getInitialTextAfterCursor(EditorInfo editorInfo, int n, int n2) {
        return editorInfo.getInitialTextAfterCursor(n, n2);
    }

    public static CharSequence getInitialTextBeforeCursor(EditorInfo editorInfo, int n, int n2) {
        return editorInfo.getInitialTextBeforeCursor(n, n2);
    }

    public static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence charSequence, int n) {
        editorInfo.setInitialSurroundingSubText(charSequence, n);
    }

    /**
     * True means the app is not exempt from automatic permission revocation.
     */
    public static boolean isAutoRevokeEnabled(Context context) {
        return !context.getPackageManager().isAutoRevokeWhitelisted();
    }
}

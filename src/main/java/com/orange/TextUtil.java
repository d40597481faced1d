package com.orange;

/** Text helpers. */
public final class TextUtil {
    private TextUtil() {
    }

    /** The parts one after the other. */
    public static String join(CharSequence... parts) {
        return String.join("", parts);
    }
}

/*
 * Checked exception carrying a message, with the JSONException that triggered it as its cause.
 */
package com.orange;

import org.json.JSONException;

public final class ConfigParseException extends Exception {
    private static final long serialVersionUID = -6501269367559104957L;

    public ConfigParseException(String str, JSONException jSONException) {
        super(str, jSONException);
    }
}

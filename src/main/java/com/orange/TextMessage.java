/*
 * Message carrying mutable text; its base constructor receives null.
 */
package com.orange;

public final class TextMessage
extends BaseMessage {
    public String text;

    protected TextMessage() {
        super(null);
    }
}

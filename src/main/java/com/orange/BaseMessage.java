package com.orange;

/**
 * A message; subclasses add their own fields to what the base is given.
 */
public abstract class BaseMessage {
    public final Object payload;

    protected BaseMessage(Object payload) {
        this.payload = payload;
    }
}

package com.orange;

/**
 * A named symbol of a grammar; subclasses hold what their kind of symbol needs.
 */
public abstract class GrammarSymbol {
    public final String id;

    public GrammarSymbol(String id) {
        this.id = id;
    }
}

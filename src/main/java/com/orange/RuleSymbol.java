/*
 * Grammar symbol for a rule. It carries the rule's block, argument list text, return type, a flag
 * that starts false, and a vector of references that starts empty.
 */
package com.orange;

import groovyjarjarantlr.RuleBlock;
import groovyjarjarantlr.collections.impl.Vector;

public final class RuleSymbol extends GrammarSymbol {
    public RuleBlock ruleBlock;
    public String argumentList;
    public String returnType;
    public boolean defined = false;
    public final Vector references = new Vector();

    public RuleSymbol(String r) {
        super(r);
    }
}

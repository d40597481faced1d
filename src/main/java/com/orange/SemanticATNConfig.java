/*
 * ATN configuration that adds a SemanticContext to the state, alternative and prediction context
 * kept by ATNConfig. Both constructors hand everything except the semantic context to the parent,
 * and getSemanticContext returns it unchanged.
 */
package com.orange;

import groovyjarjarantlr4.v4.runtime.atn.ATNConfig;
import groovyjarjarantlr4.v4.runtime.atn.ATNState;
import groovyjarjarantlr4.v4.runtime.atn.PredictionContext;
import groovyjarjarantlr4.v4.runtime.atn.SemanticContext;

public class SemanticATNConfig extends ATNConfig {
	/**
	 * Despite its name, this holds the SemanticContext, not the PredictionContext passed to super.
	 */
	public final SemanticContext context;

	public SemanticATNConfig(ATNState state, int alt, PredictionContext context, SemanticContext semanticContext) {
		super(state, alt, context);
		this.context = semanticContext;
	}

	public SemanticATNConfig(SemanticContext semanticContext, ATNConfig c,
							 ATNState state, PredictionContext context) {
		super(c, state, context);
		this.context = semanticContext;
	}

	@Override
	public final SemanticContext getSemanticContext() {
		return context;
	}

}

package com.orange;

import java.util.List;
import java.util.function.Consumer;

import org.codehaus.groovy.ast.stmt.Statement;

/**
 * Gives each statement it visits the labels it holds (none when labels is null); kind tells the
 * visitors apart.
 */
public final class StatementLabelVisitor implements Consumer {
    public final int kind;
    public final List<String> labels;

    public StatementLabelVisitor(int kind, List<String> labels) {
        this.kind = kind;
        this.labels = labels;
    }

    @Override
    public void accept(Object statement) {
        if (labels != null) {
            labels.forEach(((Statement) statement)::addStatementLabel);
        }
    }
}

/*
 * One BiConsumer whose behaviour is chosen by kind, with r holding the object each case needs. The
 * cases are Commons Lang failable consumers, a mapper feeding a StringJoiner, an array of weekday
 * names, a list of name and expression tuples, or a Groovy variable scope visitor that reports
 * assignments to final parameters.
 */
package com.orange;

import groovy.lang.Tuple;

import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.BiConsumer;
import java.util.function.Function;

import org.apache.commons.lang3.Functions;
import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailableBiConsumer;
import org.apache.commons.lang3.stream.LangCollectors;
import org.apache.commons.lang3.time.CalendarUtils;
import org.apache.groovy.parser.antlr4.AstBuilder;
import org.codehaus.groovy.ast.ASTNode;
import org.codehaus.groovy.ast.ClassCodeVisitorSupport;
import org.codehaus.groovy.ast.Parameter;
import org.codehaus.groovy.ast.Variable;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.VariableExpression;
import org.codehaus.groovy.classgen.VariableScopeVisitor;

public final class DispatchingBiConsumer implements BiConsumer {
    public final int kind;
    public final Object r;

    public DispatchingBiConsumer(Object r, int kind) {
        this.kind = kind;
        this.r = r;
    }

    @Override
    public final void accept(Object t, Object u) {
        switch (kind) {
            case 0: {
                // Kinds 0 and 1 run a Commons Lang failable consumer, which rethrows any checked
                // exception as an unchecked one.
                Functions.accept((Functions.FailableBiConsumer)this.r, t, u);
                break;
            }
            case 1: {
                Failable.accept((FailableBiConsumer)this.r, t, u);
                break;
            }
            case 2: {
                // Kind 2: r maps u to a CharSequence, which is then added to the StringJoiner t.
                Function function = (Function) this.r;
                StringJoiner joiner = (StringJoiner) t;
                joiner.add((CharSequence) function.apply(u));
                break;
            }

            case 3: {
                String[] shortWeekDays = (String[]) this.r;
                String weekDay = (String) t;
                Integer index = (Integer) u;
                CalendarUtils utils = CalendarUtils.INSTANCE;
                // Kind 3: stores name t at index u of r, and an index outside the array throws.
                // For example, t "Mon" with u 1 sets r[1].
                shortWeekDays[index] = weekDay;
                break;
            }


            case 4: {
                List r = (List) this.r;
                String t1 = (String) t;
                Expression u1 = (Expression) u;
                // Kind 4: appends a Tuple of t and u to the list r.
                r.add(Tuple.tuple(t1, u1));
                break;
            }

            default: {
                ClassCodeVisitorSupport r = (VariableScopeVisitor) this.r;
                VariableExpression expression = (VariableExpression) t;
                ASTNode astNode = (ASTNode) u;
                Variable var = expression.getAccessedVariable();
                // Reports only when the accessed variable is a final Parameter; final locals and
                // unresolved variables (null) pass without error.
                if (var != null && Modifier.isFinal(var.getModifiers()) && var instanceof Parameter) {
                    // The error is attached to node u, so it is reported at that node's position.
                    r.addError("Cannot assign a value to final variable '" + var.getName() + '\'', astNode);
                }
                break;
            }
        }
    }
}

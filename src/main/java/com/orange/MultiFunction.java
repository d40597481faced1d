/*
 * One Function class whose kind, fixed at construction, picks one of many small mapping steps. The
 * steps cover reflection over a class's methods, string conversions, fresh containers and arrays,
 * and accessors on Groovy parse-tree contexts, AST nodes and tuples. Each case casts its argument
 * to the type it expects, so pairing a kind with the wrong input throws ClassCastException. Kinds
 * 0 to 28 have cases, and every other value takes the default branch.
 */
package com.orange;

import groovy.lang.Tuple2;
import groovy.lang.Tuple3;

import groovyjarjarantlr4.v4.runtime.tree.TerminalNode;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.groovy.parser.antlr4.GroovyParser;
import org.apache.groovy.parser.antlr4.util.PositionConfigureUtils;
import org.codehaus.groovy.ast.ModifierNode;
import org.codehaus.groovy.ast.expr.ConstantExpression;
import org.codehaus.groovy.ast.expr.DeclarationExpression;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.MapEntryExpression;
import org.codehaus.groovy.ast.expr.SpreadMapExpression;
import org.codehaus.groovy.ast.stmt.ExpressionStatement;

public final class MultiFunction implements Function {

    public final int kind;

    public MultiFunction(final int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(final Object obj) {
        switch (this.kind) {
            case 0:
                return ((Pair) obj).getValue();
            case 1:
                // Only methods declared on that class itself, of any access level, not inherited
                // ones.
                return ((Class) obj).getDeclaredMethods();
            case 2:
                return Stream.of((Method[])obj);
            case 3:
                return String.valueOf((Class)obj);
            case 4:
                return ((Method)obj).toString();
            case 5:
                return ((Method)obj).toString();
            case 6: {
                // Ignores its argument and returns a new empty list on each call, so no list is
                // shared between results.
                return new ArrayList();
            }
            case 7:
                return ((StringJoiner)obj).toString();
            case 8:
                // A null argument gives the text null instead of throwing.
                return Objects.toString(obj);
            case 9:
                return ((StringBuilder)obj).toString();
            case 10:
                // The Integer is unboxed as the length: 3 gives a three-char array of NUL
                // characters, a negative value throws NegativeArraySizeException and null throws
                // NullPointerException.
                return new char[((Integer)obj).intValue()];
            case 11:
                return new char[((Integer)obj).intValue()];
            case 12:
                return ((GroovyParser.QualifiedNameElementContext)obj).getText();
            case 13: {
                final MapEntryExpression entry = (MapEntryExpression) obj;
                // Returns the spread-map key itself when the key is a spread, otherwise the whole
                // entry, so callers get one of two types.
                return entry.getKeyExpression() instanceof SpreadMapExpression ? entry.getKeyExpression() : entry;
            }
            case 14: {
                final GroovyParser.PathElementContext context = (GroovyParser.PathElementContext) obj;
                // Returns its argument unchanged; the cast only checks its type.
                return context;
            }
            case 15:
                return (Expression) ((Tuple3) obj).getV1();
            case 16:
                return (List) ((Tuple3) obj).getV2();
            case 17: {
                // A new counter starting at zero on each call.
                return new AtomicInteger();
            }
            case 18:
                return ((GroovyParser.QualifiedNameElementContext)obj).getText();
            case 19:
                return ((GroovyParser.ClassBodyDeclarationContext)obj).memberDeclaration();
            case 20: {
                final GroovyParser.MemberDeclarationContext context = (GroovyParser.MemberDeclarationContext) obj;
                return context.methodDeclaration();
            }
            case 21: {
                final MapEntryExpression entry = (MapEntryExpression) obj;
                return entry;
            }
            case 22:
                return (String) ((Tuple2) obj).getV1();
            case 23:
                return (Expression) ((Tuple2) obj).getV2();
            case 24: {
                final TerminalNode node = (TerminalNode) obj;
                // Drops the first character of the token text, so abc becomes bc, and copies the
                // token's source position onto the new constant; empty text throws
                // StringIndexOutOfBoundsException.
                return PositionConfigureUtils.configureAST(new ConstantExpression(node.getText().substring(1)), node);
            }
            case 25: {
                final GroovyParser.CommandArgumentContext context = (GroovyParser.CommandArgumentContext) obj;
                return context;
            }
            case 26:
                return (DeclarationExpression) ((ExpressionStatement) obj).getExpression();
            case 27: {
                final DeclarationExpression declaration = (DeclarationExpression) obj;
                // Wraps the declaration as a statement that keeps the declaration's source
                // position.
                return PositionConfigureUtils.configureAST(new ExpressionStatement(declaration), declaration);
            }
            case 28:
                return ((ModifierNode)obj).getAnnotationNode();
            default:
                // Any kind outside 0 to 28 returns the array's length, boxed as an Integer.
                return ((Object[])obj).length;
        }
    }
}

/*
 * Combines two partial results into one, using the rule picked by the integer kind set at
 * construction, in the form a stream collector's combiner or a toMap merge function takes. Kinds
 * 0, 3, 7 and 8 append the second list to the first. Kinds 1 and 2 merge string joiners and string
 * builders. Kind 4 folds a statement into a block, kind 5 rejects any merge, kind 6 builds a
 * property access and kind 9 adds integers. Kinds 10 and 11 keep one argument, and 12 and every
 * other value take the lowest upper bound of two class nodes.
 */
package com.orange;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.BinaryOperator;

import org.apache.commons.lang3.Streams;
import org.apache.groovy.parser.antlr4.AstBuilder;
import org.apache.groovy.parser.antlr4.util.PositionConfigureUtils;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.ImportNode;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.PropertyExpression;
import org.codehaus.groovy.ast.stmt.BlockStatement;
import org.codehaus.groovy.ast.stmt.Statement;
import org.codehaus.groovy.ast.tools.WideningCategories;

public final class MergeOperator implements BinaryOperator {
    public final int kind;

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        // Argument types are not checked, so a kind paired with the wrong argument types fails
        // with ClassCastException at its first cast.
        switch (this.kind) {
            case 0:
                List list = (List) obj;
                Set set = Streams.ArrayCollector.b;
                // The first list is changed in place and returned, so it must be modifiable; the
                // second list is only read.
                list.addAll((List) obj2);
                return list;
            case 1:
                return ((StringJoiner) obj).merge((StringJoiner) obj2);
            case 2:
                return ((StringBuilder) obj).append((StringBuilder) obj2);
            case 3:
                List list2 = (List) obj;
                Set set2 = org.apache.commons.lang3.stream.Streams.ArrayCollector.b;
                list2.addAll((List) obj2);
                return list2;
            case 4:
                Statement statement = (Statement) obj;
                Statement statement2 = (Statement) obj2;
                Map map = AstBuilder.p;
                BlockStatement blockStatement = (BlockStatement) statement;
                // A StatementGroup is not added as one statement. Its labelled statements go one
                // by one to a StatementAppender bound to the block with kind 15.
                if (statement2 instanceof StatementGroup) {
                    ((StatementGroup) statement2).labelStatements().forEach(new StatementAppender(blockStatement, 15));
                } else {
                    blockStatement.addStatement(statement2);
                }
                return blockStatement;
            case 5:
                Expression expression = (Expression) obj;
                Expression expression2 = (Expression) obj2;
                Map map2 = AstBuilder.p;
                // Every call throws, so used as a map merge function it stops collection at the
                // first repeated key, naming the earlier expression.
                throw new IllegalStateException(String.format("Duplicate key %s", expression));
            case 6:
                Expression expression3 = (Expression) obj;
                Expression expression4 = (Expression) obj2;
                Map map3 = AstBuilder.p;
                // The new node takes its source position from the right-hand expression, so
                // folding a, b, c left to right gives (a.b).c positioned at c.
                return (Expression) PositionConfigureUtils.configureAST(new PropertyExpression(expression3, expression4), expression4);
            case 7:
                List list3 = (List) obj;
                Map map4 = AstBuilder.p;
                list3.addAll((List) obj2);
                return list3;
            case 8:
                List list4 = (List) obj;
                Map map5 = AstBuilder.p;
                list4.addAll((List) obj2);
                return list4;
            case 9:
                Integer num = (Integer) obj;
                // Overflow wraps silently, e.g. Integer.MAX_VALUE plus 1 gives Integer.MIN_VALUE;
                // a null argument throws on unboxing.
                return Integer.sum(num.intValue(), ((Integer) obj2).intValue());
            case 10:
                ImportNode importNode = (ImportNode) obj;
                ImportNode importNode2 = (ImportNode) obj2;
                // The later import node wins and the earlier one is dropped.
                return importNode2;
            case 11:
                LinkedList linkedList = (LinkedList) obj;
                LinkedList linkedList2 = (LinkedList) obj2;
                // The first list is kept as is and the second list's elements are not added.
                return linkedList;
            case 12:
                ClassNode classNode = (ClassNode) obj;
                // Gives the narrowest type both class nodes widen to under Groovy's widening
                // rules.
                return WideningCategories.lowestUpperBound((ClassNode) obj, (ClassNode) obj2);
            default:
                ClassNode classNode2 = (ClassNode) obj;
                return WideningCategories.lowestUpperBound((ClassNode) obj, (ClassNode) obj2);
        }
    }

    public MergeOperator(int i) {
        this.kind = i;
    }
}

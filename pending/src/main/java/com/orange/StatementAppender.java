/*
 * Binds one target object to a fixed kind code so that a single Consumer class can stand for many
 * different one-argument callbacks. Each accept call casts the stored target and the incoming
 * argument to the types its kind expects and performs one action. Most often that action adds the
 * argument to the target, such as a statement to a block, an element to a set or an annotation to
 * a node. A kind paired with the wrong target or argument type fails with ClassCastException only
 * when accept runs, not at construction.
 */
package com.orange;

import android.location.Location;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.mellarel.app.mysanofi_workplace.STiD.STiDBridge;
import com.onesignal.ContinueResult;
import com.onesignal.rnonesignalandroid.RNOneSignal;
import com.evrivo.developmentkit.Vcard;

import groovy.lang.Tuple2;

import groovyjarjarasm.asm.MethodVisitor;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.Function;

import org.apache.commons.lang3.ArchUtils;
import org.apache.commons.lang3.CharSet;
import org.apache.commons.lang3.Functions;
import org.apache.commons.lang3.arch.Processor;
import org.apache.commons.lang3.concurrent.BackgroundInitializer;
import org.apache.commons.lang3.function.Failable;
import org.apache.commons.lang3.function.FailableConsumer;
import org.apache.groovy.parser.antlr4.AstBuilder;
import org.codehaus.groovy.ast.AnnotatedNode;
import org.codehaus.groovy.ast.AnnotationNode;
import org.codehaus.groovy.ast.InnerClassNode;
import org.codehaus.groovy.ast.MethodNode;
import org.codehaus.groovy.ast.ModifierNode;
import org.codehaus.groovy.ast.Parameter;
import org.codehaus.groovy.ast.expr.Expression;
import org.codehaus.groovy.ast.expr.ListExpression;
import org.codehaus.groovy.ast.expr.VariableExpression;
import org.codehaus.groovy.ast.stmt.BlockStatement;
import org.codehaus.groovy.ast.stmt.ExpressionStatement;
import org.codehaus.groovy.classgen.Verifier;
import org.codehaus.groovy.control.CompilationUnit;
import org.codehaus.groovy.transform.stc.StaticTypeCheckingVisitor;

// Shared consumer whose behaviour is selected by kind, applied to the captured target.
public final class StatementAppender implements Consumer {
    /**
     * Fixed per instance; values 0 to 21 have their own branch, and every other value, negative
     * ones included, takes the default branch.
     */
    public final int kind;
    public final Object target;

    public StatementAppender(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object arg) {
        Object o = this.target;
        switch (this.kind) {
            // Forwards the argument, cast to Location, to the target, which must be an androidx
            // Consumer.
            case 0:
                ((androidx.core.util.Consumer) o).accept((Location) arg);
                return;
            case 1:
                STiDBridge.pushVcardMap((WritableArray) o, (Vcard) arg);
                return;
            case 2:
                RNOneSignal.a((Promise) o, (ContinueResult) arg);
                return;
            case 3:
                Processor processor = (Processor) o;
                String key = (String) arg;
                HashMap registry = ArchUtils.a;
                // Adds the processor only when the key is new, so the first registration for a key
                // wins; a repeat throws IllegalStateException and leaves the map unchanged.
                if (!registry.containsKey(key)) {
                    registry.put(key, processor);
                    return;
                }
                throw new IllegalStateException(TextJoiner.concat("Key ", key, " already exists in processor map"));
            case 4:
                ((CharSet) o).add((String) arg);
                return;
            case 5:
                ((EnumSet) o).add((Enum) Objects.requireNonNull((Enum) arg, "null elements not permitted"));
                return;
            case 6:
                Functions.accept((Functions.FailableConsumer) o, arg);
                return;
            case 7:
                ExecutorService executorService = (ExecutorService) o;
                BackgroundInitializer backgroundInitializer = (BackgroundInitializer) arg;
                // An executor already set on the initializer is kept; only a missing one is
                // replaced by the target, and start is called in both cases.
                if (backgroundInitializer.getExternalExecutor() == null) {
                    backgroundInitializer.setExternalExecutor(executorService);
                }
                backgroundInitializer.start();
                return;
            case 8:
                ((PrintStream) o).println((String) arg);
                return;
            case 9:
                ((PrintWriter) o).println((String) arg);
                return;
            case 10:
                ((Function) o).apply(arg);
                return;
            case 11:
                Failable.accept((FailableConsumer) o, arg);
                return;
            case 12:
                AnnotationNode annotationNode = (AnnotationNode) o;
                Tuple2 pair = (Tuple2) arg;
                Map map = AstBuilder.p;
                // The pair's first value is the member name and its second is the member's
                // expression.
                annotationNode.addMember((String) pair.getV1(), (Expression) pair.getV2());
                return;
            case 13:
                MethodNode methodNode = (MethodNode) o;
                InnerClassNode innerClassNode = (InnerClassNode) arg;
                Map map2 = AstBuilder.p;
                // The method target becomes the enclosing method of the inner class argument.
                innerClassNode.setEnclosingMethod(methodNode);
                return;
            case 14:
                ((ListExpression) o).addExpression((Expression) arg);
                return;
            case 15:
                ((BlockStatement) o).addStatement((ExpressionStatement) arg);
                return;
            case 16:
                ((ExpressionStatement) o).addStatementLabel((String) arg);
                return;
            case 17:
                Parameter parameter = (Parameter) o;
                ModifierNode modifierNode = (ModifierNode) arg;
                Map map3 = ModifierFlags.modifierMap;
                // The modifier's opcode is OR-ed into the existing flags, so bits already set stay
                // set; an annotation modifier also attaches its annotation node.
                parameter.setModifiers(parameter.getModifiers() | modifierNode.getOpcode().intValue());
                if (modifierNode.isAnnotation()) {
                    parameter.addAnnotation(modifierNode.getAnnotationNode());
                    return;
                }
                return;
            case 18:
                VariableExpression variableExpression = (VariableExpression) o;
                ModifierNode modifierNode2 = (ModifierNode) arg;
                Map map4 = ModifierFlags.modifierMap;
                int modifiers = variableExpression.getModifiers();
                // Same OR-merge as kind 17, but with no annotation handling.
                variableExpression.setModifiers(modifierNode2.getOpcode().intValue() | modifiers);
                return;
            case 19:
                ((AnnotatedNode) o).addAnnotation((AnnotationNode) arg);
                return;
            case 20:
                String str = (String) o;
                MethodVisitor visitor = (MethodVisitor) arg;
                String str2 = Verifier.SWAP_INIT;
                // Emits opcode 25 (ALOAD) for local slot 0, then opcode 182 (INVOKEVIRTUAL) of
                // $getStaticMetaClass on the class whose internal name is the target string.
                visitor.visitVarInsn(25, 0);
                visitor.visitMethodInsn(182, str, "$getStaticMetaClass", "()Lgroovy/lang/MetaClass;", false);
                return;
            case 21:
                CompilationUnit.a((CompilationUnit) o, (CompilationUnit.ProgressCallback) arg);
                return;
            // Any kind outside 0 to 21 has the target type-checking visitor visit the argument as
            // a class.
            default:
                ((StaticTypeCheckingVisitor) o).visitClass((InnerClassNode) arg);
                return;
        }
    }
}

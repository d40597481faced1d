package com.orange;

import groovy.lang.MetaClassImpl;

import java.io.File;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.BackgroundInitializer;
import org.codehaus.groovy.ast.ClassNode;
import org.codehaus.groovy.ast.ConstructorNode;
import org.codehaus.groovy.ast.GenericsType;
import org.codehaus.groovy.ast.MethodNode;
import org.codehaus.groovy.ast.ModifierNode;
import org.codehaus.groovy.ast.Parameter;
import org.codehaus.groovy.ast.expr.ConstructorCallExpression;
import org.codehaus.groovy.ast.stmt.Statement;
import org.codehaus.groovy.ast.tools.GenericsUtils;
import org.codehaus.groovy.classgen.AsmClassGenerator;
import org.codehaus.groovy.classgen.asm.MethodCallerMultiAdapter;
import org.codehaus.groovy.reflection.CachedClass;
import org.codehaus.groovy.runtime.DefaultGroovyMethods;

/**
 * Predicate whose test is picked by kind; any kind above 28 acts like kind 28.
 */
public final class CheckPredicate implements Predicate {

    public final int kind;

    public CheckPredicate(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean test(Object object) {
        switch (kind) {
            case 0: {
                // This cast throws ClassCastException if the object is not a Map.Entry.
                return ((Map.Entry) object).getValue() instanceof File;
            }
            case 1: {

                // Unused locals such as this one are read and dropped; they do not affect the
                // result.
                Object[] args = MetaClassImpl.EMPTY_ARGUMENTS;
                CachedClass[] pt = (CachedClass[]) object;
                // Matches only two-parameter signatures whose first parameter is String.
                return pt.length == 2 && pt[0].getTheClass() == String.class;
            }
            case 2: {
                // Passes for both null and "".
                return StringUtils.isEmpty((String) object);
            }
            case 3: {
                return Objects.isNull(object);
            }
            case 4: {
                return Objects.nonNull(object);
            }
            case 5: {
                return Objects.nonNull(object);
            }
            case 6: {
                return Objects.nonNull(object);
            }
            case 7: {
                // Kind 7 accepts every input, including null.
                return true;
            }
            case 8: {
                return ((BackgroundInitializer) object).isInitialized();
            }
            case 9: {
                return Objects.nonNull(object);
            }
            case 10: {
                return Objects.nonNull(object);
            }
            case 11: {
                return Objects.nonNull(object);
            }
            case 12: {
                return Objects.nonNull(object);
            }
            case 13: {
                return Objects.nonNull(object);
            }
            case 14: {
                return Objects.nonNull(object);
            }
            case 15: {
                // Uses Groovy truth, so a null statement fails.
                return DefaultGroovyMethods.asBoolean((Statement) object);
            }
            case 16: {
                return ((ModifierNode) object).isVisibilityModifier();
            }
            case 17: {
                return ((ModifierNode) object).isAnnotation();
            }
            case 18: {
                return ((ModifierNode) object).isAnnotation();
            }
            case 19: {
                return ((ModifierNode) object).isNonVisibilityModifier();
            }
            case 20: {
                return Objects.nonNull(object);
            }
            case 21: {
                return ((ClassNode) object).isUsingGenerics();
            }
            case 22: {
                return ((MethodNode) object).isAbstract();
            }
            case 23: {
                return ((ClassNode) object).isInterface();
            }
            case 24: {

                GenericsType type = (GenericsType) object;
                GenericsType[] at = GenericsUtils.EMPTY_GENERICS_ARRAY;
                return !type.isPlaceholder();
            }
            case 25: {

                GenericsType type = (GenericsType) object;
                GenericsType[] at = GenericsUtils.EMPTY_GENERICS_ARRAY;
                return type.isPlaceholder();
            }
            case 26: {

                MethodCallerMultiAdapter setField = AsmClassGenerator.setField;
                // The instanceof check makes this one safe for any object type and false on null.
                return object instanceof ConstructorCallExpression && ((ConstructorCallExpression) object).isSuperCall();
            }
            case 27: {
                return !((ConstructorNode) object).isSynthetic();
            }
            case 28: {
                return ((Parameter) object).hasInitialExpression();
            }
            default: {
                return ((Parameter) object).hasInitialExpression();
            }
        }
    }
}

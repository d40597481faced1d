package com.orange;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.HashMap;
import java.util.Map;

/**
 * Type visitor that collects the mappings from type variables to their actual type arguments
 * across a type's hierarchy.
 */
public final class TypeResolverVisitor extends TypeCollector {

  public static final TaggedHolder KEY_FACTORY = new TaggedHolder((ConstructorMarker) null);

  public final HashMap typeMappings = Maps.newHashMap();

  public TypeResolverVisitor() {
    super(3);
  }

  @Override
  public final void visitClass(Class t) {
    // A class adds mappings only through its generic supertypes; its own type parameters stay
    // unbound.
    visit(t.getGenericSuperclass());
    visit(t.getGenericInterfaces());
  }

  @Override
  public final void visitParameterizedType(ParameterizedType p) {
    Class<?> rawClass = (Class<?>) p.getRawType();
    TypeVariable<?>[] vars = rawClass.getTypeParameters();
    Type[] typeArgs = p.getActualTypeArguments();
    // Each type parameter of the raw class must pair with exactly one argument.
    Preconditions.checkState(vars.length == typeArgs.length);
    for (int i = 0; i < vars.length; i++) {
      TypeVariableKey key = new TypeVariableKey(vars[i]);
      Type value = typeArgs[i];
      Map mappings = typeMappings;
      // The first mapping recorded for a variable wins, and later ones are ignored.
      if (mappings.containsKey(key)) {
        continue;
      }

      Type mapped = value;
      // Follows the chain of variable mappings; reaching a non-variable or an unmapped variable
      // means the new mapping is added.
      while (true) {
        if (mapped == null) {
          mappings.put(key, value);
          break;
        }
        // E.g. with T->U already stored, adding U->T would loop; instead T->U is removed and U
        // stays unmapped.
        if (mapped instanceof TypeVariable && key.matches((TypeVariable<?>) mapped)) {
          // cyclical reference found, we cannot use it as input but we also cannot afford to keep
          // resolving, or we will run into infinite loop.
          // we have to give up.
          // invalidate all compatible entries traversed.
          Type x = value;
          while (x != null) {
            x = (Type) mappings.remove(x instanceof TypeVariable
                ? new TypeVariableKey((TypeVariable<?>) x)
                : null);
          }
          break;
        }
        // continue resolving.
        mapped = (Type) mappings.get(mapped instanceof TypeVariable
            ? new TypeVariableKey((TypeVariable<?>) mapped)
            : null);
      }
    }
    // Recurses only after this level's arguments, so nearer mappings take precedence over
    // inherited ones.
    visit(rawClass);
    visit(p.getOwnerType());
  }

  @Override
  public final void visitTypeVariable(TypeVariable t) {
    // The bounds are walked so that variables inside them are resolved too.
    visit(t.getBounds());
  }

  @Override
  public final void visitWildcardType(WildcardType t) {
    visit(t.getUpperBounds());
  }
}

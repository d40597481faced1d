/*
 * Groovy builder factory bound to one class: a node value already of that type is returned as the
 * node object, otherwise a new instance is created with the class's no-argument constructor. A
 * class without an accessible no-argument constructor makes newInstance throw
 * IllegalAccessException or InstantiationException to the builder.
 */
package com.orange;

import groovy.util.AbstractFactory;
import groovy.util.FactoryBuilderSupport;

import java.util.Map;

/**
 * Factory par type de sujet d'un node construit via groovy.
 */
public final class TypeInstanceFactory extends AbstractFactory
{
    public final Class type;

    public TypeInstanceFactory(Class kind) {
        super();
        type=kind;
    }


    @Override // groovy.util.AbstractFactory
    public Object newInstance(FactoryBuilderSupport inst,
                              Object name, Object value, Map args)
            throws IllegalAccessException, InstantiationException {
        // A null or String value fails this check and falls through to creating a new instance.
        if (FactoryBuilderSupport.checkValueIsTypeNotString(value, name, type))
            return value; else
        return type.newInstance();
    }

}

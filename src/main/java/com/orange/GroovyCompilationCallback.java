/*
 * Abstract base that is both a compilation-unit progress callback and a GroovyObject, adding no
 * members.
 */
package com.orange;

import groovy.lang.GroovyObject;

import org.codehaus.groovy.control.CompilationUnit;

public abstract class GroovyCompilationCallback implements CompilationUnit.ProgressCallback, GroovyObject {
}

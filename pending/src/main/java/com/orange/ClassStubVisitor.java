/*
 * Builds a ClassStub from ASM class events: visit creates the stub, and the annotation, field and
 * method callbacks attach child stubs and return visitors that fill them in. visit must come
 * first, since every other callback reads stub.
 */
package com.orange;

import groovyjarjarasm.asm.AnnotationVisitor;
import groovyjarjarasm.asm.ClassVisitor;
import groovyjarjarasm.asm.FieldVisitor;
import groovyjarjarasm.asm.MethodVisitor;

import java.util.ArrayList;

import org.codehaus.groovy.ast.decompiled.ClassStub;

public final class ClassStubVisitor
extends ClassVisitor {
    /**
     * Used in place of a null exceptions array, so each MethodStub built here gets a non-null
     * array.
     */
    public static final String[] EMPTY_ARRAY = new String[0];
    public ClassStub stub;

    public ClassStubVisitor() {
        super(0x90000);
    }

    @Override
    public final void visit(int v, int access, String name, String signature, String superName, String[] interfaces) {
        // ASM internal names use slashes; java/util/List is stored as java.util.List.
        this.stub = new ClassStub(name.replace('/', '.'), access, signature, superName, interfaces);
    }

    @Override
    public final AnnotationVisitor visitAnnotation(String desc, boolean visible) {
        AnnotationStub annotation = this.stub.a(desc);
        return new StubAnnotationVisitor(annotation, 0);
    }

    @Override
    public final FieldVisitor visitField(int access, String name, String desc, String signature, Object value) {
        FieldStub field = new FieldStub(access, name, desc, signature, value);
        ClassStub clazz = this.stub;
        // The list is created on the first field, so a class without fields keeps h null.
        if (clazz.h == null) {
            clazz.h = new ArrayList<>(1);
        }
        this.stub.h.add(field);
        return new StubFieldVisitor(super.api, field);
    }

    @Override
    public final void visitInnerClass(String name, String outerName, String innerName, int access) {
        // Only the entry whose dotted name equals the stub's b copies its access flags into i.
        if (name.replace('/', '.').equals(this.stub.b)) {
            this.stub.i = access;
        }
    }

    @Override
    public final MethodVisitor visitMethod(int access, String name, String desc, String signature, String[] exceptions) {
        // Static initializers get no stub; returning null makes ASM skip that method's body.
        if ("<clinit>".equals(name)) {
            return null;
        }
        MethodStub method = new MethodStub(name, access, desc, signature, exceptions == null ? EMPTY_ARRAY : exceptions);
        ClassStub clazz = this.stub;
        if (clazz.g == null) {
            clazz.g = new ArrayList<>(1);
        }
        this.stub.g.add(method);
        return new StubMethodVisitor(super.api, method);
    }
}

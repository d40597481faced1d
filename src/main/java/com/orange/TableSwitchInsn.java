/*
 * A bytecode instruction that visits variable instruction 21 on local slot 1 and then emits a
 * tableswitch over keys 0 to caseCount − 1. Each key jumps to its entry in caseLabels and any
 * other key goes to defaultLabel, so caseLabels must hold caseCount labels.
 */
package com.orange;

import groovyjarjarasm.asm.Label;
import groovyjarjarasm.asm.MethodVisitor;

import org.codehaus.groovy.classgen.BytecodeInstruction;

public final class TableSwitchInsn extends BytecodeInstruction {

    public final int caseCount;

    public final Label defaultLabel;

    public final Label[] caseLabels;

    public TableSwitchInsn(int i, Label label, Label[] labelArr) {
        this.caseCount = i;
        this.defaultLabel = label;
        this.caseLabels = labelArr;
    }

    @Override
    public final void visit(MethodVisitor methodVisitor) {
        methodVisitor.visitVarInsn(21, 1);
        methodVisitor.visitTableSwitchInsn(0, this.caseCount - 1, this.defaultLabel, this.caseLabels);
    }
}

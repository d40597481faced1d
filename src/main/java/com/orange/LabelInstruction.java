/*
 * Emits one of four short bytecode sequences through an ASM MethodVisitor, chosen by kind: a label
 * then POP, a GOTO to the label, the label alone, or the label then ARETURN.
 */
package com.orange;

import groovyjarjarasm.asm.Label;
import groovyjarjarasm.asm.MethodVisitor;
import groovyjarjarasm.asm.Opcodes;

import org.codehaus.groovy.classgen.BytecodeInstruction;

public final class LabelInstruction extends BytecodeInstruction {

    public final int kind;
    public final Label label;

    public LabelInstruction(Label label, int kind) {
        super();
        this.kind = kind;
        this.label = label;
    }

    @Override
    public final void visit(MethodVisitor mv) {
        final int kind = this.kind;
        final Label label = this.label;
        switch (kind) {
            case 0:
                mv.visitLabel(label);
                // POP needs a value on the operand stack wherever control reaches this label.
                mv.visitInsn(Opcodes.POP);
                return;
            case 1:
                mv.visitJumpInsn(Opcodes.GOTO, label);
                return;
            case 2:
                mv.visitLabel(label);
                return;
            default:
                mv.visitLabel(label);
                mv.visitInsn(Opcodes.ARETURN);
        }
    }

}

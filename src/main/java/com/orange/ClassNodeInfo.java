/*
 * Immutable result holding either a name, a Groovy ClassNode and a signature, or only a message.
 * Each constructor fixes which fields are set and picks the kind value.
 */
package com.orange;

import org.codehaus.groovy.ast.ClassNode;

public final class ClassNodeInfo {
  public final int kind;
  public final String message;
  public final String name;
  public final ClassNode classNode;
  public final String signature;

  public ClassNodeInfo(String name, ClassNode classNode, String signature) {
    this.name = name;
    this.classNode = classNode;
    this.signature = signature;
    // This form always gets kind 2, with no message.
    this.kind = 2;
    this.message = null;
  }

  /**
   * The caller supplies the kind here, and signature and message stay null.
   */
  public ClassNodeInfo(int kind, String name, ClassNode classNode) {
    this.name = name;
    this.classNode = classNode;
    this.kind = kind;
    this.signature = null;
    this.message = null;
  }

  public ClassNodeInfo(String message) {
    // The message-only form always gets kind 4, and every other reference is null.
    this.kind = 4;
    this.message = message;
    this.name = null;
    this.classNode = null;
    this.signature = null;
  }
}

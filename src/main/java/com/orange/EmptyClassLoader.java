/*
 * A ClassLoader subclass with no members, so it keeps all inherited loading behavior.
 */
package com.orange;

public final class EmptyClassLoader extends ClassLoader {}

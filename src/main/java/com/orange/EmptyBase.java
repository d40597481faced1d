/*
 * Declares an abstract class with no fields or methods, usable only as a supertype.
 */
package com.orange;

public abstract class EmptyBase {
}

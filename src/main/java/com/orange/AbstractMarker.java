/*
 * Declares an empty abstract type with no fields or methods, so subclasses gain only the type.
 */
package com.orange;

public abstract class AbstractMarker {


}

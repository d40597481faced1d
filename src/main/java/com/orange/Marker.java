package com.orange;

/**
 * Empty interface with no members; implementing it adds no behaviour.
 */
public interface Marker {
}

package com.orange;

/**
 * A scanner the passive scan receiver hands scan results to.
 */
public class Scanner {
}

package com.orange;

/**
 * The tap detector's filter; TaptapService makes one when it is built and keeps no state in it.
 */
public final class TapFilter {
}

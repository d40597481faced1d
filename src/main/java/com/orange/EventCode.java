package com.orange;

/** The codes of the "SaltoKSEvents" the key module sends to JavaScript. */
public enum EventCode {
    ERROR,
    PERIPHERAL_FOUND,
    ACCEPTED,
    REJECTED,
    UNKNOWN_RESULT
}

package com.orange;

import java.util.Calendar;

/**
 * A date-format rule that prints a number: the size it expects, and how it appends a calendar's
 * value or a bare number.
 */
public interface NumberRule {
    int estimateLength();

    void appendTo(Calendar calendar, StringBuffer buffer);

    void appendNumber(StringBuffer buffer, int value);
}

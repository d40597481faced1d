/*
 * Reads one Calendar field and writes it as decimal digits. Style 0 pads values below 100 to two
 * digits; any other style adds no padding. appendTo reads the field the same way for every style
 * and leaves the formatting to appendNumber. estimateLength gives 2 for style 0 and 4 otherwise.
 */
package com.orange;

import java.util.Calendar;

public final class DateNumberRule implements NumberRule {
    public final int field;
    public final int style;

    /**
     * The first argument is the Calendar field constant and the second is the style, the reverse
     * of the order in which the fields are assigned.
     */
    public DateNumberRule(int i, int i2) {
        this.style = i2;
        this.field = i;
    }

    @Override // com.orange.NumberRule
    public final int estimateLength() {
        switch (this.style) {
            case 0:
                return 2;
            default:
                return 4;
        }
    }

    @Override // com.orange.NumberRule
    public final void appendTo(Calendar calendar, StringBuffer stringBuffer) {
        switch (this.style) {
            case 0:
                appendNumber(stringBuffer, calendar.get(this.field));
                break;
            default:
                appendNumber(stringBuffer, calendar.get(this.field));
                break;
        }
    }

    @Override // com.orange.NumberRule
    public final void appendNumber(StringBuffer stringBuffer, int i) {
        switch (this.style) {
            case 0:
                // Values below 100 become two characters by adding each digit to 48, the code of
                // '0'. So 7 gives "07" and 42 gives "42", while 123 falls through to
                // Integer.toString.
                if (i < 100) {
                    stringBuffer.append((char) ((i / 10) + 48));
                    stringBuffer.append((char) ((i % 10) + 48));
                    return;
                } else {
                    stringBuffer.append(Integer.toString(i));
                    return;
                }
            default:
                // Single digits get no padding, so 7 gives "7". For 10 to 99, the two-character
                // path gives the same text Integer.toString would.
                if (i < 10) {
                    stringBuffer.append((char) (i + 48));
                    return;
                }
                if (i < 100) {
                    stringBuffer.append((char) ((i / 10) + 48));
                    stringBuffer.append((char) ((i % 10) + 48));
                    return;
                } else {
                    stringBuffer.append(Integer.toString(i));
                    return;
                }
        }
    }
}

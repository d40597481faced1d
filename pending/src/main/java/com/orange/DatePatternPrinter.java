/*
 * A printing rule that writes the text FastDatePrinter.d returns for a fixed style and locale. The
 * time zone is taken from each calendar, and the daylight flag is set by whether that calendar's
 * DST offset is nonzero.
 */
package com.orange;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.lang3.LocaleUtils;
import org.apache.commons.lang3.time.FastDatePrinter;

public final class DatePatternPrinter implements PrinterRule {
    public final String longPattern;
    public final Locale locale;
    public final String shortPattern;
    public final int style;

    public DatePatternPrinter(int i, TimeZone timeZone, Locale locale) {
        Locale resolvedLocale = LocaleUtils.toLocale(locale);
        this.locale = resolvedLocale;
        this.style = i;
        // These two strings, built for the constructor's zone with the flag false and true, serve
        // only estimateLength. appendTo calls FastDatePrinter.d again with the calendar's own
        // zone.
        this.shortPattern = FastDatePrinter.d(i, locale, timeZone, false);
        this.longPattern = FastDatePrinter.d(i, locale, timeZone, true);
    }

    @Override // com.orange.PrinterRule
    public final int estimateLength() {
        // This takes the longer of the two variants so that a buffer sized from it fits either
        // one; lengths 3 and 4 give 4.
        return Math.max(this.shortPattern.length(), this.longPattern.length());
    }

    @Override // com.orange.PrinterRule
    public final void appendTo(Calendar calendar, Appendable appendable) throws IOException {
        TimeZone timeZone = calendar.getTimeZone();
        // 16 is Calendar.DST_OFFSET
        boolean daylight = calendar.get(16) != 0;
        appendable.append(FastDatePrinter.d(this.style, this.locale, timeZone, daylight));
    }
}

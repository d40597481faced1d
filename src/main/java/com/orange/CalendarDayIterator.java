/*
 * Steps forward one calendar day at a time and hands out a clone of each day, ending with the day
 * that contains end. It advances the very Calendar passed as start, so the caller's object moves
 * too. Both mode values behave the same.
 */
package com.orange;

import java.util.Calendar;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CalendarDayIterator
  implements Iterator
{
  public final Calendar current;
  public final Calendar end;
  public final int mode;

  public CalendarDayIterator(Calendar start, Calendar last, int mode)
  {
    this.mode = mode;
    switch (mode) {
      default:
      {
        this.end = last;
        this.current = start;
        // Steps back one day so that the first next returns the start day itself.
        start.add(Calendar.DAY_OF_MONTH, -1);
        return;
      }
      case 1:
    }
    this.end = last;
    this.current = start;
    start.add(Calendar.DAY_OF_MONTH, -1);
  }

  public final boolean hasNext()
  {
    switch (mode) {
    default:
        // Example: start Jan 1 at 10:00 and end Jan 3 at 00:00 yield Jan 1, 2 and 3 at 10:00.
        // After that, current is no longer before end.
        return current.before(end) && !isEndDay();
    case 1:
            return current.before(end) && !isEndDay();
    }
  }

  private boolean isEndDay()
  {
    return current.get(Calendar.YEAR) == end.get(Calendar.YEAR)
        && current.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR);
  }

  public final Object next()
  {
    switch (mode) {
    default:
        Calendar calendar = current;
        if (calendar.equals(end)) {
          throw new NoSuchElementException();
        }

        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // A clone is returned because current keeps advancing.
        return calendar.clone();
    case 1:
        Calendar calendar2 = current;
        if (calendar2.equals(end)) {
                throw new NoSuchElementException();
        }

        calendar2.add(Calendar.DAY_OF_MONTH, 1);
        return calendar2.clone();
    }
  }
  
  public final void remove() {
    switch (mode) {
    default:
        throw new UnsupportedOperationException();
    case 1:
        throw new UnsupportedOperationException();
    }
  }
}

/*
 * Click handler that moves a MaterialCalendar's month list one step forward. It takes the position
 * after the first visible item and, if that position exists in the list's adapter, selects the
 * month that many months after a Calendar built from the adapter's base value.
 */
package com.orange;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.datepicker.MaterialCalendar;

import java.util.Calendar;

public final class NextMonthClickListener implements View.OnClickListener {
    public final MaterialCalendar calendar;
    public final com.google.android.material.datepicker.h adapter;

    public NextMonthClickListener(MaterialCalendar calendar, com.google.android.material.datepicker.h adapter) {
        this.calendar = calendar;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View it) {
        int nextPosition = ((LinearLayoutManager) this.calendar.i0.getLayoutManager()).findFirstVisibleItemPosition() + 1;
        // On the last item the click does nothing, so selection never goes past the end of the
        // list.
        if (nextPosition < this.calendar.i0.getAdapter().getItemCount()) {
            Calendar nextItem = CalendarHelper.calendarOf(this.adapter.c.a.a);
            // Example: first visible item 3 gives position 4, so the selection is four months
            // after the base month.
            nextItem.add(Calendar.MONTH, nextPosition);
            this.calendar.w(new MonthSelection(nextItem));
        }
    }
}

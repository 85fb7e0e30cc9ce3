/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, 3.x API), which no
 * package registry serves: wheels for year, month, day, hour, minute and second (setType says
 * which show), starting at setDate (now unless set), within setRangDate (1900-2100 unless set).
 * returnData hands the picked date to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerView extends BasePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOUR = 3, MINUTE = 4, SECOND = 5;

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private int startYear;
    private int startMonth;
    private int endMonth;

    TimePickerView(Builder builder) {
        super(builder.context, builder.layoutRes, builder.customListener, builder.isDialog,
                builder.outSideCancelable, builder.decorView, "timepicker",
                new String[]{"year", "month", "day", "hour", "min", "second"});
        this.listener = builder.listener;
        this.start = builder.startDate;
        this.end = builder.endDate;
        styleWheels(builder.dividerColor, null, 0);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            wheels[i].setLabel(builder.labels[i]);
        }
        wheels[YEAR].setOnValueChangedListener((p, o, n) -> refreshMonthsAndDays());
        wheels[MONTH].setOnValueChangedListener((p, o, n) -> refreshDays());
        wheels[HOUR].setItems(numbers(0, 23));
        wheels[MINUTE].setItems(numbers(0, 59));
        wheels[SECOND].setItems(numbers(0, 59));
        setDate(builder.date);
    }

    private static List<String> numbers(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add(i < 10 ? "0" + i : String.valueOf(i));
        }
        return list;
    }

    /** Shows this date on the wheels (clamped to the range). */
    public void setDate(Calendar date) {
        Calendar shown = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        if (shown.before(start)) {
            shown = (Calendar) start.clone();
        } else if (shown.after(end)) {
            shown = (Calendar) end.clone();
        }
        startYear = start.get(Calendar.YEAR);
        wheels[YEAR].setItems(numbers(startYear, end.get(Calendar.YEAR)));
        wheels[YEAR].setCurrentItem(shown.get(Calendar.YEAR) - startYear);
        refreshMonthsAndDays();
        wheels[MONTH].setCurrentItem(shown.get(Calendar.MONTH) + 1 - startMonth);
        refreshDays();
        wheels[DAY].setCurrentItem(shown.get(Calendar.DAY_OF_MONTH) - firstDay());
        wheels[HOUR].setCurrentItem(shown.get(Calendar.HOUR_OF_DAY));
        wheels[MINUTE].setCurrentItem(shown.get(Calendar.MINUTE));
        wheels[SECOND].setCurrentItem(shown.get(Calendar.SECOND));
    }

    private int year() {
        return startYear + wheels[YEAR].getCurrentItem();
    }

    private int month() {
        return startMonth + wheels[MONTH].getCurrentItem();
    }

    private int firstDay() {
        return year() == start.get(Calendar.YEAR) && month() == start.get(Calendar.MONTH) + 1
                ? start.get(Calendar.DAY_OF_MONTH) : 1;
    }

    private void refreshMonthsAndDays() {
        int oldMonth = wheels[MONTH].getItemsCount() == 0 ? 1 : month();
        startMonth = year() == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        endMonth = year() == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        wheels[MONTH].setItems(numbers(startMonth, endMonth));
        wheels[MONTH].setCurrentItem(Math.max(startMonth, Math.min(oldMonth, endMonth)) - startMonth);
        refreshDays();
    }

    private void refreshDays() {
        int oldDay = wheels[DAY].getItemsCount() == 0 ? 1 : wheels[DAY].getCurrentItem() + dayOffset;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year(), month() - 1, 1);
        int last = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year() == end.get(Calendar.YEAR) && month() == end.get(Calendar.MONTH) + 1) {
            last = Math.min(last, end.get(Calendar.DAY_OF_MONTH));
        }
        int first = firstDay();
        dayOffset = first;
        wheels[DAY].setItems(numbers(first, last));
        wheels[DAY].setCurrentItem(Math.max(first, Math.min(oldDay, last)) - first);
    }

    private int dayOffset = 1;

    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year(), month() - 1, dayOffset + wheels[DAY].getCurrentItem(),
                wheels[HOUR].getCurrentItem(), wheels[MINUTE].getCurrentItem(), wheels[SECOND].getCurrentItem());
        return c.getTime();
    }

    @Override
    public void returnData() {
        if (listener != null) {
            listener.onTimeSelect(getDate(), clickView);
        }
    }

    public static class Builder extends PickerBuilder<Builder, OnTimeSelectListener> {
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        /**
         * isCenterLabel, setContentSize and setSubmitColor only store their values in this stub,
         * and nothing reads them. The library uses them to show the unit label beside the centre
         * item only, to size the wheel text and to colour the confirm button.
         */
        private boolean centerLabel = true;
        private int contentSize = 18;
        private int submitColor;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context, listener);
        }

        /** year, month, day, hour, minute, second: which wheels show. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setContentSize(int size) {
            this.contentSize = size;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public TimePickerView build() {
            if (startDate == null) {
                startDate = Calendar.getInstance();
                startDate.clear();
                startDate.set(1900, Calendar.JANUARY, 1);
            }
            if (endDate == null) {
                endDate = Calendar.getInstance();
                endDate.clear();
                endDate.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
            }
            return new TimePickerView(this);
        }
    }
}

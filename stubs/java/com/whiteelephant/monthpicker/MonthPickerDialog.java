/*
 * Stand-in for the month picker library of this name, which no registry here serves: a small
 * working dialog with just the members FilterBills and BillReport call. The user picks a month and
 * a year within the set ranges; OK calls onDateSet(month, year) with the zero-based month.
 */
package com.whiteelephant.monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;

public class MonthPickerDialog {

    public interface OnDateSetListener {
        void onDateSet(int selectedMonth, int selectedYear);
    }

    public interface OnMonthChangedListener {
        void onMonthChanged(int selectedMonth);
    }

    public interface OnYearChangedListener {
        void onYearChanged(int selectedYear);
    }

    private final AlertDialog dialog;

    private MonthPickerDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private final OnDateSetListener onDateSetListener;
        private int activatedYear, activatedMonth;
        private int minYear = 1900, maxYear = 2100, minMonth = 0, maxMonth = 11;
        private String title;
        private OnMonthChangedListener onMonthChangedListener;
        private OnYearChangedListener onYearChangedListener;

        public Builder(Context context, OnDateSetListener onDateSetListener, int year, int month) {
            this.context = context;
            this.onDateSetListener = onDateSetListener;
            this.activatedYear = year;
            this.activatedMonth = month;
        }

        public Builder setActivatedMonth(int month) {
            activatedMonth = month;
            return this;
        }

        public Builder setActivatedYear(int year) {
            activatedYear = year;
            return this;
        }

        public Builder setMinYear(int year) {
            minYear = year;
            return this;
        }

        public Builder setMaxYear(int year) {
            maxYear = year;
            return this;
        }

        public Builder setMinMonth(int month) {
            minMonth = month;
            return this;
        }

        public Builder setMonthRange(int minMonth, int maxMonth) {
            this.minMonth = minMonth;
            this.maxMonth = maxMonth;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setOnMonthChangedListener(OnMonthChangedListener listener) {
            onMonthChangedListener = listener;
            return this;
        }

        public Builder setOnYearChangedListener(OnYearChangedListener listener) {
            onYearChangedListener = listener;
            return this;
        }

        /**
         * This stub builds the picker as a plain AlertDialog holding two NumberPickers, one for
         * the month and one for the year, with OK and Cancel buttons. The library draws its own
         * dialog instead, with a month grid and a scrolling year list.
         */
        public MonthPickerDialog build() {
            final NumberPicker monthPicker = new NumberPicker(context);
            monthPicker.setMinValue(minMonth);
            monthPicker.setMaxValue(maxMonth);
            String[] names = new String[maxMonth - minMonth + 1];
            String[] months = new DateFormatSymbols().getShortMonths();
            for (int i = 0; i < names.length; i++) {
                names[i] = months[minMonth + i];
            }
            monthPicker.setDisplayedValues(names);
            monthPicker.setValue(Math.max(minMonth, Math.min(maxMonth, activatedMonth)));
            monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                    if (onMonthChangedListener != null) onMonthChangedListener.onMonthChanged(newValue);
                }
            });

            final NumberPicker yearPicker = new NumberPicker(context);
            yearPicker.setMinValue(minYear);
            yearPicker.setMaxValue(maxYear);
            yearPicker.setValue(Math.max(minYear, Math.min(maxYear, activatedYear)));
            yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
                    if (onYearChangedListener != null) onYearChangedListener.onYearChanged(newValue);
                }
            });

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.addView(monthPicker);
            layout.addView(yearPicker);

            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setView(layout)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onDateSetListener.onDateSet(monthPicker.getValue(), yearPicker.getValue());
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
            return new MonthPickerDialog(dialog);
        }
    }
}

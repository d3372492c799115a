package com.dorvevia.application.Utilities;

/**
 * Picks a year, starting at the current one: OK passes it to the listener as
 * onDateSet(null, year, month, 1) with the current 0-based month; only the year is the choice.
 */
public class YearPickerDialog extends MonthYearPickerDialog {
    public YearPickerDialog() {
        showMonth = false;
    }
}

/*
 * Builds both NumberPickers and their layout in code inside onCreateDialog and reads them only
 * when OK is tapped. showMonth is read while the dialog is built, so it must be set before the
 * fragment is shown. The listener is read at click time, so one set after the dialog appears still
 * gets the result.
 */
package com.dorvevia.application.Utilities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Picks a month and a year, starting at the current ones. OK passes them to the listener as
 * onDateSet(null, year, month, 1), the month 0-based like DatePickerDialog's, so it goes straight
 * into Utilities.getMonthShort. Cancel passes nothing. Without the month picker (YearPickerDialog)
 * the month passed is the current one.
 */
public class MonthYearPickerDialog extends DialogFragment {
    /**
     * The year range is min(2000, current year) to current year + 10: in 2025 that is 2000 to
     * 2035. The min keeps the range valid even if the clock reads a year before 2000.
     */
    private static final int MIN_YEAR = 2000;
    private static final int YEARS_AHEAD = 10;
    private DatePickerDialog.OnDateSetListener listener;
    /**
     * Package-visible so the year-only subclass can clear it in its constructor.
     */
    boolean showMonth = true;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);

        final NumberPicker monthPicker = new NumberPicker(context);
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            // Index i holds the name for 0-based month i, so the picker value read on OK is
            // already 0-based.
            months[i] = Utilities.getMonthShort(i);
        }
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(11);
        monthPicker.setDisplayedValues(months);
        // Calendar.MONTH is 0-based, the same numbering as the picker's 0 to 11.
        monthPicker.setValue(calendar.get(Calendar.MONTH));

        final NumberPicker yearPicker = new NumberPicker(context);
        yearPicker.setMinValue(Math.min(MIN_YEAR, currentYear));
        yearPicker.setMaxValue(currentYear + YEARS_AHEAD);
        yearPicker.setValue(currentYear);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        // The month picker is built and set to the current month even when hidden, which is why OK
        // then reports the current month.
        if (showMonth) {
            layout.addView(monthPicker);
        }
        layout.addView(yearPicker);

        return new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The DatePicker argument is always null and the day always 1, so
                            // listeners must use only year and month.
                            listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}

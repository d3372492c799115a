/*
 * Checks the report screen's totals for a day, a month and a year, with item and partner filters,
 * using the data helpers and constants from MaintenanceTest. It also checks printing, first
 * without a licence and then with one. Three orders are saved first, and totals reads the two
 * figure columns back as one "left / right / balance" string, so each case is a single comparison.
 * Printing goes through a BluetoothPrintDriver connected to a fixed device. The bytes it writes
 * are captured, and they are cleared around each print.
 */
package com.dorvevia.application.view;

import static com.dorvevia.application.view.MaintenanceTest.DAY_A;
import static com.dorvevia.application.view.MaintenanceTest.DAY_B;
import static com.dorvevia.application.view.MaintenanceTest.PEN;
import static com.dorvevia.application.view.MaintenanceTest.REGULAR;
import static com.dorvevia.application.view.MaintenanceTest.SHOP;
import static com.dorvevia.application.view.MaintenanceTest.choosePeriod;
import static com.dorvevia.application.view.MaintenanceTest.saveOrder;
import static com.dorvevia.application.view.MaintenanceTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.DorveviaLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.charset.StandardCharsets;

/**
 * Native graphics mode backs bitmaps, such as the 540 × 60 one below, with real pixels for the
 * print path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {

    // "left total / right total / balance" as the report's two figure columns show them.
    static String totals(View report) {
        // The report's outer layout holds the figures in its second child. Within that, child 0 is
        // the left column and child 2 is the right.
        LinearLayout figures = (LinearLayout) ((LinearLayout) report.findViewById(R.id.linearLayout)).getChildAt(1);
        String[] left = ((TextView) figures.getChildAt(0)).getText().toString().split("\n");
        String[] right = ((TextView) figures.getChildAt(2)).getText().toString().split("\n");
        return left[5] + " / " + right[5] + " / " + right[8];
    }

    @Test
    public void reportsADateMonthAndYearWithFiltersAndPrintsBehindTheLicence() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        MaintenanceTest.addPartnerAndItem();
        // The figures below are worked from these orders: S1 is 2 at 12000 with 1000 off, S2 is 3
        // at 500 with 100 off, and P1 buys 5 at 10000.
        saveOrder("S1", DAY_A, "SALE", REGULAR, "CASH", 1000, new Object[]{"00001", 2, 12000, 0});
        saveOrder("S2", DAY_B, "SALE", SHOP, "CREDITSALE", 0, new Object[]{PEN, 3, 500, 100});
        saveOrder("P1", DAY_A, "PURCHASE", SHOP, "CREDITPURCHASE", 0, new Object[]{"00001", 5, 10000, 0});
        View report = AppTestSupport.openDrawerItem(main, R.id.nav_report).getView();
        AppTestSupport.idle(1500);

        choosePeriod(report, "date", 2024, 2, 5);
        // On the chosen date, S1 gives 2 × 12000 − 1000 = 23000 and P1 gives 5 × 10000 = 50000, so
        // the balance is 23000 − 50000 = −27000.
        assertEquals("23000.0 / 50000.0 / -27000.0", totals(report));
        choosePeriod(report, "month", 2024, 5, 1);
        assertEquals("1400.0 / 0.0 / 1400.0", totals(report));
        choosePeriod(report, "year", 2024, 0, 1);
        assertEquals("2024", MaintenanceTest.text(report, R.id.textViewDateTimeSelector));
        // The year takes in both days: 23000 + 1400 = 24400 against 50000, a balance of −25600.
        assertEquals("24400.0 / 50000.0 / -25600.0", totals(report));
        select(report, R.id.spinnerCategory, "Sample Stock");
        // Only S1 and P1 hold the stock item, so the year falls back to the single date's figures.
        assertEquals("23000.0 / 50000.0 / -27000.0", totals(report));
        // an order without the chosen item takes none of its bill discount off
        select(report, R.id.spinnerCategory, "Pen");
        assertEquals("1400.0 / 0.0 / 1400.0", totals(report));
        select(report, R.id.spinnerCategory, "All");
        select(report, R.id.spinnerPartner, "Zaw Shop");
        // Only S2 and P1 belong to the SHOP partner, giving 1400 against 50000 and a balance of
        // −48600.
        assertEquals("1400.0 / 50000.0 / -48600.0", totals(report));

        report.findViewById(R.id.doprint).performClick();
        // Without a licence, the print button only shows the lite-version toast.
        assertEquals(DorveviaLanguage.lang_lite_version, AppTestSupport.latestToast());
        AppTestSupport.setLicensed(main);
        BluetoothPrintDriver printer = new BluetoothPrintDriver(main, new Handler(Looper.getMainLooper()));
        printer.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // Bytes written while connecting are dropped, so the check below sees only what the print
        // writes.
        BluetoothPrintDriver.clearWrittenBytes();
        try {
            report.findViewById(R.id.doprint).performClick();
            assertEquals("Print Processing...", AppTestSupport.latestToast());
            String printed = new String(BluetoothPrintDriver.getWrittenBytes(), StandardCharsets.ISO_8859_1);
            // The bytes are read as ISO-8859-1 so that each byte becomes one char and the marker
            // can be found with contains.
            assertTrue(printed.contains("\r\n\u001dv0"));
            assertEquals(View.VISIBLE, report.findViewById(R.id.doprint).getVisibility());
            // an image under 100 px high after scaling (a two-line note) prints as one band
            BluetoothPrintDriver.clearWrittenBytes();
            FragmentReport.printPhoto(main, Bitmap.createBitmap(540, 60, Bitmap.Config.ARGB_8888), "");
            assertTrue(new String(BluetoothPrintDriver.getWrittenBytes(), StandardCharsets.ISO_8859_1).contains("\r\n\u001dv0"));
        } finally {
            // The printer is stopped and the captured bytes are cleared even when an assertion
            // fails, because both outlive this test.
            printer.stop();
            BluetoothPrintDriver.clearWrittenBytes();
        }
    }
}

/*
 * Robolectric tests cover the MainActivity shell. They check the drawer's screens and titles in
 * two languages, the password gate on protected screens, and the dashboard add button per app type
 * and tab. They also cover leaving by a double back press or by dragging the menu button onto a
 * close target, pruning old records at start, the Bluetooth printer flow, and the web and link
 * items. Each test starts MainActivity through AppTestSupport.startMain with an app type and
 * reaches screens with openDrawerItem, which returns the fragment then in the content frame.
 * Settings go into shared preferences before the action that reads them, and results are read back
 * from fragments, shadows, toasts and the Realm store.
 */
package com.dorvevia.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.IncomeExpenseDetail;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.SalePurchaseDetail;
import com.dorvevia.application.model.SalePurchaseHeader;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class MainShellTest {
    /**
     * Shared test context for preference reads and writes and for asset access.
     */
    private final Context context = AppTestSupport.context();

    /**
     * Taps the toolbar add button, which must be visible, then waits 3000 ms for the screen change
     * and returns whatever fragment fills the content frame.
     */
    private static Fragment tapAdd(MainActivity main) {
        View add = main.findViewById(R.id.imageViewAdd);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        AppTestSupport.idle(3000);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static String type(Fragment fragment) {
        // Names a screen as its class's simple name plus its TYPE argument, such as
        // FragmentDailySalePurchase SALE; the fragment must carry arguments, or getArguments gives
        // null and this throws.
        return fragment.getClass().getSimpleName() + " " + fragment.getArguments().getString("TYPE");
    }

    private static void pressPositive(Dialog dialog) {
        ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
    }

    @Test
    public void everyDrawerItemOpensItsScreenTitledInTheLanguage() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        // Three parallel arrays of 20 entries: the drawer item, the fragment class it must show,
        // and its English title. Sale and purchase share one class, as do income and expense and
        // the two vouchers.
        int[] items = {R.id.nav_dashboard, R.id.nav_daily_sale, R.id.nav_daily_purchase, R.id.nav_new_category,
                R.id.nav_new_item, R.id.nav_new_customer, R.id.nav_qr, R.id.nav_currency, R.id.nav_setting,
                R.id.nav_usermanual, R.id.nav_maintenance, R.id.nav_notebook, R.id.nav_report, R.id.nav_backup,
                R.id.nav_sync_master, R.id.nav_table_record, R.id.nav_income, R.id.nav_expense,
                R.id.nav_income_voucher, R.id.nav_expense_voucher};
        Class<?>[] screens = {FragmentDashboard.class, FragmentDailySalePurchase.class, FragmentDailySalePurchase.class,
                FragmentAddCategory.class, FragmentAddStockItem.class, FragmentAddCustomer.class, FragmentQR.class,
                FragmentMultiWebView.class, FragmentSetting.class, FragmentGuide.class, FragmentMaintenance.class,
                FragmentNoteBook.class, FragmentReport.class, FragmentUploadSale.class, FragmentSyncMaster.class,
                FragmentDailyTableIncome.class, FragmentDailyIncomeExpense.class, FragmentDailyIncomeExpense.class,
                FragmentDailyVoucher.class, FragmentDailyVoucher.class};
        String[] titles = {"Dashboard", "Sale Account", "Purchase Account", "Add|Edit Category", "Add|Edit Stock Item",
                "Add|Edit Customer Supplier", "QR Reader", "Currency Rate", "Setting", "Guide",
                "Cash Account Maintenance", "Add|Edit Daily Note", "Report", "Backup Data", "Sync Data",
                "Table Income", "Income", "Expense", "Income", "Expense"};
        // The language changes in preferences while MainActivity stays up, so each opening must
        // read it again.
        for (String lang : new String[]{"en", "mm"}) {
            Utilities.putSharedPreferences(context, "lang", lang);
            for (int i = 0; i < items.length; i++) {
                Fragment shown = AppTestSupport.openDrawerItem(main, items[i]);
                assertEquals(screens[i], shown.getClass());
                // A non-null view shows that the screen was created, not just added.
                assertTrue(shown.getView() != null);
                String title = main.getTitle().toString();
                if (lang.equals("en")) {
                    assertEquals(titles[i], title);
                } else {
                    // In the mm language, each title must equal the table lookup of its English
                    // title. The contains check below also depends on no other title being a piece
                    // of the joined four, which holds for this list.
                    assertEquals(DorveviaLanguage.getLanguage(context, titles[i]), title);
                    // only the QR, currency, backup and sync titles have no row in the table and stay English
                    assertEquals("QR Reader|Currency Rate|Backup Data|Sync Data".contains(titles[i]), titles[i].equals(title));
                }
            }
        }
    }

    @Test
    public void maintenanceAndStockAskForThePasswordWhenModifyIsProtected() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        // Without modify protection, opening maintenance leaves no dialog showing; whatever dialog
        // came last is closed.
        AppTestSupport.openDrawerItem(main, R.id.nav_maintenance);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With checkBoxSetPasswordModify at 1, both maintenance and the new stock item open behind
        // a password dialog.
        Utilities.putSharedPreferences(context, "checkBoxSetPasswordModify", "1");
        for (int item : new int[]{R.id.nav_maintenance, R.id.nav_new_item}) {
            AppTestSupport.openDrawerItem(main, item);
            Dialog gate = ShadowDialog.getLatestDialog();
            assertTrue(gate.isShowing());
            ((EditText) gate.findViewById(R.id.editTextDialogUserInput)).setText("wrong");
            // A wrong password toasts a mismatch and replaces the gate with a fresh one that is
            // showing.
            pressPositive(gate);
            assertEquals("Password do not match.", AppTestSupport.latestToast());
            Dialog again = ShadowDialog.getLatestDialog();
            assertNotSame(gate, again);
            assertTrue(again.isShowing());
            ((EditText) again.findViewById(R.id.editTextDialogUserInput)).setText("SmallBusiness");
            // The right password closes that dialog, and no newer dialog follows it.
            pressPositive(again);
            assertFalse(again.isShowing());
            assertSame(again, ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void dashboardAddButtonOpensTheEntryScreenOfTheTypeAndTab() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        Fragment dashboard = AppTestSupport.openDrawerItem(main, R.id.nav_dashboard);
        // On BUSINESS, the first tab's add opens a sale entry and the second tab's opens a
        // purchase entry.
        assertEquals("FragmentDailySalePurchase SALE", type(tapAdd(main)));
        // Each opening makes a new dashboard fragment, so the variable is refreshed before its tab
        // is selected.
        dashboard = AppTestSupport.openDrawerItem(main, R.id.nav_dashboard);
        ((TabLayout) dashboard.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // The idle lets the tab change take effect before add reads which tab is current.
        AppTestSupport.idle(1500);
        assertEquals("FragmentDailySalePurchase PURCHASE", type(tapAdd(main)));
        // a newly opened dashboard shows its first tab again
        AppTestSupport.openDrawerItem(main, R.id.nav_dashboard);
        assertEquals("FragmentDailySalePurchase SALE", type(tapAdd(main)));

        // On COFFEESHOP, the first tab adds table income and the second an expense; on PERSONAL,
        // add opens an income entry.
        Utilities.putSharedPreferences(context, "appTypeId", "COFFEESHOP");
        AppTestSupport.openDrawerItem(main, R.id.nav_dashboard);
        assertEquals("FragmentDailyTableIncome COFFEESHOP", type(tapAdd(main)));
        dashboard = AppTestSupport.openDrawerItem(main, R.id.nav_dashboard);
        ((TabLayout) dashboard.getView().findViewById(R.id.tab_layout)).getTabAt(1).select();
        AppTestSupport.idle(1500);
        assertEquals("FragmentDailyIncomeExpense EXPENSE", type(tapAdd(main)));

        Utilities.putSharedPreferences(context, "appTypeId", "PERSONAL");
        AppTestSupport.openDrawerItem(main, R.id.nav_dashboard);
        assertEquals("FragmentDailyIncomeExpense INCOME", type(tapAdd(main)));
    }

    @Test
    public void backTwiceWithinASecondLeaves() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        // The first back press only toasts the hint.
        main.onBackPressed();
        assertEquals(DorveviaLanguage.lang_back_press, AppTestSupport.latestToast());
        // 1500 ms is past the one-second window, so the next press counts as a new first press and
        // does not finish.
        AppTestSupport.idle(1500);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // 500 ms after that press is inside the window, so the third press finishes the activity.
        AppTestSupport.idle(500);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static void touch(View view, int action, float x, float y) {
        // Sends one touch event at view coordinates, using the current uptime as both down time
        // and event time, then recycles it and idles 100 ms for the view to react.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        AppTestSupport.idle(100);
    }

    @Test
    public void draggingTheMenuButtonIntoTheCloseTargetExits() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        // An extra idle so layout has placed the menu button before its left and top are read.
        AppTestSupport.idle(2000);
        View menu = main.findViewById(R.id.imageViewMenu);
        View close = main.findViewById(R.id.imageViewClose);
        int left = menu.getLeft(), top = menu.getTop();
        // Five pixels inside the button's top-left corner.
        float x = left + 5, y = top + 5;
        touch(menu, MotionEvent.ACTION_DOWN, x, y);
        // Two moves of 100 and 120 pixels make a drag, which shows the close target.
        touch(menu, MotionEvent.ACTION_MOVE, x + 100, y + 100);
        touch(menu, MotionEvent.ACTION_MOVE, x + 120, y + 120);
        assertEquals(View.VISIBLE, close.getVisibility());
        // the close target: left margin near 0, top margin between half the screen less 3 and 1 target heights
        float targetTop = Utilities.ScreenSize(main, "height") / 2 - close.getHeight() * 2;
        // Subtracting left and top brings the finger back to the five-pixel offset from the
        // parent's corner, and targetTop then moves it down onto the target. For example, a screen
        // 1000 high with a target 50 high gives 1000 / 2 - 50 * 2 = 400.
        touch(menu, MotionEvent.ACTION_MOVE, x - left, y - top + targetTop);
        AppTestSupport.blockExit();
        try {
            // Lifting on the target exits with status 0.
            touch(menu, MotionEvent.ACTION_UP, x - left, y - top + targetTop);
            throw new AssertionError("the drag did not exit");
        } catch (AppTestSupport.ExitCalled exit) {
            assertEquals(0, exit.status);
        } finally {
            AppTestSupport.allowExit();
        }
    }

    /**
     * Builds an order number from the date daysAgo days back in yyyyMMdd form followed by 0001, so
     * its first eight digits carry the day.
     */
    private static String dayId(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        return new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(day.getTime()) + "0001";
    }

    @Test
    public void recordsOlderThanTheKeptDaysAreDeletedAtStart() {
        // Called before the insert transaction below, which writes through Application.realm.
        Application.getAuthentication(context, "username,password");
        // 40 days back always crosses a month, where a cut-off of id - N*10000 falls into the wrong month
        final String old = dayId(41), young = dayId(39);
        Application.realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Each of the two order numbers goes into all four tables, header and detail for
                // both sale and income, so pruning must reach every table.
                for (String ordno : new String[]{old, young}) {
                    SalePurchaseHeader sale = new SalePurchaseHeader();
                    sale.setOrdno(ordno);
                    SalePurchaseDetail saleLine = new SalePurchaseDetail();
                    saleLine.setOrderNO(ordno);
                    IncomeExpenseHeader income = new IncomeExpenseHeader();
                    income.setOrdno(ordno);
                    IncomeExpenseDetail incomeLine = new IncomeExpenseDetail();
                    incomeLine.setOrderNO(ordno);
                    realm.insert(sale);
                    realm.insert(saleLine);
                    realm.insert(income);
                    realm.insert(incomeLine);
                }
            }
        });
        // With 40 kept days, the order from 41 days back is past the limit and the one from 39
        // days back is within it.
        Utilities.putSharedPreferences(context, "editTextKeepDataForNDays", "40");
        AppTestSupport.startMain("BUSINESS");
        // Pruning runs at start; the idle gives it time before the store is read.
        AppTestSupport.idle(1000);
        Realm realm = Application.realm;
        assertNull(realm.where(SalePurchaseHeader.class).equalTo("ordno", old).findFirst());
        assertNull(realm.where(SalePurchaseDetail.class).equalTo("orderNO", old).findFirst());
        assertNull(realm.where(IncomeExpenseHeader.class).equalTo("ordno", old).findFirst());
        assertNull(realm.where(IncomeExpenseDetail.class).equalTo("orderNO", old).findFirst());
        assertNotNull(realm.where(SalePurchaseHeader.class).equalTo("ordno", young).findFirst());
        assertNotNull(realm.where(SalePurchaseDetail.class).equalTo("orderNO", young).findFirst());
        assertNotNull(realm.where(IncomeExpenseHeader.class).equalTo("ordno", young).findFirst());
        assertNotNull(realm.where(IncomeExpenseDetail.class).equalTo("orderNO", young).findFirst());
    }

    private static List<String> toasts() {
        // Collects the text of every toast shown so far, in order; each toast's view must be a
        // TextView, as the app's toasts are.
        List<String> texts = new ArrayList<>();
        for (android.widget.Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((android.widget.TextView) toast.getView()).getText().toString());
        }
        return texts;
    }

    @Test
    public void printerIsEnabledPickedConnectedAndReconnected() throws Exception {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        ShadowActivity shadow = shadowOf(main);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth is turned off first, so the printer item must ask to enable it.
        shadowOf(adapter).setEnabled(false);
        AppTestSupport.openDrawerItem(main, R.id.nav_printer);
        // The enable request goes out for a result; turning the adapter on and returning RESULT_OK
        // plays the user's yes.
        Intent enable = shadow.getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(adapter).setEnabled(true);
        shadow.receiveResult(enable, Activity.RESULT_OK, null);
        AppTestSupport.idle(1500);

        // After Bluetooth is enabled, the printer item opens the device list for a result.
        Intent list = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ActivityDeviceList.class.getName(), list.getComponent().getClassName());
        // the list asks for BLUETOOTH_CONNECT on SDK 31+, which the manifest must declare
        assertTrue(Arrays.asList(main.getPackageManager().getPackageInfo(main.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.BLUETOOTH_CONNECT));
        // Returning a device address acts as the list's pick; the app toasts Connecting first and
        // then Connected to that address.
        shadow.receiveResult(list, Activity.RESULT_OK,
                new Intent().putExtra(ActivityDeviceList.EXTRA_DEVICE_ADDRESS, "00:11:22:AA:BB:CC"));
        AppTestSupport.idle(100);
        assertTrue(toasts().contains("Connecting..."));
        assertEquals("Connected to 00:11:22:AA:BB:CC", AppTestSupport.latestToast());

        // the printer's battery report: tenths of a volt, high byte first, bytes unsigned
        Field handler = MainActivity.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        ((Handler) handler.get(main)).obtainMessage(MainActivity.MESSAGE_READ, new byte[]{0x00, (byte) 0x80, 0x00})
                .sendToTarget();
        AppTestSupport.idle(100);
        // Reading the first byte as high and the second as low gives 0x0080, which is 128 tenths,
        // or 12.8 V; read as a signed byte, the 0x80 would be negative.
        assertEquals("Printer Battery voltage：12.8 V", AppTestSupport.latestToast());

        // Opening the printer item while connected toasts that a device is connected and offers a
        // reconnect dialog; its negative button opens the device list again.
        AppTestSupport.openDrawerItem(main, R.id.nav_printer);
        assertEquals(DorveviaLanguage.lang_device_connected, AppTestSupport.latestToast());
        AlertDialog reconnect = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(reconnect.isShowing());
        reconnect.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idle(1500);
        list = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ActivityDeviceList.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void currencyPageAndTheUpdateAndUpgradeLinks() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        // The currency screen's root view is a WebView that loads a fixed page.
        Fragment currency = AppTestSupport.openDrawerItem(main, R.id.nav_currency);
        assertEquals("https://xe.com/", shadowOf((WebView) currency.getView()).getLastLoadedUrl());

        // The check-update item starts an ACTION_VIEW intent for the app's store page.
        AppTestSupport.openDrawerItem(main, R.id.nav_check_update);
        Intent update = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, update.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.example.smallbusiness", update.getDataString());

        // The upgrade item opens a page link aimed at one messaging app's package.
        AppTestSupport.openDrawerItem(main, R.id.nav_upgrade_pro);
        Intent upgrade = shadowOf(main).getNextStartedActivity();
        assertEquals("http://m.me/examplepage", upgrade.getDataString());
        assertEquals("com.facebook.orca", upgrade.getPackage());
        // without Messenger installed
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AppTestSupport.openDrawerItem(main, R.id.nav_upgrade_pro);
        assertEquals("Messenger have not been installed", AppTestSupport.latestToast());
    }

    @Test
    public void guidePageLoadsTheBundledGuide() throws Exception {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        // The test reads the fragment's webView field directly.
        FragmentGuide guide = (FragmentGuide) AppTestSupport.openDrawerItem(main, R.id.nav_usermanual);
        assertEquals("file:///android_asset/ads/guide.html", shadowOf(guide.webView).getLastLoadedUrl());
        // read returns the first byte, so a value above 0 shows that the bundled asset exists and
        // does not start empty.
        assertTrue(context.getAssets().open("ads/guide.html").read() > 0);
        // links away from the vendor's site open outside the page
        assertTrue(shadowOf(guide.webView).getWebViewClient().shouldOverrideUrlLoading(guide.webView, "https://other.example/"));
        // The overridden link goes out as an ACTION_VIEW intent whose data string is the link.
        assertEquals("https://other.example/", shadowOf(main).getNextStartedActivity().getDataString());
        // a link no installed app opens (a phone link on a tablet) is left, and the guide stays
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With no handler installed, the override still returns true without throwing.
        assertTrue(shadowOf(guide.webView).getWebViewClient().shouldOverrideUrlLoading(guide.webView, "tel:123"));
    }
}

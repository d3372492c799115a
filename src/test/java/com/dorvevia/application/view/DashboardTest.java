/*
 * Checks the dashboard's all-time totals, its tabs for today's entries, its online shop link and a
 * recreated view. Orders and income or expense entries are saved through the same
 * ObjectRelationMapping calls that the entry screens use, and openDashboard reaches the dashboard
 * through the drawer, then waits until ifRun shows the counters have finished. The totals asserted
 * below follow from saveBusinessDay and savePersonalDay, traced at those methods.
 */
package com.dorvevia.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.model.IncomeExpenseDetail;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.model.SalePurchaseDetail;
import com.dorvevia.application.model.SalePurchaseHeader;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * A date that is not today, so entries made on it count only in the all-time totals and never
     * in the tabs for today.
     */
    private static final String OLD_DAY = "01-Jan-2020";

    /** A sale or purchase saved as the entry screen saves it: header, then its lines (price, qty, discount). */
    private static void saveOrder(String ordno, String type, String payment, String date, float billDiscount, float... lines) {
        Context context = AppTestSupport.context();
        SalePurchaseHeader header = new SalePurchaseHeader();
        header.setOrdno(ordno);
        header.setBizdte(date);
        header.setAccountTypeId(type);
        header.setCustomerId("3000/001");
        header.setBilldiscamt(billDiscount);
        header.setCashsaleflg(payment);
        ObjectRelationMapping.saveSaleItemHeader(context, header);
        List<SalePurchaseDetail> details = new ArrayList<>();
        for (int i = 0; i < lines.length; i += 3) {
            SalePurchaseDetail detail = new SalePurchaseDetail();
            detail.setOrderNO(ordno);
            detail.setItemId("00001");
            detail.setItemPrice(lines[i]);
            detail.setItemQuqantity(lines[i + 1]);
            detail.setItemDiscount(lines[i + 2]);
            details.add(detail);
        }
        ObjectRelationMapping.saveSaleItemDetail(context, details);
    }

    /** An income or expense saved as its entry screen saves it; lines are description, price, quantity. */
    private static void saveIncomeExpense(String ordno, String type, String date, Object... lines) {
        Context context = AppTestSupport.context();
        IncomeExpenseHeader header = new IncomeExpenseHeader();
        header.setOrdno(ordno);
        header.setCustomerId("3000/001");
        header.setBizdte(date);
        header.setAccountType(type);
        ObjectRelationMapping.saveIncomeItemHeader(context, header);
        List<IncomeExpenseDetail> details = new ArrayList<>();
        for (int i = 0; i < lines.length; i += 3) {
            IncomeExpenseDetail detail = new IncomeExpenseDetail();
            detail.setOrderNO(ordno);
            detail.setDescription((String) lines[i]);
            detail.setItemPrice((Float) lines[i + 1]);
            detail.setItemQuqantity((Float) lines[i + 2]);
            details.add(detail);
        }
        ObjectRelationMapping.saveIncomeItemDetail(context, details);
    }

    /**
     * Today's S1 is 500 times 2 less the bill discount of 50, which gives 950 in cash, and S2 is
     * 300 on credit. S3, dated on the old day, adds 100 to the all-time sales only, giving 1350.
     * P1 is 2000 less the line discount of 100, giving 1900. The balance is 1350 minus 1900, which
     * is -550.
     */
    private static void saveBusinessDay() {
        String today = Utilities.getDateTime(AppTestSupport.context());
        saveOrder("S1", "SALE", "CASH", today, 50f, 500f, 2f, 0f);
        saveOrder("S2", "SALE", "CREDITSALE", today, 0f, 300f, 1f, 0f);
        saveOrder("S3", "SALE", "CASH", OLD_DAY, 0f, 100f, 1f, 0f);
        saveOrder("P1", "PURCHASE", "CREDITPURCHASE", today, 0f, 2000f, 1f, 100f);
    }

    /**
     * Income I1 is 100 times 3 plus 50, giving 350 today, and I2 adds 10 on the old day, giving
     * 360 in all. Expense E1 is 20 times 2, giving 40, so the balance is 320.
     */
    private static void savePersonalDay() {
        String today = Utilities.getDateTime(AppTestSupport.context());
        saveIncomeExpense("I1", "INCOME", today, "Rent", 100f, 3f, "Tips", 50f, 1f);
        saveIncomeExpense("I2", "INCOME", OLD_DAY, "Old", 10f, 1f);
        saveIncomeExpense("E1", "EXPENSE", today, "Lunch", 20f, 2f);
    }

    /** Opens the dashboard from the drawer and lets its counters run up to the totals. */
    private static FragmentDashboard openDashboard(MainActivity main) {
        FragmentDashboard dashboard = (FragmentDashboard) AppTestSupport.openDrawerItem(main, R.id.nav_dashboard);
        assertTrue(dashboard.ifRun);
        return dashboard;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the dashboard tab and returns the table page it shows. */
    private static View tab(FragmentDashboard dashboard, int position) {
        // Taps the tab, lets the pager settle, and uses instantiateItem to get the fragment
        // already held at that position so its view can be read.
        TabLayout tabs = dashboard.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(position).view.performClick();
        AppTestSupport.idle(500);
        ViewPager pager = dashboard.getView().findViewById(R.id.view_pager);
        assertEquals(position, pager.getCurrentItem());
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    /** Each row of the page's table as its cells' text. */
    private static List<List<String>> rows(View page) {
        // Every cell must be a TextView, or the cast throws.
        TableLayout table = page.findViewById(R.id.tableLayout_today_sales_list);
        List<List<String>> rows = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            TableRow row = (TableRow) table.getChildAt(r);
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) {
                cells.add(((TextView) row.getChildAt(c)).getText().toString());
            }
            rows.add(cells);
        }
        return rows;
    }

    @Test
    public void allTimeTotalsByAppType() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        FragmentDashboard empty = openDashboard(main);
        assertTrue(text(empty.getView(), R.id.textViewBalance).endsWith(" 0.0"));
        // The balance text is red at 0.0 and at -550.0, and not red at 320.0.
        assertEquals(Color.RED, ((TextView) empty.getView().findViewById(R.id.textViewBalance)).getCurrentTextColor());

        saveBusinessDay();
        savePersonalDay();
        View business = openDashboard(main).getView();
        assertTrue(text(business, R.id.textViewLeft).endsWith("\n\n1350.0"));
        assertTrue(text(business, R.id.textViewRight).endsWith("\n\n1900.0"));
        assertTrue(text(business, R.id.textViewBalance).endsWith(" -550.0"));
        assertEquals(Color.RED, ((TextView) business.findViewById(R.id.textViewBalance)).getCurrentTextColor());

        // The same saved data is now counted as income and expenses, because the app type is read
        // again when the dashboard reopens.
        Utilities.putSharedPreferences(main, "appTypeId", "PERSONAL");
        View personal = openDashboard(main).getView();
        assertTrue(text(personal, R.id.textViewLeft).endsWith("\n\n360.0"));
        assertTrue(text(personal, R.id.textViewRight).endsWith("\n\n40.0"));
        assertTrue(text(personal, R.id.textViewBalance).endsWith(" 320.0"));
        assertNotEquals(Color.RED, ((TextView) personal.findViewById(R.id.textViewBalance)).getCurrentTextColor());
    }

    @Test
    public void todaysSalesAndPurchases() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        saveBusinessDay();
        FragmentDashboard dashboard = openDashboard(main);

        View sales = tab(dashboard, 0);
        // S3 is on the old day and is left out, so only S1 and S2 are listed. The item and
        // customer names are the ones the login seeding stored.
        assertEquals(Arrays.asList(Arrays.asList("1", "Sample Stock\n", "Regular Customer", "950"),
                Arrays.asList("2", "Sample Stock\n", "Regular Customer", "300")), rows(sales));
        assertEquals("950", text(sales, R.id.textViewCash));
        assertEquals("300", text(sales, R.id.textViewCreditSale));
        assertEquals("0", text(sales, R.id.textViewCreditPurchase));

        View purchases = tab(dashboard, 1);
        // The purchase is 2000 less its line discount of 100, shown with a group separator.
        assertEquals(Arrays.asList(Arrays.asList("1", "Sample Stock\n", "Regular Customer", "1,900")), rows(purchases));
        assertEquals("1,900", text(purchases, R.id.textViewCreditPurchase));
        assertEquals("0", text(purchases, R.id.textViewCash));
    }

    @Test
    public void todaysIncomeAndExpenses() {
        MainActivity main = AppTestSupport.startMain("PERSONAL");
        savePersonalDay();
        FragmentDashboard dashboard = openDashboard(main);

        View income = tab(dashboard, 0);
        // Both of I1's lines are listed, each followed by a newline, and I2 from the old day is
        // not.
        assertEquals(Arrays.asList(Arrays.asList("1", "Rent\nTips\n", "Regular Customer", "350")), rows(income));
        assertEquals("350", text(income, R.id.textViewCash));

        View expenses = tab(dashboard, 1);
        assertEquals(Arrays.asList(Arrays.asList("1", "Lunch\n", "Regular Customer", "40")), rows(expenses));
        assertEquals("40", text(expenses, R.id.textViewCash));
    }

    @Test
    public void onlineShopAndNoConnection() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        View zshop = openDashboard(main).getView().findViewById(R.id.zshop);

        zshop.performClick();
        AppTestSupport.idle(100);
        // The shop opens in a web view inside an alert dialog, found by searching the dialog's
        // view tree.
        WebView shop = findWebView(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        assertEquals("http://shop.storefront.example", shadowOf(shop).getLastLoadedUrl());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next tap shows a no-connection dialog instead of the shop.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        zshop.performClick();
        AppTestSupport.idle(100);
        Dialog noConnection = ShadowDialog.getLatestDialog();
        assertTrue(noConnection.isShowing());
        assertEquals("No Internet Connection", text(noConnection.getWindow().getDecorView(), R.id.message));
    }

    @Test
    public void aRemadeViewCountsUpAgainAndTheAppComesBackAfterFullScreenVideo() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        saveBusinessDay();
        FragmentDashboard dashboard = openDashboard(main);
        // the retained fragment makes its view again, as on a return to it
        main.getSupportFragmentManager().beginTransaction().detach(dashboard).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(dashboard).commitNow();
        AppTestSupport.finishCounters(main);
        assertTrue(text(dashboard.getView(), R.id.textViewLeft).endsWith("\n\n1350.0"));

        // Showing and then hiding a full-screen custom view must put the app's layout back, so
        // content_frame is found again.
        FragmentDashboard.MyWebChromeClient chrome = dashboard.new MyWebChromeClient();
        chrome.onShowCustomView(new View(main), () -> { });
        chrome.onHideCustomView();
        assertNotNull(main.findViewById(R.id.content_frame));
    }

    /**
     * Depth-first search that returns the first WebView found, or null when there is none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

/*
 * Robolectric tests that drive the entry screens the way a user would: through the drawer or the
 * table grid, typing, picking, scanning, printing and saving. Each test then checks what landed in
 * Application.realm, shared preferences or the print web view. Every test starts MainActivity in
 * one mode through AppTestSupport.startMain. Inside a test, later steps depend on records saved by
 * earlier ones, such as stock levels and created customers. The private helpers run the main
 * looper for a short spell after each action, so listeners, text watchers and filters settle
 * before the next step reads the screen.
 */
package com.dorvevia.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Category;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.IncomeDescription;
import com.dorvevia.application.model.IncomeExpenseDetail;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.SalePurchaseDetail;
import com.dorvevia.application.model.SalePurchaseHeader;
import com.dorvevia.application.model.Stock;
import com.dorvevia.application.view.barcodereader.BarcodeCaptureActivity;
import com.dorvevia.application.view.printmanager.PrintManager;
import com.dorvevia.utilities.Config;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/** Entry screens (C1-C3, C5-C7): opened from the drawer or the table grid and driven through their controls. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    @Test
    public void saleAndPurchaseAreSavedWithLinesStockAndNewPartners() {
        // Each screen is reached from the drawer, and every later lookup searches under the view
        // that call returns.
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        View sale = AppTestSupport.openDrawerItem(main, R.id.nav_daily_sale).getView();
        pick(sale, R.id.autoCompleteTextViewCustomer, "Reg", "Regular Customer 08");
        ((Spinner) sale.findViewById(R.id.spinnerSaleType)).setSelection(1);
        pick(sale, R.id.autoCompleteTextViewStockItem, "Sam", "Sample Stock");
        // Picking a stock item fills its price from the stock record, shown with a thousands
        // separator.
        assertEquals("12,000", text(sale, R.id.editTextPrice));
        type(sale, R.id.edittextQty, "2");
        click(sale, R.id.buttonAddItem);
        // The item field is cleared before a name that matches no stock item is typed, so the
        // second line is for a newly typed item with its own price.
        type(sale, R.id.autoCompleteTextViewStockItem, "");
        type(sale, R.id.autoCompleteTextViewStockItem, "Green Tea");
        type(sale, R.id.editTextPrice, "500");
        type(sale, R.id.edittextQty, "3");
        click(sale, R.id.buttonAddItem);
        // The net is 12,000 x 2 + 500 x 3 = 24,000 + 1,500 = 25,500.
        assertEquals("25,500", text(sale, R.id.saleItemNet));
        // The order number is read before saving because it is the key for reading the header and
        // the lines back.
        String saleNo = text(sale, R.id.orderNO);
        click(sale, R.id.buttonSaleItemSave);

        assertEquals("Save Complete", AppTestSupport.latestToast());
        SalePurchaseHeader header = saleHeader(saleNo);
        assertEquals("SALE", header.getAccountTypeId());
        assertEquals("3000/001", header.getCustomerId());
        assertEquals("CREDITSALE", header.getCashsaleflg());
        List<SalePurchaseDetail> lines = saleLines(saleNo);
        assertEquals(2, lines.size());
        assertEquals("00001", lines.get(0).getItemId());
        assertEquals("Dozen", lines.get(0).getItemUOM());
        assertEquals(12000f, lines.get(0).getItemPrice(), 0f);
        assertEquals(2f, lines.get(0).getItemQuqantity(), 0f);
        // The typed item was created as a Stock record; its id is only known from the saved line.
        Stock tea = Application.realm.where(Stock.class).equalTo("itemId", lines.get(1).getItemId()).findFirst();
        assertEquals("Green Tea", tea.getDescription());
        assertEquals("PCS", lines.get(1).getItemUOM());
        assertEquals(500f, lines.get(1).getItemPrice(), 0f);
        // The created item holds 0 after 3 were sold from it, while item 00001 is left with 10
        // after 2 were sold.
        assertEquals(0f, Float.parseFloat(tea.getQuantity()), 0f);
        assertEquals(10f, stockQuantity("00001"), 0f);

        // A purchase: the empty supplier is refused, a typed one is created, the stock goes up.
        View purchase = AppTestSupport.openDrawerItem(main, R.id.nav_daily_purchase).getView();
        // The purchase screen fills the stock item's purchase price, 10,000, not the 12,000 sale
        // price.
        pick(purchase, R.id.autoCompleteTextViewStockItem, "Sam", "Sample Stock");
        assertEquals("10,000", text(purchase, R.id.editTextPrice));
        type(purchase, R.id.edittextQty, "5");
        click(purchase, R.id.buttonAddItem);
        String purchaseNo = text(purchase, R.id.orderNO);
        click(purchase, R.id.buttonSaleItemSave);
        // Saving with an empty partner is refused, and no header exists under that order number.
        assertEquals("Required Customer", AppTestSupport.latestToast());
        assertNull(saleHeader(purchaseNo));
        // A name is typed, not picked, so saving has to create the customer.
        type(purchase, R.id.autoCompleteTextViewCustomer, "New Supplier");
        click(purchase, R.id.buttonSaleItemSave);
        Customer supplier = Application.realm.where(Customer.class).equalTo("customerName", "New Supplier").findFirst();
        assertEquals(supplier.getCustomerId(), saleHeader(purchaseNo).getCustomerId());
        assertEquals("PURCHASE", saleHeader(purchaseNo).getAccountTypeId());
        // The 10 left after the sale plus the 5 bought gives 15.
        assertEquals(15f, stockQuantity("00001"), 0f);
        // The next purchase: a newly typed partner gets a new customer, a newly typed item ends with what was bought.
        String nextNo = saveForATypedPartner(purchase, "Rice Bag", "12");
        assertEquals(typedPartnerId(), saleHeader(nextNo).getCustomerId());
        // A newly typed item on a purchase ends with exactly the quantity bought.
        assertEquals(12f, stockQuantity(saleLines(nextNo).get(0).getItemId()), 0f);
    }

    @Test
    public void lineAndBillDiscountsStayApartAndShortStockIsRefused() {
        // The discount-control preference is set before MainActivity starts, so the sale screen
        // shows the discount fields.
        Utilities.putSharedPreferences(AppTestSupport.context(), "checkBoxDiscountControl", "1");
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        View sale = AppTestSupport.openDrawerItem(main, R.id.nav_daily_sale).getView();
        pick(sale, R.id.autoCompleteTextViewCustomer, "Reg", "Regular Customer 08");
        // The bill discount is typed before any line exists and must stay on the header, not on a
        // line.
        type(sale, R.id.saleItemBillDiscount, "500");
        pick(sale, R.id.autoCompleteTextViewStockItem, "Sam", "Sample Stock");
        type(sale, R.id.edittextQty, "13");
        click(sale, R.id.buttonAddItem);
        // 13 is more than the first test shows item 00001 holds (selling 2 leaves 10), so the line
        // is refused with the language table's message.
        assertEquals(DorveviaLanguage.getLanguage(main, DorveviaLanguage.lang_quantity_unavailable), AppTestSupport.latestToast());
        type(sale, R.id.edittextQty, "1");
        click(sale, R.id.buttonAddItem);
        type(sale, R.id.edittextDiscount, "1000");
        // The second add repeats the same item with a line discount of 1,000.
        click(sale, R.id.buttonAddItem);
        // The net is 12,000 + (12,000 - 1,000) - 500 = 22,500.
        assertEquals("22,500", text(sale, R.id.saleItemNet));
        String orderNo = text(sale, R.id.orderNO);
        click(sale, R.id.buttonSaleItemSave);

        assertEquals(500f, saleHeader(orderNo).getBilldiscamt(), 0f);
        List<SalePurchaseDetail> lines = saleLines(orderNo);
        assertEquals(0f, lines.get(0).getItemDiscount(), 0f);
        assertEquals(1000f, lines.get(1).getItemDiscount(), 0f);
    }

    @Test
    public void scannedBarcodePicksTheItemAndAnUnknownCodeIsNotFound() {
        // The camera permission is granted before start, so the barcode screen can open the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        View sale = AppTestSupport.openDrawerItem(main, R.id.nav_daily_sale).getView();

        scan(main, sale, "00001");
        assertEquals("Sample Stock", text(sale, R.id.autoCompleteTextViewStockItem));
        assertEquals("00001", text(sale, R.id.textViewBarcode));
        assertEquals("12,000", text(sale, R.id.editTextPrice));
        type(sale, R.id.edittextQty, "1");
        click(sale, R.id.buttonAddItem);
        // Exactly one row proves the scanned item became a line.
        assertEquals(1, ((TableLayout) sale.findViewById(R.id.tableLayout_item)).getChildCount());

        scan(main, sale, "99999");
        // An unknown code leaves the not-found message in the barcode field instead of a code.
        assertEquals(DorveviaLanguage.getLanguage(main, DorveviaLanguage.lang_item_not_found), text(sale, R.id.textViewBarcode));
    }

    /**
     * The fixed screen size gives the on-screen check for "Save & Print" a real display height to
     * measure against.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w411dp-h731dp")
    public void printThenSaveEachKindOfOrderBehindTheLicence() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        View sale = AppTestSupport.openDrawerItem(main, R.id.nav_daily_sale).getView();
        pick(sale, R.id.autoCompleteTextViewCustomer, "Reg", "Regular Customer 08");
        pick(sale, R.id.autoCompleteTextViewStockItem, "Sam", "Sample Stock");
        type(sale, R.id.edittextQty, "1");
        click(sale, R.id.buttonAddItem);
        String saleNo = text(sale, R.id.orderNO);
        printAndConfirm(sale);
        // Without a licence, printing only shows the lite-version toast and saves nothing.
        assertEquals(DorveviaLanguage.getLanguage(main, DorveviaLanguage.lang_lite_version), AppTestSupport.latestToast());
        assertNull(saleHeader(saleNo));

        // Licensed, with no Bluetooth printer connected, each receipt goes to the system print path.
        AppTestSupport.setLicensed(main);
        // The same order number, once licensed, is printed and saved.
        printAndConfirm(sale);
        assertTrue(receipt().contains("Sample Stock"));
        assertEquals("Save Complete", AppTestSupport.latestToast());
        assertNotNull(saleHeader(saleNo));

        View expense = AppTestSupport.openDrawerItem(main, R.id.nav_expense).getView();
        type(expense, R.id.autoCompleteTextViewStockItem, "Taxi");
        type(expense, R.id.editTextPrice, "300");
        type(expense, R.id.edittextQty, "1");
        click(expense, R.id.buttonAddItem);
        String expenseNo = text(expense, R.id.orderNO);
        printAndConfirm(expense);
        assertTrue(receipt().contains("Taxi"));
        assertEquals("EXPENSE", incomeHeader(expenseNo).getAccountType());

        View voucher = AppTestSupport.openDrawerItem(main, R.id.nav_income_voucher).getView();
        TableLayout grid = voucher.findViewById(R.id.tableLayout_item);
        // In the grid, column 1 holds the description and column 3 the price.
        cell(grid, 0, 1).setText("Fee");
        cell(grid, 0, 3).setText("40");
        String voucherNo = text(voucher, R.id.orderNO);
        printAndConfirm(voucher);
        assertTrue(receipt().contains("Fee"));
        assertNotNull(incomeHeader(voucherNo));

        ActivityDailyTableIncome table = openTable(main, "T-2");
        View screen = table.getWindow().getDecorView();
        type(screen, R.id.autoCompleteTextViewStockItem, "Tea");
        type(screen, R.id.editTextPrice, "800");
        type(screen, R.id.edittextQty, "1");
        click(screen, R.id.buttonAddItem);
        String tableNo = text(screen, R.id.orderNO);
        printAndConfirm(screen);
        assertTrue(receipt().contains("Tea"));
        assertNotNull(incomeHeader(tableNo));
        // The table screen finishes itself after it prints and saves.
        assertTrue(table.isFinishing());
    }

    @Test
    public void incomeLinesAreSavedWithCategoriesAndPartnerAndACategoryIsRequired() {
        MainActivity main = AppTestSupport.startMain("PERSONAL");
        View income = AppTestSupport.openDrawerItem(main, R.id.nav_income).getView();
        pick(income, R.id.autoCompleteTextViewCustomer, "Reg", "Regular Customer 08");
        ((Spinner) income.findViewById(R.id.spinnerCategory)).setSelection(2);
        // The idle lets the spinner's selection listener run; position 2 is saved as category
        // "00003".
        AppTestSupport.idle(500);
        type(income, R.id.autoCompleteTextViewStockItem, "Salary");
        // A price typed with a thousands separator is read as 1000.
        type(income, R.id.editTextPrice, "1,000");
        type(income, R.id.edittextQty, "2");
        click(income, R.id.buttonAddItem);
        ((Spinner) income.findViewById(R.id.spinnerCategory)).setSelection(4);
        AppTestSupport.idle(500);
        type(income, R.id.autoCompleteTextViewStockItem, "Interest");
        type(income, R.id.editTextPrice, "20.5");
        type(income, R.id.edittextQty, "1");
        click(income, R.id.buttonAddItem);
        // The total is 1,000 x 2 + 20.5 x 1 = 2,020.5.
        assertEquals("2,020.5", text(income, R.id.saleItemTotal));
        String orderNo = text(income, R.id.orderNO);
        click(income, R.id.buttonSaleItemSave);

        IncomeExpenseHeader header = incomeHeader(orderNo);
        assertEquals("INCOME", header.getAccountType());
        assertEquals("3000/001", header.getCustomerId());
        List<IncomeExpenseDetail> lines = incomeLines(orderNo);
        assertEquals(2, lines.size());
        assertEquals("Salary", lines.get(0).getDescription());
        assertEquals("00003", lines.get(0).getItemCategory());
        assertEquals(1000f, lines.get(0).getItemPrice(), 0f);
        assertEquals("00005", lines.get(1).getItemCategory());
        assertEquals(20.5f, lines.get(1).getItemPrice(), 0f);
        // A description typed on an income line is also stored as an IncomeDescription.
        assertNotNull(Application.realm.where(IncomeDescription.class).equalTo("description", "Interest").findFirst());
        String nextNo = saveForATypedPartner(income, "Tips", "1");
        assertEquals(typedPartnerId(), incomeHeader(nextNo).getCustomerId());

        // Deleting every category leaves the expense screen without one, so its save must be
        // refused.
        Application.realm.beginTransaction();
        Application.realm.delete(Category.class);
        Application.realm.commitTransaction();
        View expense = AppTestSupport.openDrawerItem(main, R.id.nav_expense).getView();
        type(expense, R.id.editTextPrice, "50");
        type(expense, R.id.edittextQty, "1");
        click(expense, R.id.buttonAddItem);
        String expenseNo = text(expense, R.id.orderNO);
        click(expense, R.id.buttonSaleItemSave);
        assertEquals("Required Category", AppTestSupport.latestToast());
        assertNull(incomeHeader(expenseNo));
    }

    @Test
    public void voucherGridKeepsDecimalPricesAndRowCategoriesAcrossRebuilds() {
        MainActivity main = AppTestSupport.startMain("VOUCHER");
        View voucher = AppTestSupport.openDrawerItem(main, R.id.nav_expense_voucher).getView();
        TableLayout grid = voucher.findViewById(R.id.tableLayout_item);
        // The voucher grid starts with 10 rows before any line is added.
        assertEquals(10, grid.getChildCount());
        cell(grid, 0, 1).setText("Paper");
        cell(grid, 0, 2).setText("2");
        cell(grid, 0, 3).setText("12.5");
        ((Spinner) ((TableRow) grid.getChildAt(1)).getChildAt(4)).setSelection(3);
        // Row 1's spinner in column 4 at position 3 is saved as category "00004".
        AppTestSupport.idle(500);

        type(voucher, R.id.autoCompleteTextViewStockItem, "Ink");
        type(voucher, R.id.editTextPrice, "1,500");
        // Adding from the fields appends an eleventh row at index 10; the checks after it show
        // that the rebuild keeps earlier row values and spinner choices.
        click(voucher, R.id.buttonAddItem);
        AppTestSupport.idle(500);
        assertEquals(11, grid.getChildCount());
        assertEquals(3, ((Spinner) ((TableRow) grid.getChildAt(1)).getChildAt(4)).getSelectedItemPosition());
        assertEquals("12.5", cell(grid, 0, 3).getText().toString());
        assertEquals("1,500", cell(grid, 10, 3).getText().toString());
        // The shown "1,500" edited on, and a quantity cell holding only its sign while typed.
        cell(grid, 10, 3).setText("1,500.5");
        // Row 0 gives 2 x 12.5 = 25, and row 10 adds 1,500.5, so the total is 1,525.5.
        assertEquals("1,525.5", text(voucher, R.id.saleItemTotal));
        cell(grid, 10, 2).setText("-");
        // A quantity cell holding only "-" counts as zero, leaving row 0's 25.
        assertEquals("25", text(voucher, R.id.saleItemTotal));
        cell(grid, 10, 2).setText("1");
        cell(grid, 10, 3).setText("7.25");
        // The total is 25 + 1 x 7.25 = 32.25.
        assertEquals("32.25", text(voucher, R.id.saleItemTotal));
        String orderNo = text(voucher, R.id.orderNO);
        click(voucher, R.id.buttonSaleItemSave);

        assertEquals("EXPENSE", incomeHeader(orderNo).getAccountType());
        List<IncomeExpenseDetail> lines = incomeLines(orderNo);
        // Every one of the 11 rows becomes a saved line, including rows left empty.
        assertEquals(11, lines.size());
        assertEquals("Paper", lines.get(0).getDescription());
        assertEquals(12.5f, lines.get(0).getItemPrice(), 0f);
        assertEquals(2f, lines.get(0).getItemQuqantity(), 0f);
        assertEquals("00004", lines.get(1).getItemCategory());
        assertEquals("Ink", lines.get(10).getDescription());
        assertEquals(7.25f, lines.get(10).getItemPrice(), 0f);
        String nextNo = saveForATypedPartner(voucher, "Glue", "1");
        assertEquals(typedPartnerId(), incomeHeader(nextNo).getCustomerId());
    }

    @Test
    public void tableOrderIsSavedUnpaidContinuedAndMarkedPaid() {
        MainActivity main = AppTestSupport.startMain("COFFEESHOP");
        ActivityDailyTableIncome table = openTable(main, "T-1");
        View screen = table.getWindow().getDecorView();
        // The table screen fills the partner field with the table's name.
        assertEquals("T-1", text(screen, R.id.autoCompleteTextViewCustomer));
        type(screen, R.id.autoCompleteTextViewStockItem, "Coffee");
        type(screen, R.id.editTextPrice, "1500");
        type(screen, R.id.edittextQty, "2");
        click(screen, R.id.buttonAddItem);
        String orderNo = text(screen, R.id.orderNO);
        click(screen, R.id.buttonSaleItemSave);
        assertTrue(table.isFinishing());
        // The grid cell's tag records the unpaid order number, which lets the next open continue
        // that order.
        assertEquals("UNPAID:" + orderNo, tableCell(main, "T-1").getTag());

        table = openTable(main, "T-1");
        screen = table.getWindow().getDecorView();
        assertEquals(orderNo, text(screen, R.id.orderNO));
        // Reopening shows the saved order number and its one saved line.
        assertEquals(1, ((TableLayout) screen.findViewById(R.id.tableLayout_item)).getChildCount());
        type(screen, R.id.autoCompleteTextViewStockItem, "Cake");
        type(screen, R.id.editTextPrice, "2000");
        type(screen, R.id.edittextQty, "1");
        click(screen, R.id.buttonAddItem);
        click(screen, R.id.checkBoxPaid);
        // Ticking Paid writes "PAID:" under the table's name at once, before Save is tapped.
        assertEquals("PAID:", Utilities.getSharedPreferences(main, "T-1", ""));
        click(screen, R.id.buttonSaleItemSave);

        // The second save updates the same order, so exactly one header exists for it.
        assertEquals(1, Application.realm.where(IncomeExpenseHeader.class).equalTo("ordno", orderNo).findAll().size());
        List<IncomeExpenseDetail> lines = incomeLines(orderNo);
        assertEquals(Arrays.asList("Coffee", "Cake"), Arrays.asList(lines.get(0).getDescription(), lines.get(1).getDescription()));
        assertEquals("PAID:", tableCell(main, "T-1").getTag());
    }

    // --- steps as the user takes them

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
        // The short idle lets text watchers on the field run before the next step.
        AppTestSupport.idle(100);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // The longer idle covers work that a tap starts, such as rebuilding the line table or
        // saving.
        AppTestSupport.idle(500);
    }

    private static EditText cell(TableLayout grid, int row, int column) {
        // The row index counts TableRow children of the grid, and the column index counts the
        // cells inside that row.
        return (EditText) ((TableRow) grid.getChildAt(row)).getChildAt(column);
    }

    /**
     * Types into an autocomplete field and taps an entry of its drop-down. Robolectric's setup leaves the window
     * without focus, so the test gives it focus; if the filter still reports before the focus lands, the drop-down
     * is opened as a tap on the field does.
     */
    private static void pick(View root, int id, String typed, String choice) {
        AutoCompleteTextView field = root.findViewById(id);
        // The shadow of the view root is what allows window focus to be reported to the field.
        ShadowViewRootImpl window = Shadow.extract(field.getRootView().getViewRootImpl());
        window.callWindowFocusChanged(true);
        AppTestSupport.idle(10);
        field.requestFocus();
        field.setText(typed);
        // This waits up to 50 x 50 ms = 2.5 s of real time for the filter to show the drop-down.
        for (int i = 0; i < 50 && !field.isPopupShowing(); i++) {
            pause(50);
            AppTestSupport.idle(10);
        }
        if (!field.isPopupShowing()) {
            field.showDropDown();
        }
        AppTestSupport.idle(100);
        ListAdapter adapter = field.getAdapter();
        // Entries are matched by equality with the choice string, and the tap goes through the
        // field's private popup so the field's own item-click handling runs.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (choice.equals(adapter.getItem(i))) {
                ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).performItemClick(i);
            }
        }
        AppTestSupport.idle(500);
        // The chosen entry must have replaced the typed prefix in the field.
        assertEquals(choice, field.getText().toString());
    }

    /** The next order on the same screen, for the partner "Daw Hla Hla" typed, not picked; returns its number. */
    private static String saveForATypedPartner(View screen, String item, String quantity) {
        // The same partner name is typed on each call; the first call creates that customer and
        // later calls reuse the name.
        type(screen, R.id.autoCompleteTextViewCustomer, "Daw Hla Hla");
        type(screen, R.id.autoCompleteTextViewStockItem, item);
        type(screen, R.id.editTextPrice, "900");
        type(screen, R.id.edittextQty, quantity);
        click(screen, R.id.buttonAddItem);
        String orderNo = text(screen, R.id.orderNO);
        click(screen, R.id.buttonSaleItemSave);
        return orderNo;
    }

    /** Taps Print, then "Save & Print"; the dialog reports through its own thread. */
    private static void printAndConfirm(View root) {
        click(root, R.id.linearLayoutPrint);
        // The Print tap opens a dialog, and its positive button is "Save & Print".
        Dialog dialog = ShadowDialog.getLatestDialog();
        View save = dialog.findViewById(R.id.positiveButton);
        int[] at = new int[2];
        save.getLocationOnScreen(at);
        // The button must have a height and end within the display height, or a user could not
        // reach it.
        assertTrue("Save & Print off the screen",
                save.getHeight() > 0 && at[1] + save.getHeight() <= save.getResources().getDisplayMetrics().heightPixels);
        save.performClick();
        // This waits up to 50 x 100 ms = 5 s of real time while Config.running reports the print
        // work as busy, then pauses and idles so the toast and save can land.
        for (int i = 0; i < 50 && Config.running.get(); i++) {
            pause(100);
        }
        pause(200);
        AppTestSupport.idle(500);
    }

    private static void scan(MainActivity main, View sale, String code) {
        // Tapping the barcode field starts the scanner for a result; the intent is captured so the
        // scanner can be built from it by hand.
        sale.findViewById(R.id.textViewBarcode).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, request.intent).setup().get();
        // The frame must match the camera's preview size, so the size is read from the scanner's
        // private camera.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));
        // A readable frame makes the scanner finish; its result is then handed back to
        // MainActivity as the system would deliver it.
        assertTrue(scanner.isFinishing());
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        AppTestSupport.idle(500);
    }

    /** An NV21 camera frame showing the code as a CODE_128 barcode. */
    private static byte[] frame(String code, int width, int height) {
        // An NV21 buffer holds width x height luma bytes followed by half as many interleaved
        // chroma bytes; for a 640x480 preview that is 307,200 + 153,600 = 460,800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // Luma 255 makes the frame white, and chroma 128 keeps it without colour.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        try {
            // The barcode is width - 40 wide and half the height tall, so a 20-pixel margin
            // remains on each side.
            BitMatrix bars = new MultiFormatWriter().encode(code, BarcodeFormat.CODE_128, width - 40, height / 2);
            for (int y = 0; y < bars.getHeight(); y++) {
                for (int x = 0; x < bars.getWidth(); x++) {
                    if (bars.get(x, y)) {
                        // Each dark bar pixel is set to black in the luma plane, shifted right by
                        // 20 and down by a quarter of the height, which centres the code
                        // vertically.
                        nv21[(y + height / 4) * width + x + 20] = 0;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure to encode the code fails the test.
            throw new AssertionError(e);
        }
        return nv21;
    }

    private static ActivityDailyTableIncome openTable(MainActivity main, String name) {
        // Tapping the cell starts ActivityDailyTableIncome; the intent it sends is used to build
        // that activity so the test can drive it.
        tableCell(main, name).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityDailyTableIncome table = Robolectric.buildActivity(ActivityDailyTableIncome.class, intent).setup().get();
        AppTestSupport.idle(500);
        return table;
    }

    private static TextView tableCell(MainActivity main, String name) {
        // The table-record screen is reopened from the drawer on every call, so the cell and its
        // tag reflect the latest save.
        View grid = AppTestSupport.openDrawerItem(main, R.id.nav_table_record).getView();
        LinearLayout rows = grid.findViewById(R.id.linearLayoutTable);
        for (int r = 0; r < rows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                if (cell.getText().toString().equals(name)) {
                    return cell;
                }
            }
        }
        // A name matching no cell fails the test with that name as the message.
        throw new AssertionError(name);
    }

    // --- what was stored, printed or shown

    private static SalePurchaseHeader saleHeader(String orderNo) {
        // This returns null when no order with that number has been saved, which the refused-save
        // checks rely on.
        return Application.realm.where(SalePurchaseHeader.class).equalTo("ordno", orderNo).findFirst();
    }

    private static List<SalePurchaseDetail> saleLines(String orderNo) {
        // Detail lines are keyed by the field "orderNO", while headers use "ordno".
        return Application.realm.where(SalePurchaseDetail.class).equalTo("orderNO", orderNo).findAll();
    }

    private static IncomeExpenseHeader incomeHeader(String orderNo) {
        return Application.realm.where(IncomeExpenseHeader.class).equalTo("ordno", orderNo).findFirst();
    }

    private static List<IncomeExpenseDetail> incomeLines(String orderNo) {
        return Application.realm.where(IncomeExpenseDetail.class).equalTo("orderNO", orderNo).findAll();
    }

    private static String typedPartnerId() {
        // This looks up the customer created for the partner name that saveForATypedPartner types.
        return Application.realm.where(Customer.class).equalTo("customerName", "Daw Hla Hla").findFirst().getCustomerId();
    }

    private static float stockQuantity(String itemId) {
        // Stock quantity is held as a string and parsed here.
        return Float.parseFloat(Application.realm.where(Stock.class).equalTo("itemId", itemId).findFirst().getQuantity());
    }

    private static String receipt() {
        // The receipt is the last HTML that the print path loaded into PrintManager's web view.
        return shadowOf(PrintManager.webView).getLastLoadDataWithBaseURL().data;
    }


    private static void pause(long millis) {
        try {
            // This is a real-time sleep, used while other threads work; an interrupt fails the
            // test.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}

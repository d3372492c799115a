/*
 * Robolectric tests cover the maintenance screens. These list saved orders for a chosen date,
 * month or year, filter them by item, partner or category, and total them by payment kind; they
 * also let the user delete or edit lines and whole orders. Orders are stored through the same
 * ObjectRelationMapping calls the entry screens use: saveOrder for sales and purchases, saveIncome
 * for income and expense. Each test then opens maintenance from the drawer and finds its page with
 * tab. choosePeriod, select, tick and pick work the controls as a user would, while column, text
 * and lines read back table cells, footers and stored detail rows.
 */
package com.dorvevia.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.IncomeExpenseDetail;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.model.SalePurchaseDetail;
import com.dorvevia.application.model.SalePurchaseHeader;
import com.dorvevia.application.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {
    /**
     * DAY_A and DAY_B fall in different months of the same year, which the month and date checks
     * rely on. REGULAR is the id the seeded Regular Customer is listed under, and SHOP and PEN are
     * the ids addPartnerAndItem stores. PEN's id is the same text as the order number S2, but the
     * two live in different tables.
     */
    static final String DAY_A = "05-Mar-2024", DAY_B = "20-Jun-2024", REGULAR = "3000/001", SHOP = "C2", PEN = "S2";

    // A second partner and a second item, stored as the entry screens store a typed new one.
    static void addPartnerAndItem() {
        // The partner's id and account number are both SHOP, and its area is a dash, so spinners
        // list it as its name, a comma and the dash, and customer suggestions as its name, a space
        // and the dash.
        Customer customer = new Customer();
        customer.setCustomerId(SHOP);
        customer.setAccountNo(SHOP);
        customer.setCustomerName("Zaw Shop");
        customer.setArea("-");
        ObjectRelationMapping.InsertOrUpdateCustomer(AppTestSupport.context(), customer);
        // The item sells at 500 and buys at 400, so the item spinner lists it as Pen,500, and a
        // sale line of it totals quantity times 500 less the line discount.
        Stock stock = new Stock();
        stock.setItemId(PEN);
        stock.setParentId("root");
        stock.setDescription("Pen");
        stock.setSellingPrice("500");
        stock.setBuyingPrice("400");
        stock.setQuantity("100");
        stock.setBaseUnit("PCS");
        ObjectRelationMapping.InsertOrUpdateStock(AppTestSupport.context(), stock);
    }

    // An order saved through the calls the sale/purchase entry screen makes; a line is {item, qty, price, discount}.
    static void saveOrder(String ordno, String day, String type, String partner, String flag, float billDiscount,
                          Object[]... lines) {
        // billDiscount comes off the order's total; flag is the payment kind, such as CASH,
        // CREDITSALE or CREDITPURCHASE, and decides which footer counts the order.
        SalePurchaseHeader header = new SalePurchaseHeader();
        header.setOrdno(ordno);
        header.setBizdte(day);
        header.setAccountTypeId(type);
        header.setCustomerId(partner);
        header.setBilldiscamt(billDiscount);
        header.setCashsaleflg(flag);
        List<SalePurchaseDetail> details = new ArrayList<>();
        // Each line is read by position and cast, so the item must be a String and the quantity,
        // price and discount Integers, or the cast throws.
        for (Object[] line : lines) {
            SalePurchaseDetail detail = new SalePurchaseDetail();
            detail.setOrderNO(ordno);
            // Line numbers count from 1 in the order the lines are given.
            detail.setOrderLineNo(String.valueOf(details.size() + 1));
            detail.setItemId((String) line[0]);
            detail.setItemUOM("PCS");
            detail.setItemQuqantity((Integer) line[1]);
            detail.setItemPrice((Integer) line[2]);
            detail.setItemDiscount((Integer) line[3]);
            details.add(detail);
        }
        // The header is saved before its details, as the entry screen does.
        ObjectRelationMapping.saveSaleItemHeader(AppTestSupport.context(), header);
        ObjectRelationMapping.saveSaleItemDetail(AppTestSupport.context(), details);
    }

    // An income/expense order as the entry screen saves it; a line is {description, category, price, qty}.
    static void saveIncome(String ordno, String day, String type, String partner, Object[]... lines) {
        IncomeExpenseHeader header = new IncomeExpenseHeader();
        header.setOrdno(ordno);
        header.setBizdte(day);
        header.setAccountType(type);
        header.setCustomerId(partner);
        List<IncomeExpenseDetail> details = new ArrayList<>();
        for (Object[] line : lines) {
            IncomeExpenseDetail detail = new IncomeExpenseDetail();
            detail.setOrderNO(ordno);
            detail.setOrderLineNo(String.valueOf(details.size() + 1));
            // Each line's item id is the order number joined to its line number through FourDigit,
            // so lines of one order get different ids.
            detail.setItemId(ordno + Utilities.FourDigit(String.valueOf(details.size() + 1)));
            detail.setDescription((String) line[0]);
            detail.setItemCategory((String) line[1]);
            detail.setItemPrice((Integer) line[2]);
            // The amount the list shows for a line is its price times its quantity.
            detail.setItemQuqantity((Integer) line[3]);
            details.add(detail);
        }
        ObjectRelationMapping.saveIncomeItemHeader(AppTestSupport.context(), header);
        ObjectRelationMapping.saveIncomeItemDetail(AppTestSupport.context(), details);
    }

    static Fragment tab(Fragment maintenance, Class<?> kind) {
        // Searches the maintenance fragment's child fragments for a page of the given class; a
        // missing page fails the test with the class's simple name.
        for (Fragment page : maintenance.getChildFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                return page;
            }
        }
        throw new AssertionError(kind.getSimpleName());
    }

    static void press(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        AppTestSupport.idle(100);
    }

    static List<View> views(View view, Class<?> kind, List<View> found) {
        // Depth-first, parent before children and children in index order, so the list follows the
        // layout's order; the callers' EditText indexes rely on this.
        if (kind.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), kind, found);
            }
        }
        return found;
    }

    // The date selector as the user works it: DATE / MONTH / YEAR, then the picker's OK (month 0-based).
    static void choosePeriod(View screen, String kind, int year, int month, int day) {
        // The selector opens a chooser where positive picks a single date, negative a month and
        // neutral a year.
        screen.findViewById(R.id.linearLayoutDateTimeSelector).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), kind.equals("date") ? DialogInterface.BUTTON_POSITIVE
                : kind.equals("month") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL);
        Dialog picker = ShadowDialog.getLatestDialog();
        // A date choice opens a DatePickerDialog; month and year choices open a dialog of
        // NumberPickers.
        if (picker instanceof DatePickerDialog) {
            ((DatePickerDialog) picker).updateDate(year, month, day);
        } else {
            // The last picker holds the year. With two pickers, the first holds the month; a
            // single picker is the year itself. For example, month 5 with two pickers sets the
            // first picker to 5, the sixth month counting from 0.
            List<View> pickers = views(picker.getWindow().getDecorView(), NumberPicker.class, new ArrayList<>());
            ((NumberPicker) pickers.get(pickers.size() - 1)).setValue(year);
            ((NumberPicker) pickers.get(0)).setValue(pickers.size() > 1 ? month : year);
        }
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // 1500 ms for the list to reload for the new period.
        AppTestSupport.idle(1500);
    }

    static void select(View screen, int spinnerId, String text) {
        // Spinner items are maps whose Desc entry is the shown text, such as Pen,500 for an item
        // or a partner's name and area; a text not found fails the test.
        Spinner spinner = screen.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(((Map<?, ?>) spinner.getItemAtPosition(i)).get("Desc"))) {
                spinner.setSelection(i);
                AppTestSupport.idle(100);
                return;
            }
        }
        throw new AssertionError(text);
    }

    static String cell(TableLayout table, int row, int column) {
        // Each table child must be a TableRow whose child at the given column is a TextView.
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    static List<String> column(View screen, int tableId, int column) {
        TableLayout table = screen.findViewById(tableId);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            cells.add(cell(table, i, column));
        }
        return cells;
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }


    @Test
    public void listsOrdersOfADateMonthAndYearByItemAndPartner() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        addPartnerAndItem();
        // S1 is two of item 00001 at 12000, which is 24000, less a 1000 bill discount: 23000 in
        // cash.
        saveOrder("S1", DAY_A, "SALE", REGULAR, "CASH", 1000, new Object[]{"00001", 2, 12000, 0});
        // S2 is three pens at 500 less a line discount of 100 (1400), plus one 00001 at 12000:
        // 13400 on credit. The 100 comes off the line once, not per piece.
        saveOrder("S2", DAY_B, "SALE", SHOP, "CREDITSALE", 0,
                new Object[]{PEN, 3, 500, 100}, new Object[]{"00001", 1, 12000, 0});
        // P1 buys five of 00001 at 10000, which is 50000 on credit, on the same day as S1.
        saveOrder("P1", DAY_A, "PURCHASE", SHOP, "CREDITPURCHASE", 0, new Object[]{"00001", 5, 10000, 0});
        Fragment maintenance = AppTestSupport.openDrawerItem(main, R.id.nav_maintenance);
        View sale = tab(maintenance, FragmentMaintenanceSale.class).getView();

        // The year, 0-based month and day here pick DAY_A, when only S1 of the sales falls.
        // Columns are order number, partner and net amount, with the payment kind at column 4.
        choosePeriod(sale, "date", 2024, 2, 5);
        assertEquals(Arrays.asList("S1"), column(sale, R.id.tableLayout_item_header, 0));
        assertEquals(Arrays.asList("Regular Customer"), column(sale, R.id.tableLayout_item_header, 1));
        assertEquals(Arrays.asList("23,000"), column(sale, R.id.tableLayout_item_header, 2));
        assertEquals("23,000", text(sale, R.id.textViewCash));
        // DAY_B's month holds only S2, which is shown on credit.
        choosePeriod(sale, "month", 2024, 5, 1);
        assertEquals("Jun-2024", text(sale, R.id.textViewDateTimeSelector));
        assertEquals(Arrays.asList("S2"), column(sale, R.id.tableLayout_item_header, 0));
        assertEquals(Arrays.asList("CREDITSALE"), column(sale, R.id.tableLayout_item_header, 4));
        assertEquals("13,400", text(sale, R.id.textViewCreditSale));
        // The whole year shows both sales, and each footer keeps its own total.
        choosePeriod(sale, "year", 2024, 0, 1);
        assertEquals(Arrays.asList("S1", "S2"), column(sale, R.id.tableLayout_item_header, 0));
        assertEquals("23,000", text(sale, R.id.textViewCash));
        assertEquals("13,400", text(sale, R.id.textViewCreditSale));

        // Filtering by the pen keeps S2 but shows only the pen line's 1400, not the order's 13400.
        select(sale, R.id.spinnerStockItem, "Pen,500");
        assertEquals(Arrays.asList("S2"), column(sale, R.id.tableLayout_item_header, 0));
        assertEquals(Arrays.asList("1,400"), column(sale, R.id.tableLayout_item_header, 2));
        // The item filter goes back to All before the partner is chosen.
        select(sale, R.id.spinnerStockItem, "All");
        // Filtering by the shop partner keeps S2, which is on credit, so the cash footer drops to
        // 0.
        select(sale, R.id.spinnerPartner, "Zaw Shop,-");
        assertEquals(Arrays.asList("S2"), column(sale, R.id.tableLayout_item_header, 0));
        assertEquals("0", text(sale, R.id.textViewCash));

        // The purchase page has its own selector; P1's 50000 counts as a credit purchase.
        View purchase = tab(maintenance, FragmentMaintenancePurchase.class).getView();
        choosePeriod(purchase, "date", 2024, 2, 5);
        assertEquals(Arrays.asList("P1"), column(purchase, R.id.tableLayout_item_header, 0));
        assertEquals("50,000", text(purchase, R.id.textViewCreditPurchase));
    }

    @Test
    public void deletesAnOrderAfterTheConfirmationAndKeepsItOnCancel() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        saveOrder("S1", DAY_A, "SALE", REGULAR, "CASH", 0, new Object[]{"00001", 2, 12000, 0});
        saveOrder("S2", DAY_A, "SALE", REGULAR, "CASH", 0, new Object[]{"00001", 1, 12000, 0});
        View sale = tab(AppTestSupport.openDrawerItem(main, R.id.nav_maintenance), FragmentMaintenanceSale.class).getView();
        choosePeriod(sale, "date", 2024, 2, 5);
        TableLayout table = sale.findViewById(R.id.tableLayout_item_header);

        ((TableRow) table.getChildAt(0)).getChildAt(5).performClick();
        // Column 5 is the row's tick box; the negative button on its dialog cancels, leaving both
        // orders and S1's line.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("S1", "S2"), column(sale, R.id.tableLayout_item_header, 0));
        assertEquals(1, Application.realm.where(SalePurchaseDetail.class).equalTo("orderNO", "S1").findAll().size());

        ((TableRow) table.getChildAt(0)).getChildAt(5).performClick();
        // The positive button deletes S1's header and every one of its lines, and the cash footer
        // falls to S2's 12000.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("S2"), column(sale, R.id.tableLayout_item_header, 0));
        assertEquals("12,000", text(sale, R.id.textViewCash));
        assertNull(Application.realm.where(SalePurchaseHeader.class).equalTo("ordno", "S1").findFirst());
        assertEquals(0, Application.realm.where(SalePurchaseDetail.class).equalTo("orderNO", "S1").findAll().size());
    }

    @Test
    public void aSentOrderIsNeitherOpenedNorDeleted() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        saveOrder("S1", DAY_A, "SALE", REGULAR, "CASH", 0, new Object[]{"00001", 2, 12000, 0});
        // Marks S1 as sent.
        ObjectRelationMapping.updateSaleItemHeaderSync(main, "S1", true);
        View sale = tab(AppTestSupport.openDrawerItem(main, R.id.nav_maintenance), FragmentMaintenanceSale.class).getView();
        choosePeriod(sale, "date", 2024, 2, 5);
        TableRow row = (TableRow) ((TableLayout) sale.findViewById(R.id.tableLayout_item_header)).getChildAt(0);

        // Earlier starts are cleared, so a null next activity means the tap started none.
        shadowOf(main).clearNextStartedActivities();
        row.performClick();
        assertEquals("Record does not allow editing. That has been sent.", AppTestSupport.latestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Toasts are reset, so the next check sees only the tick's toast.
        ShadowToast.reset();
        row.getChildAt(5).performClick();
        assertEquals("Record does not allow editing. That has been sent.", AppTestSupport.latestToast());
        // The tick is refused: the box stays unchecked and the order keeps its one line.
        assertFalse(((CheckBox) row.getChildAt(5)).isChecked());
        assertEquals(1, lines("S1").size());
    }

    // The detail screen as the tapped row starts it.
    static MaintainanceDetailActivity openOrder(MainActivity main, View sale, int row) {
        // Clears earlier starts and taps the given row, then checks the intent is for the detail
        // screen and builds that screen from it, since Robolectric does not start activities
        // itself.
        shadowOf(main).clearNextStartedActivities();
        ((TableLayout) sale.findViewById(R.id.tableLayout_item_header)).getChildAt(row).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MaintainanceDetailActivity.class.getName(), intent.getComponent().getClassName());
        MaintainanceDetailActivity detail = Robolectric.buildActivity(MaintainanceDetailActivity.class, intent).setup().get();
        AppTestSupport.idle(100);
        return detail;
    }

    // Opens the suggestions and taps the one with the text.
    static void pick(AutoCompleteTextView box, String text) {
        // The suggestion list is the latest popup's ListView; matching uses equals on the adapter
        // item, so the text must equal a suggestion exactly.
        box.showDropDown();
        AppTestSupport.idle(100);
        ListView list = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(text)) {
                // performItemClick with the item's own view, position and id runs the same
                // listener that a tap would.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                AppTestSupport.idle(100);
                return;
            }
        }
        throw new AssertionError(text);
    }

    static void addLine(MaintainanceDetailActivity detail, String item, String qty, String discount) {
        // Picks the stock by its suggestion text and types the quantity, then types a discount
        // only when one is given. The add button must be visible before it is pressed.
        pick(detail.findViewById(R.id.autoCompleteTextViewStockItem), item);
        ((EditText) detail.findViewById(R.id.edittextQty)).setText(qty);
        if (!discount.isEmpty()) {
            ((EditText) detail.findViewById(R.id.edittextDiscount)).setText(discount);
        }
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buttonAddItem).getVisibility());
        detail.findViewById(R.id.buttonAddItem).performClick();
    }

    static void save(MaintainanceDetailActivity detail) {
        // The save button must be visible before it is pressed.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buttonSaleItemSave).getVisibility());
        detail.findViewById(R.id.buttonSaleItemSave).performClick();
    }

    static List<String> lines(String ordno) {
        List<String> lines = new ArrayList<>();
        for (SalePurchaseDetail d : Application.realm.where(SalePurchaseDetail.class).equalTo("orderNO", ordno).findAll()) {
            // Writes each stored line as item, quantity x price - discount; the getters give
            // floats, so a quantity of 2 shows as 2.0.
            lines.add(d.getItemId() + " " + d.getItemQuqantity() + "x" + d.getItemPrice() + "-" + d.getItemDiscount());
        }
        return lines;
    }

    @Test
    public void editsAnOrderInTheDetailScreenAndSavesOrCancels() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        Utilities.putSharedPreferences(main, "checkBoxDiscountControl", "1");
        addPartnerAndItem();
        // S1 is 2 x 12000 plus three pens at 500 less 100: 24000 + 1400 = 25400, or 24400 net
        // after the 1000 bill discount, on credit.
        saveOrder("S1", DAY_A, "SALE", REGULAR, "CREDITSALE", 1000,
                new Object[]{"00001", 2, 12000, 0}, new Object[]{PEN, 3, 500, 100});
        saveOrder("S2", DAY_A, "SALE", SHOP, "CASH", 0, new Object[]{PEN, 1, 500, 0});
        View sale = tab(AppTestSupport.openDrawerItem(main, R.id.nav_maintenance), FragmentMaintenanceSale.class).getView();
        choosePeriod(sale, "date", 2024, 2, 5);

        MaintainanceDetailActivity detail = openOrder(main, sale, 0);
        assertEquals("S1", text(detail.getWindow().getDecorView(), R.id.orderNO));
        assertEquals("Regular Customer", text(detail.getWindow().getDecorView(), R.id.autoCompleteTextViewCustomer));
        TableLayout table = detail.findViewById(R.id.tableLayout_item);
        assertEquals(Arrays.asList("Sample Stock", "Pen"), column(detail.getWindow().getDecorView(), R.id.tableLayout_item, 1));
        assertEquals("25,400", text(detail.getWindow().getDecorView(), R.id.saleItemTotal));
        assertEquals("24,400", text(detail.getWindow().getDecorView(), R.id.saleItemNet));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buttonSaleItemSave).getVisibility());
        // Sale type position 1 is the credit choice and position 0 is cash, as the later save with
        // 0 stores CASH.
        assertEquals(1, ((Spinner) detail.findViewById(R.id.spinnerSaleType)).getSelectedItemPosition());

        ((TableRow) table.getChildAt(1)).getChildAt(6).performClick();
        // Column 6 removes the pen line from the store at once, before any save, and the total
        // falls to 24000.
        assertEquals(Arrays.asList("00001 2.0x12000.0-0.0"), lines("S1"));
        assertEquals("24,000", text(detail.getWindow().getDecorView(), R.id.saleItemTotal));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buttonSaleItemSave).getVisibility());
        // Four pens at 500 less 50 add 1950, giving 25950.
        addLine(detail, "Pen", "4", "50");
        assertEquals(2, table.getChildCount());
        assertEquals("25,950", text(detail.getWindow().getDecorView(), R.id.saleItemTotal));
        // Saving keeps the header's credit flag and its 1000 bill discount, and stores the new pen
        // line.
        save(detail);
        assertEquals("Save Complete", AppTestSupport.latestToast());
        assertTrue(detail.isFinishing());
        SalePurchaseHeader header = Application.realm.where(SalePurchaseHeader.class).equalTo("ordno", "S1").findFirst();
        assertEquals("CREDITSALE", header.getCashsaleflg());
        assertEquals(1000f, header.getBilldiscamt(), 0);
        assertEquals(Arrays.asList("00001 2.0x12000.0-0.0", PEN + " 4.0x500.0-50.0"), lines("S1"));

        detail = openOrder(main, sale, 0);
        // Switching to the shop, cash and a 500 bill discount gives a net of 25950 - 500 = 25450.
        pick(detail.findViewById(R.id.autoCompleteTextViewCustomer), "Zaw Shop -");
        ((Spinner) detail.findViewById(R.id.spinnerSaleType)).setSelection(0);
        AppTestSupport.idle(100);
        ((EditText) detail.findViewById(R.id.saleItemBillDiscount)).setText("500");
        assertEquals("25,450", text(detail.getWindow().getDecorView(), R.id.saleItemNet));
        save(detail);
        header = Application.realm.where(SalePurchaseHeader.class).equalTo("ordno", "S1").findFirst();
        assertEquals(SHOP + " CASH 500.0", header.getCustomerId() + " " + header.getCashsaleflg() + " " + header.getBilldiscamt());

        detail = openOrder(main, sale, 0);
        assertEquals("Zaw Shop", text(detail.getWindow().getDecorView(), R.id.autoCompleteTextViewCustomer));
        // A line added and then cancelled is not stored, so S1 keeps two lines.
        addLine(detail, "Sample Stock", "1", "");
        detail.findViewById(R.id.buttonSaleItemCalcel).performClick();
        assertTrue(detail.isFinishing());
        assertEquals(2, lines("S1").size());
    }

    @Test
    public void listsDeletesAndEditsIncomeLines() {
        MainActivity main = AppTestSupport.startMain("PERSONAL");
        addPartnerAndItem();
        // I1 on DAY_A is 1500 x 2 plus 200, or 3200; I2 on DAY_B is 800; E1 is a 300 expense on
        // DAY_A. Category 00011 is listed as Other.
        saveIncome("I1", DAY_A, "INCOME", REGULAR, new Object[]{"Salary", "00011", 1500, 2}, new Object[]{"Tips", "00001", 200, 1});
        saveIncome("I2", DAY_B, "INCOME", SHOP, new Object[]{"Rent", "00011", 800, 1});
        saveIncome("E1", DAY_A, "EXPENSE", SHOP, new Object[]{"Food", "00007", 300, 1});
        Fragment maintenance = AppTestSupport.openDrawerItem(main, R.id.nav_maintenance);
        View income = tab(maintenance, FragmentMaintenanceIncome.class).getView();
        // Income and expense pages share this table id; each of its cells holds two parts split by
        // a blank line.
        int table = R.id.tableLayout_today_sales_list;

        // The year view shows all three income lines: 3200 + 800 = 4000.
        choosePeriod(income, "year", 2024, 0, 1);
        assertEquals(Arrays.asList("Salary", "Tips", "Rent"), descriptions(column(income, table, 1)));
        assertEquals("4,000", text(income, R.id.textViewCash));
        choosePeriod(income, "month", 2024, 2, 1);
        assertEquals(2, column(income, table, 1).size());
        // DAY_B shows I2 alone, with partner over category in column 2 and amount over quantity in
        // column 3.
        choosePeriod(income, "date", 2024, 5, 20);
        assertEquals(Arrays.asList("Zaw Shop\n\nOther"), column(income, table, 2));
        assertEquals(Arrays.asList("800\n\n1.0 Qty"), column(income, table, 3));
        choosePeriod(income, "year", 2024, 0, 1);
        // Other keeps Salary and Rent, the two 00011 lines; the shop partner keeps only Rent.
        select(income, R.id.spinnerCategory, "Other");
        assertEquals(2, column(income, table, 1).size());
        select(income, R.id.spinnerCategory, "All");
        select(income, R.id.spinnerPartner, "Zaw Shop,-");
        assertEquals(1, column(income, table, 1).size());
        select(income, R.id.spinnerPartner, "All");
        View expense = tab(maintenance, FragmentMaintenanceExpense.class).getView();
        choosePeriod(expense, "date", 2024, 2, 5);
        assertEquals(1, column(expense, table, 1).size());
        assertEquals("300", text(expense, R.id.textViewCash));

        // In the year view, row 2 is Rent; deleting I2's only line also removes its header.
        tick(income, 2);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(Application.realm.where(IncomeExpenseHeader.class).equalTo("ordno", "I2").findFirst());
        // Deleting Tips keeps I1's header and its Salary line, and the footer becomes 1500 x 2 =
        // 3000.
        tick(income, 1);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Application.realm.where(IncomeExpenseDetail.class).equalTo("orderNO", "I1").findAll().size());
        assertTrue(Application.realm.where(IncomeExpenseHeader.class).equalTo("ordno", "I1").findFirst() != null);
        assertEquals("3,000", text(income, R.id.textViewCash));

        // Neutral on the tick dialog opens the line editor, whose EditTexts are description,
        // amount and quantity in layout order.
        tick(income, 0);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        Dialog edit = ShadowAlertDialog.getLatestAlertDialog();
        List<View> fields = views(edit.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        ((EditText) fields.get(0)).setText("Bonus");
        ((EditText) fields.get(1)).setText("1800");
        ((EditText) fields.get(2)).setText("3");
        // The radio labelled Food and Drink stores category 00007.
        for (View radio : views(edit.getWindow().getDecorView(), RadioButton.class, new ArrayList<>())) {
            if (((RadioButton) radio).getText().toString().equals("Food and Drink")) {
                radio.performClick();
            }
        }
        press(edit, DialogInterface.BUTTON_POSITIVE);
        IncomeExpenseDetail line = Application.realm.where(IncomeExpenseDetail.class).equalTo("orderNO", "I1").findFirst();
        assertEquals("Bonus 1800.0 3.0 00007", line.getDescription() + " " + line.getItemPrice() + " "
                + line.getItemQuqantity() + " " + line.getItemCategory());
        // The edited line, 1800 x 3 = 5400, becomes the footer.
        assertEquals("5,400", text(income, R.id.textViewCash));
    }

    @Test
    public void aTickedBoxKeepsTheFooterOfTheShownRowsAndEditsTheLineItShows() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        addPartnerAndItem();
        // In DAY_B's month, sale S1 is 12000 less 1000 and S2 is two pens, 1000, less 100.
        // Purchase P1 is three pens at 400 from the shop, and P2 is one pen at 400 from the
        // regular customer.
        saveOrder("S1", DAY_B, "SALE", REGULAR, "CASH", 1000, new Object[]{"00001", 1, 12000, 0});
        saveOrder("S2", DAY_B, "SALE", SHOP, "CASH", 100, new Object[]{PEN, 2, 500, 0});
        saveOrder("P1", DAY_B, "PURCHASE", SHOP, "CASH", 0, new Object[]{PEN, 3, 400, 0});
        saveOrder("P2", DAY_B, "PURCHASE", REGULAR, "CASH", 0, new Object[]{PEN, 1, 400, 0});
        Fragment maintenance = AppTestSupport.openDrawerItem(main, R.id.nav_maintenance);
        View sale = tab(maintenance, FragmentMaintenanceSale.class).getView();
        View purchase = tab(maintenance, FragmentMaintenancePurchase.class).getView();
        choosePeriod(sale, "month", 2024, 5, 1);
        select(sale, R.id.spinnerStockItem, "Pen,500");
        choosePeriod(purchase, "month", 2024, 5, 1);
        select(purchase, R.id.spinnerPartner, "Zaw Shop,-");
        // A ticked box keeps the footer to the filtered rows: 900 for the pen sale rather than
        // 11000 + 900, and 1200 for the shop's purchase rather than 1600. The negative button
        // closes the dialog unchanged.
        for (View screen : Arrays.asList(sale, purchase)) {
            ((TableRow) ((TableLayout) screen.findViewById(R.id.tableLayout_item_header)).getChildAt(0)).getChildAt(5).performClick();
            assertEquals(screen == sale ? "900" : "1,200", text(screen, R.id.textViewCash));
            press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        }

        Utilities.putSharedPreferences(main, "appTypeId", "PERSONAL");
        // The first income line, at 1500 x 1, is the only Other income; E1, two at 300, is the
        // shop's only expense.
        saveIncome("I1", DAY_B, "INCOME", REGULAR, new Object[]{"Salary, May", "00011", 1500, 1}, new Object[]{"Tips", "00001", 200, 1});
        saveIncome("E1", DAY_B, "EXPENSE", SHOP, new Object[]{"Food, tea", "00007", 300, 2});
        saveIncome("E2", DAY_B, "EXPENSE", REGULAR, new Object[]{"Lunch", "00007", 50, 1});
        maintenance = AppTestSupport.openDrawerItem(main, R.id.nav_maintenance);
        View income = tab(maintenance, FragmentMaintenanceIncome.class).getView();
        View expense = tab(maintenance, FragmentMaintenanceExpense.class).getView();
        choosePeriod(income, "month", 2024, 5, 1);
        select(income, R.id.spinnerCategory, "Other");
        choosePeriod(expense, "month", 2024, 5, 1);
        select(expense, R.id.spinnerPartner, "Zaw Shop,-");
        // The footers are 1500 and 300 x 2 = 600, and each editor shows the ticked line's own
        // amount and quantity.
        tickAndEdit(income, "1,500", "1500.0 1.0");
        tickAndEdit(expense, "600", "300.0 2.0");
    }

    // Ticks the first line's box (the footer is redrawn at once), then Edit shows the line's amount and quantity.
    static void tickAndEdit(View screen, String footer, String amountAndQty) {
        // The footer is checked right after the tick, before the dialog is answered.
        tick(screen, 0);
        assertEquals(footer, text(screen, R.id.textViewCash));
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        Dialog edit = ShadowAlertDialog.getLatestAlertDialog();
        List<View> fields = views(edit.getWindow().getDecorView(), EditText.class, new ArrayList<>());
        assertEquals(amountAndQty, ((EditText) fields.get(1)).getText() + " " + ((EditText) fields.get(2)).getText());
        press(edit, DialogInterface.BUTTON_NEGATIVE);
    }

    @Test
    public void theDetailKeepsItsOrderWhenRemadeAndPricesOnlyAPickedStock() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        // A stock with an empty selling price is stored but never picked below.
        Stock unpriced = new Stock();
        unpriced.setItemId("S3");
        unpriced.setParentId("root");
        unpriced.setDescription("Bag");
        unpriced.setSellingPrice("");
        ObjectRelationMapping.InsertOrUpdateStock(main, unpriced);
        addPartnerAndItem();
        saveOrder("S1", DAY_A, "SALE", REGULAR, "CASH", 0, new Object[]{"00001", 1, 12000, 0});
        View sale = tab(AppTestSupport.openDrawerItem(main, R.id.nav_maintenance), FragmentMaintenanceSale.class).getView();
        choosePeriod(sale, "date", 2024, 2, 5);
        shadowOf(main).clearNextStartedActivities();
        ((TableLayout) sale.findViewById(R.id.tableLayout_item_header)).getChildAt(0).performClick();
        ActivityController<MaintainanceDetailActivity> controller =
                Robolectric.buildActivity(MaintainanceDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // recreate tears the detail screen down and builds it again; it must rebuild from its
        // intent and still show S1.
        MaintainanceDetailActivity detail = controller.recreate().get();
        AppTestSupport.idle(100);
        assertEquals("S1", text(detail.getWindow().getDecorView(), R.id.orderNO));

        ((EditText) detail.findViewById(R.id.edittextQty)).setText("2");
        // A quantity typed with no stock picked leaves the add button hidden.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.buttonAddItem).getVisibility());
        addLine(detail, "Pen", "2", "");
        save(detail);
        // Only the picked pen is priced: 2 x 500 with no discount.
        assertEquals(Arrays.asList("00001 1.0x12000.0-0.0", PEN + " 2.0x500.0-0.0"), lines("S1"));
    }

    /**
     * Column 4 of a row in the income and expense table is its tick box.
     */
    static void tick(View screen, int row) {
        TableLayout table = screen.findViewById(R.id.tableLayout_today_sales_list);
        ((TableRow) table.getChildAt(row)).getChildAt(4).performClick();
    }

    /**
     * Keeps each cell's text before the first blank line, which is the description; a cell without
     * a blank line makes indexOf return -1, and substring then throws.
     */
    static List<String> descriptions(List<String> cells) {
        List<String> out = new ArrayList<>();
        for (String cell : cells) {
            out.add(cell.substring(0, cell.indexOf("\n\n")));
        }
        return out;
    }
}

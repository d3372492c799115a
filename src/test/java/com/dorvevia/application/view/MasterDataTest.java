/*
 * Robolectric tests that drive the master-data screens opened from the navigation drawer
 * (categories, customers, stock items with sub-units and QR labels, and the QR tool) as a user
 * would: set EditText values, pick spinner entries, tap buttons, then check the latest toast, the
 * rows of the screen's TableLayout and the records in Application.realm. Each test starts
 * MainActivity with "BUSINESS" and opens one drawer item. The private helpers at the bottom are
 * the steps the tests share: tap and pick wait on AppTestSupport.idle after acting, scan answers
 * the scanner activity the screen started, and qrText decodes the QR bitmap the screen drew with
 * ZXing. BluetoothPrintDriver's written bytes are reached through static calls, so the @After
 * method resets them for the next test.
 */
package com.dorvevia.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Category;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.model.Stock;
import com.dorvevia.application.view.barcodereader.BarcodeCaptureActivity;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Master data (categories, customers, stock with its QR label) and the QR tool, from the drawer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MasterDataTest {

    /**
     * Runs after every test, so a printer connection and the written-byte buffer from one test's
     * label print cannot reach the next test's toast or byte-length checks.
     */
    @After
    public void disconnectPrinter() {
        new BluetoothPrintDriver(AppTestSupport.context(), new Handler(Looper.getMainLooper())).stop();
        BluetoothPrintDriver.clearWrittenBytes();
    }

    @Test
    public void categoriesAddEditListRefuseEmptyAndDuplicate() {
        Fragment f = AppTestSupport.openDrawerItem(AppTestSupport.startMain("BUSINESS"), R.id.nav_new_category);
        TableLayout table = view(f, R.id.tableLayout_today_category_list);
        // Counts rows present before the test adds any, so later row counts are relative to
        // whatever the screen already listed.
        int before = table.getChildCount();
        save(f, R.id.edittextCategory, "Drinks", R.id.buttonAddCategory);
        assertEquals(lang(DorveviaLanguage.lang_save_success), AppTestSupport.latestToast());
        save(f, R.id.edittextCategory, "Snacks", R.id.buttonAddCategory);
        // Saving "Drinks" a second time is refused with the lang_require toast and adds no row.
        // The empty save that follows gets the category-specific message instead, so before + 2
        // counts only Drinks and Snacks.
        save(f, R.id.edittextCategory, "Drinks", R.id.buttonAddCategory);
        assertEquals(lang(DorveviaLanguage.lang_require), AppTestSupport.latestToast());
        save(f, R.id.edittextCategory, "", R.id.buttonAddCategory);
        assertEquals(lang(DorveviaLanguage.lang_category_require), AppTestSupport.latestToast());
        assertEquals(before + 2, table.getChildCount());
        assertEquals(1, Application.realm.where(Category.class).equalTo("description", "Drinks").findAll().size());

        // Cell 2 of a category row loads that category into the form for editing, which the next
        // assertion confirms by reading the field back.
        tap(cell(row(table, "Snacks"), 2));
        assertEquals("Snacks", text(f, R.id.edittextCategory));
        String id = Application.realm.where(Category.class).equalTo("description", "Snacks").findFirst().getCategoryId();
        // Renaming to a name another category already has is refused like a duplicate add, and the
        // record keeps "Snacks".
        save(f, R.id.edittextCategory, "Drinks", R.id.buttonEditCategory);
        assertEquals(lang(DorveviaLanguage.lang_require), AppTestSupport.latestToast());
        save(f, R.id.edittextCategory, "", R.id.buttonEditCategory);
        assertEquals(lang(DorveviaLanguage.lang_category_require), AppTestSupport.latestToast());
        assertEquals("Snacks", Application.realm.where(Category.class).equalTo("categoryId", id).findFirst().getDescription());
        save(f, R.id.edittextCategory, "Sweets", R.id.buttonEditCategory);
        assertEquals(lang(DorveviaLanguage.lang_save_success), AppTestSupport.latestToast());
        assertEquals("Sweets", Application.realm.where(Category.class).equalTo("categoryId", id).findFirst().getDescription());
        // An edit replaces the row's text in place: the count is unchanged, the old text is gone
        // and the new one is listed.
        assertEquals(before + 2, table.getChildCount());
        assertNull(row(table, "Snacks"));
        assertTrue(row(table, "Sweets") != null);
        // After a successful edit the add button is visible again, so the form has returned to add
        // mode.
        assertEquals(View.VISIBLE, view(f, R.id.buttonAddCategory).getVisibility());
    }

    @Test
    public void customersAddEditDeleteListRefuseEmptyFields() {
        Fragment f = AppTestSupport.openDrawerItem(AppTestSupport.startMain("BUSINESS"), R.id.nav_new_customer);
        TableLayout table = view(f, R.id.tableLayout_today_customer_list);
        int before = table.getChildCount();
        Spinner area = view(f, R.id.spinnerCustomerArea);
        Spinner agent = view(f, R.id.spinnerCustomerAgent);
        pick(area, area.getCount() - 1);
        pick(agent, agent.getCount() - 1);
        // The expected ids are read from the same lists at the same index as the spinner positions
        // picked, which assumes the spinners list areas and agents in that order.
        String areaId = ObjectRelationMapping.getArea(f.getContext()).get(area.getCount() - 1).get_ID();
        String agentId = ObjectRelationMapping.getAgent(f.getContext()).get(agent.getCount() - 1).get_ID();
        customer(f, "Aung Aung", "0911", "Yangon", R.id.buttonAddCustomer);
        assertEquals(lang(DorveviaLanguage.lang_save_success), AppTestSupport.latestToast());
        customer(f, "Bo Bo", "0922", "Mandalay", R.id.buttonAddCustomer);
        // An empty phone number refuses the whole save, so before + 2 below counts only the first
        // two customers.
        customer(f, "Ko Ko", "", "Bago", R.id.buttonAddCustomer);
        assertEquals(lang(DorveviaLanguage.lang_require), AppTestSupport.latestToast());
        assertEquals(before + 2, table.getChildCount());
        Customer aung = Application.realm.where(Customer.class).equalTo("customerName", "Aung Aung").findFirst();
        assertEquals(areaId, aung.getArea());
        assertEquals(agentId, aung.getAgent());
        String id = aung.getCustomerId();

        tap(cell(row(table, "Aung Aung"), 2));
        assertEquals("0911", text(f, R.id.edittextCustomerPhone));
        customer(f, "Aung Aung", "", "Yangon", R.id.buttonEditCustomer);
        assertEquals(lang(DorveviaLanguage.lang_require), AppTestSupport.latestToast());
        customer(f, "Aung Aung", "0999", "Yangon", R.id.buttonEditCustomer);
        assertEquals("0999", Application.realm.where(Customer.class).equalTo("customerId", id).findFirst().getContactNo());
        // An edit keeps what the form does not show, here the seeded customer's status and account type.
        tap(cell(row(table, "Regular Customer"), 2));
        customer(f, "Regular Customer", "0988", "Yangon", R.id.buttonEditCustomer);
        Customer regular = Application.realm.where(Customer.class).equalTo("customerId", "3000/001").findFirst();
        assertEquals("0988", regular.getContactNo());
        assertEquals("true", regular.getActiveStatus());
        assertEquals("A", regular.getAccountType());

        // Cell 3 of a customer row deletes it from both Realm and the table, giving a net change
        // of before + 1.
        tap(cell(row(table, "Bo Bo"), 3));
        assertEquals(0, Application.realm.where(Customer.class).equalTo("customerName", "Bo Bo").findAll().size());
        assertNull(row(table, "Bo Bo"));
        assertEquals(before + 1, table.getChildCount());
        // The delete removes only the tapped customer; the edited one is still stored under its
        // id.
        assertEquals(1, Application.realm.where(Customer.class).equalTo("customerId", id).findAll().size());
    }

    @Test
    public void stockItemWithSubUnitEditedAndFlaggedLow() {
        Fragment f = AppTestSupport.openDrawerItem(AppTestSupport.startMain("BUSINESS"), R.id.nav_new_item);
        TableLayout table = view(f, R.id.tableLayout_list);
        Spinner category = view(f, R.id.spinnerCategory);
        pick(category, category.getCount() - 1);
        item(f, "Rice", "1000", "1200", "3", "5", "bag", "1", R.id.buttonAddItem);
        assertEquals(lang(DorveviaLanguage.lang_save_success), AppTestSupport.latestToast());
        Stock rice = stock("Rice");
        // A new top-level item is stored with parentId "root", and with no scanned code its
        // barcode defaults to its own item id.
        assertEquals("root", rice.getParentId());
        assertEquals(rice.getItemId(), rice.getBarcodeNumber());
        assertEquals(ObjectRelationMapping.getCategory(f.getContext()).get(category.getCount() - 1).get_ID(), rice.getCategoryId());
        // Quantity 3 is below the minimum of 5, so the row's second cell carries the "Low
        // Quantity" marker.
        assertTrue(cellText(row(table, "Rice")).contains("Low Quantity"));

        // Cell 4 of an item row is a group of actions: child 1 opens the sub-unit form, which
        // hides the item-name field, and child 0 opens the item for editing with its QR area
        // shown.
        tap(((ViewGroup) cell(row(table, "Rice"), 4)).getChildAt(1));
        assertEquals(View.GONE, view(f, R.id.edittextItem).getVisibility());
        // The name and buying price are passed as null because those fields are hidden in sub-unit
        // mode and must stay as they are.
        item(f, null, null, "60", "100", "10", "kg", "50", R.id.buttonAddSubItem);
        Stock kg = Application.realm.where(Stock.class).equalTo("parentId", rice.getItemId()).findFirst();
        assertEquals("kg", kg.getBaseUnit());
        // The sub-unit row is found by "kg" because row() trims the indent put before sub-unit
        // text.
        tap(cell(row(table, "kg"), 4));
        assertEquals("60", text(f, R.id.edittextSellingPrice));
        item(f, null, null, "65", "100", "10", "kg", "50", R.id.buttonEditSubItem);
        assertEquals("65", Application.realm.where(Stock.class).equalTo("itemId", kg.getItemId()).findFirst().getSellingPrice());
        // Editing the sub-unit changes its price without adding a second child under Rice.
        assertEquals(1, Application.realm.where(Stock.class).equalTo("parentId", rice.getItemId()).findAll().size());

        tap(((ViewGroup) cell(row(table, "Rice"), 4)).getChildAt(0));
        assertEquals(View.VISIBLE, view(f, R.id.qrArea).getVisibility());
        assertEquals(rice.getBarcodeNumber(), qrText(view(f, R.id.imageViewQR)));
        // Raising the quantity to 20, above the minimum of 5, removes the low-quantity marker on
        // the next listing.
        item(f, "Rice", "1000", "1300", "20", "5", "bag", "1", R.id.buttonEditItem);
        assertEquals("1300", stock("Rice").getSellingPrice());
        assertFalse(cellText(row(table, "Rice")).contains("Low Quantity"));

        item(f, "Oil", "3000", "3500", "10", "2", "bottle", "1", R.id.buttonAddItem);
        Stock oil = stock("Oil");
        assertEquals(oil.getItemId(), oil.getBarcodeNumber());
        // Each newly added item gets its own barcode, so Oil's cannot equal Rice's.
        assertNotEquals(rice.getBarcodeNumber(), oil.getBarcodeNumber());
    }

    @Test
    public void stockFormRefusesEmptyFieldsAndSubUnitSavesLeaveNoBarcode() {
        Fragment f = AppTestSupport.openDrawerItem(AppTestSupport.startMain("BUSINESS"), R.id.nav_new_item);
        TableLayout table = view(f, R.id.tableLayout_list);
        // An empty selling price is refused and nothing is stored, which stock() reports as null.
        item(f, "Salt", "100", "", "5", "1", "pack", "1", R.id.buttonAddItem);
        assertEquals(lang(DorveviaLanguage.lang_require), AppTestSupport.latestToast());
        assertNull(stock("Salt"));
        item(f, "Salt", "100", "150", "5", "1", "pack", "1", R.id.buttonAddItem);
        Stock salt = stock("Salt");
        tap(((ViewGroup) cell(row(table, "Salt"), 4)).getChildAt(1));
        // An empty quantity in the sub-unit form is refused the same way as in the item form.
        item(f, null, null, "1400", "", "1", "box", "10", R.id.buttonAddSubItem);
        assertEquals(lang(DorveviaLanguage.lang_require), AppTestSupport.latestToast());
        item(f, null, null, "1400", "2", "1", "box", "10", R.id.buttonAddSubItem);
        item(f, "Sugar", "200", "250", "5", "1", "pack", "1", R.id.buttonAddItem);
        Stock sugar = stock("Sugar");
        assertEquals(sugar.getItemId(), sugar.getBarcodeNumber());
        tap(cell(row(table, "box"), 4));
        item(f, null, null, "1450", "2", "1", "box", "10", R.id.buttonEditSubItem);
        item(f, "Flour", "300", "350", "5", "1", "pack", "1", R.id.buttonAddItem);
        Stock flour = stock("Flour");
        assertEquals(flour.getItemId(), flour.getBarcodeNumber());
        // Only Salt itself holds its barcode: the sub-unit add and edit gave no other record that
        // code, and the items added afterwards still got barcodes equal to their own ids.
        assertEquals(1, Application.realm.where(Stock.class).equalTo("barcodeNumber", salt.getBarcodeNumber()).findAll().size());
    }

    @Test
    public void scannedBarcodeMakesNewItemWhoseQrLabelPrints() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        AppTestSupport.setLicensed(main);
        Fragment f = AppTestSupport.openDrawerItem(main, R.id.nav_new_item);
        TableLayout table = view(f, R.id.tableLayout_list);
        // Tapping the item-id field starts the barcode scanner for a result; each scan() below
        // needs such a tap first.
        tap(view(f, R.id.itemId));
        scan(main, "8850000000017");
        assertEquals("8850000000017", text(f, R.id.itemId));
        // A code no stock item has is taken as the item id, and the name field is filled with a
        // prompt for a new item.
        assertEquals("Enter New Item", text(f, R.id.edittextItem));
        item(f, "Soap", "500", "700", "10", "2", "piece", "1", R.id.buttonAddItem);
        assertEquals("8850000000017", stock("Soap").getBarcodeNumber());
        tap(view(f, R.id.itemId));
        scan(main, "8850000000017");
        // Scanning a code that is already stored shows the lang_item_already text in the item-id
        // field instead of the code.
        assertEquals(lang(DorveviaLanguage.lang_item_already), text(f, R.id.itemId));

        tap(((ViewGroup) cell(row(table, "Soap"), 4)).getChildAt(0));
        assertEquals("8850000000017", qrText(view(f, R.id.imageViewQR)));
        // The label text is the description and the selling price on two lines.
        assertEquals("Soap\n700", text(f, R.id.textViewInfo));
        new BluetoothPrintDriver(main, new Handler(Looper.getMainLooper()))
                .connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // Bytes are cleared after connecting so the check below counts only what the label print
        // wrote.
        BluetoothPrintDriver.clearWrittenBytes();
        tap(view(f, R.id.textViewPringQR));
        assertEquals("Print Processing...", AppTestSupport.latestToast());
        // The check asserts only that a substantial amount of data went to the printer, not its
        // exact content.
        assertTrue(BluetoothPrintDriver.getWrittenBytes().length > 100);
    }

    @Test
    public void qrToolMakesCodesFromTextAndScansAndPrints() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        AppTestSupport.setLicensed(main);
        Fragment f = AppTestSupport.openDrawerItem(main, R.id.nav_qr);
        ImageView qr = view(f, R.id.imageViewQR);
        tap(view(f, R.id.create));
        // Creating with empty text sets a hint on the field and draws no QR image.
        assertEquals("Write Something", ((EditText) view(f, R.id.editText)).getHint().toString());
        assertNull(qr.getDrawable());
        ((EditText) view(f, R.id.editText)).setText("ဆိုင် ၇ 5€");
        tap(view(f, R.id.create));
        // Non-ASCII text must survive QR encoding and decoding unchanged.
        assertEquals("ဆိုင် ၇ 5€", qrText(qr));
        ((EditText) view(f, R.id.editText)).setText("Hello QR");
        tap(view(f, R.id.create));
        assertEquals("Hello QR", qrText(qr));

        tap(view(f, R.id.itemId));
        // The barcode of an existing stock item is refused, and the text field keeps its earlier
        // value.
        scan(main, Application.realm.where(Stock.class).findFirst().getBarcodeNumber());
        assertEquals(lang(DorveviaLanguage.lang_item_already), text(f, R.id.itemId));
        assertEquals("Hello QR", text(f, R.id.editText));
        tap(view(f, R.id.itemId));
        // A code not in stock is put into the text field and drawn as a QR code straight away.
        scan(main, "4006381333931");
        assertEquals("4006381333931", text(f, R.id.editText));
        assertEquals("4006381333931", qrText(qr));

        tap(view(f, R.id.textViewPringQR));
        // No printer was connected in this test, so printing only shows this toast.
        assertEquals("Printer not connected", AppTestSupport.latestToast());
    }

    // --- steps as the user takes them ---

    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Fragment f, int id) {
        // The unchecked cast lets callers assign to any View type; a mismatch fails with a
        // ClassCastException where the result is used.
        return (T) f.getView().findViewById(id);
    }

    private static String text(Fragment f, int id) {
        return ((TextView) view(f, id)).getText().toString();
    }

    private static void tap(View v) {
        // performClick returns true only when a click listener ran, so tapping a view with no
        // handler fails the test; the idle lets work the click posted finish.
        assertTrue(v.performClick());
        AppTestSupport.idle(500);
    }

    private static void pick(Spinner spinner, int position) {
        // The idle gives the spinner's selection listener a chance to run before the test reads
        // the form.
        spinner.setSelection(position);
        AppTestSupport.idle(500);
    }

    private static void save(Fragment f, int field, String value, int button) {
        ((EditText) view(f, field)).setText(value);
        tap(view(f, button));
    }

    private static void customer(Fragment f, String name, String phone, String address, int button) {
        ((EditText) view(f, R.id.edittextCustomer)).setText(name);
        ((EditText) view(f, R.id.edittextCustomerPhone)).setText(phone);
        ((EditText) view(f, R.id.edittextCustomerAddress)).setText(address);
        tap(view(f, button));
    }

    /** Fills the stock form; null leaves a (hidden) field as it is. */
    private static void item(Fragment f, String name, String buying, String selling, String qty, String min,
                             String unit, String uomRate, int button) {
        int[] ids = {R.id.edittextItem, R.id.edittextBuyingPrice, R.id.edittextSellingPrice, R.id.edittextQuantity,
                R.id.edittextMinimumQuantity, R.id.edittextBaseUnit, R.id.edittextUOM};
        String[] values = {name, buying, selling, qty, min, unit, uomRate};
        for (int i = 0; i < ids.length; i++) {
            // A null value skips the field entirely, unlike an empty string, which clears it and
            // triggers the required-field checks.
            if (values[i] != null) {
                ((EditText) view(f, ids[i])).setText(values[i]);
            }
        }
        tap(view(f, button));
    }

    /** The scanner the screen started hands back a code, as BarcodeCaptureActivity does. */
    private static void scan(MainActivity main, String code) {
        // This takes the oldest pending start-for-result from the activity's shadow; if the screen
        // started nothing it is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BarcodeCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(9001, started.requestCode);
        assertTrue(started.intent.getBooleanExtra("AutoFocus", false));
        Barcode barcode = new Barcode();
        barcode.rawValue = code;
        barcode.displayValue = code;
        // The result carries the Barcode under the "Barcode" extra with a success code, the form
        // the screen reads back from its scanner.
        shadowOf(main).receiveResult(started.intent, CommonStatusCodes.SUCCESS, new Intent().putExtra("Barcode", barcode));
        AppTestSupport.idle(500);
    }

    /** The table row whose second cell starts with the text (after the indent of sub-units), or null. */
    private static ViewGroup row(TableLayout table, String start) {
        // Rows are checked in order and the first match wins, so a prefix such as "Rice" would
        // also match a later row starting with the same text.
        for (int i = 0; i < table.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            if (cellText(row).trim().startsWith(start)) {
                return row;
            }
        }
        return null;
    }

    private static View cell(ViewGroup row, int index) {
        return row.getChildAt(index);
    }

    private static String cellText(ViewGroup row) {
        // Every row must have a TextView as child 1, or the cast throws.
        return ((TextView) row.getChildAt(1)).getText().toString();
    }

    private static Stock stock(String description) {
        // Returns null when no item has the description, which the refusal checks rely on.
        return Application.realm.where(Stock.class).equalTo("description", description).findFirst();
    }


    private static String lang(String key) {
        // Strings are read through DorveviaLanguage with the app context, so expected toasts
        // follow the active language setting.
        return DorveviaLanguage.getLanguage(AppTestSupport.context(), key);
    }

    /** Reads back the QR code the screen drew. */
    private static String qrText(ImageView image) {
        // The drawable must be a BitmapDrawable; with no image drawn getDrawable() is null and
        // this throws.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // The pixels are binarised and read by ZXing's QR reader; a failed read is rethrown as
            // AssertionError so the test fails instead of erroring.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception ex) {
            throw new AssertionError(ex);
        }
    }
}

/*
 * Drives the backup screen and the sync and restore screen from the drawer, as a user would.
 * Helpers write sale orders and notes straight into Application.realm, read table cells, and press
 * dialog buttons, running the looper for 100 ms after each press so that posted work completes.
 * The first test steps the backup dialog through its validation toasts, the folder chooser and the
 * export, then checks the CSV, the database copy and the e-mail intent. The second test checks the
 * stored sync times, the refusal to restore in the lite version, and a licensed restore that logs
 * out through System.exit, caught with AppTestSupport.blockExit.
 */
package com.dorvevia.application.view;

import static com.dorvevia.application.view.NoteSettingTest.pref;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.NoteBook;
import com.dorvevia.application.model.SalePurchaseDetail;
import com.dorvevia.application.model.SalePurchaseHeader;
import com.dorvevia.application.model.Stock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** F5 backup (CSV, database copy, e-mail) and F6 sync times and restore, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /**
     * Inserts one SALE header and one detail line of quantity 2 in a single transaction, so the
     * order's total is twice the price; a price of 1500 gives 3,000. The sent flag decides whether
     * the order counts as pending for backup.
     */
    static void order(String ordno, String date, String customerId, boolean sent, String itemId, float price) {
        SalePurchaseHeader header = new SalePurchaseHeader();
        header.setOrdno(ordno);
        header.setBizdte(date);
        header.setCustomerId(customerId);
        header.setAccountTypeId("SALE");
        header.setSentflg(sent);
        SalePurchaseDetail detail = new SalePurchaseDetail();
        detail.setOrderNO(ordno);
        detail.setItemId(itemId);
        detail.setItemPrice(price);
        detail.setItemQuqantity(2);
        Application.realm.executeTransaction(realm -> {
            realm.insert(header);
            realm.insert(detail);
        });
    }

    static void note(String id, String text) {
        NoteBook note = new NoteBook();
        note.setNoteBookId(id);
        note.setDescription(text);
        Application.realm.executeTransaction(realm -> realm.insert(note));
    }

    /**
     * Rows and columns are zero-based, and the cell must be a TextView or the cast throws.
     */
    static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    static AlertDialog backupDialog() {
        // The backup dialog is an androidx AlertDialog, while the folder and file choosers are
        // android.app.AlertDialog, which is why press has two overloads.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
    }

    static void press(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppTestSupport.idle(100);
    }

    @Test
    public void unsentOrdersGoToCsvDatabaseCopyAndEmailInAChosenFolder() throws Exception {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        Customer customer = Application.realm.where(Customer.class).findFirst();
        String item = Application.realm.where(Stock.class).findFirst().getItemId();
        String today = Utilities.getDateTime(main);
        order("S-0", today, customer.getAccountNo(), true, item, 100);
        order("S-1", today, customer.getAccountNo(), false, item, 1500);
        order("S-2", today, customer.getAccountNo(), false, item, 700);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.setLicensed(main);

        View screen = AppTestSupport.openDrawerItem(main, R.id.nav_backup).getView();
        TableLayout table = screen.findViewById(R.id.tableLayout_item_header);
        // Only S-1 and S-2 are listed; S-0 was saved as sent.
        assertEquals(2, table.getChildCount());
        assertEquals("S-1", cell(table, 0, 0));
        assertEquals(customer.getCustomerName(), cell(table, 0, 1));
        // The total is 1500 times quantity 2, shown with a group separator.
        assertEquals("3,000", cell(table, 0, 2));
        assertEquals("Pending", cell(table, 1, 4));

        ((TableRow) table.getChildAt(1)).getChildAt(5).performClick();
        // OK with no output ticked is refused with a toast.
        press(backupDialog());
        assertEquals("Select one", AppTestSupport.latestToast());
        backupDialog().findViewById(R.id.checkboxCVS).performClick();
        backupDialog().findViewById(R.id.checkboxEmail).performClick();
        press(backupDialog());
        // CSV and e-mail are ticked but no address has been entered, so OK is refused and the
        // e-mail box stays ticked.
        assertEquals("email require", AppTestSupport.latestToast());
        assertTrue(((CheckBox) backupDialog().findViewById(R.id.checkboxEmail)).isChecked());
        ((EditText) backupDialog().findViewById(R.id.editTextEmail)).setText("owner@example.com");
        backupDialog().findViewById(R.id.checkboxDatabase).performClick();
        // With an address entered and all three outputs ticked, OK opens the folder chooser
        // because no folder has been chosen yet.
        press(backupDialog());

        // No folder yet: the chooser opens at the storage root; a new folder is made and chosen.
        android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Environment.getExternalStorageDirectory().getPath(), shadowOf(chooser).getTitle().toString());
        // Neutral asks for a new folder name, positive on the name dialog creates it, and positive
        // on the chooser that follows selects it.
        press(chooser, DialogInterface.BUTTON_NEUTRAL);
        android.app.AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("Backup");
        press(name, DialogInterface.BUTTON_POSITIVE);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        // The folder is gone by the time OK is pressed again: the export makes it anew.
        File folder = new File(Environment.getExternalStorageDirectory(), "Backup");
        // File.delete removes only an empty folder, so a true result also shows that nothing was
        // written into it yet.
        assertTrue(folder.delete());
        // an order whose partner is not on file gets an empty partner, not the one before it
        order("S-3", today, "gone", false, item, 10);
        // This OK press reuses the folder already chosen, without opening the chooser.
        press(backupDialog());
        assertEquals("Backup complete", AppTestSupport.latestToast());

        File csv = new File(folder, "SmallBusiness_" + today + ".csv");
        byte[] bytes = Files.readAllBytes(csv.toPath());
        // These are the UTF-8 byte order mark bytes at the start of the file.
        assertArrayEquals(new byte[]{(byte) 0xEF, (byte) 0xBB, (byte) 0xBF}, new byte[]{bytes[0], bytes[1], bytes[2]});
        String text = new String(bytes, StandardCharsets.UTF_8);
        String partner = customer.getCustomerName();
        // Each order's line begins with its number, date, partner name and SALES.
        assertTrue(text, text.contains("\nS-1," + today + "," + partner + ",SALES,"));
        // The same date on the next order is left blank.
        assertTrue(text, text.contains("\nS-2,," + partner + ",SALES,"));
        assertTrue(text, text.contains("\nS-3," + today + ",,SALES,"));
        // S-0 was saved as sent, so the export leaves it out.
        assertFalse(text.contains("S-0"));
        // The database copy must match the open Realm file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(Application.realm.getPath()).toPath()),
                Files.readAllBytes(new File(folder, "SmallBusiness_" + today + ".realm").toPath()));

        // The e-mail is sent through a chooser that wraps an ACTION_SEND intent, with the CSV file
        // as its stream.
        Intent chosen = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chosen.getAction());
        Intent send = chosen.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("owner@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(csv.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void syncTimesShowAndAChosenBackupIsBackAfterTheRestart() throws Exception {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        // Sync times are written to preferences here so the screen can be checked for showing them
        // exactly as stored.
        Utilities.putSharedPreferences(main, "editTextAgentLastSync", "05-Jan-2025 10:00:00");
        Utilities.putSharedPreferences(main, "editTextAreaLastSync", "07-Jan-2025 12:00:00");
        Utilities.putSharedPreferences(main, "editTextStockUOMLastSync", "06-Jan-2025 11:00:00");
        note("1", "kept in the backup");
        // The backup is taken after note 1 and before note 2, so a restore from it must leave note
        // 1 alone.
        File backup = new File(Environment.getExternalStorageDirectory(), "books.realm");
        Files.copy(new File(Application.realm.getPath()).toPath(), backup.toPath());
        note("2", "written after the backup");

        View screen = AppTestSupport.openDrawerItem(main, R.id.nav_sync_master).getView();
        assertEquals("05-Jan-2025 10:00:00", ((TextView) screen.findViewById(R.id.textViewSyncAgent)).getText().toString());
        assertEquals("07-Jan-2025 12:00:00", ((TextView) screen.findViewById(R.id.textViewSyncArea)).getText().toString());
        assertEquals("06-Jan-2025 11:00:00", ((TextView) screen.findViewById(R.id.textViewSyncStockUOM)).getText().toString());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.buttonSync).performClick();
        chooseFile(backup.getName());
        // Without a licence, restore is refused with the lite-version toast, and both notes are
        // still present.
        assertEquals(DorveviaLanguage.lang_lite_version, AppTestSupport.latestToast());
        assertEquals(2, Application.realm.where(NoteBook.class).findAll().size());

        AppTestSupport.setLicensed(main);
        screen.findViewById(R.id.buttonSync).performClick();
        // blockExit is installed after the click but before the file is chosen, since choosing the
        // file runs the restore and its exit; the finally block removes it again.
        AppTestSupport.blockExit();
        try {
            chooseFile(backup.getName());
            fail("log out ends the process");
        } catch (AppTestSupport.ExitCalled exit) {
            assertEquals(0, exit.status);
        } finally {
            AppTestSupport.allowExit();
        }
        // The logout clears islogin and starts LoginActivity.
        assertEquals("Restore Success\nPlease Login again.", AppTestSupport.latestToast());
        assertEquals("false", pref("islogin"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Starting MainActivity again reads the database anew, so only the note from the backup is
        // left.
        AppTestSupport.startMain("BUSINESS");
        List<NoteBook> notes = Application.realm.where(NoteBook.class).findAll();
        assertEquals(1, notes.size());
        assertEquals("kept in the backup", notes.get(0).getDescription());
    }

    /**
     * Clicks the chooser entry equal to the name, comparing the adapter's items with
     * String.equals, and fails the test if no entry matches.
     */
    static void chooseFile(String fileName) {
        android.app.AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter entries = chooser.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (fileName.equals(entries.getItem(i))) {
                shadowOf(chooser).clickOnItem(i);
                AppTestSupport.idle(100);
                return;
            }
        }
        fail(fileName + " not listed");
    }
}

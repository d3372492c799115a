/*
 * Drives the notebook and settings screens of a started MainActivity by clicking their real views
 * under Robolectric, then checks toasts, dialogs, the Realm store and shared preferences. Three
 * static helpers support the tests: waitFor pumps the main looper until a condition holds,
 * answerPrompt fills in and confirms whichever prompt dialog was shown last, and pref reads a
 * saved setting. Each test starts its own MainActivity in BUSINESS mode. The steps inside a test
 * depend on their order, since each click acts on the state the previous one left.
 */
package com.dorvevia.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Agent;
import com.dorvevia.application.model.NoteBook;
import com.dorvevia.application.view.printmanager.PrintManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

/** F1 notes and F4 settings, from the drawer through the screens' own controls. */
@RunWith(RobolectricTestRunner.class)
public class NoteSettingTest {

    /** The text of the app's toast (a Toast with its own TextView). */

    /** Waits for the work a dialog's polling thread hands back to the main looper. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs up to 50 rounds of a 100 ms sleep plus a short looper idle, about five seconds in
        // all. The work starts on another thread and is only seen once the main looper runs what
        // it posted.
        for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            AppTestSupport.idle(10);
        }
        // The condition is checked once more so that a timeout fails the test. The last toast goes
        // into the message because the app reports most outcomes through toasts.
        assertTrue("last toast: " + AppTestSupport.latestToast(), done.getAsBoolean());
    }

    /** Types into the latest prompt dialog and presses its OK button. */
    static void answerPrompt(String input, String confirm) {
        // Takes whatever dialog appeared last, so this must be called only after the click that
        // opens the prompt.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(input);
        // A null confirm is for prompts with a single field. The confirm field is filled only for
        // the new-password step.
        if (confirm != null) {
            ((EditText) dialog.findViewById(R.id.editTextDialogUserInputConfirm)).setText(confirm);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the OK handler's toast, next dialog or save finish before the caller asserts.
        AppTestSupport.idle(100);
    }

    static String pref(String key) {
        // With a null default, a key that was never saved reads back as null. The settings test
        // relies on this to show that a refused password saved nothing.
        return Utilities.getSharedPreferences(AppTestSupport.context(), key, null);
    }

    @Test
    public void notesAreWrittenEditedListedAndPrintedBehindTheLicence() throws Exception {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        View screen = AppTestSupport.openDrawerItem(main, R.id.nav_notebook).getView();
        EditText note = screen.findViewById(R.id.editTextNote);
        TableLayout table = screen.findViewById(R.id.tableLayout_item);

        // An empty note must be refused with the required-field toast and must leave the NoteBook
        // table empty.
        note.setText("");
        screen.findViewById(R.id.buttonAddDailyNote).performClick();
        assertEquals(DorveviaLanguage.lang_require, AppTestSupport.latestToast());
        assertEquals(0, Application.realm.where(NoteBook.class).findAll().size());

        note.setText("Buy rice");
        screen.findViewById(R.id.buttonAddDailyNote).performClick();
        AppTestSupport.idle(1000);
        note.setText("Call the supplier");
        screen.findViewById(R.id.buttonAddDailyNote).performClick();
        assertEquals(DorveviaLanguage.lang_save_success, AppTestSupport.latestToast());
        // Two saves give two table rows, one per note, in the order they were added.
        assertEquals(2, table.getChildCount());

        ((TableRow) table.getChildAt(0)).getChildAt(2).performClick();
        // Clicking the third cell of the first row loads that note back into the text box and
        // brings up the edit button.
        assertEquals("Buy rice", note.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonEditDailyNote).getVisibility());
        note.setText("Buy rice and beans");
        screen.findViewById(R.id.buttonEditDailyNote).performClick();
        // Editing changes the note in place. The count stays at 2, the first note and its row show
        // the new text, the second row is untouched, and the add button is visible again.
        List<NoteBook> notes = Application.realm.where(NoteBook.class).findAll();
        assertEquals(2, notes.size());
        assertEquals("Buy rice and beans", notes.get(0).getDescription());
        assertEquals("Buy rice and beans", ((TextView) ((TableRow) table.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("Call the supplier", ((TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.buttonAddDailyNote).getVisibility());

        // Unlicensed: the preview's Print answers with the lite-version message.
        note.setText("Pay the rent");
        // The text box holds a note that was never saved. Print previews it, and the preview's
        // positive button, a resource from com.dorvevia.R, starts the print.
        screen.findViewById(R.id.buttonPrint).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.dorvevia.R.id.positiveButton).performClick();
        // The answer comes back through the dialog's polling thread, so the toast has to be waited
        // for rather than read at once.
        waitFor(() -> DorveviaLanguage.lang_lite_version.equals(AppTestSupport.latestToast()));

        // Licensed, no printer connected: the note's page goes to the system print service.
        AppTestSupport.setLicensed(main);
        screen.findViewById(R.id.buttonPrint).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.dorvevia.R.id.positiveButton).performClick();
        waitFor(() -> "Printer not connected".equals(AppTestSupport.latestToast()));
        // The page loaded into PrintManager's static WebView carries exactly the note's text,
        // which shows what was handed to the print service.
        assertEquals("Pay the rent", shadowOf(PrintManager.webView).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void settingsAreSavedBehindThePasswordAndTakeEffect() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        Context context = AppTestSupport.context();
        View screen = AppTestSupport.openDrawerItem(main, R.id.nav_setting).getView();
        // Myanmar, the password-protect box, 30 days and a local base URL are all set on screen
        // before saving, so each can be checked under its preference key afterwards.
        screen.findViewById(R.id.radioButtonMyanmar).performClick();
        screen.findViewById(R.id.checkBoxSetPasswordProtect).performClick();
        ((EditText) screen.findViewById(R.id.editTextKeepDataForNDays)).setText("30");
        ((EditText) screen.findViewById(R.id.editTextBaseURL)).setText("http://127.0.0.1:8089");

        // Saving asks for the password first, and nothing is written until the password matches.
        screen.findViewById(R.id.buttonSaveConfiguration).performClick();
        answerPrompt("wrong", null);
        // A wrong password gives a mismatch toast and leaves the prompt open for another try,
        // while lang is still unset.
        assertEquals("Password do not match.", AppTestSupport.latestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, pref("lang"));
        answerPrompt("smallbusiness", null);
        assertEquals("Configuration Save Successfully.", AppTestSupport.latestToast());

        // The keys the other screens read: DorveviaLanguage, LoginActivity, MainActivity's clean-up,
        // the server calls and the print headers.
        assertEquals("mm", pref("lang"));
        // Once lang is "mm", lookups return translated text, so the save label no longer equals
        // its English key.
        assertNotEquals(DorveviaLanguage.lang_save, DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_save));
        // Checkboxes are stored as the strings "1" and "0": the clicked protect box reads "1" and
        // the untouched modify box reads "0".
        assertEquals("1", pref("checkBoxSetPasswordProtect"));
        assertEquals("30", pref("editTextKeepDataForNDays"));
        assertEquals("http://127.0.0.1:8089", pref("editTextBaseURL"));
        assertEquals("0", pref("checkBoxSetPasswordModify"));
    }

    @Test
    public void passwordChangeNeedsTheCurrentPasswordAndAMatchingConfirmation() {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        View screen = AppTestSupport.openDrawerItem(main, R.id.nav_setting).getView();
        CheckBox change = screen.findViewById(R.id.checkBoxChangePassword);

        // Ticking the change box opens a chain of prompts: the current password first, then the
        // new password with its confirmation.
        change.performClick();
        answerPrompt("wrong", null);
        // A wrong current password is refused with its own toast, and the next answer goes to a
        // fresh prompt.
        assertEquals("Current password do not match", AppTestSupport.latestToast());
        answerPrompt("smallbusiness", null);
        answerPrompt("secret1", "secret2");
        assertEquals("Password do not match.", AppTestSupport.latestToast());
        // Mismatched new values are refused, and the Agent row keeps the old password.
        assertEquals("smallbusiness", Application.realm.where(Agent.class).findFirst().getPassword());
        answerPrompt("secret1", "secret1");
        assertEquals("Password changed", AppTestSupport.latestToast());
        assertEquals("secret1", Application.realm.where(Agent.class).findFirst().getPassword());
        // A successful change also unticks the box.
        assertFalse(change.isChecked());
    }
}

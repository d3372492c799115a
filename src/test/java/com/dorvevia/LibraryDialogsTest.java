/*
 * Drives the library's custom alert and progress dialogs, typed preference store, font widgets and
 * toast from a Robolectric activity, and checks what each one shows and reports. Alert dialog
 * results come through a listener that the tests capture in a shared four-slot array. A result
 * appears only after the main looper has run, so each test clicks a button and then calls waitFor.
 * waitFor idles that looper until the array is filled or five seconds pass. Colours are checked
 * against the default theme and against themes stored through Config.
 */
package com.dorvevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevia.app.DorveviaAlertDialog;
import com.dorvevia.app.DorveviaProgressDialog;
import com.dorvevia.content.DorveviaSharedPreference;
import com.dorvevia.utilities.Config;
import com.dorvevia.widget.DorveviaButton;
import com.dorvevia.widget.DorveviaEditText;
import com.dorvevia.widget.DorveviaTextView;
import com.dorvevia.widget.DorveviaToast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/** The library's dialogs, preferences and font widgets (G1, G2, G3, G10), called from an Activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryDialogsTest {
    /**
     * Built for each test through the full create, start and resume lifecycle, so dialogs can be
     * shown on its window.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** What the dialog's listener received: "OK" or "CANCEL", then its three values. */
    private final Object[] result = new Object[4];

    /** Runs the main looper until the dialog's worker has reported (it polls every 500 ms). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is five seconds of wall-clock time, and the loop stops early once the
        // condition holds.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Sleeping lets background work progress, and idling then runs whatever has been
            // posted to the paused main looper, such as the listener call.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop, so a timeout fails the test instead of returning silently.
        assertTrue(done.getAsBoolean());
    }

    /**
     * Registers a listener on the holder that copies each callback's arguments into result. Tests
     * call it after opening a dialog and before clicking any button.
     */
    private void listen(DorveviaAlertDialog holder) {
        holder.setDorveviaAlertDialogResultExecute(new DorveviaAlertDialog.DorveviaCustomObjectListener() {
            @Override
            public void onDorveviaAlertDialogResultOK(HashMap<String, String> map, ArrayList<String> checked, String radio) {
                result[0] = "OK";
                result[1] = map;
                result[2] = checked;
                result[3] = radio;
            }

            @Override
            public void onDorveviaAlertDialogResultCancel(HashMap<String, String> map, ArrayList<String> checked, String radio) {
                result[0] = "CANCEL";
                result[1] = map;
            }
        });
    }

    @Test
    public void styledDialogReturnsTheCheckedBoxesTypedTextAndRadioChoice() throws Exception {
        String json = "[{\"id\":\"news\",\"type\":\"checkbox\",\"label\":\"News\"},"
                + "{\"id\":\"name\",\"type\":\"edittext\",\"label\":\"Name\"},"
                + "{\"id\":\"cash\",\"type\":\"radiobutton\",\"label\":\"Cash\"},"
                + "{\"id\":\"credit\",\"type\":\"radiobutton\",\"label\":\"Credit\"}]";
        View.generateViewId(); // another view of the process has taken generated id 1
        DorveviaAlertDialog holder = new DorveviaAlertDialog(activity);
        // The JSON lists one checkbox, one text field and two radio buttons. Children 0, 1 and 2
        // of contentPanel below are the checkbox, the text field and a RadioGroup holding both
        // radios.
        Dialog dialog = DorveviaAlertDialog.onCreateDialog(activity, 1, 0, json, "Order", "Pay how?", "OK", "X",
                "ic_launcher", null);
        listen(holder);
        assertTrue(dialog.isShowing());
        assertEquals("Order", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Pay how?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Default theme 2 (Blue): blue title bar, white message background.
        assertEquals(Color.rgb(5, 139, 232),
                ((ColorDrawable) dialog.findViewById(R.id.layout_dialog_title).getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) dialog.findViewById(R.id.message).getBackground()).getColor());

        LinearLayout panel = dialog.findViewById(R.id.contentPanel);
        CheckBox box = (CheckBox) panel.getChildAt(0);
        assertEquals("News", box.getText().toString());
        box.performClick();
        ((EditText) panel.getChildAt(1)).setText("Ann");
        RadioGroup group = (RadioGroup) panel.getChildAt(2);
        assertTrue("radioButtonID 0 preselects the first choice", ((RadioButton) group.getChildAt(0)).isChecked());
        // Clicking the second radio moves the choice from cash to credit, so the OK result reports
        // credit rather than the preselected id.
        group.getChildAt(1).performClick();

        dialog.findViewById(R.id.positiveButton).performClick();
        // The OK click reports asynchronously, so the result is read only after the listener has
        // run.
        waitFor(() -> result[0] != null);
        assertEquals("OK", result[0]);
        // Text fields are keyed by their JSON id, checked boxes come back as a list of ids, and
        // the radio as the chosen id.
        assertEquals("Ann", ((HashMap<?, ?>) result[1]).get("name"));
        assertEquals(Arrays.asList("news"), result[2]);
        assertEquals("credit", result[3]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void plainAndSystemAlertDialogTypesReportTheirButtons() throws Exception {
        DorveviaAlertDialog holder = new DorveviaAlertDialog(activity);
        // Type 0 returns a platform AlertDialog. With empty JSON its content view, reached through
        // the Robolectric shadow, is a single EditText.
        AlertDialog plain = (AlertDialog) DorveviaAlertDialog.onCreateDialog(activity, 0, 0, "", "Note", "Delete?",
                "Yes", "No", "", null);
        listen(holder);
        assertTrue(plain.isShowing());
        ((EditText) shadowOf(plain).getView()).setText("old notes");
        plain.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> result[0] != null);
        assertEquals("CANCEL", result[0]);
        // With no JSON ids the text field is reported under the key "0", and the cancel path still
        // returns the typed text.
        assertEquals("old notes", ((HashMap<?, ?>) result[1]).get("0"));
        assertFalse(plain.isShowing());

        // Cleared so that waitFor below waits for the second dialog's result instead of seeing the
        // first one.
        result[0] = null;
        String radios = "[{\"id\":\"cash\",\"type\":\"radiobutton\",\"label\":\"Cash\"},"
                + "{\"id\":\"credit\",\"type\":\"radiobutton\",\"label\":\"Credit\"}]";
        // Type 2 shows the styled dialog as a system alert window. Here 1 preselects the second
        // radio, and the empty negative label leaves that button hidden.
        Dialog system = DorveviaAlertDialog.onCreateDialog(activity, 2, 1, radios, "Notice", "Hello", "OK", "", "", null);
        listen(holder);
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, system.getWindow().getAttributes().type);
        assertTrue(system.isShowing());
        assertFalse(system.findViewById(R.id.negativeButton).isShown());
        system.findViewById(R.id.positiveButton).performClick();
        waitFor(() -> result[0] != null);
        assertEquals("OK", result[0]);
        assertEquals("the preselected choice's id", "credit", result[3]);
        assertFalse(system.isShowing());
    }

    @Test
    public void progressDialogsOfBothTypesShowAndDismiss() {
        // Type 0 is a platform ProgressDialog, and an empty message falls back to Loading....
        Dialog bar = DorveviaProgressDialog.showDialog(activity, 0, "");
        assertTrue(bar instanceof ProgressDialog && bar.isShowing());
        assertEquals("Loading...", shadowOf((ProgressDialog) bar).getMessage().toString());
        // dismissDialog takes no argument and closes the dialog that showDialog opened most
        // recently, as both checks after it show.
        DorveviaProgressDialog.dismissDialog();
        assertFalse(bar.isShowing());

        // Type 1 uses the styled layout, which has its own text view for the message.
        Dialog styled = DorveviaProgressDialog.showDialog(activity, 1, "Rendering...");
        assertTrue(styled.isShowing());
        assertEquals("Rendering...", ((TextView) styled.findViewById(R.id.loading_textview)).getText().toString());
        DorveviaProgressDialog.dismissDialog();
        assertFalse(styled.isShowing());
    }

    @Test
    public void typedPreferencesAreReadBackAndNegativeNumbersAreSkipped() {
        // Only non-null objects and non-negative numbers are written, so each of the first four
        // calls stores a single typed key.
        DorveviaSharedPreference.putSharedPreferences(activity, "name", "Ann", null, -1, -1);
        DorveviaSharedPreference.putSharedPreferences(activity, "sound", null, true, -1, -1);
        DorveviaSharedPreference.putSharedPreferences(activity, "rate", null, null, 1.5f, -1);
        DorveviaSharedPreference.putSharedPreferences(activity, "count", null, null, -1, 7);
        // Both objects are null and both numbers negative, so nothing is stored under none and the
        // read below falls back to its default 9.
        DorveviaSharedPreference.putSharedPreferences(activity, "none", null, null, -2f, -3);
        assertEquals("Ann", DorveviaSharedPreference.getSharedPreferences_STRING(activity, "name", ""));
        assertTrue(DorveviaSharedPreference.getSharedPreferences_BOOLEAN(activity, "sound", false));
        assertEquals(1.5f, DorveviaSharedPreference.getSharedPreferences_FLOAT(activity, "rate", 0f), 0f);
        assertEquals(7, DorveviaSharedPreference.getSharedPreferences_INTEGER(activity, "count", 0));
        assertEquals(9, DorveviaSharedPreference.getSharedPreferences_INTEGER(activity, "none", 9));
        // The theme number is kept as a preference, so getThemeColor returns the stored 4, not its
        // default 2.
        Config.setThemeColor(activity, 4);
        assertEquals(4, Config.getThemeColor(activity, 2));
    }

    @Test
    public void widgetsAndToastUseTheConfiguredFont() {
        // The expected face is loaded from the assets fonts folder under the name that Config
        // gives.
        Typeface font = Typeface.createFromAsset(activity.getAssets(), "fonts/" + Config.getTypeFace(activity));
        TextView[] views = {new DorveviaButton(activity), new DorveviaEditText(activity), new DorveviaTextView(activity)};
        for (TextView view : views) {
            assertEquals(font, view.getTypeface());
        }

        // The toast's view is a DorveviaTextView carrying the text, the font, the theme colour as
        // text colour and a white background, shown for the long duration.
        DorveviaToast toast = new DorveviaToast(activity);
        toast.setText("Saved");
        toast.show();
        Toast shown = ShadowToast.getLatestToast();
        DorveviaTextView text = (DorveviaTextView) shown.getView();
        assertNotNull(text);
        assertEquals("Saved", text.getText().toString());
        assertEquals(font, text.getTypeface());
        assertEquals(Toast.LENGTH_LONG, shown.getDuration());
        assertEquals(Color.rgb(5, 139, 232), text.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) text.getBackground()).getColor());
        // setError swaps the white background for the translucent colour checked next.
        toast.setError();
        assertEquals(0x99ff0000, ((ColorDrawable) text.getBackground()).getColor());
    }
}

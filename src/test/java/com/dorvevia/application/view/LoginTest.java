/*
 * Robolectric tests drive the launcher activity through a first start, a login, the app-type
 * radios, a remembered login, and a store that cannot be opened. Most tests go through startLogin,
 * which grants the phone and location permissions and launches the activity as the device would.
 * They then read the outcome from shadows: the next started activity, the latest dialog or toast,
 * shared preferences, and the Realm store behind Application.realm. Application.realm and
 * Application.isrealmupdate are static and shared with the app, so a test that changes the flag
 * puts it back in a finally block. MainActivity comes from AppTestSupport.startMain, and
 * drawFrames lets its drawer finish sliding before menu visibility is read.
 */
package com.dorvevia.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Agent;
import com.dorvevia.application.model.Area;
import com.dorvevia.application.model.Category;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.Login;
import com.dorvevia.application.model.Stock;
import com.dorvevia.application.model.StockUOM;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Shared test context, used for preference reads and writes and for package lookups.
     */
    private final Context context = AppTestSupport.context();

    /** The text of the latest toast: the app's DorveviaToast is a custom TextView toast. */

    /** The launcher activity as the device starts it, phone and location permissions granted. */
    private LoginActivity startLogin() {
        // Granting before the build lets the screen skip its permissions dialog; that dialog path
        // is covered by permissionsAreAskedBeforeTheLoginScreenStarts instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The package manager's launch intent makes the start look like a tap on the launcher
        // icon.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Gives work posted during the start time to run before the caller reads the screen, the
        // store or the next activity.
        AppTestSupport.idle(6000);
        return login;
    }

    /**
     * Returns the class of the next activity the given one started, or null when it started none;
     * the shadow hands each started intent out once, so a second call sees the one after.
     */
    private Class<?> nextStarted(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        try {
            return next == null ? null : Class.forName(next.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test instead of returning null, so null
            // only ever means nothing was started.
            throw new AssertionError(e);
        }
    }

    /** Runs the drawer's slide: Robolectric draws no frames, and the drawer moves in computeScroll. */
    static void drawFrames(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // The bitmap takes the decor's size, so the decor must already be laid out with nonzero
        // width and height, or createBitmap throws.
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Three rounds of a 500 ms idle plus a draw give the slide both time and frames; the same
        // call serves opening and closing.
        for (int i = 0; i < 3; i++) {
            AppTestSupport.idle(500);
            decor.draw(new Canvas(frame));
        }
    }

    @Test
    public void permissionsAreAskedBeforeTheLoginScreenStarts() {
        // Built without the launch intent and with no permissions granted, so the screen shows its
        // permissions dialog and leaves the mobile id field empty.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView mobileId = login.findViewById(R.id.textViewMobileId);
        assertEquals("", mobileId.getText().toString());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permissions Required", shadowOf(ask).getTitle().toString());
        // The positive button leads to the runtime permission request; the idle lets it go out
        // before the request is read back.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle(100);
        String[] asked = shadowOf(login).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // Request code 100 and two grants stand in for the user's answer; only the first requested
        // permission is checked, and the result array assumes two were asked.
        login.onRequestPermissionsResult(100, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once granted, the mobile id field shows the device id that Utilities.getIMEI reports.
        assertEquals(Utilities.getIMEI(login), mobileId.getText().toString());
        // the hidden password is filled from the data seeded once the permissions are granted
        assertEquals("smallbusiness", ((EditText) login.findViewById(R.id.et_password_login)).getText().toString());
    }

    @Test
    public void firstRunSeedsTheMasterData() {
        // On a clean store, the first start seeds an agent with the seed password, categories,
        // areas, stock items, units, and a first customer named Regular Customer.
        LoginActivity login = startLogin();
        assertEquals("smallbusiness", Application.realm.where(Agent.class).findFirst().getPassword());
        assertTrue(Application.realm.where(Category.class).findAll().size() > 0);
        assertTrue(Application.realm.where(Area.class).findAll().size() > 0);
        assertTrue(Application.realm.where(Stock.class).findAll().size() > 0);
        assertTrue(Application.realm.where(StockUOM.class).findAll().size() > 0);
        assertEquals("Regular Customer", Application.realm.where(Customer.class).findFirst().getCustomerName());
        // first run asks for the shop URL; the password field is hidden and holds the seed password
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_url_login).getVisibility());
        EditText password = login.findViewById(R.id.et_password_login);
        assertEquals(View.GONE, password.getVisibility());
        assertEquals("smallbusiness", password.getText().toString());
        // Nothing started: a first run stays on the login screen.
        assertNull(nextStarted(login));
    }

    @Test
    public void logInThroughTheLoginScreen() {
        // With this preference at 1, the password field is shown, so the user has to type the
        // password.
        Utilities.putSharedPreferences(context, "checkBoxSetPasswordProtect", "1");
        LoginActivity login = startLogin();
        EditText password = login.findViewById(R.id.et_password_login);
        TextView url = login.findViewById(R.id.et_url_login);
        View button = login.findViewById(R.id.btn_login_login);
        assertEquals(View.VISIBLE, password.getVisibility());

        // A correct password with no URL, and then a URL with no password, each give the same
        // Enter Password toast and start nothing.
        password.setText("smallbusiness");
        button.performClick();
        assertEquals("Enter Password", AppTestSupport.latestToast());
        password.setText("");
        url.setText("127.0.0.1");
        button.performClick();
        assertEquals("Enter Password", AppTestSupport.latestToast());

        // The dialog present before the wrong try is kept, so the check below can tell that a new
        // one was shown.
        Dialog startLock = ShadowDialog.getLatestDialog();
        // A wrong password shows a new loading alert, but it starts no activity and stores no
        // Login row.
        password.setText("wrong");
        button.performClick();
        AppTestSupport.idle(1000);
        AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(startLock, lock);
        assertTrue(lock.isShowing());
        assertEquals(DorveviaLanguage.lang_loading, shadowOf(lock).getMessage().toString());
        assertNull(nextStarted(login));
        assertNull(Application.realm.where(Login.class).findFirst());

        // The right password opens MainActivity and finishes the login screen. It stores a Login
        // row for agent 00001 and saves the typed URL and islogin true in preferences.
        password.setText("smallbusiness");
        button.performClick();
        assertEquals(MainActivity.class, nextStarted(login));
        assertTrue(login.isFinishing());
        assertEquals("00001", Application.realm.where(Login.class).findFirst().getAgentId());
        assertEquals("127.0.0.1", Utilities.getSharedPreferences(context, "editTextBaseURL", ""));
        assertEquals("true", Utilities.getSharedPreferences(context, "islogin", ""));
    }

    @Test
    public void eachAppTypeRadioStoresItsTypeAndTheDrawerShowsItsScreens() {
        // Stored before the start, so the screen loads VOUCHER and checks its radio.
        Utilities.putSharedPreferences(context, "appTypeId", "VOUCHER");
        LoginActivity login = startLogin();
        // the app type spinner's own first selection keeps the chosen type
        login.findViewById(R.id.spinnerAppType).setVisibility(View.VISIBLE);
        AppTestSupport.idle(100);
        assertEquals("VOUCHER", Utilities.getSharedPreferences(context, "appTypeId", ""));
        assertTrue(((RadioButton) login.findViewById(R.id.radioButtonVoucher)).isChecked());
        // MainActivity starts as PERSONAL; the radios on the still-open login screen then change
        // the type the drawer reads each time it opens.
        MainActivity main = AppTestSupport.startMain("PERSONAL");
        // Four parallel arrays: the i-th radio must store types[i], after which shown[i] is
        // visible in the drawer and hidden[i] is not. For example, BUSINESS shows the daily sale
        // item and hides income, while PERSONAL shows income and hides the income voucher.
        int[] radios = {R.id.radioButtonMiniMarket, R.id.radioButtonCoffeeShop, R.id.radioButtonVoucher,
                R.id.radioButtonPersonal};
        String[] types = {"BUSINESS", "COFFEESHOP", "VOUCHER", "PERSONAL"};
        int[] shown = {R.id.nav_daily_sale, R.id.nav_table_record, R.id.nav_income_voucher, R.id.nav_income};
        int[] hidden = {R.id.nav_income, R.id.nav_daily_sale, R.id.nav_expense, R.id.nav_income_voucher};
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < radios.length; i++) {
            login.findViewById(radios[i]).performClick();
            assertEquals(types[i], Utilities.getSharedPreferences(context, "appTypeId", ""));
            // Opening the drawer after each click is what brings the menu up to date with the new
            // type.
            main.findViewById(R.id.imageViewMenu).performClick();
            drawFrames(main);
            assertTrue(types[i], menu.findItem(shown[i]).isVisible());
            assertFalse(types[i], menu.findItem(hidden[i]).isVisible());
            // Back closes the drawer, so each round opens it again from closed.
            main.onBackPressed();
            drawFrames(main);
        }
    }

    @Test
    public void aSecondStartStaysLoggedInAndLogOutReturnsToLogin() {
        // The first start seeds the store; setting islogin to true then makes the next start skip
        // the login screen and go to MainActivity.
        startLogin();
        Utilities.putSharedPreferences(context, "islogin", "true");
        LoginActivity again = startLogin();
        assertEquals(MainActivity.class, nextStarted(again));

        MainActivity main = AppTestSupport.startMain("BUSINESS");
        // blockExit makes the exit that log out performs surface here as ExitCalled with its
        // status; allowExit in finally restores normal exiting even if an assertion fails.
        AppTestSupport.blockExit();
        try {
            AppTestSupport.openDrawerItem(main, R.id.nav_logout);
            // Reached only when log out returns without exiting.
            throw new AssertionError("log out did not exit");
        } catch (AppTestSupport.ExitCalled exit) {
            assertEquals(0, exit.status);
        } finally {
            AppTestSupport.allowExit();
        }
        // Log out clears islogin and starts LoginActivity, and a fresh start then stays on the
        // login screen.
        assertEquals("false", Utilities.getSharedPreferences(context, "islogin", ""));
        assertEquals(LoginActivity.class, nextStarted(main));
        assertNull(nextStarted(startLogin()));
    }

    @Test
    public void aStoreThatFailedToOpenIsResetToAFirstRun() throws Exception {
        // The first start creates the store file, and islogin true makes the next start go
        // straight to MainActivity.
        startLogin();
        Utilities.putSharedPreferences(context, "islogin", "true");
        // The next process finds a store it cannot read.
        File store = new File(Application.realm.getPath());
        Files.write(store.toPath(), "not a store".getBytes());
        // Nulling the shared handle forces the next start to open the store from the corrupted
        // file, as a new process would.
        Application.realm = null;
        try {
            // Even when the store fails to open, the start still goes on to MainActivity and
            // raises isrealmupdate.
            assertEquals(MainActivity.class, nextStarted(startLogin()));
            assertTrue(Application.isrealmupdate);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppTestSupport.idle(1000);
            AppTestSupport.finishCounters(main);
            // The reset offer is an AppCompat dialog whose message sits in its own textView, not
            // in the alert message.
            androidx.appcompat.app.AlertDialog reset = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
            TextView message = reset.findViewById(R.id.textView);
            assertEquals(DorveviaLanguage.lang_version_update_error, message.getText().toString());
            AppTestSupport.blockExit();
            try {
                // OK starts LoginActivity, deletes the store file, sets islogin to false and
                // initialsync to true, and then exits; all of this is checked after ExitCalled is
                // caught.
                reset.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                AppTestSupport.idle(100);
                throw new AssertionError("the reset did not exit");
            } catch (AppTestSupport.ExitCalled exit) {
                assertEquals(LoginActivity.class, nextStarted(main));
            } finally {
                AppTestSupport.allowExit();
            }
            assertFalse(store.exists());
            assertEquals("false", Utilities.getSharedPreferences(context, "islogin", ""));
            assertEquals("true", Utilities.getSharedPreferences(context, "initialsync", ""));
        } finally {
            // isrealmupdate is static, so it is reset here even when an assertion above fails;
            // otherwise the flag would carry into later tests.
            Application.isrealmupdate = false;
        }
        // The next start is a first run again: the login screen asks for the URL and seeds the data.
        LoginActivity login = startLogin();
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_url_login).getVisibility());
        assertEquals("smallbusiness", Application.realm.where(Agent.class).findFirst().getPassword());
        assertNull(nextStarted(login));
    }
}

/*
 * Runs the app's network paths against a local HTTP server, which is started before each test and
 * stopped after it. The paths are the notice service, a full sync on login, the sale screen's item
 * check, and error replies. Most tests point a stored URL preference at the server's address and
 * act through real views or direct calls. They then pump the main looper with waitFor until a
 * toast, flag or store change shows the outcome. toasts and latestToast read every toast the
 * application has shown, and dialogShows searches the view trees of showing dialogs for an exact
 * text.
 */
package com.dorvevia.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dorvevia.application.AppTestSupport;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.ConstantValue;
import com.dorvevia.application.Utilities.HttpUrlConnection;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Agent;
import com.dorvevia.application.model.Area;
import com.dorvevia.application.model.Category;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.Login;
import com.dorvevia.application.model.Stock;
import com.dorvevia.application.model.StockUOM;
import com.dorvevia.content.DorveviaSharedPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StubServer;

/** The app against the stand-in server on 127.0.0.1: notices (A12), re-sync (F8), the stock check (C4). */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    /**
     * The error test replaces this server, so stopServer stops whichever one is current.
     */
    private HttpServer server;
    private String base;
    private final Context context = AppTestSupport.context();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/server/data"));
        // The port actually in use is read from the running server and kept in base for the URLs
        // the tests store.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void noticeIsNotifiedOnceAndShownOnceAtTheNextStart() {
        MainActivity main = AppTestSupport.startMain("PERSONAL");
        // Starting MainActivity also starts the notice service. Its intent is reused to build the
        // service under test.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(MelselNasem.class.getName(), started.getComponent().getClassName());
        // Points the service's notice URL at the local server.
        DorveviaSharedPreference.putSharedPreferences(context, "notificationurl", base + "/notification/index/", null, -1, -1);
        ServiceController<MelselNasem> service = Robolectric.buildService(MelselNasem.class, started).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String notice = "Welcome to SmallBusiness. New price list is ready.";

        service.get().Limguang();
        // After one run, the stored notice id is "1" and one notification has been posted.
        assertEquals("1", DorveviaSharedPreference.getSharedPreferences_STRING(context, "notificationid", "0"));
        assertEquals(1, shadowOf(manager).size());
        assertFalse("the licence list refuses", Utilities.sumbukpawlmi(context));
        manager.cancelAll();
        // With notifications cleared, a second run must post none for the same id.
        service.get().Limguang();
        assertEquals("the same id is not notified again", 0, shadowOf(manager).size());
        service.destroy();

        // The next MainActivity start shows the notice in a dialog. ShadowDialog.reset then clears
        // the dialog record, so the following start is judged on its own.
        AppTestSupport.finishCounters(Robolectric.buildActivity(MainActivity.class).setup().get());
        AppTestSupport.idle(100);
        assertTrue(dialogShows(notice));
        ShadowDialog.reset();
        AppTestSupport.finishCounters(Robolectric.buildActivity(MainActivity.class).setup().get());
        AppTestSupport.idle(100);
        assertFalse("shown once", dialogShows(notice));
    }

    @Test
    public void serviceStopsOnItsBroadcastAndKeepsOneTimer() throws Exception {
        // The same service receives two start commands.
        ServiceController<MelselNasem> service = Robolectric.buildService(MelselNasem.class).create()
                .startCommand(0, 1).startCommand(0, 2);
        // The stop broadcast carries 1 under StopServiceBroadcastKey, and the service must stop
        // itself.
        context.sendBroadcast(new Intent("NotifyServiceAction").putExtra("StopServiceBroadcastKey", 1));
        AppTestSupport.idle(100);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // After destroy, no thread named SystemTimer may still be alive. The check is polled
        // because a thread can take a moment to end.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("SystemTimer") && t.isAlive()));
    }

    @Test
    public void loginWithEmptyStoreResyncsFromServer() throws Exception {
        // initialsync is set to "false", and the checks below show the login then pulling every
        // table from the server.
        Utilities.putSharedPreferences(context, "initialsync", "false");
        // a last-sync time as Settings keeps it: the server must read it (space and colons) to send only later rows
        Utilities.putSharedPreferences(context, "editTextAreaLastSync", "01-Jan-2020 00:00:00");
        shadowOf((android.app.Application) context).grantPermissions(
                android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_url_login)).setText(base);
        // The URL typed into the login screen sends the requests to the local server.
        login.findViewById(R.id.btn_login_login).performClick();
        // The wait lasts until at least six success toasts have been shown, one for each table
        // checked below.
        waitFor(() -> toasts().stream().filter(t -> t.startsWith("Sync Success")).count() >= 6);

        assertEquals("Yangon Sales Agent", Application.realm.where(Agent.class).findFirst().getDesp());
        assertEquals("Bago", Application.realm.where(Area.class).findAll().get(0).getDescription());
        assertEquals(1, Application.realm.where(Area.class).findAll().size());
        assertEquals(3, Application.realm.where(Category.class).findAll().size());
        assertEquals(2, Application.realm.where(Customer.class).findAll().size());
        assertEquals(2, Application.realm.where(Stock.class).findAll().size());
        assertEquals(2, Application.realm.where(StockUOM.class).findAll().size());
        for (String key : new String[]{"Agent", "Area", "Customer", "Stock", "StockUOM"}) {
            // The loop checks five of the synced tables. Each must have its last-sync key written,
            // and "xx" is the default returned when nothing is stored.
            assertNotEquals("xx", Utilities.getSharedPreferences(context, "editText" + key + "LastSync", "xx"));
        }

        // A second login, now with a filled store and no URL typed, marks the user as logged in
        // and opens MainActivity.
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_login_login).performClick();
        assertEquals("true", Utilities.getSharedPreferences(context, "islogin", ""));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkButtonAsksTheServerForThePickedItem() throws Exception {
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        // The item check sends its request to the base URL stored here.
        Utilities.putSharedPreferences(context, "editTextBaseURL", base);
        Fragment sale = AppTestSupport.openDrawerItem(main, R.id.nav_daily_sale);
        Button check = sale.getView().findViewById(R.id.buttonCheckItem);
        check.performClick();
        // With no item chosen, the check button asks for one.
        assertEquals("Select Item", latestToast());

        AutoCompleteTextView item = sale.getView().findViewById(R.id.autoCompleteTextViewStockItem);
        // Typing starts the autocomplete filter. The idles let its results arrive before the
        // drop-down is opened and row 0 is selected and completed into the field.
        item.setText("Sample");
        AppTestSupport.idle(500);
        item.showDropDown();
        AppTestSupport.idle(100);
        item.setListSelection(0);
        AppTestSupport.idle(100);
        item.performCompletion();
        // Counted after the item is picked, so the only change to Login rows is the check's reply.
        int logins = Application.realm.where(Login.class).findAll().size();
        assertEquals("Sample Stock", item.getText().toString());
        check.performClick();
        waitFor(() -> latestToast().startsWith("Sync Success"));
        // The success toast names Login as the table where the reply was stored.
        assertEquals("Sync Success " + Login.class.getName(), latestToast());
        assertEquals("the reply is stored", logins + 1, Application.realm.where(Login.class).findAll().size());

        Fragment income = AppTestSupport.openDrawerItem(main, R.id.nav_income);
        // On the income screen, the same button asks for a description first.
        income.getView().findViewById(R.id.buttonCheckItem).performClick();
        assertEquals("Enter Description", latestToast());
    }

    @Test
    public void jsonErrorReplyHidesTheDialogAndReportsTheFailure() throws Exception {
        server.stop(0);
        // This server is bound to loopback on a free port and answers every path with status 500
        // and a JSON error body.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "{\"error\":\"down\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        MainActivity main = AppTestSupport.startMain("BUSINESS");
        // The counter is zeroed so that the showingProgress checks follow only the calls made
        // here.
        Application.showingProgressCount = 0;
        Utilities.putSharedPreferences(context, ConstantValue.API_BASE_URL, "http://127.0.0.1:" + server.getAddress().getPort());
        HttpUrlConnection.pullData(main, ConstantValue.API_CHECK_QUANTITY + "1", Login.class, true);
        // The progress flag is set as soon as the pull starts, before any reply has come.
        assertTrue(Application.showingProgress);
        // The error body itself comes back as the toast, after which the flag must be cleared.
        waitFor(() -> latestToast().equals("{\"error\":\"down\"}"));
        assertFalse(Application.showingProgress);

        // A one-element array lets the anonymous listener record the result, because the locals it
        // captures must be effectively final.
        boolean[] failed = {false};
        HttpUrlConnection.pushData(main, "/upload?", "[]", "[]", new Application.ProcessListener() {
            public void ProcessBegin() {
            }

            public void ProcessEnd() {
            }

            public void ProcessError() {
                failed[0] = true;
            }
        });
        // The push to the same server must end in ProcessError, and this also leaves the flag
        // cleared.
        waitFor(() -> failed[0]);
        assertFalse(Application.showingProgress);
    }

    /** Runs the main looper until the condition holds (the network client posts its callbacks there). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 200 rounds of a 50 ms sleep plus idling, about ten seconds of sleep, because
        // the replies arrive on the client's own threads.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            AppTestSupport.idle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf((android.app.Application) context).getShownToasts()) {
            // The app's toasts use a bare TextView as their view, which this cast relies on.
            texts.add(((TextView) toast.getView()).getText().toString());
        }
        return texts;
    }

    private String latestToast() {
        List<String> texts = toasts();
        // Returns "" when nothing has been shown, so callers can use equals or startsWith without
        // a null check.
        return texts.isEmpty() ? "" : texts.get(texts.size() - 1);
    }

    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs that are still showing count. The whole window is searched because the
            // text may sit deep in the layout.
            if (dialog.isShowing() && holds(dialog.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean holds(View view, String text) {
        // Searches depth-first: a TextView matches on its full text, and otherwise each child of a
        // ViewGroup is tried in order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

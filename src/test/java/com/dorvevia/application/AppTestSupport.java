package com.dorvevia.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.view.FragmentDashboard;
import com.dorvevia.application.view.MainActivity;
import com.dorvevia.content.DorveviaSharedPreference;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.google.android.material.navigation.NavigationView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Shared steps of the tests: the app as its users reach it, and test-only switches. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper's work posted within the given time (the app posts with delays). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The state a login leaves (seeded data, islogin, app type), then MainActivity as LoginActivity starts it. */
    public static MainActivity startMain(String appTypeId) {
        Context context = context();
        // A new process starts with no printer connection (the driver's state is static).
        new BluetoothPrintDriver(context, new Handler(Looper.getMainLooper())).stop();
        BluetoothPrintDriver.clearWrittenBytes();
        Utilities.putSharedPreferences(context, "appTypeId", appTypeId);
        Application.getAuthentication(context, "username,password");
        Application.getAuthentication(context, "username,smallbusiness");
        Utilities.putSharedPreferences(context, "islogin", "true");
        Utilities.putSharedPreferences(context, "initialsync", "false");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(100);
        finishCounters(main);
        return main;
    }

    /** Taps a drawer item as the user does and returns the fragment it put into content_frame. */
    public static Fragment openDrawerItem(MainActivity main, int navId) {
        NavigationView navigationView = main.findViewById(R.id.nav_view);
        navigationView.getMenu().performIdentifierAction(navId, 0);
        idle(3000);
        finishCounters(main);
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Lets a dashboard's counters run up to its totals. Its counting thread posts to the main looper until they are
     * reached, so one left running would post into the next test's start-up, where the app has no ActivityThread.
     */
    public static void finishCounters(MainActivity main) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        for (int i = 0; i < 250 && fragment instanceof FragmentDashboard && !((FragmentDashboard) fragment).ifRun; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle(20);
        }
    }

    /** The text of the latest toast (the app's DorveviaToast shows a TextView), null when none was shown. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    /** Test-only: the stored licence flag as the licence list would set it. Nothing in the app sets it. */
    public static void setLicensed(Context context) {
        DorveviaSharedPreference.putSharedPreferences(context, "sumbukpawlmi", ".", null, -1, -1);
    }

    /** Stops System.exit (log out, restore, drag-to-close) from ending the test JVM. */
    public static class ExitCalled extends SecurityException {
        public final int status;

        ExitCalled(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    @SuppressWarnings("removal")
    public static void blockExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ExitCalled(status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
    }

    @SuppressWarnings("removal")
    public static void allowExit() {
        System.setSecurityManager(null);
    }
}

/*
 * Launches the app's launcher activity under Robolectric against a local stub HTTP server, prints
 * the text the resulting window shows, and renders the window to a PNG. The server is started
 * first because its port, chosen at run time, goes into the notification URL preference, and the
 * finally block stops it even when a step fails. The preference is written after the activity's
 * setup, and the main looper then runs for a second, so work the app posts with a delay during
 * start-up has run before the screen is read and drawn.
 */
package com.dorvevia.application;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvevia.content.DorveviaSharedPreference;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import server.StubServer;

/**
 * Starts the app the way its users start it here: the launcher activity from the manifest under
 * Robolectric, with the stub server on 127.0.0.1. Prints what the screen shows and saves its
 * screenshot as target/app-start.png. Run: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from
        // server.getAddress() when the URL is built.
        HttpServer server = StubServer.start(0, Paths.get("stubs/server/data"));
        try {
            // The user grants the permissions the login screen asks for.
            org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION);
            // The package manager returns the activity the manifest marks as launcher, so the
            // activity class is never named here and follows the manifest.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.dorvevia.application");
            android.app.Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch)
                    .setup().get();
            DorveviaSharedPreference.putSharedPreferences(activity, "notificationurl",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/notification/index/", null, -1, -1);
            AppTestSupport.idle(1000);
            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            print(root);
            // The decor view is measured and laid out at exactly the bitmap's size, 1080 by 1920,
            // before drawing, so the drawing fills the bitmap and nothing falls outside it.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the JVM's working directory, and FileOutputStream throws if
            // no target folder exists there.
            try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/app-start.png");
        } finally {
            // A delay of 0 stops the server at once, without waiting for exchanges still in
            // progress.
            server.stop(0);
        }
    }

    /**
     * Prints the text of views depth-first, in child order; a view that is not VISIBLE returns
     * before the child loop, so its whole subtree is skipped, and TextView subclasses such as
     * buttons and edit fields are printed too when they hold text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

package com.dorvevia.application.Utilities;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvevia.app.DorveviaProgressDialog;
import com.dorvevia.application.controller.Application;
import com.dorvevia.content.DorveviaSharedPreference;
import com.dorvevia.utilities.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

import io.realm.Realm;

/**
 * App helpers. Every value of the app's own settings is a String in the default
 * SharedPreferences. Dates use the ConstantValue patterns with English month names, so the
 * "MMM-yyyy" part of a bizdte always matches getMonthShort.
 */
public class Utilities {

    private static final String TAG = "Utilities";
    private static final int REQUEST_PERMISSIONS = 100;
    private static final String[] PERMISSIONS_REQUIRED = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Copied in front of a new CSV export, see copyAssets.
     */
    private static final String CSV_TEMPLATE_ASSET = "SmallBusiness.csv";
    /**
     * The Realm file the Application configures; clearData removes it with its lock and
     * management files.
     */
    private static final String REALM_FILE_NAME = "default.realm";

    private static Typeface typeface;
    private static String typefaceName;

    public static String getSharedPreferences(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    /**
     * Written with commit(), because some callers exit the process right after the write.
     */
    public static void putSharedPreferences(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * True only while the licence flag that MelselNasem keeps in the default preferences is ".",
     * which it writes when the server's licence list holds this device's id. Nothing here writes
     * the flag.
     */
    public static boolean sumbukpawlmi(Context context) {
        return ".".equals(DorveviaSharedPreference.getSharedPreferences_STRING(context, "sumbukpawlmi", " "));
    }

    /**
     * The licence check before a paid feature (print, save and print, backup, restore). The
     * callers show the lite-version message themselves, so this shows nothing.
     */
    public static boolean sumbukpawlmi(Context context, boolean isProFeature) {
        return sumbukpawlmi(context);
    }

    public static void showToast(Context context, String message) {
        DorveviaToast toast = new DorveviaToast(context);
        toast.setText(message == null ? "" : message);
        toast.show();
    }

    public static void showLog(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    /**
     * Application.showingProgressCount counts the requests still open, so one dialog stays up
     * until the last of them is hidden. Only an Activity can show it; a request from another
     * Context is counted but shows nothing.
     */
    public static void createProgressDialogShow(Context context) {
        Application.showingProgressCount++;
        if (Application.showingProgress || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = DorveviaProgressDialog.showDialog((Activity) context, 1,
                DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_loading));
        if (dialog != null) {
            Application.showingProgress = true;
            // Back closes it, in case a request ends through a path that never hides it.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    Application.showingProgress = false;
                    Application.showingProgressCount = 0;
                }
            });
        }
    }

    /**
     * Safe to call when nothing is showing or more often than Show was called.
     */
    public static void createProgressDialogHide(Context context) {
        if (Application.showingProgressCount > 0) {
            Application.showingProgressCount--;
        }
        if (Application.showingProgressCount == 0 && Application.showingProgress) {
            Application.showingProgress = false;
            try {
                DorveviaProgressDialog.dismissDialog();
            } catch (Exception e) {
                showLog(TAG, e.toString());
            }
        }
    }

    /**
     * A literal split with String.split rules, so trailing empty parts are dropped: "PAID:" gives
     * one part.
     */
    public static String[] splitString(String text, String separator) {
        return text.split(Pattern.quote(separator));
    }

    /**
     * Groups thousands with "," and keeps up to two decimals with ".", whatever the locale; a
     * whole number has no decimals ("1500.0" gives "1,500"). Commas already in the text are
     * ignored, and text that is not a number comes back unchanged.
     */
    public static String CommaSeperateFormat(String number) {
        try {
            return commaFormat().format(new BigDecimal(number.replace(",", "").trim()));
        } catch (Exception e) {
            return number;
        }
    }

    public static String CommaSeperateFormat(double number) {
        return CommaSeperateFormat(String.valueOf(number));
    }

    private static DecimalFormat commaFormat() {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
    }

    /**
     * Left-pads with zeros to four characters: "7" gives "0007". Longer text is kept whole.
     */
    public static String FourDigit(String number) {
        StringBuilder builder = new StringBuilder(number);
        while (builder.length() < 4) {
            builder.insert(0, "0");
        }
        return builder.toString();
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getDate(Context context) {
        return format(ConstantValue.DATETIME_FORMATA, new Date());
    }

    /**
     * Today as dd-MMM-yyyy, the form every bizdte header date and DateTimePicker use.
     */
    public static String getDateTime(Context context) {
        return format(ConstantValue.DATETIME_FORMATB, new Date());
    }

    /**
     * Now as dd-MMM-yyyy HH:mm:ss.
     */
    public static String getDateTimeHour(Context context) {
        return format(ConstantValue.DATETIME_FORMATC, new Date());
    }

    /**
     * The short month name as it appears in getDateTime, for a 0-based month (0 gives "Jan"), the
     * numbering of DatePickerDialog and the month pickers.
     */
    public static String getMonthShort(int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, month);
        return format("MMM", calendar.getTime());
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /**
     * Shows a date picker for kind "date" (a time picker for "time"). The choice goes into
     * Application.dateTime, dd-MMM-yyyy for a date and HH:mm for a time, and then
     * listener.ProcessEnd() runs. Cancel does nothing.
     */
    public void DateTimePicker(Context context, String kind, final Application.ProcessListener listener) {
        final Calendar calendar = Calendar.getInstance();
        if ("time".equalsIgnoreCase(kind)) {
            new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    Application.dateTime = format("HH:mm", calendar.getTime());
                    listener.ProcessEnd();
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        } else {
            new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    calendar.set(year, month, dayOfMonth);
                    Application.dateTime = format(ConstantValue.DATETIME_FORMATB, calendar.getTime());
                    listener.ProcessEnd();
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    /**
     * A new id on every call: today's yyyyMMdd followed by the day's counter ("increment") with
     * at least four digits, e.g. 202501070012. The counter starts again each day, so an id never
     * repeats and the day stays at the 10^4 digit.
     */
    public static synchronized String generateUniqueId(Context context) {
        String today = getDate(context);
        String next = String.valueOf(nextCounter(context, "increment", today));
        storeCounter(context, "increment", next, today);
        return today.replace("-", "") + FourDigit(next);
    }

    /**
     * The number for the next order, read only: today's yyyyMMdd followed by the next value of
     * the day's "ordernumber" counter. It moves on only through increaseOrderNumber.
     */
    public static synchronized String generateOrderNumber(Context context) {
        String today = getDate(context);
        return today.replace("-", "") + FourDigit(String.valueOf(nextCounter(context, "ordernumber", today)));
    }

    /**
     * Called after an order is saved: "ordernumber" becomes the number that order used.
     */
    public static synchronized void increaseOrderNumber(Context context) {
        String today = getDate(context);
        storeCounter(context, "ordernumber", String.valueOf(nextCounter(context, "ordernumber", today)), today);
    }

    /**
     * The counter stored under key plus one, or 1 when it was last written on another day (the
     * day is kept under key + "date").
     */
    private static long nextCounter(Context context, String key, String today) {
        if (!today.equals(getSharedPreferences(context, key + "date", ""))) {
            return 1;
        }
        try {
            return Long.parseLong(getSharedPreferences(context, key, "0")) + 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static void storeCounter(Context context, String key, String value, String today) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(key, value)
                .putString(key + "date", today)
                .commit();
    }

    /**
     * The screen width or height in pixels for the current orientation.
     */
    public static int ScreenSize(Context context, String side) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if ("width".equalsIgnoreCase(side)) {
            return metrics.widthPixels;
        }
        return metrics.heightPixels;
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * The app font, assets/fonts/ plus the file the library's Config names, so app and library
     * views share one font. It is loaded once and kept.
     */
    public static synchronized Typeface getTypeface(Context context) {
        String name = Config.getTypeFace(context);
        if (typeface == null || !name.equals(typefaceName)) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            typefaceName = name;
        }
        return typeface;
    }

    /**
     * Sets the app font on the field. The hint is drawn with the same paint, so it takes the font
     * too.
     */
    public static void editTextHinTypeFace(Context context, EditText editText) {
        editText.setTypeface(getTypeface(context));
    }

    /**
     * Draws the view on a white bitmap. A view that was never laid out is laid out at the screen
     * width first; a WebView is drawn at the full height of its page.
     */
    public static Bitmap captureScreenShot(Context context, View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(ScreenSize(context, "width"), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (view instanceof WebView) {
            int pageHeight = Math.round(((WebView) view).getContentHeight()
                    * context.getResources().getDisplayMetrics().density);
            if (pageHeight > height) {
                view.layout(view.getLeft(), view.getTop(), view.getLeft() + width, view.getTop() + pageHeight);
                height = pageHeight;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The ESC/POS raster image command (GS v 0) for the bitmap: one bit a pixel, set for dark
     * pixels, rows padded to whole bytes. Transparent pixels print as paper.
     */
    public static byte[] decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        byte[] command = new byte[8 + bytesPerRow * height];
        command[0] = 0x1D;
        command[1] = 0x76;
        command[2] = 0x30;
        command[3] = 0x00;
        command[4] = (byte) (bytesPerRow & 0xFF);
        command[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        command[6] = (byte) (height & 0xFF);
        command[7] = (byte) ((height >> 8) & 0xFF);

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                if (Color.alpha(pixel) > 127 && luminance < 128) {
                    command[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return command;
    }

    /**
     * The device id shown at login and listed by the licence server: the IMEI where the system
     * still gives it (before Android 10, with READ_PHONE_STATE), else ANDROID_ID, else an id made
     * once and kept in preferences under "deviceid". Never empty.
     */
    public static String getIMEI(Context context) {
        String id = null;
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                id = telephonyManager.getDeviceId();
            }
        } catch (Exception e) {
            showLog(TAG, e.toString());
        }
        if (id == null || id.trim().isEmpty()) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (id == null || id.trim().isEmpty()) {
            synchronized (Utilities.class) {
                id = getSharedPreferences(context, "deviceid", "");
                if (id.isEmpty()) {
                    id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    putSharedPreferences(context, "deviceid", id);
                }
            }
        }
        return id;
    }

    /**
     * The last known "latitude" or "longitude" as a number text, "0.0" when there is none.
     */
    public static String getLatitudeLongitude(Context context, String which) {
        GpsLocationTracker gps = new GpsLocationTracker(context);
        double value = 0.0;
        if (gps.canGetLocation()) {
            value = "latitude".equalsIgnoreCase(which) ? gps.getLatitude() : gps.getLongitude();
        }
        return String.valueOf(value);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Asks for the phone-state and location permissions not yet granted. The answer is not
     * awaited; only an Activity can ask.
     */
    public static void checkPermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || !(context instanceof Activity)) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS_REQUIRED) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }

    /**
     * Empties the local database: every row of the open Realm, then the Realm files themselves,
     * so the next start opens a fresh one. Preferences are kept.
     */
    public static void clearData(Context context) {
        try {
            if (Application.realm != null) {
                Application.realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        realm.deleteAll();
                    }
                });
            }
        } catch (Exception e) {
            showLog(TAG, e.toString());
        }
        File[] files = context.getFilesDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(REALM_FILE_NAME)) {
                    deleteRecursive(file);
                }
            }
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Starts a new CSV export at destPath with the bundled template (a UTF-8 byte order mark, so
     * spreadsheet programs read the Myanmar text); the caller appends the rows.
     */
    public static void copyAssets(Context context, String destPath) throws IOException {
        copyToFile(context.getAssets().open(CSV_TEMPLATE_ASSET), new File(destPath));
    }

    /**
     * Writes all of in into the file target (made anew) and closes both.
     */
    public static void copyToFile(InputStream in, File target) throws IOException {
        try (InputStream source = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = source.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

}

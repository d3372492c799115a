package com.dorvevia.utilities;

import android.app.Activity;
import android.content.Context;

import com.dorvevia.content.DorveviaSharedPreference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Static state shared by the library: the theme colour, the font file, the tables DatabaseHelper
 * creates, the endless-scroll flags of ScrollAdapter and the result of the last DorveviaAlertDialog.
 */
public class Config {

    /**
     * Theme colour index (0 to 12, see DorveviaGraphics.getRGBIntegerList), kept in the default
     * SharedPreferences under this key.
     */
    private static final String THEME_COLOR_KEY = "dorvevia_theme_color";

    /**
     * Font file under assets/fonts/ used by the Dorvevia widgets. The Zawgyi one, because the
     * Burmese texts of the app are Zawgyi-encoded.
     */
    private static final String TYPEFACE = "EnglishMyanmarZawgyiZomi.ttf";

    /**
     * Table names for DatabaseHelper.onCreate; the last entry is the image table.
     */
    public static List<String> listA = null;
    public static List<String> listB = null;

    // Endless scroll (ScrollAdapter)
    public static AtomicBoolean SCROLLVIEW_ADAPTER_CONSTRUCTOR = new AtomicBoolean(false);
    public static AtomicBoolean SCROLLVIEW_ADAPTER_PENDING = new AtomicBoolean(false);
    public static AtomicBoolean SCROLLVIEW_LAST_INDEX = new AtomicBoolean(false);
    public static AtomicBoolean SCROLLVIEW_FETCH_DATA_RUN = new AtomicBoolean(false);
    /**
     * Pages loaded so far, rows per page (never 0, it is a divisor) and the total number of rows
     * the server has.
     */
    public static int mPaging = 1;
    public static int mPageSize = 10;
    public static int responseDataSize = 0;

    private static String dorveviaCurrentActivityName = null;

    // Alert dialog controls described in JSON ("type")
    public static String DIALOG_CHECKBOX = "checkbox";
    public static String DIALOG_EDITTEXT = "edittext";
    public static String DIALOG_RADIOBUTTON = "radiobutton";

    /**
     * Result codes. The dialog tests them with contains() in the order NULL, CANCEL, OK, so none
     * is part of another.
     */
    public static String DIALOG_RESULT_CODE_NULL = "DIALOG_RESULT_NULL";
    public static String DIALOG_RESULT_CODE_OK = "DIALOG_RESULT_OK";
    public static String DIALOG_RESULT_CODE_CALCEL = "DIALOG_RESULT_CANCEL";

    public static AtomicBoolean running = new AtomicBoolean(false);

    /**
     * Tags of the checked check boxes of the dialog.
     */
    public static ArrayList<String> DIALOG_CHECKBOX_SELECTED_ID = new ArrayList<String>();

    private static volatile String alertDialogResult = DIALOG_RESULT_CODE_NULL;
    private static volatile HashMap<String, String> alertDialogEditTextResult = new HashMap<String, String>();
    private static volatile String alertDialogRadioButtonResult = "";

    public static void setThemeColor(Context context, int themeColor) {
        DorveviaSharedPreference.putSharedPreferences(context, THEME_COLOR_KEY, null, null, -1, themeColor);
    }

    public static int getThemeColor(Context context, int defaultThemeColor) {
        return DorveviaSharedPreference.getSharedPreferences_INTEGER(context, THEME_COLOR_KEY, defaultThemeColor);
    }

    public static String getTypeFace(Context context) {
        return TYPEFACE;
    }

    public static void setDorveviaCurrentActivityName(Activity activity) {
        dorveviaCurrentActivityName = activity == null ? null : activity.getClass().getName();
    }

    /**
     * Never null: a null code is stored as DIALOG_RESULT_CODE_NULL.
     */
    public static void setZawikaemAlertDialogResult(String resultCode) {
        alertDialogResult = resultCode == null ? DIALOG_RESULT_CODE_NULL : resultCode;
    }

    public static String getZawikaemAlertDialogResult() {
        return alertDialogResult;
    }

    public static void setZawikaemAlertDialogEditTextResult(String id, String value) {
        alertDialogEditTextResult.put(id, value);
    }

    public static HashMap<String, String> getZawikaemAlertDialogEditTextResult() {
        return alertDialogEditTextResult;
    }

    public static void setDorveviaAlertDialogRadioButtonResult(String id) {
        alertDialogRadioButtonResult = id;
    }

    public static String getDorveviaAlertDialogRadioButtonResult() {
        return alertDialogRadioButtonResult;
    }

    public static ArrayList<String> getDorveviaAlertDialogCheckBoxResult() {
        return DIALOG_CHECKBOX_SELECTED_ID;
    }

    /**
     * Resets the result code to DIALOG_RESULT_CODE_NULL and starts new, empty result holders. New
     * objects, not cleared ones, because the dialog hands the old ones to its listener after this
     * call.
     */
    public static void clearAlerDialogData() {
        alertDialogResult = DIALOG_RESULT_CODE_NULL;
        alertDialogEditTextResult = new HashMap<String, String>();
        alertDialogRadioButtonResult = "";
        DIALOG_CHECKBOX_SELECTED_ID = new ArrayList<String>();
    }
}

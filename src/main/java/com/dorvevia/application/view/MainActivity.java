/*
 * Hosts the app's main screen: a navigation drawer whose items swap fragments into one content
 * frame, a draggable floating menu button, alternating banner ads, startup greetings and a
 * Bluetooth printer connection. onCreate wires the views, prunes stored records, opens the
 * dashboard or a forced reset dialog, and schedules delayed UI work on main-thread Handlers.
 * Drawer taps pass through onNavigationItemSelected to displayView, which builds a fragment with a
 * TYPE argument and commits it 300 ms later while a progress dialog shows. Printer setup runs
 * initPrinter, setupPrinter, a device-list activity and onActivityResult, sharing printDriver and
 * isconnectcall, with the driver reporting back through mHandler.
 */
package com.dorvevia.application.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.dorvevia.app.DorveviaAlertDialog;
import com.dorvevia.app.DorveviaProgressDialog;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.ConstantValue;
import com.dorvevia.application.Utilities.CustomTypefaceSpan;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.Utilities.DorveviaToast;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.content.DorveviaSharedPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the drawer item listener and a shared click listener, so navigationView, imageViewAdd
 * and imageViewMenu all report to methods of this activity.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    /**
     * Shows the local ads page that ads() loads five seconds after onCreate.
     */
    WebView webView;
    Context context;
    LinearLayout linearLayoutAddView;
    TextView textViewClose;
    /**
     * The two banners alternate: each showAdmob run flips toogle, then shows one view and hides
     * the other.
     */
    AdView adView01, adView02;

    /**
     * Container the menu button is dragged inside; its measured size becomes windowWidth and
     * windowHeight once layout has run.
     */
    ViewGroup relativeLayoutMenu;
    ImageView imageViewAdd, imageViewMenu, imageViewClose;

    Toolbar toolbar;
    NavigationView navigationView;
    DrawerLayout drawer;
    /**
     * True during the one-second window after a first back press; a second press inside that
     * window goes on to the default back handling.
     */
    boolean backPress = false;
    /**
     * _xDelta and _yDelta hold the finger's offset from the view's top-left corner at touch down,
     * _x and _y the view's position at that moment; windowWidth and windowHeight stay 0 until the
     * post in onCreate runs after layout.
     */
    private int _xDelta, _yDelta, _x,_y ,windowWidth, windowHeight;
    /**
     * isMove turns true once a drag passes the 10 px threshold in ACTION_MOVE, and decides whether
     * the release opens the drawer.
     */
    private boolean isMove, isOutReported = false;
    /**
     * True while the dragged menu button sits in the zone over the close icon; releasing the
     * button there ends the process.
     */
    private boolean isExit = false;
    /**
     * Drag handler for the floating menu button: it moves the view by rewriting its margins, shows
     * the close icon once a real drag starts, and treats a release without movement as a tap.
     */
    View.OnTouchListener myOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int X = (int) event.getRawX();
            final int Y = (int) event.getRawY();

            boolean out = isOut(v);
            if (out) {
                if(!isOutReported) {
                    isOutReported = true;
                }
            }else {
                isOutReported = false;
            }

            // Masking with ACTION_MASK strips the pointer index bits, so multi-touch events still
            // match the plain action constants below.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Example: a touch at raw X 300 on a view whose left is 260 gives _xDelta 40,
                    // so later moves keep the finger 40 px inside the view instead of snapping the
                    // corner under it.
                    _xDelta = X - v.getLeft();
                    _yDelta = Y - v.getTop();

                    _x = v.getLeft();
                    _y = v.getTop();
                    isMove = false;
                    break;
                case MotionEvent.ACTION_UP:
                    // Because onTouch returns true for every event, the view's own click handling
                    // is not reached; a tap is recognised here as an up with isMove still false.
                    if (v.getId() == R.id.imageViewMenu && !isMove) {
                        drawer.openDrawer(Gravity.START);
                    } else if (isExit) {
                        System.exit(0);
                    }

                    // The close icon only shows during a drag, so it is hidden on every release
                    // whatever branch ran.
                    imageViewClose.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // A second finger touching or lifting hides the close icon but leaves the drag
                    // state as it is.
                    imageViewClose.setVisibility(View.GONE);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Both axes must move past 10 px from the touch-down spot. Example: _x 100,
                    // left now 115, _y 200, top now 205; the horizontal test passes but the
                    // vertical one fails, so isMove stays false.
                    if ( ((_x-10) > v.getLeft() || (_x+10) < v.getLeft()) && ((_y-10) > v.getTop() || (_y+10) < v.getTop())) {
                        isMove = true;
                        imageViewClose.setVisibility(View.VISIBLE);
                    }
                    // The cast holds only while the button's parent is a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();

                    // drop the centering rules so the margins take effect
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    }else {
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    }

                    // The new margin is the raw finger position minus the touch-down offset; with
                    // X 500 and _xDelta 40 the view's left margin becomes 460.
                    layoutParams.leftMargin = X - _xDelta;
                    layoutParams.topMargin = Y - _yDelta;
                    layoutParams.rightMargin = v.getWidth() - layoutParams.leftMargin - windowWidth;
                    layoutParams.bottomMargin = v.getHeight() - layoutParams.topMargin - windowHeight;
                    v.setLayoutParams(layoutParams);

                    // Exit zone test. Example with a 48 px close icon and a 1920 px screen height:
                    // the left margin must lie strictly between -48 and 48, and the top margin
                    // strictly between 816 and 912.
                    if ((layoutParams.leftMargin > -imageViewClose.getWidth() && layoutParams.leftMargin < imageViewClose.getWidth())
                            && (layoutParams.topMargin > Utilities.ScreenSize(context, "height")/2-imageViewClose.getHeight()*3
                            && layoutParams.topMargin < Utilities.ScreenSize(context, "height")/2-imageViewClose.getHeight()*1)){
                        imageViewClose.setImageResource(R.drawable.ic_menu_close_red_24dp);
                        isExit = true;
                        // vibrate() buzzes only when isExit differs from exitVibrated. This gives
                        // one vibration per entry into the zone, even though ACTION_MOVE arrives
                        // many times.
                        vibrate();
                    }else {
                        imageViewClose.setImageResource(R.drawable.ic_menu_close_black_24dp);
                        // Resetting exitVibrated on leaving the zone arms the vibration for the
                        // next entry.
                        isExit = exitVibrated = false;
                    }
                    break;
            }
            // Returning true claims the whole gesture, so this view keeps receiving the move and
            // up events.
            return true;
        }

    };

    /**
     * Holds the isExit value the last vibration was made for; vibrate() buzzes only when the two
     * differ.
     */
    boolean exitVibrated = false;
    /**
     * Set once check() has shown the offline dialog, so that dialog is opened a single time.
     */
    private boolean ischeck = false;
    public boolean toogle = false;
    /**
     * Delay in milliseconds before showAdmob shows the next banner: 1000 at start, 60000 after the
     * user closes the ad bar.
     */
    public int interval = 1000;
    /**
     * A single space means "no pending notification"; welcome and showWelcome compare against it
     * and write it back once a message is shown.
     */
    private String notification = " ";

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_main);

        relativeLayoutMenu = findViewById(R.id.relativeLayoutMenu);
        imageViewAdd = findViewById(R.id.imageViewAdd);
        imageViewAdd.setOnClickListener(this);
        imageViewMenu = findViewById(R.id.imageViewMenu);
        imageViewClose = findViewById(R.id.imageViewClose);

        imageViewMenu.setOnClickListener(this);
        // Later callbacks, dialogs and static helpers use this field as their context, so it must
        // be set before the delayed runnables below fire.
        context = this;

        webView = (WebView) findViewById(R.id.webview);
        Handler h = new Handler();
        // The local ads page loads five seconds after start, on the main thread that created this
        // Handler.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                ads(webView);
            }
        }, 5000);

        adView01 = (AdView) findViewById(R.id.adView01);
        adView02 = (AdView) findViewById(R.id.adView02);
        linearLayoutAddView = (LinearLayout) findViewById(R.id.linearLayoutAddView);
        textViewClose = (TextView) findViewById(R.id.textViewClose);
        // Closing the ad bar hides it and schedules the next banner a minute later through
        // showAdmob.
        textViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutAddView.setVisibility(View.GONE);
                interval = 60000;
                showAdmob();
            }
        });

        /**
         * Toolbar
         * * */
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        // The toolbar becomes the action bar before the drawer toggle is built, so the toggle can
        // place its icon on it.
        setSupportActionBar(toolbar);
        toolbar.hideOverflowMenu();

        /*Set custom font style*/
        setToolBarTypface(toolbar);

        /**
         * Floating Action button Add
         * */
        final FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        try {
            // The button is hidden straight away, so its snackbar action cannot be reached while
            // it stays gone.
            fab.setVisibility(View.GONE);
        } catch (Exception ex) {

        }


        /**
         * Navigation Drawer Menu
         * */
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(MainActivity.this);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer toggle reapplies menu titles, fonts and item visibility each time the drawer
        // opens, so a changed language or appTypeId shows on the next opening.
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                applyFontToMenuItem(navigationView);
                // The soft keyboard is hidden so it does not cover the opened drawer.
                Utilities.hideSoftKeyboard((Activity) context);
            }
        };
        drawer.setDrawerListener(toggle);
        // syncState matches the toggle's icon to whether the drawer is open or closed.
        toggle.syncState();

        /**
         * Display View
         * */
        try {
            // The thread only posts a runnable back to the UI thread, so the pruning and the first
            // screen all run on the main thread; the surrounding try covers only creating and
            // starting the thread.
            Thread thread = new Thread() {
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The stored value is a day count; the default "0", or any value not
                            // above 0, skips both deletions.
                            int editTextKeepDataForNDays = Integer.valueOf(Utilities.getSharedPreferences(context, "editTextKeepDataForNDays", "0"));
                            if (editTextKeepDataForNDays > 0){
                                // Each deletion has its own try, so a failure in the sale/purchase
                                // one still lets the income/expense one run.
                                try {
                                    ObjectRelationMapping.deleteRealmDataSalePurchaseByDate(context,editTextKeepDataForNDays);
                                } catch (Exception e) {

                                }

                                try {
                                    ObjectRelationMapping.deleteRealmDataIncomeExpenseByDate(context,editTextKeepDataForNDays);
                                } catch (Exception e) {

                                }
                            }
                            // When the application flag is set, the first screen is the
                            // non-cancelable reset dialog instead of the dashboard.
                            if (Application.isrealmupdate) {
                                realmUpdate();
                            } else {
                                displayView(R.id.nav_dashboard, DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_menu_dashboard));
                            }

                        }
                    });
                }
            };
            thread.start();
        } catch (Exception e) {
            Utilities.showToast(context, e.getMessage());
        }

        // Banners start only when a network is up and sumbukpawlmi returns false.
        if (Utilities.isNetworkConnected(context) && !Utilities.sumbukpawlmi(context)) {
            showAdmob();
        }
        try {
            Utilities.checkPermissions(context);
        } catch (Exception e) {

        }
        welcome();
        // Starts the MelselNasem service along with the activity.
        startService(new Intent(this, MelselNasem.class));

        // Marks the activity as active; onDestroy writes false under the same key.
        DorveviaSharedPreference.putSharedPreferences(this, "activenow", null, true, -1, -1);
        Utilities.sumbukpawlmi(context);

        // Posting to the container runs after its first layout pass, when getWidth and getHeight
        // return real sizes that isOut and the drag margins use.
        relativeLayoutMenu.post(new Runnable() {
            @Override
            public void run() {
                windowWidth = relativeLayoutMenu.getWidth();
                windowHeight = relativeLayoutMenu.getHeight();
            }
        });

        // With the toolbar, add button and close icon hidden, the floating menu button is the way
        // into the drawer.
        toolbar.setVisibility(View.GONE);
        imageViewAdd.setVisibility(View.GONE);
        imageViewClose.setVisibility(View.GONE);
        imageViewMenu.setOnTouchListener(myOnTouchListener);

        Handler h1 = new Handler();
        // One second later the menu button glides to the screen centre and the close icon to near
        // the bottom over 500 ms.
        h1.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example on a 1080 by 1920 screen with a 120 px button: translationX 480 and
                // translationY 900 put it in the centre. Translations add to whatever margins the
                // drag sets later, so the drawn spot is the margin position shifted by these
                // amounts.
                imageViewMenu.animate()
                        .translationX(Utilities.ScreenSize(context,"width")/2-imageViewMenu.getWidth()/2)
                        .translationY(Utilities.ScreenSize(context,"height")/2-imageViewMenu.getHeight()/2)
                        .setDuration(500);
                imageViewClose.animate()
                        .translationX(Utilities.ScreenSize(context,"width")/2-imageViewMenu.getWidth()/2)
                        .translationY(Utilities.ScreenSize(context,"height")-imageViewMenu.getHeight()*3)
                        .setDuration(500);
            }
        }, 1000);
    }

    /**
     * Returns true when the view sticks out of the container by at least half its width on the
     * left or more than half on the right, or the same with half its height at the top or bottom.
     * Example: a 60 px wide view allows 30, so a left of -30 counts as out.
     */
    private boolean isOut(View v) {
        int allowCloseRatio = (int) (0.5f * v.getWidth());
        int allowCloseRatioY = (int) (0.5f * v.getHeight());
        return -v.getLeft() >= allowCloseRatio
                || (((v.getRight() - windowWidth) >  allowCloseRatio))
                || -v.getTop() >= allowCloseRatioY
                || ((v.getBottom() - windowHeight) >  allowCloseRatioY);
    }

    /**
     * Buzzes 200 ms only when isExit differs from exitVibrated, then records the new value; the
     * version check picks VibrationEffect on API 26 and later. Exceptions, such as one from a
     * missing vibrate permission, are swallowed.
     */
    private void vibrate() {
        try {
            if (exitVibrated != isExit) {
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Vibrate for 200 milliseconds
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    v.vibrate(200);
                }

                exitVibrated = isExit;
            }
        } catch (Exception e) {

        }
    }

    /**
     * Polls the network every three seconds while offline. The first offline poll opens a waiting
     * dialog; once connected with the dialog raised, it dismisses it and starts banners unless
     * sumbukpawlmi is true. A new poll is scheduled only while still offline.
     */
    private void check() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!Utilities.isNetworkConnected(context) && ischeck == false) {
                        DorveviaProgressDialog.showDialog((Activity) context, 1, "Waiting for an Internet Connection...");
                        ischeck = true;
                    }

                    if (Utilities.isNetworkConnected(context) && ischeck) {
                        DorveviaProgressDialog.dismissDialog();
                        if (!Utilities.sumbukpawlmi(context))
                            showAdmob();
                    }
                    if (!Utilities.isNetworkConnected(context)) {
                        check();
                    }
                } catch (Exception e) {

                }
            }
        }, 3000);
    }

    /**
     * Shows the ad bar and one banner after interval milliseconds. The first run flips toogle from
     * false to true and so shows adView01, the next shows adView02. It does not reschedule itself;
     * each call shows one banner.
     */
    public void showAdmob() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                toogle = !toogle;
                linearLayoutAddView.setVisibility(View.VISIBLE);
                if (toogle) {
                    showAdmob01();
                } else {
                    showAdmob02();
                }
            }
        }, interval);
    }

    /**
     * Initialises the ads SDK with the app id resource, shows adView01, hides adView02 and loads a
     * fresh request into it.
     */
    public void showAdmob01() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The view is looked up again before use, so the field always points at the adView01 in
        // the current layout.
        adView01 = (AdView) findViewById(R.id.adView01);
        adView01.setVisibility(View.VISIBLE);
        adView02.setVisibility(View.GONE);
        adView01.loadAd(adRequest);
    }

    /**
     * Same steps as showAdmob01 with the two banners swapped.
     */
    public void showAdmob02() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView02 = (AdView) findViewById(R.id.adView02);
        adView01.setVisibility(View.GONE);
        adView02.setVisibility(View.VISIBLE);
        adView02.loadAd(adRequest);
    }

    /**
     * Keeps links on one fixed host inside the WebView and sends all other links to whichever
     * activity handles ACTION_VIEW.
     */
    private class UrlOpeningWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pages on the own site stay in the WebView
            if (Uri.parse(url).getHost().equals("www.app-site.example")) {
                // Returning false lets the WebView load the page itself.
                return false;
            }
            // Other links are opened by another Activity that handles URLs
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            // Returning true cancels the load in this WebView, since the intent has taken the link
            // elsewhere.
            return true;
        }
    }

    /**
     * Walks the TabLayout's first child, the row of tab views, and each tab's children, applying
     * the app typeface to every TextView found; it expects that first child to be a ViewGroup.
     */
    public void setTabLayoutCustomFont(Context context, TabLayout layout) {
        ViewGroup vg = (ViewGroup) layout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(Utilities.getTypeface(context));
                }
            }
        }
    }

    /**
     * For each drawer item, sets the translated title in the app typeface, then sets item
     * visibility from the appTypeId preference. Items whose id has no case keep mi and title from
     * the previous pass (the dashboard on the first), so the same title is written again.
     */
    private void applyFontToMenuItem(NavigationView navigationView) {
        Menu m = navigationView.getMenu();
        MenuItem mi = m.findItem(R.id.nav_dashboard);
        String title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_dashboard);
        for (int i = 0; i < m.size(); i++) {
            int id = m.getItem(i).getItemId();
            switch (id) {
                case R.id.nav_dashboard:
                    mi = m.findItem(R.id.nav_dashboard);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_dashboard);
                    break;

                case R.id.nav_daily_sale:
                    mi = m.findItem(R.id.nav_daily_sale);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_sale);
                    break;

                case R.id.nav_daily_purchase:
                    mi = m.findItem(R.id.nav_daily_purchase);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_purchase);
                    break;

                case R.id.nav_table_record:
                    mi = m.findItem(R.id.nav_table_record);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_table_income);
                    break;

                case R.id.nav_income:
                    mi = m.findItem(R.id.nav_income);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_income);
                    break;

                case R.id.nav_expense:
                    mi = m.findItem(R.id.nav_expense);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_expense);
                    break;

                case R.id.nav_income_voucher:
                    mi = m.findItem(R.id.nav_income_voucher);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_income);
                    break;

                case R.id.nav_expense_voucher:
                    mi = m.findItem(R.id.nav_expense_voucher);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_expense);
                    break;

                case R.id.nav_new_category:
                    mi = m.findItem(R.id.nav_new_category);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_category);
                    break;

                case R.id.nav_new_item:
                    mi = m.findItem(R.id.nav_new_item);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_stock);
                    break;

                case R.id.nav_new_customer:
                    mi = m.findItem(R.id.nav_new_customer);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_customer);
                    break;

                case R.id.nav_notebook:
                    mi = m.findItem(R.id.nav_notebook);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_notebook);
                    break;

                case R.id.nav_report:
                    mi = m.findItem(R.id.nav_report);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_report);
                    break;

                case R.id.nav_maintenance:
                    mi = m.findItem(R.id.nav_maintenance);
                    title = DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_maintenance);
                    break;
            }

            // When sumbukpawlmi returns true, the upgrade item is relabelled as a support entry;
            // displayView still opens the same messaging intent for it.
            if (Utilities.sumbukpawlmi(context)) {
                MenuItem customer = m.findItem(R.id.nav_upgrade_pro);
                customer.setTitle("Customer Support");
            }

            // The span covers the whole title, from 0 to its length, so every character takes the
            // custom typeface.
            SpannableString mNewTitle = new SpannableString(title);
            mNewTitle.setSpan(new CustomTypefaceSpan("", Utilities.getTypeface(this)), 0, mNewTitle.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mi.setTitle(mNewTitle);

            // Visibility by appTypeId: BUSINESS shows sale, purchase and stock items; COFFEESHOP
            // shows table record and expense; VOUCHER shows the two voucher items; any other
            // value, including the PERSONAL default, shows income and expense.
            if (Utilities.getSharedPreferences(this, "appTypeId", "PERSONAL").equalsIgnoreCase("BUSINESS")) {
                m.findItem(R.id.nav_income_voucher).setVisible(false);
                m.findItem(R.id.nav_expense_voucher).setVisible(false);
                m.findItem(R.id.nav_table_record).setVisible(false);

                m.findItem(R.id.nav_income).setVisible(false);
                m.findItem(R.id.nav_expense).setVisible(false);

                m.findItem(R.id.nav_daily_sale).setVisible(true);
                m.findItem(R.id.nav_new_item).setVisible(true);
                m.findItem(R.id.nav_daily_purchase).setVisible(true);
            } else {
                if (Utilities.getSharedPreferences(this, "appTypeId", "PERSONAL").equalsIgnoreCase("COFFEESHOP")) {
                    m.findItem(R.id.nav_income_voucher).setVisible(false);
                    m.findItem(R.id.nav_expense_voucher).setVisible(false);
                    m.findItem(R.id.nav_table_record).setVisible(true);

                    m.findItem(R.id.nav_income).setVisible(false);
                    m.findItem(R.id.nav_expense).setVisible(true);

                    m.findItem(R.id.nav_daily_sale).setVisible(false);
                    m.findItem(R.id.nav_new_item).setVisible(false);
                    m.findItem(R.id.nav_daily_purchase).setVisible(false);
                } else {
                    if (Utilities.getSharedPreferences(this, "appTypeId", "PERSONAL").equalsIgnoreCase("VOUCHER")) {
                        m.findItem(R.id.nav_income_voucher).setVisible(true);
                        m.findItem(R.id.nav_expense_voucher).setVisible(true);
                        m.findItem(R.id.nav_table_record).setVisible(false);

                        m.findItem(R.id.nav_income).setVisible(false);
                        m.findItem(R.id.nav_expense).setVisible(false);

                        m.findItem(R.id.nav_daily_sale).setVisible(false);
                        m.findItem(R.id.nav_new_item).setVisible(false);
                        m.findItem(R.id.nav_daily_purchase).setVisible(false);
                    } else {
                        m.findItem(R.id.nav_income_voucher).setVisible(false);
                        m.findItem(R.id.nav_expense_voucher).setVisible(false);
                        m.findItem(R.id.nav_table_record).setVisible(false);

                        m.findItem(R.id.nav_income).setVisible(true);
                        m.findItem(R.id.nav_expense).setVisible(true);

                        m.findItem(R.id.nav_daily_sale).setVisible(false);
                        m.findItem(R.id.nav_new_item).setVisible(false);
                        m.findItem(R.id.nav_daily_purchase).setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Applies the application typeface (Utilities.getTypeface) to the toolbar title.
     * */
    public void setToolBarTypface(Toolbar toolBar) {
        try {
            for (int i = 0; i < toolBar.getChildCount(); i++) {
                View view = toolBar.getChildAt(i);

                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    // The title TextView is found by matching its text to the toolbar title, and
                    // the loop stops at the first match; any failure, such as no match, leaves the
                    // default font.
                    if (tv.getText().equals(toolBar.getTitle())) {
                        tv.setTypeface(Utilities.getTypeface(context));
                        break;
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Back first closes an open drawer. Otherwise the first press shows a toast and opens a
     * one-second window, and a second press inside that window runs the default back handling.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (backPress) {
                super.onBackPressed();
            } else {
                backPress = true;
                try {
                    Handler handler = new Handler();
                    // This runnable ends the window by clearing backPress after 1000 ms.
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            backPress = false;
                        }
                    }, 1000);
                } catch (Exception ex) {

                }

                Utilities.showToast(this, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_back_press));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings action is consumed without doing anything.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The add button is hidden for every choice and shown again only for the dashboard below.
        imageViewAdd.setVisibility(View.GONE);
        DrawerLayout drawer =  findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // The progress dialog is dismissed by the runnable displayView posts 300 ms later.
        DorveviaProgressDialog.showDialog((Activity) context, 1, "Rendering...");
        if (id == R.id.nav_dashboard) {

            imageViewAdd.setVisibility(View.VISIBLE);
            displayView(R.id.nav_dashboard, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_dashboard));
        } else if (id == R.id.nav_daily_sale) {
            displayView(R.id.nav_daily_sale, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_sale));
        } else if (id == R.id.nav_daily_purchase) {
            displayView(R.id.nav_daily_purchase, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_purchase));
        } else if (id == R.id.nav_table_record) {
            displayView(R.id.nav_table_record, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_table_income));
        } else if (id == R.id.nav_income) {
            displayView(R.id.nav_income, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_income));
        } else if (id == R.id.nav_expense) {
            displayView(R.id.nav_expense, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_expense));
        } else if (id == R.id.nav_income_voucher) {
            displayView(R.id.nav_income_voucher, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_income));
        } else if (id == R.id.nav_expense_voucher) {
            displayView(R.id.nav_expense_voucher, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_expense));
        } else if (id == R.id.nav_new_category) {
            displayView(R.id.nav_new_category, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_category));
        } else if (id == R.id.nav_new_item) {
            displayView(R.id.nav_new_item, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_stock));
        } else if (id == R.id.nav_new_customer) {
            displayView(R.id.nav_new_customer, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_customer));
        } else if (id == R.id.nav_qr) {
            // These two labels are passed as literal text to the translation lookup rather than as
            // language key constants.
            displayView(R.id.nav_qr, DorveviaLanguage.getLanguage(this, "QR Reader"));
        } else if (id == R.id.nav_currency) {
            displayView(R.id.nav_currency, DorveviaLanguage.getLanguage(this, "Currency Rate"));
        } else if (id == R.id.nav_printer) {
            displayView(R.id.nav_printer, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_printer));
        } else if (id == R.id.nav_setting) {
            displayView(R.id.nav_setting, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_setting));
        } else if (id == R.id.nav_usermanual) {
            displayView(R.id.nav_usermanual, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_usermanual));
        } else if (id == R.id.nav_maintenance) {
            displayView(R.id.nav_maintenance, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_maintenance));
        } else if (id == R.id.nav_notebook) {
            displayView(R.id.nav_notebook, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_notebook));
        } else if (id == R.id.nav_report) {
            displayView(R.id.nav_report, DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_menu_report));
        } else if (id == R.id.nav_backup) {
            // The last five items use fixed English titles with no translation lookup.
            displayView(R.id.nav_backup, "Backup Data");
        } else if (id == R.id.nav_sync_master) {
            displayView(R.id.nav_sync_master, "Sync Data");
        } else if (id == R.id.nav_check_update) {
            displayView(R.id.nav_check_update, "Check Update");
        } else if (id == R.id.nav_upgrade_pro) {
            displayView(R.id.nav_upgrade_pro, "Upgrade Pro");
        } else if (id == R.id.nav_logout) {
            displayView(R.id.nav_logout, "Exit Application");
        }
        return true;
    }

    /**
     * Display View
     * * */
    public void displayView(final int id, final String itemText) {
        // Maps a drawer id to a fragment and a TYPE argument (for example SALE or PURCHASE for the
        // shared sale/purchase fragment). Printer, store, messaging and logout choices act at once
        // and leave fragment null. Any id without its own branch, nav_logout included, falls
        // through to LogOut.
        Fragment fragment = null;
        final Bundle bundle = new Bundle();
        if (id == R.id.nav_dashboard) {
            fragment = new FragmentDashboard();
        } else if (id == R.id.nav_daily_sale) {
            fragment = new FragmentDailySalePurchase();
            bundle.putString("TYPE", "SALE");
        } else if (id == R.id.nav_daily_purchase) {
            fragment = new FragmentDailySalePurchase();
            bundle.putString("TYPE", "PURCHASE");
        } else if (id == R.id.nav_table_record) {
            fragment = new FragmentDailyTableIncome();
            bundle.putString("TYPE", "COFFEESHOP");
        } else if (id == R.id.nav_income) {
            fragment = new FragmentDailyIncomeExpense();
            bundle.putString("TYPE", "INCOME");
        } else if (id == R.id.nav_expense) {
            fragment = new FragmentDailyIncomeExpense();
            bundle.putString("TYPE", "EXPENSE");
        } else if (id == R.id.nav_income_voucher) {
            fragment = new FragmentDailyVoucher();
            bundle.putString("TYPE", "INCOME");
        } else if (id == R.id.nav_expense_voucher) {
            fragment = new FragmentDailyVoucher();
            bundle.putString("TYPE", "EXPENSE");
        } else if (id == R.id.nav_backup) {
            fragment = new FragmentUploadSale();
        } else if (id == R.id.nav_new_category) {
            fragment = new FragmentAddCategory();
        } else if (id == R.id.nav_new_item) {
            fragment = new FragmentAddStockItem();
        } else if (id == R.id.nav_new_customer) {
            fragment = new FragmentAddCustomer();
        } else if (id == R.id.nav_qr) {
            fragment = new FragmentQR();
        } else if (id == R.id.nav_currency) {
            fragment = new FragmentMultiWebView();
            // The currency screen is a web fragment given a fixed page address under its URL key.
            bundle.putString(FragmentMultiWebView.URL, "https://xe.com/");
        } else if (id == R.id.nav_printer) {
            // Printer setup opens no fragment, so the delayed commit below only logs and dismisses
            // the dialog.
            initPrinter(context);
        } else if (id == R.id.nav_setting) {
            fragment = new FragmentSetting();
        } else if (id == R.id.nav_usermanual) {
            fragment = new FragmentGuide();
        } else if (id == R.id.nav_maintenance) {
            fragment = new FragmentMaintenance();
        } else if (id == R.id.nav_notebook) {
            fragment = new FragmentNoteBook();
        } else if (id == R.id.nav_report) {
            fragment = new FragmentReport();
        } else if (id == R.id.nav_sync_master) {
            fragment = new FragmentSyncMaster();
        } else if (id == R.id.nav_check_update) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.example.smallbusiness"));
            // CLEAR_TOP is set on the store intent for the app's page before starting it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        } else if (id == R.id.nav_upgrade_pro) {
            try {
                Intent messengerIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.me/examplepage"));
                messengerIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // setPackage limits the intent to one messaging app; when it is missing,
                // startActivity throws ActivityNotFoundException and the toast below is shown
                // instead.
                messengerIntent.setPackage("com.facebook.orca");
                startActivity(messengerIntent);
            } catch (Exception ex) {
                DorveviaToast dorveviaToast = new DorveviaToast(MainActivity.this);
                dorveviaToast.setText("Messenger have not been installed");
                dorveviaToast.show();
            }
        } else {
            LogOut(context);
        }

        final Fragment finalFragment = fragment;
        Handler handle = new Handler();
        // The commit waits 300 ms on the main thread, after the drawer close that
        // onNavigationItemSelected starts.
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalFragment != null) {
                    try {
                        // The arguments are set before the commit, so the fragment finds its TYPE
                        // when it is created.
                        finalFragment.setArguments(bundle);
                        // replace swaps out whatever fragment is in content_frame. A commit after
                        // the activity saved its state throws, and the catch only logs it.
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, finalFragment).commit();
                        setTitle(itemText);
                        // The maintenance and stock item screens ask for the password after
                        // opening, but only when the checkBoxSetPasswordModify preference is "1".
                        if ((id == R.id.nav_maintenance || id == R.id.nav_new_item) &&
                                Utilities.getSharedPreferences(context, "checkBoxSetPasswordModify", "0").equalsIgnoreCase("1")) {
                            askPassword();
                        }
                    } catch (Exception ex) {
                        Utilities.showLog("App", "Please open again");
                    }
                } else {
                    Utilities.showLog("App", "MainActivity Error in creating fragment");
                }
                // The dialog is dismissed in every branch, success, failure or null fragment.
                DorveviaProgressDialog.dismissDialog();
            }
        }, 300);
    }

    /**
     * Stores "false" under islogin, starts the login screen with CLEAR_TOP, then System.exit ends
     * the whole process.
     */
    public void LogOut(Context mContext) {
        Utilities.putSharedPreferences(mContext, "islogin", "false");
        Intent exit = new Intent(mContext, LoginActivity.class);
        exit.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(exit);
        System.exit(0);
    }

    /**
     * Shows a greeting on a few fixed days of the year, with a Sunday variant, then shows and
     * clears any stored notification; on a greeting day both dialogs can appear.
     */
    public void welcome() {
        notification = DorveviaSharedPreference.getSharedPreferences_STRING(getApplicationContext(), "notification", " ");
        Calendar now = Calendar.getInstance();
        int date = now.get(Calendar.DAY_OF_MONTH);
        // Calendar months count from 0, so 1 is added to compare against ordinary month numbers.
        int month = now.get(Calendar.MONTH) + 1;
        int year = now.get(Calendar.YEAR);
        int day = now.get(Calendar.DAY_OF_WEEK);
        int weekdate = now.get(Calendar.DAY_OF_MONTH);
        int yearofDay = now.get(Calendar.DAY_OF_YEAR);

        int headerday = now.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK 1 is Calendar.SUNDAY, which picks the greeting texts that open with the
        // Sunday blessing.
        if (headerday == 1) {
            // Sunday
            if (month == 2 && date == 20)
                showWelcome("Blessed Sunday! Happy Zomi National Day!");
            else if (month == 12 && date == 1)
                showWelcome("Blessed Sunday! Sweet December");
            else if (month == 12 && date >= 24)
                showWelcome("Blessed Sunday! Wishing you a Merry Christmas and a blessed New Year.");
            else if (month == 1 && date == 1)
                showWelcome("Blessed Sunday! A blessed New Year. " + year);
        } else {
            if (month == 2 && date == 20)
                showWelcome("Happy Zomi National Day!");
            else if (month == 12 && date == 1)
                showWelcome("Sweet December");
            else if (month == 12 && date >= 24)
                showWelcome("Wishing you a Merry Christmas and a blessed New Year.");
            else if (month == 1 && date == 1)
                showWelcome("A blessed New Year. " + year);
        }

        // A value other than the single-space sentinel is a pending message; it is shown once and
        // the sentinel is stored back so it does not repeat.
        if (!notification.contentEquals(" ")) {
            showWelcome(notification);
            DorveviaSharedPreference.putSharedPreferences(getApplicationContext(), "notification", " ", null, -1, -1);
        }
    }

    /**
     * Opens the app alert dialog with a fixed title, the given text and an "X" button, and clears
     * a pending notification if the field still holds one.
     */
    public void showWelcome(final String noti) {
        if (!notification.contentEquals(" ")) {
            DorveviaSharedPreference.putSharedPreferences(getApplicationContext(), "notification", " ", null, -1, -1);
        }
        DorveviaAlertDialog.onCreateDialog(this, 1, 0, "", "SmallBusiness", noti, "X", "", "", null);
    }

    /**
     * Loads the bundled ads HTML from the assets into the given WebView with a transparent
     * background and JavaScript on; cache and history are cleared first so each load starts fresh.
     * Any exception is swallowed.
     */
    public void ads(WebView webview) {
        try {
            String webpath = "file:///android_asset/ads/dorvevia_ads.html";
            webview.setBackgroundColor(0x00000000);
            webview.clearCache(true);
            webview.clearHistory();
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webview.loadUrl(webpath);
            webview.setBackgroundColor(0x00000000);
            // Software layers keep the transparent WebView drawing with its background
            // see-through; API 11 is where setLayerType first exists.
            if (Build.VERSION.SDK_INT >= 11)
                webview.setLayerType(
                        WebView.LAYER_TYPE_SOFTWARE, null);
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView webview, String url) {
                    if (Build.VERSION.SDK_INT >= 11) {
                        // The software layer is set again once the page has finished loading.
                        webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                    }
                }
            });
        } catch (Exception ex) {

        }
    }

    /**
     * Non-cancelable dialog that reuses the prompt layout with its input hidden to show a version
     * update message; OK is the only way out.
     */
    public void realmUpdate() {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
        userInput.setVisibility(View.GONE);
        TextView textView = promptsView.findViewById(R.id.textView);
        textView.setTypeface(Utilities.getTypeface(context));
        textView.setText(
                DorveviaLanguage.getLanguage(context
                        , DorveviaLanguage.lang_version_update_error));
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // OK clears the app data, marks that an initial sync is due, then logs out, which
                // ends the process.
                Utilities.clearData(context);
                Utilities.putSharedPreferences(context, ConstantValue.INITIAL_SYNC, "true");
                LogOut(context);
            }
        });
        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    /**
     * Message codes mHandler expects from the printer driver; DEVICE_NAME is the key of the device
     * name in a MESSAGE_DEVICE_NAME bundle.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final String DEVICE_NAME = "device_name";
    public static final int MESSAGE_TOAST = 5;
    /**
     * Request codes matched in onActivityResult; fragments receive the same results first, so
     * their own codes share this range.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    BluetoothDevice device;
    private String mConnectedDeviceName = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothPrintDriver printDriver = null;

    /**
     * Three outcomes: no adapter gives a toast and stops; Bluetooth off asks the user to turn it
     * on; Bluetooth on either offers to reconnect an existing driver or builds a new one.
     */
    public void initPrinter(Context mContext) {
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {
            Utilities.showToast(mContext, "Bluetooth is not available");
            return;
        }
        // When Bluetooth is off, the user is asked to enable it. A RESULT_OK for REQUEST_ENABLE_BT
        // continues in setupPrinter from onActivityResult.
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            // A driver that has already had connect called leads to the reconnect dialog rather
            // than to a second device search.
            if (printDriver != null && isconnectcall) {
                SelectPrinterState();
                Utilities.showToast(mContext, DorveviaLanguage.getLanguage(mContext, DorveviaLanguage.lang_device_connected));
            } else {
                setupPrinter(mContext);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    boolean isconnectcall = false;
    public void setupPrinter(final Context mContext) {
        try {
            // A new driver is built on every call, after the previous one is stopped. The device
            // list opens one second later, and only while no connect call has been made yet.
            if (printDriver != null)
                printDriver.stop();
            // The driver reports state, reads and the device name back to this activity through
            // mHandler.
            printDriver = new BluetoothPrintDriver(mContext,
                    mHandler);
            // After a connect call, setup only replaces the driver and opens no device list.
            if (!isconnectcall) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Intent serverIntent = new Intent(
                                    mContext,
                                    ActivityDeviceList.class);
                            startActivityForResult(
                                    serverIntent,
                                    REQUEST_CONNECT_DEVICE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        } catch (Exception ex) {

        }
    }

    @SuppressLint("NewApi")
    private void ensureDiscoverable() {
        if (mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
                    300);
            startActivity(discoverableIntent);
        }
    }

    /**
     * Forwards every result to all attached fragments first, then handles the two printer request
     * codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The chosen device's address comes back in the ActivityDeviceList extra;
                        // a null intent or any other failure is swallowed and isconnectcall stays
                        // false.
                        String address = data.getExtras().getString(ActivityDeviceList.EXTRA_DEVICE_ADDRESS);
                        device = mBluetoothAdapter.getRemoteDevice(address);
                        printDriver.connect(device);
                        // The flag records that connect was called, not that the link succeeded;
                        // initPrinter and setupPrinter read it.
                        isconnectcall = true;
                    } catch (Exception ex) {

                    }
                }
                break;
            case REQUEST_ENABLE_BT:
                if (resultCode == Activity.RESULT_OK) {
                    // After the user turns Bluetooth on, setup continues as if it had been on at
                    // the start.
                    setupPrinter(context);
                }
        }
    }

    /**
     * Created when the activity is constructed on the main thread, so messages from the driver are
     * handled on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    switch (msg.arg1) {
                        // Only arg1 values 3 and 2 produce a toast, one for connected and one for
                        // connecting; other states are ignored.
                        case 3:
                            Utilities.showToast(context, "Connected to "
                                    + mConnectedDeviceName);
                            break;
                        case 2:
                            Utilities.showToast(context, "Connecting...");
                            break;
                    }
                    break;
                case MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    if (readBuf[2] != 0x00) {
                        // status bits are read but not reported
                        int bit1 = readBuf[2] & 0x02;
                        int bit2 = readBuf[2] & 0x04;
                        int bit3 = readBuf[2] & 0x08;
                        int bit6 = readBuf[2] & 0x40;
                    }
                    // The first two bytes form a big-endian count in tenths of a volt. Example:
                    // bytes 0x00 and 0x7B give 123, shown as 12.3 V.
                    float voltage = (float) (((readBuf[0] & 0xFF) * 256 + (readBuf[1] & 0xFF)) / 10.0);
                    Utilities.showToast(context, "Printer Battery voltage：" + voltage + " V");
                    break;
                case MESSAGE_DEVICE_NAME:
                    // Stored for the "Connected to" toast, so the name shows once this message has
                    // arrived before the connected state.
                    mConnectedDeviceName = msg.getData().getString(DEVICE_NAME);
                    break;
                case MESSAGE_TOAST:
                    break;
            }
        }
    };

    /**
     * Shows a dialog offering to reconnect the printer.
     */

    public void SelectPrinterState() {
        // The dialog's view is an empty vertical LinearLayout, so only its two buttons show.
        LinearLayout viewGroup = new LinearLayout(context);
        viewGroup.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(context);
        alertDialogBuilder.setView(viewGroup);
        alertDialogBuilder.setCancelable(false).setNegativeButton("Re-Connect", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    // Stopping and clearing the driver and the flag makes setupPrinter open the
                    // device list again instead of reusing the old connection.
                    printDriver.stop();
                    printDriver = null;
                    isconnectcall = false;
                    setupPrinter(context);
                } catch (Exception ex) {

                }

            }
        }).setPositiveButton("X", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        android.app.AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
    }

    /**
     * Non-cancelable prompt that compares the typed text, ignoring case, with
     * ObjectRelationMapping.getAgentAuth; a mismatch shows a toast and opens a new prompt, a match
     * just closes it.
     */
    public void askPassword() {
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.prompts, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setView(promptsView);
        final EditText userInput = promptsView.findViewById(R.id.editTextDialogUserInput);
        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (!userInput.getText().toString().equalsIgnoreCase(ObjectRelationMapping.getAgentAuth(context, "*,*"))) {
                    Utilities.showToast(context, "Password do not match.");
                    // Each wrong entry builds and shows a fresh dialog, since the current one
                    // closes when OK is pressed.
                    askPassword();
                }
            }
        });
        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
    }

    /**
     * Stops any printer driver and writes false under "activenow", undoing the true written in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (printDriver != null)
            printDriver.stop();

        DorveviaSharedPreference.putSharedPreferences(this, "activenow", null, false, -1, -1);
    }

    /**
     * Shared tab index: getTabId reads index 0 and setTabId writes it, and onClick uses it to
     * choose which entry screen to open.
     */
    public static List<Integer> tabId = new ArrayList<>();

    /**
     * The add button opens an entry screen chosen by appTypeId and by whether getTabId is 0:
     * BUSINESS sale or purchase, COFFEESHOP table record or expense, any other type income or
     * expense.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewAdd:
                imageViewAdd.setVisibility(View.GONE);
                if(Utilities.getSharedPreferences(MainActivity.this, "appTypeId", "PERSONAL")
                        .equalsIgnoreCase("BUSINESS")) {
                    if (getTabId() == 0) {
                        displayView(R.id.nav_daily_sale, DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_menu_sale));
                    } else {
                        displayView(R.id.nav_daily_purchase, DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_menu_purchase));
                    }
                } else {
                    if(Utilities.getSharedPreferences(MainActivity.this, "appTypeId", "PERSONAL")
                            .equalsIgnoreCase("COFFEESHOP")) {
                        if (getTabId() == 0) {
                            displayView(R.id.nav_table_record, DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_menu_table_income));
                        } else {
                            displayView(R.id.nav_expense, DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_menu_expense));
                        }
                    } else {
                        if (getTabId() == 0) {
                            displayView(R.id.nav_income, DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_menu_income));
                        } else {
                            displayView(R.id.nav_expense, DorveviaLanguage.getLanguage(context, DorveviaLanguage.lang_menu_expense));
                        }
                    }
                }
                break;
            // Opens the drawer when a click reaches the menu button through the click listener.
            case R.id.imageViewMenu:
                drawer.openDrawer(Gravity.START);
                break;
        }
    }

    /**
     * Returns the value at index 0, or 0 when the list is empty and get throws.
     */
    public static int getTabId() {
        int id = 0;
        try {
            id = tabId.get(0);
        } catch (Exception ex) {
        }
        return id;
    }

    /**
     * Each call appends a 0 and then overwrites index 0 with the given id, so index 0 holds the id
     * from the latest call.
     */
    public static void setTabId(int id) {
        tabId.add(0);
        tabId.set(0, id);
    }

    /**
     * Same link rule as UrlOpeningWebViewClient: the fixed host stays in the WebView, every other
     * link goes to an ACTION_VIEW activity.
     */
    private class WebViewClients extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Pages on the own site stay in the WebView
            if (Uri.parse(url).getHost().equals("www.app-site.example")) {
                return false;
            }
            // Other links are opened by another Activity that handles URLs
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            return true;
        }
    }
}

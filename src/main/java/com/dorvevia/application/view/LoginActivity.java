/*
 * Presents a login screen that binds its views, asks for phone-state and fine-location permissions
 * on newer platforms, and then restores saved values before either moving straight on to
 * MainActivity or waiting for input. A stored login flag drives the flow. gonext reads it after
 * permissions are granted and after each login click. On "true" it marks initial sync as done,
 * opens MainActivity and finishes; otherwise it clears the flag and calls lockApp, which stores a
 * minute one ahead and shows a five-second dialog. The app-type radio buttons and the spinner each
 * store an app type string, set theme color 3 and store the notification URL that the polling
 * service reads.
 */
package com.dorvevia.application.view;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.ConstantValue;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.adapter.myAdapter;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.content.DorveviaSharedPreference;
import com.dorvevia.utilities.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class LoginActivity extends Activity  implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * One map per app type entity, holding "ID" and "Desc" keys, built in the same order as the
     * spinner's items so that onItemSelected can index it by position.
     */
    ArrayList<HashMap<String, String>> listMapAppType = new ArrayList<>();
    HashMap<String, String> mapAppType;
    List<Entity> listAppType = new ArrayList<>();
    RadioButton radioButtonVoucher, radioButtonPersonal, radioButtonCoffeeShop, radioButtonMiniMarket;
    SharedPreferences sharedPrefs;
    Spinner spinnerAppType;
    TextView textViewMobileId, et_url_login;
    /**
     * Request code that onRequestPermissionsResult matches; any other code makes the activity
     * finish.
     */
    private static final int REQUEST_PERMISSIONS = 100;
    private static final String[] PERMISSIONS_REQUIRED = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    // A stateKey which could be used in SharedPreferences
    String loginStateKey = "islogin";
    /**
     * Name of the private preferences file that holds the counter, time, remembered username,
     * password and remember flag read in initialize and written in lockApp.
     */
    public static final String MYPREFERENCE = "emploginpre";

    Button btn_login;
    EditText et_username;
    EditText et_password;
    /**
     * Loaded from the preferences file in initialize; lockApp writes the stored counter back to 0.
     */
    int login_count = 0;
    final String Count = "countkey";
    final String Time = "timekey";
    final String Username = "namekey";
    final String Password = "passwordkey";
    final String ISREMEMBER = "rememberpassword";
    Animation animShow;
    // false until the app type spinner has made its own initial selection call
    boolean appTypeSpinnerReady = false;
    /**
     * Base server address; "/notification/index/" is appended and the result is stored under
     * "notificationurl", which MelselNasem polls.
     */
    String web = "https://notify-server.example";
    final CompoundButton.OnCheckedChangeListener optionCheck = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };

    /**
     * Looks up every widget in the given activity's layout, so it must run after setContentView;
     * setLanguage and all later steps rely on these fields being set.
     */
    void bindView(Activity act) {
        spinnerAppType = (Spinner) act.findViewById(R.id.spinnerAppType);
        btn_login = (Button) act.findViewById(R.id.btn_login_login);
        et_username = (EditText) act.findViewById(R.id.et_name_login);
        et_password = (EditText) act.findViewById(R.id.et_password_login);
        textViewMobileId = (TextView) act.findViewById(R.id.textViewMobileId);
        et_url_login = (TextView) act.findViewById(R.id.et_url_login);

        radioButtonVoucher = (RadioButton) act.findViewById(R.id.radioButtonVoucher);
        radioButtonPersonal = (RadioButton) act.findViewById(R.id.radioButtonPersonal);
        radioButtonCoffeeShop = (RadioButton) act.findViewById(R.id.radioButtonCoffeeShop);
        radioButtonMiniMarket = (RadioButton) act.findViewById(R.id.radioButtonMiniMarket);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        bindView(this);
        // No view has focus this early, so this normally goes through the fallback in
        // hideSoftKeyboard that hides the keyboard for the window.
        hideSoftKeyboard(this);

        setLanguage();
        // From API 23 permissions are granted at runtime, so they are checked first; below that
        // they are granted at install and Granted runs directly. Below API 14 only a toast is
        // shown and the fields are never initialized.
        if (Build.VERSION.SDK_INT >= 14) {
            if (Build.VERSION.SDK_INT >= 23) {
                checkPermissions();
            } else {
                Granted();
            }
        } else {
            Utilities.showToast(this, "Small Busness can't run on lower android version.");
        }

        // Any failure while loading app types is swallowed, leaving the spinner without an adapter
        // or a listener.
        try {
            listAppType.clear();
            listAppType = ObjectRelationMapping.getAppType(this);
            for(int i = 0; i < listAppType.size(); i++) {
                mapAppType = new HashMap<>();
                mapAppType.put("ID", listAppType.get(i).get_ID().toString());
                mapAppType.put("Desc", listAppType.get(i).get_Description().toString());
                listMapAppType.add(mapAppType);
            }
            // The adapter puts each row's "Desc" value into the view with id spinnerSaleType
            // inside the spinner_item layout.
            String[] mapKey = {"Desc"};
            int[] mapResId = {R.id.spinnerSaleType};
            myAdapter appTypeAdapter = new myAdapter(getApplicationContext(), listMapAppType, R.layout.spinner_item, mapKey, mapResId);
            spinnerAppType.setAdapter(appTypeAdapter);
            // Set after the adapter, so the spinner's own initial selection arrives as the first
            // onItemSelected call, which appTypeSpinnerReady filters out.
            spinnerAppType.setOnItemSelectedListener(this);
        } catch (Exception ex) {
        }

        // Enter in the password field only hides the keyboard and consumes the key; it does not
        // start a login.
        et_password.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(et_password.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    return true;
                }
                return false;
            }
        });
        radioButtonVoucher.setOnClickListener(this);
        radioButtonPersonal.setOnClickListener(this);
        radioButtonCoffeeShop.setOnClickListener(this);
        radioButtonMiniMarket.setOnClickListener(this);
        // The stored "appTypeId" defaults to "PERSONAL", and "BUSINESS" maps to the mini market
        // button. Any unrecognised value falls through to the personal branch, which rewrites
        // "PERSONAL" and sets the theme and notification URL, just as a click on the personal
        // button does.
        if(Utilities.getSharedPreferences(this, "appTypeId", "PERSONAL").equalsIgnoreCase("BUSINESS")) {
            radioButtonMiniMarket.setChecked(true);
        } else if(Utilities.getSharedPreferences(this, "appTypeId", "PERSONAL").equalsIgnoreCase("COFFEESHOP")) {
            radioButtonCoffeeShop.setChecked(true);
        } else if(Utilities.getSharedPreferences(this, "appTypeId", "PERSONAL").equalsIgnoreCase("VOUCHER")) {
            radioButtonVoucher.setChecked(true);
        } else {
            radioButtonPersonal.setChecked(true);
            Utilities.putSharedPreferences(this, "appTypeId", "PERSONAL");
            com.dorvevia.utilities.Config.setThemeColor(this, 3);
            DorveviaSharedPreference.putSharedPreferences(this, "notificationurl", web+"/notification/index/", null, -1, -1);
        }
    }

    /**
     * When nothing has focus, getCurrentFocus returns null and the resulting exception switches
     * the window's soft input mode to always hidden instead.
     */
    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        return true; //Set to True to allow the options menu
    }
    /**
     * Returns true only if every listed permission is granted, and stops at the first one that is
     * not.
     */
    private boolean checkPermission(String[] permissions) {
        for (String permission : permissions)
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    /**
     * When any permission is missing, shows a dialog that cannot be cancelled and whose OK button
     * requests both permissions. Here granted ends true only if every permission should show a
     * rationale. For example, a rationale for the first permission but not the second leaves it
     * false and picks the second message.
     */
    private void checkPermissions() {
        boolean granted = true;
        if (!checkPermission(PERMISSIONS_REQUIRED)) {
            // stops at the first permission without a rationale to show
            for (String permission : PERMISSIONS_REQUIRED)
                if ( !(granted = ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) )
                    break;
            String message = granted ?
                    "We need some permissions to run this APP!" :
                    "Small Business need some permissions to run";
            new AlertDialog.Builder(this)
                    .setTitle("Permissions Required")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(LoginActivity.this,
                                    PERMISSIONS_REQUIRED,
                                    REQUEST_PERMISSIONS);
                        }
                    })
                    .create()
                    .show();
        } else {
            Granted();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial of any permission calls checkPermissions again, which shows the dialog again,
        // so the screen keeps asking until both are granted.
        if (requestCode == REQUEST_PERMISSIONS) {
            boolean granted = true;
            for (int i = 0; i < grantResults.length; i++)
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                    granted = false;
            if (granted)
                Granted();
            else
                checkPermissions();
        } else {
            finish();
        }
    }

    /**
     * Sets up the fields once permissions are in place. When the password-protect flag is "1", the
     * password must be typed. Otherwise the hidden field is filled from the stored agent auth, so
     * a login click can pass its non-empty check without typing. The result of the authentication
     * call is not used.
     */
    public void Granted() {
        initialize();

        Application.getAuthentication(getApplicationContext(), "username,password");
        if(Utilities.getSharedPreferences(this,"checkBoxSetPasswordProtect","0").equalsIgnoreCase("1")) {
            et_password.setText("");
            et_password.setVisibility(View.VISIBLE);
        } else {
            et_password.setText(ObjectRelationMapping.getAgentAuth(this, "*,*"));
            et_password.setVisibility(View.GONE);
        }
        //get the last login Values from SharedPreferences
        gonext(Utilities.getSharedPreferences(getApplication(),loginStateKey,"false"));
    }

    /**
     * Fills the username and password from the preferences file only when the remember flag is
     * true; otherwise both are cleared.
     */
    public void initialize() {
        sharedPrefs = this.getSharedPreferences(
                MYPREFERENCE, Context.MODE_PRIVATE);
        login_count = sharedPrefs.getInt(Count, 0);
        Boolean rememberpassword = sharedPrefs.getBoolean(ISREMEMBER, false);
        String USERNAME = sharedPrefs.getString(Username, "");
        if (rememberpassword) {

            et_username.setText(USERNAME);
            et_password.setText(sharedPrefs.getString(Password, ""));
        } else {
            et_username.setText("");
            et_password.setText("");
        }

        // The username field is always hidden, but onClick still reads and stores its text.
        et_username.setVisibility(View.GONE);

        //Check if need to get the URL value from user
        //if inital_sync is true
        if(Utilities.getSharedPreferences(getApplicationContext(), ConstantValue.INITIAL_SYNC,"true").equalsIgnoreCase("true")) {
            et_url_login.setVisibility(View.VISIBLE);
        } else {
            et_url_login.setVisibility(View.GONE);
            et_url_login.setText(Utilities.getSharedPreferences(getApplicationContext(), ConstantValue.API_BASE_URL,""));
        }
        animShow = AnimationUtils.loadAnimation(this, R.anim.popup_show);
        btn_login.setOnClickListener(this);
        sharedPrefs.getInt(Time, 0);
        getCurrentMinute();
        btn_login.startAnimation(animShow);

        // Shows the device identifier returned by Utilities.getIMEI.
        textViewMobileId.setText(Utilities.getIMEI(this));
    }

    @Override
	protected void onResume()
	{
		super.onResume();
	}
    @Override
    public void onClick(View view)
    {
        // Login needs a non-empty password and URL, while the username may be empty. The URL and
        // username are stored before authenticating, so they persist even when authentication
        // fails. String.valueOf turns the result into the text gonext compares, for example
        // Boolean true into "true".
        if(view.getId() == R.id.btn_login_login) {
            String uname = et_username.getText().toString();
            String pwd = et_password.getText().toString();
            String url = et_url_login.getText().toString();
            if (!pwd.equals("") && !url.equals(""))
            {
                Utilities.putSharedPreferences(getApplicationContext(), ConstantValue.API_BASE_URL, url);
                Utilities.putSharedPreferences(getApplicationContext(), "username", uname);
                gonext(String.valueOf(Application.getAuthentication(getApplicationContext(),uname+","+pwd)));
            } else {
                // This toast also appears when the password is present but the URL is empty.
                Utilities.showToast(getApplicationContext(), "Enter Password");
            }
        } else if(view.getId() == R.id.radioButtonPersonal) {
            try {
                Utilities.putSharedPreferences(this, "appTypeId", "PERSONAL");
                com.dorvevia.utilities.Config.setThemeColor(this, 3);
                DorveviaSharedPreference.putSharedPreferences(this, "notificationurl", web+"/notification/index/", null, -1, -1);
            } catch(Exception ex) {}
        } else if(view.getId() == R.id.radioButtonVoucher) {
            try {
                Utilities.putSharedPreferences(this, "appTypeId", "VOUCHER");
                com.dorvevia.utilities.Config.setThemeColor(this, 3);
                DorveviaSharedPreference.putSharedPreferences(this, "notificationurl", web+"/notification/index/", null, -1, -1);
            } catch(Exception ex) {}
        } else if(view.getId() == R.id.radioButtonCoffeeShop) {
            try {
                Utilities.putSharedPreferences(this, "appTypeId", "COFFEESHOP");
                com.dorvevia.utilities.Config.setThemeColor(this, 3);
                DorveviaSharedPreference.putSharedPreferences(this, "notificationurl", web+"/notification/index/", null, -1, -1);
            } catch(Exception ex) {}
        } else if(view.getId() == R.id.radioButtonMiniMarket) {
            try {
                Utilities.putSharedPreferences(this, "appTypeId", "BUSINESS");
                com.dorvevia.utilities.Config.setThemeColor(this, 3);
                DorveviaSharedPreference.putSharedPreferences(this, "notificationurl", web+"/notification/index/", null, -1, -1);
            } catch(Exception ex) {}
        }
    }

    /**
     * Stores the current minute of the day plus one under Time and resets the stored counter, then
     * shows the dialog for 5 seconds. For example, at 14:30 it stores 871.
     */
    public void lockApp(){
        //When any attempt failed
        int Minute = getCurrentMinute() + 1; // Added 1 minit
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(Time, Minute);
        editor.putInt(Count, 0);
        editor.putInt(Count, 0);
        editor.commit();
        showAlertDialog(5);
    }

    /**
     * Minutes since local midnight, from 0 to 1439; for example, 14:30 gives 14 * 60 + 30 = 870.
     */
    public int getCurrentMinute() {
        Calendar c = Calendar.getInstance();
        int Hour = c.get(Calendar.HOUR_OF_DAY);
        int minut = c.get(Calendar.MINUTE);
        return Hour * 60 + minut;
    }

    /**
     * Shows a loading dialog that cannot be cancelled for roughly the given number of seconds. The
     * timer's first tick fires right after start and shows it, later ticks once a second call show
     * again, and onFinish cancels it. Passing 5 gives a 5000 ms countdown.
     */
    public void showAlertDialog(int seconds) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_loading)).setCancelable(false);

        final AlertDialog alert = builder.create();
        try {
            CountDownTimer counter = new CountDownTimer(seconds * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    alert.show();
                }

                @Override
                public void onFinish() {
                    try {
                        alert.cancel();
                    } catch (Exception ex) {
                    }
                }
            }.start();
        } catch (Exception ex) {
        }
    }

    /**
     * A res of "true" is stored first, and then the stored flag, read with res as its default,
     * decides the outcome. So a flag already stored as "true" still forwards even when res is not
     * "true". The success path also marks initial sync as done, so the URL field stays hidden
     * afterwards.
     */
    public void gonext(String res)
    {
                try
                {
                    if(res.equalsIgnoreCase("true"))
                        Utilities.putSharedPreferences(getApplicationContext(), loginStateKey, res);
                    if(Utilities.getSharedPreferences(getApplicationContext(), loginStateKey, res).equalsIgnoreCase("true")) {
                        Utilities.putSharedPreferences(getApplicationContext(), loginStateKey, "true");
                        Utilities.putSharedPreferences(getApplicationContext(), ConstantValue.INITIAL_SYNC, "false");
                        Intent i = new Intent(this, MainActivity.class);
                        startActivity(i);
                        finish();

                    } else {
                        // Clears the flag so the next start does not forward, then shows the lock
                        // dialog. An exception, such as a null res, also clears the flag but skips
                        // lockApp.
                        Utilities.putSharedPreferences(getApplicationContext(), loginStateKey, "");
                        lockApp();
                    }
                }
                catch(Exception ex)
                {
                    Utilities.putSharedPreferences(getApplicationContext(), loginStateKey, "");
                }
    }
    /**
     * Uses btn_login, so it must run after bindView.
     */
    private void setLanguage() {
        btn_login.setTypeface(Utilities.getTypeface(this));
        btn_login.setText(DorveviaLanguage.getLanguage(this, DorveviaLanguage.lang_login));
    }

    /**
     * Stores the ID of the selected row only after the first call. Every call, including the
     * first, sets the theme and notification URL.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
        Spinner spinner = (Spinner) parent;
        try {
            if(spinner.getId() == R.id.spinnerAppType) {
                // The first call is the spinner's initial selection, not the user's choice, so the
                // stored app type is kept.
                if (appTypeSpinnerReady) Utilities.putSharedPreferences(this, "appTypeId", listMapAppType.get(position).get("ID").toString());
                appTypeSpinnerReady = true;
            }
            com.dorvevia.utilities.Config.setThemeColor(this, 3);
            DorveviaSharedPreference.putSharedPreferences(this, "notificationurl", web+"/notification/index/", null, -1, -1);
        } catch(Exception ex) {}
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}

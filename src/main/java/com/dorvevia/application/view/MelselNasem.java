/*
 * Runs in the background to poll a notification server on a timer and post a notification when a
 * new message arrives. onStart creates a Timer only when none exists, and it runs updateTask ten
 * seconds later and then every interval minutes. The task skips work while offline and calls
 * Limguang only when no download is in progress and count is zero; count is reset by the
 * "activenow" preference or wraps at 60. Limguang reads the "notificationurl" preference, records
 * whether this device's identifier appears in one server list, then fetches the latest message and
 * posts it when its id differs from the stored one. A broadcast carrying the stop request stops
 * the service and clears all of its notifications.
 */
package com.dorvevia.application.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.StrictMode;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.NotificationUtilsAndroidO;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.content.DorveviaSharedPreference;
import com.dorvevia.net.DorveviaConnectivityManager;
import com.dorvevia.utilities.DorveviaHttpUrlConnection;

import java.util.Timer;
import java.util.TimerTask;

public class MelselNasem extends Service{
    /**
     * True while Limguang's message fetch runs; updateTask skips Limguang while it is set.
     */
    private boolean isDownloading = false;
    private DorveviaTimer dorveviaTimer;
    private static final String TAG = "MinselNasem >>";
    //initial interval as 1 minute..Change this according to your requirement
    private int interval = 1;
    private Timer timer;
    private TimerTask updateTask;
    /**
     * Counts ticks since the last fetch. When "activenow" is false, a fetch at count 0 leaves it
     * at 1, the next ticks raise it to 60, and 60 wraps to 0, so with interval 1 a fetch happens
     * every 60 minutes. When "activenow" is true, count is reset on every tick, so a fetch happens
     * every minute.
     */
    private int count = 0;
    NotifyServiceReceiver notifyServiceReceiver;
    /**
     * Broadcast action the receiver listens for; it stops the service only when the int extra
     * under STOP_SERVICE_BROADCAST_KEY equals RQS_STOP_SERVICE.
     */
    static final String ACTION = "NotifyServiceAction";
    static final String STOP_SERVICE_BROADCAST_KEY = "StopServiceBroadcastKey";
    static final int RQS_STOP_SERVICE = 1;
    Context context;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * The task is only built here; it calls getApplicationContext when it runs, which is after the
     * service has been attached and started.
     */
    public MelselNasem() {
        super();


        updateTask = new TimerTask() {

            @Override
            public void run() {
                try{
                    //do background jobs here
                    if(!DorveviaConnectivityManager.isNetworkAvailable(getApplicationContext())) {
                        // Resetting count means the first tick after coming back online fetches at
                        // once.
                        count = 0;
                        return;
                    }
                    boolean activenow = DorveviaSharedPreference.getSharedPreferences_BOOLEAN(getApplicationContext(), "activenow", false);
                    if (!isDownloading && count  == 0)
                    {
                        Limguang();
                        if(activenow) {
                            count = 0;
                        } else {
                            count++;
                        }
                    } else {
                        if(activenow) {
                            count = 0;
                        } else {
                            count++;
                        }
                        if(count == 60) count = 0;
                    }
                } catch(Exception ex) {
                }
            }
        };
    }
    @Override
    public void onCreate() {
        notifyServiceReceiver = new NotifyServiceReceiver();
        super.onCreate();
        // From API 33 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(notifyServiceReceiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(notifyServiceReceiver, new IntentFilter(ACTION));
        }
        if (Build.VERSION.SDK_INT >9)
        {
            // Relaxes the thread policy of the thread running onCreate, so disk and network calls
            // on it are not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation calls onStart, which is where the timer is actually scheduled.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // With interval 1 the first run comes 10000 ms after the first start and then repeats
        // every 60000 ms.
        try{
            // a later start keeps the first start's timer (the one onDestroy cancels)
            if (timer != null) return;
            // creating new timer
            timer = new Timer("SystemTimer");
            // scheduling the timer instance for every interval minutes
            timer.schedule(updateTask, 10000, interval * 60 * 1000);
        }catch (Exception ignored){
        }
    }

    @Override
    public void onDestroy() {
        try{
            super.onDestroy();
            // Cancelling stops future runs of the task, and clearing the field lets a later
            // onStart schedule again.
            timer.cancel();
            timer = null;
            unregisterReceiver(notifyServiceReceiver);
        }catch(Exception ignored)
        {

        }
    }
    /**
     * From Android O, uses the channel helper with notification id 101, so each new message
     * replaces the last one and a tap opens MainActivity. On older versions it uses id 0 and a
     * one-shot intent to LoginActivity. Both paths then play the default notification sound.
     */
    private void sendNotification(String text) {
        Log.i("tag::::","::::entry_count::::"+text);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationUtilsAndroidO notificationUtils = new NotificationUtilsAndroidO(getApplicationContext());
                Notification.Builder nb = notificationUtils.getAndroidChannelNotification("SmallBusiness", text);
                Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0,
                        notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                nb.setContentIntent(pendingIntent);

                notificationUtils.getManager().notify(101, nb.build());
            } catch (Exception ex) {
            }
        }
        else {
            Intent notifyIntent = new Intent(this, LoginActivity.class);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    notifyIntent, PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder nb = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentText(text)
                    .setColor(Color.rgb(100, 100, 100))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                    .setVibrate(new long[]{0, 500, 200, 500})
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(0, nb.build());
        }
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void Limguang()
    {
        try {

            // The server reply is split on ",,". The first entry that matches this device's
            // identifier, ignoring case, stores "." under "sumbukpawlmi" and ends the loop by
            // setting i to the length; each non-matching entry before it stores " ". For example,
            // ["a","X","b"] with identifier "X" writes " " and then ".", and stops.
            final String myFILE = DorveviaSharedPreference.getSharedPreferences_STRING(getApplicationContext(), "notificationurl", "0") + "/sumbukpawlmi";
            String[] response_Array = DorveviaHttpUrlConnection.getServerResponse(myFILE).split(",,");
            String IMEIDATA = Utilities.getIMEI(getApplicationContext());
            for (int i = 0; i < response_Array.length; i++) {
                if (response_Array[i].equalsIgnoreCase(IMEIDATA)) {
                    DorveviaSharedPreference.putSharedPreferences(getApplicationContext(), "sumbukpawlmi", ".", null, -1, -1);
                    i = response_Array.length;
                } else {
                    DorveviaSharedPreference.putSharedPreferences(getApplicationContext(), "sumbukpawlmi", " ", null, -1, -1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try{
            Log.i(TAG,"Begin");
            isDownloading= true;
            String notyID = "0";
            notyID = DorveviaSharedPreference.getSharedPreferences_STRING(getApplicationContext(), "notificationid", "0");
            Log.i(TAG,DorveviaSharedPreference.getSharedPreferences_STRING(getApplicationContext(), "notificationurl", "0"));
            String myFILE = DorveviaSharedPreference.getSharedPreferences_STRING(getApplicationContext(), "notificationurl", "0") + "/sumbuk";
            // The reply is expected as "id,,message,,type"; for example, "42,,Hello,,sumbuk" gives
            // id "42", message "Hello" and type "sumbuk". A reply with fewer than three parts
            // throws, and the catch below resets isDownloading.
            String[] response_Array = DorveviaHttpUrlConnection.getServerResponse(myFILE).split(",,");
            String id = response_Array[0];
            String msg = response_Array[1].toString();
            String notyfyType = response_Array[2];
            Log.i(TAG, "Received");
            // Storing the new id stops the same message from being posted again on later polls.
            // Both branches act the same; they differ only in the type they accept.
            if (!notyID.contentEquals(id) && "sumbuk".contentEquals(notyfyType)) {
                DorveviaSharedPreference.putSharedPreferences(getApplicationContext(), "notificationid", id, null, -1, -1);
                DorveviaSharedPreference.putSharedPreferences(getApplicationContext(), "notification", msg, null, -1, -1);
                sendNotification(msg);
            } else if(!notyID.contentEquals(id) && notyfyType.contentEquals("*notifyall*")) {
                DorveviaSharedPreference.putSharedPreferences(getApplicationContext(), "notificationid", id, null, -1, -1);
                DorveviaSharedPreference.putSharedPreferences(getApplicationContext(), "notification", msg, null, -1, -1);
                sendNotification(msg);
            }
            isDownloading = false;
            Log.i(TAG,"Finish");
        }
        catch(Exception ex)
        {
            isDownloading = false;
            ex.printStackTrace();
            Log.i(TAG,"Error"+ex.toString());
        }
    }
    public class NotifyServiceReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the extra read as 0 and are ignored; stopSelf leads to onDestroy,
            // which cancels the timer and unregisters this receiver.
            int rqs = intent.getIntExtra(STOP_SERVICE_BROADCAST_KEY, 0);
            if (rqs == RQS_STOP_SERVICE){
                stopSelf();
                NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                nm.cancelAll();
            }
        }
    }
    /**
     * Countdown whose end restarts the timer held in the dorveviaTimer field; its ticks do
     * nothing.
     */
    public class DorveviaTimer extends CountDownTimer {

        public DorveviaTimer(long startTime, long interval) {
            super(startTime, interval);
        }

        @Override
        public void onFinish() {
            dorveviaTimer.start();
        }

        @Override
        public void onTick(long mills) {
        }
    }
}

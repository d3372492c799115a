/*
 * A Service that cannot be bound: onBind returns null, and no other lifecycle callback is
 * overridden.
 */
package com.dorvevia.app;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

public class DorveviaService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

/*
 * Checks under Robolectric that the app's launch intent opens LoginActivity. With phone-state and
 * location permissions granted, the login screen must show the id from Utilities.getIMEI and start
 * no other activity.
 */
package com.dorvevia.application.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsLoginActivityShowingTheDeviceId() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorvevia.application");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        // Granted before setup() so the activity is created with both permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        TextView mobileId = login.findViewById(R.id.textViewMobileId);
        // Rules out an empty id, so the equality check below cannot pass with two empty strings.
        assertFalse(mobileId.getText().toString().isEmpty());
        assertEquals(Utilities.getIMEI(login), mobileId.getText().toString());
        // Null means setup started no further activity.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}

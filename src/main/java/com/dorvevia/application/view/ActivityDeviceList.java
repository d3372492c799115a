/*
 * Builds its whole screen in code, with no layout resource. showPairedDevices fills the adapter
 * and deviceAddresses together, so a row's position in the list is also its index in
 * deviceAddresses, and the click handler depends on this. The list is filled directly in onCreate,
 * or on Android 12 and later without BLUETOOTH_CONNECT, after the permission answer arrives.
 */
package com.dorvevia.application.view;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lists the paired Bluetooth devices. Tapping one returns RESULT_OK with its MAC address in
 * EXTRA_DEVICE_ADDRESS; Back returns RESULT_CANCELED.
 */
public class ActivityDeviceList extends Activity {

    /**
     * Callers read the chosen device's address from the result Intent under this key.
     */
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private static final int REQUEST_BLUETOOTH_CONNECT = 1;

    /**
     * Parallel to the adapter's rows: entry i is the address shown in row i.
     */
    private final List<String> deviceAddresses = new ArrayList<>();
    private ArrayAdapter<String> pairedDevicesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that Back, or any finish without a tap, reports a cancelled pick.
        setResult(Activity.RESULT_CANCELED);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView textViewTitle = new TextView(this);
        textViewTitle.setText("Select a device to connect");
        textViewTitle.setPadding(32, 32, 32, 32);
        layout.addView(textViewTitle);
        TextView textViewEmpty = new TextView(this);
        textViewEmpty.setText("No devices have been paired");
        textViewEmpty.setPadding(32, 32, 32, 32);
        layout.addView(textViewEmpty);
        ListView listView = new ListView(this);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // The ListView shows this text only while the adapter has no rows, and hides it otherwise.
        listView.setEmptyView(textViewEmpty);
        pairedDevicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(pairedDevicesAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The row position indexes deviceAddresses directly. This is valid because both
                // lists are cleared and filled in the same order.
                intent.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddresses.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        setContentView(layout);

        // From Android 12 reading the paired devices needs BLUETOOTH_CONNECT at run time.
        if (Build.VERSION.SDK_INT >= 31
                && checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // The list stays empty until the answer reaches onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH_CONNECT);
        } else {
            showPairedDevices();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BLUETOOTH_CONNECT) {
            // This runs whether the permission was granted or denied. After a denial,
            // getBondedDevices throws SecurityException, which is caught below, so the list stays
            // empty.
            showPairedDevices();
        }
    }

    /**
     * Fills the list with "name\naddress" rows, one per paired device. Without Bluetooth, without
     * permission or without paired devices the list stays empty and shows the empty text.
     */
    private void showPairedDevices() {
        // Clearing both lists first keeps them in step when this runs more than once.
        pairedDevicesAdapter.clear();
        deviceAddresses.clear();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // getDefaultAdapter returns null on a device without Bluetooth, which leaves the list
            // empty.
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter == null ? null : bluetoothAdapter.getBondedDevices();
            if (pairedDevices != null) {
                for (BluetoothDevice device : pairedDevices) {
                    String name = device.getName();
                    // A device's name can be null, so an empty name is shown above its address.
                    pairedDevicesAdapter.add((name == null ? "" : name) + "\n" + device.getAddress());
                    deviceAddresses.add(device.getAddress());
                }
            }
        } catch (SecurityException ex) {
            // Clearing again drops any rows added before the exception, so the adapter and the
            // address list still match.
            pairedDevicesAdapter.clear();
            deviceAddresses.clear();
        }
    }
}

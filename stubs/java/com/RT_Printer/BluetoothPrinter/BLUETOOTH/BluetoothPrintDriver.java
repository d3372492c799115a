// Stand-in for the vendor's RT_Printer Bluetooth driver (a printer device, not rebuilt here).
// It reports no connection until connect(device) is called; then it tells the handler
// "connecting", the device name and "connected", and keeps every byte written to it, which
// getWrittenBytes() hands back (tests read the printout there). stop() disconnects.
package com.RT_Printer.BluetoothPrinter.BLUETOOTH;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class BluetoothPrintDriver {

    // Handler message codes, as MainActivity's handler reads them.
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final String DEVICE_NAME = "device_name";

    // Connection states, sent as arg1 of MESSAGE_STATE_CHANGE.
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static volatile int mState = STATE_NONE;
    private static final ByteArrayOutputStream written = new ByteArrayOutputStream();

    private final Handler mHandler;

    public BluetoothPrintDriver(Context context, Handler handler) {
        mHandler = handler;
    }

    public void connect(BluetoothDevice device) {
        setState(STATE_CONNECTING);
        String name;
        try {
            name = device.getName();
        } catch (SecurityException ex) {
            name = null;
        }
        Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_NAME, name != null ? name : device.getAddress());
        msg.setData(bundle);
        mHandler.sendMessage(msg);
        setState(STATE_CONNECTED);
    }

    public void stop() {
        setState(STATE_NONE);
    }

    private void setState(int state) {
        mState = state;
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public static boolean IsNoConnection() {
        return mState != STATE_CONNECTED;
    }

    // Writes reach the printer only while it is connected, as with the real device.
    public static synchronized void BT_Write(byte[] out) {
        if (mState == STATE_CONNECTED) {
            written.write(out, 0, out.length);
        }
    }

    public static void BT_Write(String dataString) {
        BT_Write(dataString.getBytes(StandardCharsets.UTF_8));
    }

    public static void LF() {
        BT_Write(new byte[]{0x0A});
    }

    public static void CR() {
        BT_Write(new byte[]{0x0D});
    }

    // For tests: everything written while connected, and a way to start afresh.
    public static synchronized byte[] getWrittenBytes() {
        return written.toByteArray();
    }

    public static synchronized void clearWrittenBytes() {
        written.reset();
    }
}

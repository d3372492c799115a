/*
 * The activity lifecycle drives the camera: onResume opens it once the camera permission is held,
 * asking for the permission first when needed, and onPause releases it. The preview starts only
 * when both the camera and the surface exist, so startCamera and surfaceCreated each start it if
 * the other came first. Frames arrive one at a time through a one-shot callback that
 * onPreviewFrame re-arms after each miss. For each frame, decode tries the image as it is and
 * turned, then converts a ZXing result into a vision Barcode.
 */
package com.dorvevia.application.view.barcodereader;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.List;

/**
 * Shows the back camera and reads a barcode from its preview frames with ZXing. The first code
 * read is returned with CommonStatusCodes.SUCCESS and a vision Barcode in the "Barcode" extra.
 * Back returns RESULT_CANCELED (the same value as SUCCESS) without data.
 * Extras: "AutoFocus" (boolean) keeps the camera focusing, "UseFlash" (boolean) turns the torch on.
 */
public class BarcodeCaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private static final String TAG = "Barcode-reader";

    public static final String AutoFocus = "AutoFocus";
    public static final String UseFlash = "UseFlash";
    public static final String BarcodeObject = "Barcode";

    private static final int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Shared by both decode attempts on a frame and reset after each one.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceHolder surfaceHolder;
    /**
     * Tells startCamera whether it can start the preview now or must leave that to surfaceCreated.
     */
    private boolean hasSurface = false;
    /**
     * Non-null from a successful startCamera until stopCamera. A second startCamera returns early
     * while it is set, and onPreviewFrame stops re-arming once it is null.
     */
    private Camera camera;
    /**
     * Set from the camera's preview size. While these stay 0, every frame fails decode's size
     * check.
     */
    private int previewWidth;
    private int previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runtime permission checks exist from API level M. On older versions the camera opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in onRequestPermissionsResult, which either opens the camera or
            // finishes.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        } else {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            return;
        }
        // An empty result array counts as refused and closes the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera();
        } else {
            Log.e(TAG, "Camera permission not granted");
            finish();
        }
    }

    /**
     * Opens the back camera, applies the AutoFocus and UseFlash extras, and asks for a preview
     * frame. The preview is shown once the surface exists.
     */
    private void startCamera() {
        // onResume and the permission callback can both reach this, and an already open camera is
        // kept.
        if (camera != null) {
            return;
        }
        try {
            // Open failures are caught and only logged, so that case and a null return both end in
            // the finish below.
            camera = Camera.open();
        } catch (RuntimeException ex) {
            Log.e(TAG, "Camera could not be opened: " + ex.getMessage());
        }
        if (camera == null) {
            finish();
            return;
        }
        boolean autoFocus = getIntent().getBooleanExtra(AutoFocus, false);
        boolean useFlash = getIntent().getBooleanExtra(UseFlash, false);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is preferred and plain auto focus is the fallback. Without the
        // extra, the camera's own focus mode is left as it is.
        if (autoFocus && focusModes != null) {
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null) {
            // The torch is used only when it is asked for and supported. Otherwise the flash is
            // switched off where the camera offers that mode.
            if (useFlash && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            } else if (flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
        }
        camera.setParameters(parameters);
        // Read back after setParameters, so the size matches the frames the camera will deliver.
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size != null) {
            previewWidth = size.width;
            previewHeight = size.height;
        }
        camera.setDisplayOrientation(getDisplayOrientation());
        // Arms delivery of a single frame. onPreviewFrame re-arms it after each miss, so frames
        // are decoded one at a time.
        camera.setOneShotPreviewCallback(this);
        if (hasSurface) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException ex) {
            Log.e(TAG, "Could not start camera preview: " + ex.getMessage());
        }
    }

    private void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Clearing the field lets the next resume open a new camera and stops onPreviewFrame
            // from re-arming.
            camera = null;
        }
    }

    /**
     * The rotation that shows the back camera's image upright on the current screen.
     */
    private int getDisplayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // Reads camera id 0. If that fails, the display orientation is left at 0.
            Camera.getCameraInfo(0, info);
        } catch (RuntimeException ex) {
            return 0;
        }
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // With a sensor orientation of 90, rotation 0 gives 90, and rotation 270 gives (90 - 270 +
        // 360) % 360 = 180. Adding 360 keeps the value non-negative before the modulo.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next startCamera then leaves starting the preview to surfaceCreated.
        hasSurface = false;
    }

    /**
     * Decodes one NV21 preview frame of the camera's preview size. A code found ends the activity
     * with it; otherwise the next frame is asked for.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Uses the stored preview size, since the frame bytes carry no dimensions.
        Barcode barcode = decode(data, previewWidth, previewHeight);
        if (barcode != null) {
            Intent intent = new Intent();
            intent.putExtra(BarcodeObject, barcode);
            setResult(CommonStatusCodes.SUCCESS, intent);
            finish();
        } else if (this.camera != null) {
            this.camera.setOneShotPreviewCallback(this);
        }
    }

    /**
     * Reads a barcode from the luminance (Y) plane of an NV21 frame, as it is and turned by 90
     * degrees (a 1D code held upright in a portrait preview lies across the frame's rows).
     * Returns null when the frame holds no readable code.
     */
    Barcode decode(byte[] data, int width, int height) {
        // An NV21 frame starts with width * height luminance bytes, so shorter data cannot hold a
        // full Y plane.
        if (data == null || width <= 0 || height <= 0 || data.length < width * height) {
            return null;
        }
        Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        if (result == null) {
            // Pixel (x, y) moves to row x, column height - 1 - y of an image that is height wide
            // and width tall. For a 4x2 frame, (0, 0) lands at 0 * 2 + 1 = 1 and (3, 1) at 3 * 2 +
            // 0 = 6, which is a quarter turn clockwise.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            // Width and height are swapped to match the turned buffer.
            result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
        }
        if (result == null) {
            return null;
        }
        // Only the format and the two text values are filled in.
        Barcode barcode = new Barcode();
        barcode.format = toVisionFormat(result.getBarcodeFormat());
        barcode.rawValue = result.getText();
        barcode.displayValue = result.getText();
        return barcode;
    }

    private Result decode(PlanarYUVLuminanceSource source) {
        try {
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException ex) {
            return null;
        } finally {
            // Reset in finally, whether or not a code was found, so state from one attempt does
            // not carry into the next.
            reader.reset();
        }
    }

    private static int toVisionFormat(com.google.zxing.BarcodeFormat format) {
        switch (format) {
            case AZTEC:
                return Barcode.AZTEC;
            case CODABAR:
                return Barcode.CODABAR;
            case CODE_39:
                return Barcode.CODE_39;
            case CODE_93:
                return Barcode.CODE_93;
            case CODE_128:
                return Barcode.CODE_128;
            case DATA_MATRIX:
                return Barcode.DATA_MATRIX;
            case EAN_8:
                return Barcode.EAN_8;
            case EAN_13:
                return Barcode.EAN_13;
            case ITF:
                return Barcode.ITF;
            case PDF_417:
                return Barcode.PDF417;
            case QR_CODE:
                return Barcode.QR_CODE;
            case UPC_A:
                return Barcode.UPC_A;
            case UPC_E:
                return Barcode.UPC_E;
            // ZXing formats without a case here are reported as format 0.
            default:
                return 0;
        }
    }
}

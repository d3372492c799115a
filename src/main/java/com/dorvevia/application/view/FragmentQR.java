/*
 * Turns text into a QR code image and prints it. The user either types text and taps create, or
 * taps itemId to scan a code with BarcodeCaptureActivity. A scanned value that
 * getStockByBarcodeIdPurchase already finds is refused with a message; otherwise it fills the text
 * field and is drawn at once. getQRBitmap encodes the text with ZXing and createBitmap turns the
 * resulting matrix into pixels. Printing captures printArea as a bitmap and sends it to a
 * connected Bluetooth printer, or wraps it in an HTML page for a system print job.
 */
package com.dorvevia.application.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.view.barcodereader.BarcodeCaptureActivity;
import com.dorvevia.application.view.printmanager.PrintManager;
import com.dorvevia.utilities.DorveviaCurrentScreen;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.List;

public class FragmentQR extends Fragment implements View.OnClickListener {
    /**
     * Request code for the scan; onActivityResult handles only results carrying this code.
     */
    public static final int RC_BARCODE_CAPTURE = 9001;
    private static final String TAG = "BarcodeMain";

    TextView textViewInfo, itemId, textViewPringQR, create;
    EditText edittext;
    LinearLayout qrArea, printArea;
    /**
     * Last accepted scanned value; it stays null until a scan passes the stock check.
     */
    String barcodeNumber = null;
    ImageView imageViewQR;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_qr, container, false);
        bindView(view);
        return view;

    }

    void bindView(View view) {
        imageViewQR = (ImageView) view.findViewById(R.id.imageViewQR);
        qrArea = (LinearLayout) view.findViewById(R.id.qrArea);
        printArea = (LinearLayout) view.findViewById(R.id.printArea);
        itemId = (TextView) view.findViewById(R.id.itemId);
        textViewPringQR = (TextView) view.findViewById(R.id.textViewPringQR);
        textViewInfo = (TextView) view.findViewById(R.id.textViewInfo);
        create = (TextView) view.findViewById(R.id.create);
        edittext = (EditText) view.findViewById(R.id.editText);

        itemId.setOnClickListener(this);
        textViewPringQR.setOnClickListener(this);
        create.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    try {
                        Barcode barcode = data.getParcelableExtra("Barcode");
                        // A non-empty stock match means the code is already in use, so it is
                        // reported in itemId and not drawn.
                        List listItem = ObjectRelationMapping.getStockByBarcodeIdPurchase(getActivity(), barcode.displayValue);
                        if (listItem.size() > 0) {
                            itemId.setTextColor(getResources().getColor(R.color.colorError));
                            itemId.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_item_already));
                        } else {
                            edittext.setText(barcode.displayValue.toString() + "");
                            barcodeNumber = barcode.displayValue;
                            try {
                                // Drawing failures are ignored here; the text field and
                                // barcodeNumber are already set by then.
                                imageViewQR.setImageBitmap(getQRBitmap(barcode.displayValue.toString(), null));
                            } catch (Exception ex) {
                            }
                            Log.d(TAG, "Barcode read: " + barcode.displayValue.toString());
                        }
                    } catch (Exception ex) {
                        itemId.setTextColor(getResources().getColor(R.color.colorError));
                        itemId.setText(ex.toString());

                    }
                } else {
                    itemId.setTextColor(getResources().getColor(R.color.colorError));
                    itemId.setText("No barcode captured, intent data is null");
                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            } else {
                itemId.setTextColor(getResources().getColor(R.color.colorError));
                itemId.setText("Can't read data");
                CommonStatusCodes.getStatusCodeString(resultCode);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Captures the view as a bitmap and prints it. totalCost is added as a centred paragraph after
     * the image in the HTML that the system print path uses.
     */
    private void doPrint(Context mContext, View view, String totalCost) {
        try {
            Bitmap bitmap = Utilities.captureScreenShot(mContext, view);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            String myhtml = "<html><body><img width='95%' src='{IMAGE_PLACEHOLDER}' /></body></html>";
            // The PNG is embedded as a base64 data URI, so the page needs no external file.
            myhtml = myhtml.replace("{IMAGE_PLACEHOLDER}", "data:image/png;base64," + Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
            myhtml = myhtml + "<center><p>" + totalCost + "</p></center>";
            WebView webView = new WebView(mContext);

            webView.loadDataWithBaseURL(null, myhtml, "text/html", "UTF-8", "");
            // A false IsNoConnection means a Bluetooth printer is connected. The bitmap then goes
            // straight to it and the HTML page is not used.
            if (!BluetoothPrintDriver.IsNoConnection()) {
                Utilities.showToast(getContext(),DorveviaLanguage.getLanguage(getContext(),"Print Processing..."));
                FragmentReport.printPhoto(getContext(), bitmap, 300);
            } else {
                Utilities.showToast(getContext(),DorveviaLanguage.getLanguage(getContext(),"Printer not connected"));
                PrintManager.createWebPrintJob(mContext, webView);
            }

        } catch (Exception ex) {

            Utilities.showToast(mContext, ex.getMessage());
            qrArea.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.itemId:
                // Starts the scanner with autofocus on and flash off; the result comes back under
                // RC_BARCODE_CAPTURE.
                Intent intent = new Intent(getContext(), BarcodeCaptureActivity.class);
                intent.putExtra("AutoFocus", true);
                intent.putExtra("UseFlash", false);
                getActivity().startActivityForResult(intent, RC_BARCODE_CAPTURE);
                break;

            case R.id.textViewPringQR:
                // The info text is cleared before printArea is printed, with an empty caption.
                textViewInfo.setText("");
                doPrint(getContext(), printArea, "");
                break;
            case R.id.create:
                String text = edittext.getText().toString();
                // Empty input draws nothing; the field gets a hint and a red border instead.
                if (!text.equalsIgnoreCase(""))
                    imageViewQR.setImageBitmap(getQRBitmap(text, null));
                else {
                    edittext.setHint("Write Something");
                    edittext.setBackgroundResource(R.drawable.button_border_stroke_red);
                }
                break;
        }
    }

    /**
     * Encodes qrString as a square QR code 250 dp on a side, with UTF-8 so non-ASCII text encodes.
     * On any failure it returns the bitmap passed in, which both callers here pass as null.
     */
    public Bitmap getQRBitmap(String qrString, Bitmap bitmap) {
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // If dpToPx turns 250 dp into 500 pixels, the matrix and the resulting bitmap are 500
            // by 500.
            BitMatrix matrix = writer.encode(qrString, BarcodeFormat.QR_CODE, DorveviaCurrentScreen.dpToPx(getContext(), 250), DorveviaCurrentScreen.dpToPx(getContext(), 250),
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            bitmap = createBitmap(matrix);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Maps each set module to a black pixel and each unset one to white, in row-major order: with
     * width 500, point (3, 2) lands at index 2*500+3 = 1003.
     */
    public static Bitmap createBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}

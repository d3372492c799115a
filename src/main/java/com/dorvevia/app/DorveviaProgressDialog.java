/*
 * Shows and hides one app-wide loading dialog through static methods: showDialog builds either a
 * platform horizontal ProgressDialog or a custom layout dialog made by the nested Builder, and
 * dismissDialog closes whichever was shown last. The static fields pDialog, dialog and the shown
 * flag are shared by all callers, so only one dialog at a time is tracked, and showing another
 * replaces the stored reference. Builder stores its context in the static context field, and
 * create then uses that field for inflation and theming.
 */
package com.dorvevia.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvevia.R;
import com.dorvevia.utilities.Utilities;
import com.dorvevia.utilities.DorveviaCurrentScreen;
import com.dorvevia.widget.DorveviaTextView;

public class DorveviaProgressDialog extends Dialog {
    /**
     * Written by every Builder constructor and read by create, so it holds the context of the most
     * recently constructed Builder.
     */
    public static Context context;
    private static ProgressDialog pDialog;
    private static Dialog dialog;
    /**
     * Set true by types 0 and 1 and false by any other type; dismissDialog does nothing while it
     * is false.
     */
    private static boolean isProgressDialogShow;

    public DorveviaProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public DorveviaProgressDialog(Context context) {
        super(context);
    }

    /**
     * Type 0 gives the progress-bar dialog, with default text when message is empty. Type 1 gives
     * the custom dialog showing message unchanged. Any other value shows nothing and returns null.
     * The returned dialog is the same object kept in the static field.
     */
    public static Dialog showDialog(Activity activity, int type, String message) {
        isProgressDialogShow = true;

        String newMsg = message;
        switch (type) {
            case 0:
                if (Utilities.isStringsEmpty(message)) {
                    newMsg = "Loading...";
                }
                pDialog = new ProgressDialog(activity);
                pDialog.setMessage(newMsg);
                // A determinate bar on a 0 to 100 scale, starting at 20, so it is drawn one fifth
                // full.
                pDialog.setMax(100);
                pDialog.setProgress(20);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setIndeterminate(false);
                // Not cancelable, so a back press or an outside touch cannot close it; only a
                // dismiss call does.
                pDialog.setCancelable(false);

                pDialog.show();
                return pDialog;
            case 1:
                pDialog = null;
                // The new Builder overwrites the static context with this activity before create
                // runs, so create inflates and themes with it.
                dialog = new Builder(activity).create(activity, newMsg);
                dialog.setCancelable(false);
                dialog.show();
                return dialog;
            default:
                isProgressDialogShow = false;
                break;
        }

        return null;
    }

    /**
     * This tries the ProgressDialog first. If that call throws, because pDialog is null when type 1
     * was shown last, it falls back to the custom dialog. It returns null in every case.
     */
    public static Dialog dismissDialog() {
        if (isProgressDialogShow) {
            try {
                pDialog.dismiss();
            } catch (Exception e) {
                dialog.dismiss();
            }

        }
        return null;
    }

    /**
     * Each setter stores one value and returns this, so calls can be chained.
     */
    public static class Builder {

        private String message;
        private String title;
        private View contentView;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;


        public Builder(Context context) {
            DorveviaProgressDialog.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The resource text is cast to String, which holds only for plain text; a styled resource
         * comes back as another CharSequence and the cast throws ClassCastException.
         */
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        /**
         * The shown text comes from the message argument, and the dialog uses the DorveviaDialog
         * style.
         */
        public DorveviaProgressDialog create(Activity activity, String message) {
            // The layout is inflated with a null parent, so its root layout params are not applied
            // and are set by hand below.
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final DorveviaProgressDialog dialog = new DorveviaProgressDialog(context,
                    R.style.DorveviaDialog);
            View layout = inflater.inflate(R.layout.layout_dorvevia_progress_dialog_style_b, null);
            // One params object, MATCH_PARENT in both directions, whose width is then replaced by
            // the ScreenSize result for "width"; the text container and the root share it.
            LinearLayout.LayoutParams rllLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rllLayoutParam.width = DorveviaCurrentScreen.ScreenSize(activity, "width");

            DorveviaTextView dlg_message_tv = (DorveviaTextView) layout.findViewById(R.id.loading_textview);
            dlg_message_tv.setText(message);
            // The text view gets the same exact pixel width, so its text wraps within that width.
            dlg_message_tv.setWidth(rllLayoutParam.width);

            LinearLayout textLayout = (LinearLayout) layout.findViewById(R.id.loading_textview_layout);
            textLayout.setLayoutParams(rllLayoutParam);

            layout.setLayoutParams(rllLayoutParam);
            dialog.setContentView(layout);
            return dialog;
        }
    }
}

/*
 * Shows the stored last-sync value for each data type one row at a time, and restores the database
 * from a file the user picks. onCreateView binds the widgets and, after one second, starts
 * bindNextRow. That runnable schedules itself again every 100 ms and passes countLoop to bindData,
 * which fills the row for that index and advances the counter, so the rows appear in turn. The
 * sync button checks read-storage permission and then opens FileChooserDialog. When a non-empty
 * path is chosen and Utilities.sumbukpawlmi allows it, RealmBackupRestore restores that file into
 * Application.realm, and MainActivity.LogOut runs next.
 */
package com.dorvevia.application.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.controller.Application;

import java.io.File;

public class FragmentSyncMaster extends Fragment implements View.OnClickListener {
    CheckBox checkBoxAgent,checkBoxArea,checkBoxCustomer,checkBoxStock,checkBoxStockUOM,checkBoxIncomeExpense,checkBoxSalePurchase;

    TextView textViewSyncAgent,textViewSyncArea,textViewSyncCustomer,textViewSyncStock,textViewSyncStockUOM,textViewSyncIncomeExpense,textViewSyncSalePurchase;

    Button buttonSync;

    void bindView(View view){
        checkBoxAgent = view.findViewById(R.id.checkBoxAgent);
        checkBoxArea = view.findViewById(R.id.checkBoxArea);
        checkBoxCustomer = view.findViewById(R.id.checkBoxCustomer);
        checkBoxStock = view.findViewById(R.id.checkBoxStock);
        checkBoxStockUOM = view.findViewById(R.id.checkBoxStockUOM);
        checkBoxIncomeExpense = view.findViewById(R.id.checkBoxIncomeExpense);
        checkBoxSalePurchase = view.findViewById(R.id.checkBoxSalePurchase);

        textViewSyncAgent = view.findViewById(R.id.textViewSyncAgent);
        textViewSyncArea = view.findViewById(R.id.textViewSyncArea);
        textViewSyncCustomer = view.findViewById(R.id.textViewSyncCustomer);
        textViewSyncStock = view.findViewById(R.id.textViewSyncStock);
        textViewSyncStockUOM = view.findViewById(R.id.textViewSyncStockUOM);
        textViewSyncIncomeExpense = view.findViewById(R.id.textViewSyncIncomeExpense);
        textViewSyncSalePurchase = view.findViewById(R.id.textViewSyncSalePurchase);

        buttonSync = view.findViewById(R.id.buttonSync);
        buttonSync.setOnClickListener(this);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_syn_master, container, false);
        bindView(view);
        // A Handler built without arguments uses the current thread's looper, here the main
        // thread, so the runnable updates views on the UI thread.
        new Handler().postDelayed(bindNextRow, 1000);
        return view;

    }

    /**
     * On API 23 and later, returns the current grant state. If the permission is denied, it asks
     * for READ_EXTERNAL_STORAGE with request code 3 and returns false at once, without waiting for
     * the user's answer. Below API 23 the permission is granted at install, so it returns true.
     */
    public boolean isReadStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getContext().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ContentValues", "Permission is granted1");
                return true;
            } else {
                Log.v("ContentValues", "Permission is revoked1");
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 3);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("ContentValues", "Permission is granted1");
            return true;
        }
    }

    /**
     * Index to row: 0 agent, 1 area, 2 customer, 3 stock, 4 stock UOM, 5 income/expense, 6
     * sale/purchase. A missing key shows "xx-xx-xxxx". Rows 5 and 6 read the
     * "editTextStockUOMLastSync" key.
     */
    public void bindData(int counterLoop){
        switch (counterLoop) {
            case 0:
                textViewSyncAgent.setText(Utilities.getSharedPreferences(getActivity(), "editTextAgentLastSync", "xx-xx-xxxx"));
                break;
            case 1:
                textViewSyncArea.setText(Utilities.getSharedPreferences(getActivity(), "editTextAreaLastSync", "xx-xx-xxxx"));
                break;
            case 2:
                textViewSyncCustomer.setText(Utilities.getSharedPreferences(getActivity(), "editTextCustomerLastSync", "xx-xx-xxxx"));

                break;
            case 3:
                textViewSyncStock.setText(Utilities.getSharedPreferences(getActivity(), "editTextStockLastSync", "xx-xx-xxxx"));
                break;
            case 4:
                textViewSyncStockUOM.setText(Utilities.getSharedPreferences(getActivity(), "editTextStockUOMLastSync", "xx-xx-xxxx"));
                break;
            case 5:
                textViewSyncIncomeExpense.setText(Utilities.getSharedPreferences(getActivity(), "editTextStockUOMLastSync", "xx-xx-xxxx"));

                break;
            case 6:
                textViewSyncSalePurchase.setText(Utilities.getSharedPreferences(getActivity(), "editTextStockUOMLastSync", "xx-xx-xxxx"));
                break;

        }
        // Increments for every index, matched or not, so each run moves to the next row.
        countLoop++;
    }

    /**
     * Starts at 0 for each fragment instance; only bindData advances it.
     */
    private int countLoop = 0;

    Runnable bindNextRow = new Runnable() {
        @Override
        public void run() {
            // Reschedules before binding, so the chain keeps running after countLoop passes 6.
            // Indexes above 6 match no case and only raise the counter.
            new Handler().postDelayed(this, 100);

            bindData(countLoop);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 123:
                if (resultCode == Activity.RESULT_OK) {
                    data.getData();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.buttonSync:
                // Without the permission, the request is shown and no file dialog opens on this
                // tap.
                if (isReadStoragePermissionGranted()) {
                FileChooserDialog dialog = new FileChooserDialog(getActivity(), new FileChooserDialog.FileSelectedListener() {
                    @Override
                    public void fileSelected(File file) {
                            // An empty path shows a toast instead of restoring.
                            if (file.getPath().equalsIgnoreCase("")) {
                                Utilities.showToast(getContext(), "Select path");
                            } else {
                                // When sumbukpawlmi(context, true) returns false, the
                                // DorveviaLanguage.lang_lite_version message is shown and nothing
                                // is restored.
                                if (Utilities.sumbukpawlmi(getContext(), true)) {
                                    RealmBackupRestore restoreObject = new RealmBackupRestore();
                                    restoreObject.restore(getContext(), Application.realm, file.getPath());
                                    Utilities.showToast(getContext(), "Restore Success\nPlease Login again.");
                                    // LogOut runs after restore returns, matching the toast that
                                    // asks the user to log in again.
                                    new MainActivity().LogOut(getContext());
                                } else {
                                    Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_lite_version));
                                }
                            }
                    }
                });
                dialog.showDialog();
                }
                break;
        }

    }
}

/*
 * Shows and edits the app's stored configuration: last-sync values, language, several on/off
 * controls, how many days to keep data, and a base URL. Utilities keeps each of these as a string
 * in shared preferences. onCreateView inflates the layout, bindView caches the widgets and routes
 * the save button and the change-password checkbox to onClick, and bindData copies the stored
 * values into the widgets. Saving first shows a password dialog whose OK handler compares the
 * entry with ObjectRelationMapping.getAgentAuth, and only a match leads to setData. The
 * change-password checkbox starts a two-dialog chain: the current password first, then a new
 * password with confirmation, which is written through ObjectRelationMapping.InsertOrUpdateAgent.
 */
package com.dorvevia.application.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.ConstantValue;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.model.ObjectRelationMapping;

public class FragmentSetting extends Fragment implements View.OnClickListener {
    RadioButton radioButtonEnglish, radioButtonMyanmar;
    TextView textViewLastCustomerId, textViewLastOrderNo;
    EditText editTextAgentLastSync, editTextAreaLastSync, editTextCustomerLastSync,
            editTextStockLastSync, editTextStockUOMLastSync, editTextKeepDataForNDays, editTextBaseURL;
    CheckBox checkBoxCustomerControl, checkBoxPriceChangeControl, checkBoxSetPasswordProtect,
            checkBoxSetPasswordModify, checkBoxChangePassword;
    CheckBox checkBoxDiscountControl;
    Button buttonSaveConfiguration;
    /**
     * Set to true only inside the save dialog's OK handler after a password match; nothing in this
     * class sets it back to false.
     */
    boolean auth = false;

    /**
     * Must run before bindData and before any click, because every other method reads these
     * fields; a null from findViewById would fail here or at first use.
     */
    void bindView(View view) {
        radioButtonEnglish = view.findViewById(R.id.radioButtonEnglish);
        radioButtonMyanmar = view.findViewById(R.id.radioButtonMyanmar);
        textViewLastCustomerId = view.findViewById(R.id.textViewLastCustomerId);
        textViewLastOrderNo = view.findViewById(R.id.textViewLastOrderNo);

        editTextAgentLastSync = view.findViewById(R.id.editTextAgentLastSync);
        editTextAreaLastSync = view.findViewById(R.id.editTextAreaLastSync);
        editTextCustomerLastSync = view.findViewById(R.id.editTextCustomerLastSync);
        editTextStockLastSync = view.findViewById(R.id.editTextStockLastSync);
        editTextStockUOMLastSync = view.findViewById(R.id.editTextStockUOMLastSync);

        checkBoxCustomerControl = view.findViewById(R.id.checkBoxCustomerControl);
        checkBoxPriceChangeControl = view.findViewById(R.id.checkBoxPriceChangeControl);
        checkBoxSetPasswordProtect = view.findViewById(R.id.checkBoxSetPasswordProtect);
        checkBoxSetPasswordModify = view.findViewById(R.id.checkBoxSetPasswordModify);
        checkBoxChangePassword = view.findViewById(R.id.checkBoxChangePassword);
        checkBoxDiscountControl = view.findViewById(R.id.checkBoxDiscountControl);

        editTextKeepDataForNDays = view.findViewById(R.id.editTextKeepDataForNDays);
        editTextBaseURL = view.findViewById(R.id.editTextBaseURL);

        buttonSaveConfiguration = view.findViewById(R.id.buttonSaveConfiguration);
        // Both listeners go to onClick, which picks the action by view id.
        buttonSaveConfiguration.setOnClickListener(this);
        checkBoxChangePassword.setOnClickListener(this);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_setting, container, false);
        bindView(view);
        // bindData reads the fields that bindView fills, so bindView must run first.
        bindData();
        return view;
    }

    private void bindData() {
        // Text is Utilities.getDate followed by the FourDigit form of the stored "increment"
        // counter (default "0"), with any hyphen removed from the FourDigit part only.
        textViewLastCustomerId.setText(Utilities.getDate(getActivity()) + (Utilities.FourDigit(Utilities.getSharedPreferences(getActivity(), "increment", "0"))).replace("-", ""));
        // Built the same way as the customer id, but from the "ordernumber" counter.
        textViewLastOrderNo.setText(Utilities.getDate(getActivity()) + (Utilities.FourDigit(Utilities.getSharedPreferences(getActivity(), "ordernumber", "0"))).replace("-", ""));

        // Each sync field shows the stored string as is, or "0" when the key has never been
        // written.
        editTextAgentLastSync.setText(Utilities.getSharedPreferences(getActivity(), "editTextAgentLastSync", "0"));
        editTextAreaLastSync.setText(Utilities.getSharedPreferences(getActivity(), "editTextAreaLastSync", "0"));
        editTextCustomerLastSync.setText(Utilities.getSharedPreferences(getActivity(), "editTextCustomerLastSync", "0"));
        editTextStockLastSync.setText(Utilities.getSharedPreferences(getActivity(), "editTextStockLastSync", "0"));
        editTextStockUOMLastSync.setText(Utilities.getSharedPreferences(getActivity(), "editTextStockUOMLastSync", "0"));

        // A missing key falls back to "en" and checks English; any other stored value, such as
        // "mm" written by setData, checks Myanmar. The comparison ignores case.
        if (Utilities.getSharedPreferences(getActivity(), "lang", "en").equalsIgnoreCase("en")) {
            radioButtonEnglish.setChecked(true);
        } else {
            radioButtonMyanmar.setChecked(true);
        }

        // Checkbox states are stored as the strings "1" and "0", and only "1" checks the box.
        if (Utilities.getSharedPreferences(getActivity(), "checkBoxCustomerControl", "0").equalsIgnoreCase("1")) {
            checkBoxCustomerControl.setChecked(true);
        } else {
            checkBoxCustomerControl.setChecked(false);
        }

        // Price-change control defaults to "1", so it shows checked when it has never been saved,
        // unlike the other controls, which default to "0".
        if (Utilities.getSharedPreferences(getActivity(), "checkBoxPriceChangeControl", "1").equalsIgnoreCase("1")) {
            checkBoxPriceChangeControl.setChecked(true);
        } else {
            checkBoxPriceChangeControl.setChecked(false);
        }
        if (Utilities.getSharedPreferences(getActivity(), "checkBoxDiscountControl", "0").equalsIgnoreCase("1")) {
            checkBoxDiscountControl.setChecked(true);
        } else {
            checkBoxDiscountControl.setChecked(false);
        }
        if (Utilities.getSharedPreferences(getActivity(), "checkBoxSetPasswordProtect", "0").equalsIgnoreCase("1")) {
            checkBoxSetPasswordProtect.setChecked(true);
        } else {
            checkBoxSetPasswordProtect.setChecked(false);
        }
        if (Utilities.getSharedPreferences(getActivity(), "checkBoxSetPasswordModify", "0").equalsIgnoreCase("1")) {
            checkBoxSetPasswordModify.setChecked(true);
        } else {
            checkBoxSetPasswordModify.setChecked(false);
        }

        // Days are shown as raw text; the base URL field is empty when nothing has been stored.
        editTextKeepDataForNDays.setText(Utilities.getSharedPreferences(getActivity(), "editTextKeepDataForNDays", "0"));
        editTextBaseURL.setText(Utilities.getSharedPreferences(getActivity(), "editTextBaseURL", ""));
    }

    /**
     * Writes every widget value back under the same keys bindData reads, so reopening the fragment
     * shows what was saved. Returns true only if all writes finish without throwing. An exception
     * part-way returns false, and this method does not undo the keys written before it.
     */
    private boolean setData() {
        boolean isSaved = false;
        try {
            Utilities.putSharedPreferences(getActivity(), "editTextAgentLastSync", editTextAgentLastSync.getText().toString());
            Utilities.putSharedPreferences(getActivity(), "editTextAreaLastSync", editTextAreaLastSync.getText().toString());
            Utilities.putSharedPreferences(getActivity(), "editTextCustomerLastSync", editTextCustomerLastSync.getText().toString());
            Utilities.putSharedPreferences(getActivity(), "editTextStockLastSync", editTextStockLastSync.getText().toString());
            Utilities.putSharedPreferences(getActivity(), "editTextStockUOMLastSync", editTextStockUOMLastSync.getText().toString());

            // When English is not checked, "mm" is saved, matching the else branch in bindData.
            if (radioButtonEnglish.isChecked()) {
                Utilities.putSharedPreferences(getActivity(), "lang", "en");
            } else {
                Utilities.putSharedPreferences(getActivity(), "lang", "mm");
            }

            // Each checkbox becomes "1" or "0" to match the string checks in bindData.
            String checkBoxCustomerControlBoo = checkBoxCustomerControl.isChecked() ? "1" : "0";
            Utilities.putSharedPreferences(getActivity(), "checkBoxCustomerControl", checkBoxCustomerControlBoo);

            String checkBoxPriceChangeControlBoo = checkBoxPriceChangeControl.isChecked() ? "1" : "0";
            Utilities.putSharedPreferences(getActivity(), "checkBoxPriceChangeControl", checkBoxPriceChangeControlBoo);

            String checkBoxDiscountControlBoo = checkBoxDiscountControl.isChecked() ? "1" : "0";
            Utilities.putSharedPreferences(getActivity(), "checkBoxDiscountControl", checkBoxDiscountControlBoo);

            String checkBoxSetPasswordProtectBoo = checkBoxSetPasswordProtect.isChecked() ? "1" : "0";
            Utilities.putSharedPreferences(getActivity(), "checkBoxSetPasswordProtect", checkBoxSetPasswordProtectBoo);

            String checkBoxSetPasswordModifyBoo = checkBoxSetPasswordModify.isChecked() ? "1" : "0";
            Utilities.putSharedPreferences(getActivity(), "checkBoxSetPasswordModify", checkBoxSetPasswordModifyBoo);

            // Retention days are saved as typed, with no check here that the text is a number.
            Utilities.putSharedPreferences(getActivity(), "editTextKeepDataForNDays", editTextKeepDataForNDays.getText().toString());
            Utilities.putSharedPreferences(getActivity(), "editTextBaseURL", editTextBaseURL.getText().toString());

            isSaved = true;

        } catch (Exception e) {

        }
        return isSaved;
    }

    /**
     * First step of a password change. It reuses the prompts layout, hides the title and the
     * confirmation field, and asks for the current password. OK compares the entry with
     * getAgentAuth(context, "*,*") and, on a match, opens alertDialogChangePassword. On a mismatch
     * it shows a toast and opens a new copy of this dialog. Cancel unchecks the change-password
     * box.
     */
    public void alertDialogAnswerPassword() {
        LayoutInflater li = LayoutInflater.from(getContext());
        // Inflated with a null parent because the dialog, not a view group, hosts this view.
        View promptsView = li.inflate(R.layout.prompts, null);

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder =
                new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        // set prompts.xml to be the layout file of the alertdialog builder
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView
                .findViewById(R.id.editTextDialogUserInput);
        final EditText userInputConfirm = promptsView
                .findViewById(R.id.editTextDialogUserInputConfirm);

        TextView textView = promptsView.findViewById(R.id.textView);
        textView.setText("Enter current password");
        textView.setVisibility(View.GONE);
        userInput.setHint("Enter current password");
        userInputConfirm.setHint("confirm password");
        userInputConfirm.setVisibility(View.GONE);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // equalsIgnoreCase means letter case is not compared against the
                                // stored value.
                                if (userInput.getText().toString().equalsIgnoreCase(ObjectRelationMapping.getAgentAuth(getContext(), "*,*"))) {
                                    alertDialogChangePassword();
                                } else {
                                    Utilities.showToast(getActivity(), "Current password do not match");
                                    // Each retry builds a new dialog; the checkbox stays checked
                                    // until Cancel is pressed or the change finishes.
                                    alertDialogAnswerPassword();
                                }

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // setChecked does not fire the OnClickListener, so unchecking here
                                // does not reopen the dialog.
                                checkBoxChangePassword.setChecked(false);
                            }
                        });

        // create alert dialog
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Second step, on the same prompts layout, with the title and the confirmation field visible.
     * If either field is empty, or the two entries differ, it shows a toast and opens this dialog
     * again. When they match, it calls InsertOrUpdateAgent with the agent id stored under
     * CURRENT_LOGIN_AGENT_ID (an empty string if absent) and the confirmed password, and shows a
     * toast for the boolean result.
     */
    public void alertDialogChangePassword() {
        LayoutInflater li = LayoutInflater.from(getContext());
        View promptsView = li.inflate(R.layout.prompts, null);

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder =
                new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        // set prompts.xml to be the layout file of the alertdialog builder
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView
                .findViewById(R.id.editTextDialogUserInput);
        final EditText userInputConfirm = promptsView
                .findViewById(R.id.editTextDialogUserInputConfirm);

        TextView textView = promptsView.findViewById(R.id.textView);
        textView.setText("Change password");
        userInput.setHint("new password");
        userInputConfirm.setHint("confirm password");
        userInputConfirm.setVisibility(View.VISIBLE);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The empty check comes first, so two empty fields are rejected
                                // before they could count as a match.
                                if (userInput.getText().toString().equalsIgnoreCase("") || userInputConfirm.getText().toString().equalsIgnoreCase("")) {
                                    Utilities.showToast(getActivity(), "Enter new password");
                                    alertDialogChangePassword();
                                } else {
                                    // This match also ignores letter case, so "Abc" and "abc"
                                    // count as equal.
                                    if (userInput.getText().toString().equalsIgnoreCase(userInputConfirm.getText().toString())) {
                                        if (ObjectRelationMapping.InsertOrUpdateAgent(getContext(), Utilities.getSharedPreferences(getContext(), ConstantValue.CURRENT_LOGIN_AGENT_ID, ""), userInputConfirm.getText().toString())) {
                                            Utilities.showToast(getActivity(), "Password changed");
                                        } else {
                                            Utilities.showToast(getActivity(), "Can't change password");
                                        }
                                        // The box is unchecked after every write attempt, whether
                                        // it succeeded or failed; the retry branches leave it
                                        // checked.
                                        checkBoxChangePassword.setChecked(false);
                                    } else {
                                        Utilities.showToast(getActivity(), "Password do not match.");
                                        alertDialogChangePassword();
                                    }
                                }

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                checkBoxChangePassword.setChecked(false);
                            }
                        });

        // create alert dialog
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Gate for saving: a password prompt on the prompts layout as inflated, with no hints or
     * visibility changed. On a match with getAgentAuth(context, "*,*") it sets auth, runs setData
     * and shows a toast with the result. A wrong entry shows a toast and opens a new copy of this
     * dialog. Cancel only closes it, and no preferences are written.
     */
    public void alertDialog() {
        LayoutInflater li = LayoutInflater.from(getContext());
        View promptsView = li.inflate(R.layout.prompts, null);

        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder =
                new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        // set prompts.xml to be the layout file of the alertdialog builder
        alertDialogBuilder.setView(promptsView);

        final EditText userInput = promptsView
                .findViewById(R.id.editTextDialogUserInput);

        // set dialog message
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(userInput.getText().toString().equalsIgnoreCase(ObjectRelationMapping.getAgentAuth(getContext(), "*,*"))) {
                                    // auth is assigned immediately before it is tested.
                                    auth = true;
                                    if (auth) {
                                        if (setData()) {
                                            Utilities.showToast(getActivity(), "Configuration Save Successfully.");
                                        } else {
                                            Utilities.showToast(getActivity(), "Can't Save, review your edited text");
                                        }
                                    }
                                } else {
                                    Utilities.showToast(getActivity(), "Password do not match.");
                                    alertDialog();
                                }

                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        // create alert dialog
        androidx.appcompat.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Chooses the action by view id. The save button opens the password gate. The change-password
     * checkbox starts the two-step change on every click, whether the click checked or unchecked
     * it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonSaveConfiguration:
                if (view.getId() == R.id.buttonSaveConfiguration) {
                    alertDialog();
                } else {
                    Utilities.showToast(getActivity(), "You do not have permission to edit configuration.");
                }

                break;
            case R.id.checkBoxChangePassword:
                alertDialogAnswerPassword();
                break;
        }

    }
}

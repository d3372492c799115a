/*
 * Lets the user write short notes, stores them through ObjectRelationMapping and lists them in a
 * table with a date, a description and an Edit cell per row. Saving, editing and the table share
 * state. listNotebook holds the notes in table order, each row and Edit cell carries its list
 * index as its view id, and notebookId remembers which note the last Edit click loaded. Add and
 * edit both go through InsertOrUpdateNoteBook and then bindRoadPlan, which rebuilds the table.
 * Print turns the typed text into HTML for a preview dialog and, on confirmation, sends it to a
 * Bluetooth printer or to a system print job.
 */
package com.dorvevia.application.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.dorvevia.app.DorveviaAlertDialog;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.ConstantValue;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.Utilities.DorveviaToast;
import com.dorvevia.application.model.NoteBook;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.view.printmanager.PrintManager;
import com.dorvevia.utilities.DorveviaCurrentScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentNoteBook extends Fragment implements View.OnClickListener {
    Button buttonAddDailyNote, buttonEditDailyNote, buttonPrint;
    TableLayout tableLayout_item;
    EditText editTextNote;
    TextView textViewNo, textViewDescription;
    List<NoteBook> listNotebook = new ArrayList<>();
    /**
     * One tenth of the screen width, the unit for every column width in the table.
     */
    int itemWidth;
    /**
     * Stripe toggle flipped once per row. It is a field and is not reset before a rebuild, so the
     * shade of the first row depends on how many rows the previous build drew.
     */
    boolean setColor = false;
    /**
     * Id of the note loaded by the last Edit click; the edit button saves under this id.
     */
    String notebookId;

    void bindView(View view) {

        editTextNote = (EditText) view.findViewById(R.id.editTextNote);
        buttonAddDailyNote = (Button) view.findViewById(R.id.buttonAddDailyNote);
        buttonEditDailyNote = (Button) view.findViewById(R.id.buttonEditDailyNote);
        buttonPrint = (Button) view.findViewById(R.id.buttonPrint);

        tableLayout_item = (TableLayout) view.findViewById(R.id.tableLayout_item);
        textViewNo = (TextView) view.findViewById(R.id.textViewNo);
        textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
        buttonAddDailyNote.setOnClickListener(this);
        buttonEditDailyNote.setOnClickListener(this);
        buttonPrint.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_notebook, container, false);
        bindView(view);
        // For a screen width of 1080 this gives 108, so the date and Edit columns are 162 wide and
        // the description 648, nine of the ten units.
        itemWidth = Utilities.ScreenSize(getActivity(), "width") / 10;
        // Starts in add mode; the Edit cell handler swaps which of the two save buttons is
        // visible.
        buttonEditDailyNote.setVisibility(View.GONE);
        setLanguage();
        bindRoadPlan();
        return view;
    }


    private void setLanguage() {
        buttonAddDailyNote.setTypeface(Utilities.getTypeface(getContext()));
        buttonEditDailyNote.setTypeface(Utilities.getTypeface(getContext()));
        textViewNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewDescription.setTypeface(Utilities.getTypeface(getContext()));

        buttonAddDailyNote.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save));
        buttonEditDailyNote.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save_edit));
        textViewNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));
        textViewDescription.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_description));

    }

    /**
     * Reloads every stored note into listNotebook and redraws the table; called on create and
     * after each successful save.
     */
    public void bindRoadPlan() {

        List<NoteBook> noteBook = ObjectRelationMapping.getNoteBook(getActivity());
        // Clearing first keeps a reload from appending copies of notes already listed.
        listNotebook.clear();
        for (NoteBook note : noteBook) {
            listNotebook.add(note);
        }
        bindDetailRowToTable();
    }

    /**
     * Rows are inserted at index i after the table is emptied, so table order matches list order;
     * an exception while building stops the loop and leaves the rows added so far.
     */
    private void bindDetailRowToTable() {
        try {
            tableLayout_item.removeAllViews();
            for (int i = 0; i < listNotebook.size(); i++) {
                TableRow row = new TableRow(getActivity());
                row.setTag(listNotebook.get(i).getNoteBookId());
                // The view id doubles as the list index. The Edit cell reads it back, so
                // listNotebook must not change between binding and a click unless the table is
                // rebuilt.
                row.setId(i);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Restripes every row first so that only the tapped row keeps the
                        // highlight colour.
                        deselectAll(tableLayout_item);
                        v.setBackgroundColor(Color.argb(60, 30, 130, 30));
                    }
                });
                row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));
                row.setPadding(5, 5, 5, 5);
                // Alternates a translucent grey shade and transparency row by row.
                if (setColor) {
                    setColor = false;
                    row.setBackgroundColor(Color.argb(30, 30, 30, 30));
                } else {
                    setColor = true;
                    row.setBackgroundColor(Color.TRANSPARENT);
                }

                TextView textViewCreateDate = new TextView(getActivity());
                textViewCreateDate.setGravity(Gravity.CENTER);
                textViewCreateDate.setSingleLine(true);
                // The date column is one and a half units wide, fixed by setting equal minimum and
                // maximum widths.
                textViewCreateDate.setMaxWidth(itemWidth + itemWidth / 2);
                textViewCreateDate.setMinimumWidth(itemWidth + itemWidth / 2);
                textViewCreateDate.setText(listNotebook.get(i).getCreateDate());
                textViewCreateDate.setHeight(50);
                textViewCreateDate.setTextSize(10);
                textViewCreateDate.setPadding(5, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textViewCreateDate.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
                textViewCreateDate.setTextColor(Color.BLACK);

                TextView textViewDescription = new TextView(getActivity());
                textViewDescription.setGravity(Gravity.CENTER);
                textViewDescription.setSingleLine(true);
                // The description gets six units and, being single-line, is cut with an ellipsis
                // at the end.
                textViewDescription.setMaxWidth(itemWidth * 6);
                textViewDescription.setMinimumWidth(itemWidth * 6);
                textViewDescription.setText(listNotebook.get(i).getDescription());
                textViewDescription.setMinHeight(50);
                textViewDescription.setEllipsize(TextUtils.TruncateAt.END);
                textViewDescription.setTextSize(10);
                textViewDescription.setPadding(5, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textViewDescription.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }
                textViewDescription.setTextColor(Color.BLACK);

                TextView textViewEdit = new TextView(getActivity());
                textViewEdit.setTag(listNotebook.get(i).getNoteBookId());
                textViewEdit.setId(i);
                textViewEdit.setGravity(Gravity.CENTER);
                // The bordered background is applied only on API 16 and later; older devices show
                // the cell without it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    textViewEdit.setBackground(getResources().getDrawable(R.drawable.button_border));
                }

                textViewEdit.setMaxWidth(itemWidth + (itemWidth / 2));
                textViewEdit.setMinimumWidth(itemWidth + (itemWidth / 2));
                textViewEdit.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 30));
                textViewEdit.setTextSize(12);
                textViewEdit.setTypeface(Utilities.getTypeface(getContext()));// Set Defult Font
                textViewEdit.setPadding(0, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    textViewEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }
                textViewEdit.setTextColor(getResources().getColor(R.color.colorText));
                textViewEdit.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_edit));
                textViewEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // v.getId() is the list index set above, so this picks the note this row
                        // shows. Its description is copied into the editor and the buttons switch
                        // to edit mode.
                        notebookId = listNotebook.get(v.getId()).getNoteBookId();
                        editTextNote.setText(listNotebook.get(v.getId()).getDescription());
                        buttonAddDailyNote.setVisibility(View.GONE);
                        buttonEditDailyNote.setVisibility(View.VISIBLE);
                    }
                });

                row.addView(textViewCreateDate);
                row.addView(textViewDescription);
                row.addView(textViewEdit);
                tableLayout_item.addView(row, i);
            }
        } catch (Exception ex) {
            ex.toString();
        }
    }


    /**
     * Resets every row to the stripe pattern, starting transparent at index 0: three rows become
     * transparent, shaded, transparent.
     */
    public void deselectAll(TableLayout layout) {
        int childcount = layout.getChildCount();
        boolean check = false;
        for (int i = 0; i < childcount; i++) {
            if (check) {
                layout.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30, 30));
                check = false;
            } else {
                layout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                check = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.buttonAddDailyNote) {
                // Only non-empty text is saved; otherwise a required-field toast is shown.
                if (editTextNote.getText().toString().length() > 0 && editTextNote.getText() != null) {
                    NoteBook noteBook = new NoteBook();
                    // The new note's id is the current time in milliseconds written as a decimal
                    // string.
                    noteBook.setNoteBookId(System.currentTimeMillis() + "");
                    noteBook.setMobileId(Utilities.getIMEI(getActivity()));
                    // The agent id comes from the stored login preference and is empty when none
                    // is stored.
                    noteBook.setAgentId(Utilities.getSharedPreferences(getActivity(), ConstantValue.CURRENT_LOGIN_AGENT_ID, ""));
                    noteBook.setDescription(editTextNote.getText().toString());
                    noteBook.setCreateDate(Utilities.getDate(getActivity()));
                    ObjectRelationMapping.InsertOrUpdateNoteBook(getActivity(), noteBook);
                    Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save_success));
                    editTextNote.setText("");
                    bindRoadPlan();
                } else {
                    Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_require));
                }
            } else if (view.getId() == R.id.buttonEditDailyNote) {
                // The edit path fills the same fields as add but under notebookId, so the create
                // date is replaced with the current date.
                if (editTextNote.getText().toString().length() > 0 && editTextNote.getText() != null) {
                    NoteBook noteBook = new NoteBook();
                    noteBook.setNoteBookId(notebookId);
                    noteBook.setMobileId(Utilities.getIMEI(getActivity()));
                    noteBook.setAgentId(Utilities.getSharedPreferences(getActivity(), ConstantValue.CURRENT_LOGIN_AGENT_ID, ""));
                    noteBook.setDescription(editTextNote.getText().toString());
                    noteBook.setCreateDate(Utilities.getDate(getActivity()));
                    ObjectRelationMapping.InsertOrUpdateNoteBook(getActivity(), noteBook);
                    Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save_success));

                    editTextNote.setText("");
                    // Returns to add mode before the reload.
                    buttonAddDailyNote.setVisibility(View.VISIBLE);
                    buttonEditDailyNote.setVisibility(View.GONE);
                    bindRoadPlan();
                } else {
                    Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_require));
                }
            } else if (view.getId() == R.id.buttonPrint) {
                // Print needs text in the editor; an empty editor gets an error toast instead.
                if (editTextNote.getText().toString().equalsIgnoreCase("")) {
                    DorveviaToast dorveviaToast = new DorveviaToast(getContext());
                    dorveviaToast.setText("Write something...");
                    dorveviaToast.setError();
                    dorveviaToast.show();
                } else {
                    // Newlines become <br> so line breaks survive when the text is shown as HTML.
                    PrintPreview(getContext(), editTextNote.getText().toString().replace("\n", "<br>"));
                }
            }
        } catch (Exception ex) {
            // A failure in any of the three actions is reported as a toast with the exception
            // text.
            Utilities.showToast(getActivity(), ex.toString());
        }
    }

    /**
     * Opens a preview dialog whose content is printData passed through
     * PrintManager.doWebViewPrint. Along with the Print Note and Print labels, it passes the
     * editTextBaseURL preference, which defaults to SmallBusiness App.
     */
    public void PrintPreview(Context context, String printData) {
        DorveviaAlertDialog dorveviaAlertDialog = new DorveviaAlertDialog(getContext());
        DorveviaAlertDialog.onCreateDialog(getContext(), 1, 0, "", Utilities.getSharedPreferences(getActivity(), "editTextBaseURL", "SmallBusiness App"), "Print Note", "Print", "X", "", PrintManager.doWebViewPrint(context, printData));

        dorveviaAlertDialog.setDorveviaAlertDialogResultExecute(new DorveviaAlertDialog.DorveviaCustomObjectListener() {
            @Override
            public void onDorveviaAlertDialogResultOK(HashMap<String, String> dataObject, ArrayList<String> getimage, String message) {
                try {
                    // When Utilities.sumbukpawlmi returns false, nothing is printed and the
                    // lite-version message is shown.
                    if (Utilities.sumbukpawlmi(context, true)) {
                        // With a Bluetooth printer connected, PrintManager.webView is captured as
                        // a bitmap and sent to it; otherwise the same view goes to a system print
                        // job.
                        if (!BluetoothPrintDriver.IsNoConnection()) {
                            Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(), "Print processing..."));
                            Bitmap screenBitmap = Utilities.captureScreenShot(context, PrintManager.webView);
                            FragmentReport.printPhoto(getContext(), screenBitmap, "");
                        } else {
                            Utilities.showToast(getContext(), "Printer not connected");
                            PrintManager.createWebPrintJob(context, PrintManager.webView);
                        }
                    } else {
                        Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_lite_version));
                    }
                } catch (Exception ex) {
                    Utilities.showToast(getContext(), ex.getMessage());
                }
            }

            @Override
            public void onDorveviaAlertDialogResultCancel(HashMap<String, String> dataObject, ArrayList<String> getimage, String message) {
            }
        });
    }
}

/*
 * Shows income line items for a chosen date, month or year as a table, filtered by a category
 * spinner and a partner spinner, with a void checkbox on each line and a footer of totals.
 * onCreateView binds the views, sizes the columns from the screen width, fills the spinners and
 * makes the first bindHeader call. Later changes also end in bindHeader: a spinner pick, a date
 * pick, or a Delete, Edit, Save or Cancel in a dialog. bindHeader loads headers through
 * ObjectRelationMapping and hands them to addDetailRowToTable, which rebuilds every row and the
 * totals. The filter fields categoryId, partnerId and dateformat, and the total fields, are shared
 * by all these paths. Delete and Save write through ObjectRelationMapping and then rebind, so the
 * table is redrawn from storage.
 */
package com.dorvevia.application.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Listener;
import com.dorvevia.application.Utilities.MonthYearPickerDialog;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.YearPickerDialog;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.adapter.myAdapter;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.IncomeExpenseDetail;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.utilities.DorveviaCurrentScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentMaintenanceIncome extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    /**
     * Base column width in pixels, set in onCreateView to a seventh of the screen width in
     * landscape and a fifth in portrait. For a 1080 px wide portrait screen it is 216, so the
     * number column gets 108 and the description column gets 324 to 432.
     */
    private int itemWidth = 0;
    /**
     * Stays "" until a picker is used, then becomes "date", "month" or "year". It travels with the
     * selector text to the header query, which uses it to read that text.
     */
    private String dateformat = "";
    /**
     * Row-striping toggle. It is a field, so it carries over from one rebuild to the next, and a
     * new table can start on either shade.
     */
    private boolean setColor = false;
    /**
     * Totals for the footer. In this class only cash is ever added to; the others are reset
     * alongside it and reach bindFooter as differences.
     */
    private float invoice = 0, cash = 0, consignment = 0;
    private float invoiceDiscount = 0, cashDiscount = 0, consignmentDiscount = 0;

    TextView textViewNo,
            textViewAccountType,
            textViewCustomer,
            textViewAmount,
            textViewVoid,
            textViewDateTimeSelector,
            textViewInvoice,
            textViewCash,
            textViewConsignment;

    LinearLayout linearLayoutDateTimeSelector;
    TableLayout tableLayout_today_sales_list;
    Spinner spinnerCategory, spinnerPartner;

    /**
     * An empty categoryId means no category filter. It is set from the spinner position in
     * onItemSelected.
     */
    String categoryId = "", categoryDesc = "";
    /**
     * Also supplies the radio buttons in the edit dialog, so bindSpinner must have filled it
     * before that dialog opens.
     */
    List<Entity> listCategory = new ArrayList<>();
    /**
     * Scratch map for building spinner entries. A fresh map is made for each entry, so no two
     * spinner rows share one map.
     */
    HashMap<String, String> mapCategory;
    ArrayList<HashMap<String, String>> listMapCategory = new ArrayList<HashMap<String, String>>();

    /**
     * An empty partnerId selects all partners. It is passed straight to the header query.
     */
    String partnerId = "", partnerDesc = "";
    List<Entity> listPartner = new ArrayList<>();
    HashMap<String, String> mapPartner;
    ArrayList<HashMap<String, String>> listMapPartner = new ArrayList<HashMap<String, String>>();

    /**
     * Looks up every widget in the inflated layout. This must run before setLanguage, bindSpinner
     * or any bind method, because they all use these fields. Only the date selector gets its click
     * listener here; the spinners get theirs in bindSpinner.
     */
    void bindView(View rootView) {
        textViewNo = (TextView) rootView.findViewById(R.id.textViewNo);
        textViewAccountType = (TextView) rootView.findViewById(R.id.textViewAccountType);
        textViewCustomer = (TextView) rootView.findViewById(R.id.textViewCustomer);
        textViewAmount = (TextView) rootView.findViewById(R.id.textViewAmount);
        textViewVoid = (TextView) rootView.findViewById(R.id.textViewVoid);
        textViewDateTimeSelector = (TextView) rootView.findViewById(R.id.textViewDateTimeSelector);
        tableLayout_today_sales_list = (TableLayout) rootView.findViewById(R.id.tableLayout_today_sales_list);
        textViewInvoice = (TextView) rootView.findViewById(R.id.textViewInvoice);
        textViewCash = (TextView) rootView.findViewById(R.id.textViewCash);
        textViewConsignment = (TextView) rootView.findViewById(R.id.textViewConsignment);
        linearLayoutDateTimeSelector = (LinearLayout) rootView.findViewById(R.id.linearLayoutDateTimeSelector);
        spinnerCategory = (Spinner) rootView.findViewById(R.id.spinnerCategory);
        spinnerPartner = (Spinner) rootView.findViewById(R.id.spinnerPartner);

        linearLayoutDateTimeSelector.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_maintenance_income_expense, container, false);
        bindView(rootView);
        // The screen is treated as landscape when its width exceeds its height, and that choice
        // picks the divisor 7 or 5.
        if (Utilities.ScreenSize(getActivity(), "width") > Utilities.ScreenSize(getActivity(), "height")) {
            itemWidth = Utilities.ScreenSize(getActivity(), "width");
            itemWidth = itemWidth / 7;
        } else {
            itemWidth = Utilities.ScreenSize(getActivity(), "width");
            itemWidth = itemWidth / 5;
        }

        // The order matters: the headings need the bound views, and the selector is given the
        // current date text before bindHeader reads that text back. The spinners normally report
        // their first entry once laid out, which starts another bindHeader with the same empty
        // filters.
        setLanguage();
        textViewDateTimeSelector.setText(Utilities.getDateTime(getActivity()));
        bindSpinner();
        // On first load both partnerId and dateformat are "", so the query gets the getDateTime
        // text with an empty format.
        bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);

        return rootView;
    }

    /**
     * Sets the shared typeface and the localized text on the five column headings only. Footer and
     * spinner texts are left as they are.
     */
    private void setLanguage() {
        textViewNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));

        textViewAccountType.setTypeface(Utilities.getTypeface(getContext()));
        textViewAccountType.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_description));

        textViewCustomer.setTypeface(Utilities.getTypeface(getContext()));
        textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_partner));

        textViewAmount.setTypeface(Utilities.getTypeface(getContext()));
        textViewAmount.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_amount));

        textViewVoid.setTypeface(Utilities.getTypeface(getContext()));
        textViewVoid.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_void));
    }

    /**
     * The partnerId and dateformat parameters shadow the fields, and every caller in this class
     * passes the fields. The category filter is not passed in; addDetailRowToTable applies it to
     * each order through the categoryId field.
     */
    public void bindHeader(String dateTime, String partnerId, String dateformat) {
        List<IncomeExpenseHeader> incomeItemHeaderList;

        incomeItemHeaderList = ObjectRelationMapping.getIncomeItemHeaderByFilter(getActivity(), dateTime, partnerId, dateformat);

        addDetailRowToTable(incomeItemHeaderList);
    }

    /**
     * Recomputes only the cash total, from the unvoided details of the orders bindHeader lists
     * (date read by dateformat, partner filter), within the chosen category.
     */
    public void refreshFooter(String date) {
        // Updates only the footer figures and leaves the rows as drawn. The checkbox handler calls
        // it after every tap.
        try {
            invoice = 0;
            cash = 0;
            consignment = 0;
            invoiceDiscount = 0;
            cashDiscount = 0;
            consignmentDiscount = 0;

            List<IncomeExpenseHeader> incomeItemHeaderList = ObjectRelationMapping.getIncomeItemHeaderByFilter(getActivity(), date, partnerId, dateformat);
            for (int i = 0; i < incomeItemHeaderList.size(); i++) {
                float amt;
                // With no category chosen, the whole order amount is fetched; otherwise only that
                // category's share is fetched. Either way the amount is added to cash.
                if (categoryId.equalsIgnoreCase("")) {
                    amt = ObjectRelationMapping.getIncomeItemDetailAmountByOrderNo(getActivity(), incomeItemHeaderList.get(i).getOrdno());
                } else {
                    amt = ObjectRelationMapping.getIncomeItemDetailAmountByOrderNoAndCategory(getActivity(), incomeItemHeaderList.get(i).getOrdno(), categoryId);
                }
                // For example, two orders amounting to 1500 and 250 leave cash at 1750.
                cash = cash + amt;
            }
            bindFooter();
        } catch (Exception ex) {
            Utilities.showToast(getContext(), ex.getMessage().toString());
        }
    }

    /**
     * Each footer cell shows its total minus its discount, passed to CommaSeperateFormat as a
     * float string. A cash total of 1750 with no discount is passed as "1750.0".
     */
    public void bindFooter() {
        textViewInvoice.setText(Utilities.CommaSeperateFormat(String.valueOf(invoice - invoiceDiscount)));
        textViewCash.setText(Utilities.CommaSeperateFormat(String.valueOf(cash - cashDiscount)));
        textViewConsignment.setText(Utilities.CommaSeperateFormat(String.valueOf(consignment - consignmentDiscount)));
    }

    /**
     * For each header it fetches the details, filtered by category when one is set, and builds one
     * five-cell row per detail. Unvoided amounts are summed into cash and bindFooter runs at the
     * end. removeAllViews comes first so that a rebind replaces the rows instead of adding to
     * them.
     */
    private void addDetailRowToTable(final List<IncomeExpenseHeader> incomeItemHeaderList) {

        // If any step throws, building stops at that point and bindFooter is not reached for this
        // pass.
        try {
            List<IncomeExpenseDetail> incomeItemDetailsList;
            tableLayout_today_sales_list.removeAllViews();
            invoice = 0;
            cash = 0;
            consignment = 0;
            invoiceDiscount = 0;
            cashDiscount = 0;
            consignmentDiscount = 0;
            // Counts rows across all orders, starting at 1. It is both the displayed row number
            // and, minus one, the insert position.
            int id = 0;
            for (int i = 0; i < incomeItemHeaderList.size(); i++) {
                if (categoryId.equalsIgnoreCase("")) {
                    incomeItemDetailsList = ObjectRelationMapping.getIncomeItemDetailByOrderNo(getActivity(), incomeItemHeaderList.get(i).getOrdno());
                } else {
                    incomeItemDetailsList = ObjectRelationMapping.getIncomeItemDetailByOrderNoAndCategory(getActivity(), incomeItemHeaderList.get(i).getOrdno(), categoryId);
                }
                for (int j = 0; j < incomeItemDetailsList.size(); j++) {
                    id++;

                    // create a new TableRow
                    TableRow row = new TableRow(getActivity());

                    //add row Tag for get value later
                    row.setTag(incomeItemDetailsList.get(j).getItemId().toString());

                    //add row clicklistner
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Restores the stripe colours on every row, then tints the tapped row
                            // translucent green, so at most one row is highlighted.
                            deselectAll(tableLayout_today_sales_list);
                            view.setBackgroundColor(Color.argb(60, 30, 130, 30));

                        }
                    });

                    // set the layout of a row
                    TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
                    row.setLayoutParams(params);
                    row.setPadding(5, 5, 5, 5);

                    // Alternates row shades, for example transparent, grey, transparent, grey,
                    // continuing from the field's last value.
                    if (setColor) {
                        setColor = false;
                        row.setBackgroundColor(Color.argb(30, 30, 30, 30));
                    } else {
                        setColor = true;
                        row.setBackgroundColor(Color.TRANSPARENT);
                    }

                    //region row number TextView
                    TextView tvNo = new TextView(getActivity());
                    tvNo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tvNo.setSingleLine(true);
                    // The number column is fixed at half the base width.
                    tvNo.setMaxWidth(itemWidth / 2);
                    tvNo.setMinimumWidth(itemWidth / 2);
                    tvNo.setText(id + "");
                    tvNo.setHeight(50);
                    tvNo.setTextSize(11);
                    tvNo.setPadding(5, 0, 5, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tvNo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    //endregion
                    //region description and date TextView
                    TextView tvDes = new TextView(getActivity());
                    tvDes.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    tvDes.setSingleLine(false);
                    // The description cell may grow from one and a half to two base widths,
                    // because it wraps onto several lines.
                    tvDes.setMaxWidth(itemWidth + itemWidth);
                    tvDes.setMinimumWidth(itemWidth + (itemWidth / 2));
                    String desc = "";
                    // The description goes on top and the business date two lines below it,
                    // matching the two-part layout of the customer and amount cells.
                    desc = incomeItemDetailsList.get(j).getDescription() + "\n\n" + incomeItemDetailsList.get(j).getBizdte();
                    tvDes.setText(desc);
                    tvDes.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 50));
                    tvDes.setTextSize(12);
                    tvDes.setPadding(5, 0, 0, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tvDes.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    }
                    //endregion

                    //region customer and category TexView
                    TextView tvCustomer = new TextView(getActivity());
                    tvCustomer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    tvCustomer.setMaxWidth(itemWidth);
                    tvCustomer.setMinimumWidth(itemWidth + (itemWidth / 2));
                    tvCustomer.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 50));
                    tvCustomer.setTextSize(11);
                    tvCustomer.setPadding(0, 0, 0, 5);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tvCustomer.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    }

                    // Makes one lookup for the header's customer and one for the detail's category
                    // on every row.
                    List<Entity> listCustomer = ObjectRelationMapping.getCustomerById(getActivity(), incomeItemHeaderList.get(i).getCustomerId());
                    List<Entity> listCategory = ObjectRelationMapping.getCategoryById(getActivity(), incomeItemDetailsList.get(j).getItemCategory());
                    String cusDesc = "", customerName = "";
                    // If several customer entities come back, the last one wins. If none do,
                    // cusDesc stays empty and the cell begins with blank lines before the
                    // category.
                    for (Entity entity : listCustomer) {
                        cusDesc = entity.get_Description();
                        // customerName becomes field 3 of the checkbox tag and the text of the edit
                        // dialog's category field.
                        customerName = entity.get_Description();
                    }
                    // Each category description is appended after a blank line.
                    for (Entity entity : listCategory) {
                        cusDesc = cusDesc + "\n\n" + entity.get_Description();
                    }
                    tvCustomer.setText(cusDesc);
                    //endregion

                    //region amount and quantity TextView
                    TextView tvAmt = new TextView(getActivity());
                    tvAmt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tvAmt.setMaxWidth(itemWidth);
                    tvAmt.setMinimumWidth(itemWidth);
                    tvAmt.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 50));
                    tvAmt.setTextSize(11);
                    tvAmt.setPadding(0, 0, 0, 5);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tvAmt.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    }
                    float amount = 0;
                    // Line amount is price times quantity, for example 12.5 × 4 = 50.0. The cell
                    // shows the formatted amount with "4 Qty" two lines below it.
                    amount = incomeItemDetailsList.get(j).getItemPrice() * incomeItemDetailsList.get(j).getItemQuqantity();
                    tvAmt.setText(Utilities.CommaSeperateFormat(String.valueOf(amount)) + "\n\n" + incomeItemDetailsList.get(j).getItemQuqantity() + " Qty");

                    // Voided lines still appear in the table but are left out of the cash total.
                    if (!incomeItemDetailsList.get(j).isVoidflg()) {
                        cash += amount;
                    }
                    //endregion

                    //region void CheckBox
                    CheckBox chkBoxVoid = new CheckBox(getActivity());
                    chkBoxVoid.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    // The tag holds index, itemId, description, customer, price and quantity as
                    // separate strings, so a comma inside the description or customer text
                    // shifts no field.
                    chkBoxVoid.setTag(new String[]{String.valueOf(j),
                            incomeItemDetailsList.get(j).getItemId(),
                            incomeItemDetailsList.get(j).getDescription(),
                            customerName,
                            String.valueOf(incomeItemDetailsList.get(j).getItemPrice()),
                            String.valueOf(incomeItemDetailsList.get(j).getItemQuqantity())});
                    // The checkbox starts ticked exactly when the stored detail is flagged void.
                    if (incomeItemDetailsList.get(j).isVoidflg()) {
                        chkBoxVoid.setChecked(true);
                    } else {
                        chkBoxVoid.setChecked(false);
                    }
                    chkBoxVoid.setMaxWidth((itemWidth));
                    chkBoxVoid.setMinimumWidth(itemWidth);
                    chkBoxVoid.setPadding(0, 0, 5, 0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        chkBoxVoid.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }

                    chkBoxVoid.setHeight(50);
                    chkBoxVoid.setTextSize(11);

                    // Copies into locals the anonymous listener can capture. The loop variable j
                    // changes on each pass, so it cannot be captured itself.
                    List<IncomeExpenseDetail> listIncomeItemDetails = incomeItemDetailsList;
                    int detailIndex = j;
                    chkBoxVoid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckBox checkedbox = (CheckBox) view;
                            try {
                                String text[] = (String[]) view.getTag();
                                // Only ticking the box opens the dialog; unticking just refreshes
                                // the footer and writes nothing from this class. show() does not
                                // wait for a button, so refreshFooter runs while the dialog is
                                // still open.
                                if (checkedbox.isChecked() == true) {
                                    // Passes the detail's stored category so the edit dialog can
                                    // preselect it.
                                    alertDialog(text, listIncomeItemDetails.get(detailIndex).getItemCategory());
                                }
                                refreshFooter(textViewDateTimeSelector.getText().toString());
                            } catch (Exception ex) {
                                Utilities.showToast(getContext(), ex.getMessage());
                            }
                        }
                    });
                    //endregion

                    // add TextView to the row
                    row.addView(tvNo);
                    row.addView(tvDes);
                    row.addView(tvCustomer);
                    row.addView(tvAmt);
                    row.addView(chkBoxVoid);

                    // add the row to the table
                    tableLayout_today_sales_list.addView(row, id - 1);
                }
            }
            bindFooter();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Re-stripes every row from index 0, starting transparent. The local setColor shadows the
     * field, so row building keeps its own alternation.
     */
    public void deselectAll(TableLayout tableLayout) {
        int childCount = tableLayout.getChildCount();
        boolean setColor = false;
        for (int i = 0; i < childCount; i++) {
            if (setColor) {
                setColor = false;
                tableLayout.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30, 30));
            } else {
                setColor = true;
                tableLayout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Opens MaintainanceDetailActivity with the given number as the "ORDNO" extra.
     */
    public void bindDetail(String invoiceNo) {
        Intent detailActivity = new Intent(getActivity(), MaintainanceDetailActivity.class);
        detailActivity.putExtra("ORDNO", invoiceNo);
        startActivity(detailActivity);
    }

    /**
     * Each list starts with an "All" entry whose ID is "", which the filters treat as no filter.
     * The map lists are cleared first, so a recreated view lists each entry once.
     */
    public void bindSpinner() {
        //region Category
        listCategory.clear();
        listMapCategory.clear();
        listCategory = ObjectRelationMapping.getCategory(getActivity());
        mapCategory = new HashMap<String, String>();
        mapCategory.put("ID", "");
        mapCategory.put("Desc", "All");
        // Because "All" sits at index 0, a spinner position is also an index into listMapCategory
        // and is one ahead of listCategory. Position 2, for example, is listCategory entry 1.
        listMapCategory.add(mapCategory);
        for (int i = 0; i < listCategory.size(); i++) {
            mapCategory = new HashMap<String, String>();
            mapCategory.put("ID", listCategory.get(i).get_ID().toString());
            mapCategory.put("Desc", listCategory.get(i).get_Description().toString());
            listMapCategory.add(mapCategory);
        }
        // The "Desc" value of each map is handed to myAdapter with the spinner_item layout; the
        // "ID" value is read back in onItemSelected.
        String[] from = {"Desc"};
        int[] to = {R.id.spinnerCategory};
        // prepare the list of all records
        myAdapter fillMaps = new myAdapter(getActivity().getApplicationContext(), listMapCategory, R.layout.spinner_item, from, to);
        spinnerCategory.setAdapter(fillMaps);
        spinnerCategory.setOnItemSelectedListener(this);
        //endregion

        //region Customer
        listPartner.clear();
        listMapPartner.clear();
        // Builds the partner list the same way from the customer query, so spinner position 0
        // again means no partner filter.
        listPartner = ObjectRelationMapping.getCustomer(getActivity());
        mapPartner = new HashMap<String, String>();
        mapPartner.put("ID", "");
        mapPartner.put("Desc", "All");
        listMapPartner.add(mapPartner);
        for (int i = 0; i < listPartner.size(); i++) {
            mapPartner = new HashMap<String, String>();
            mapPartner.put("ID", listPartner.get(i).get_ID().toString());
            mapPartner.put("Desc", listPartner.get(i).get_Description().toString());
            listMapPartner.add(mapPartner);
        }
        String[] fromPartner = {"Desc"};
        int[] toPartner = {R.id.spinnerPartner};
        // prepare the list of all records
        myAdapter fillPartner = new myAdapter(getActivity().getApplicationContext(), listMapPartner, R.layout.spinner_item, fromPartner, toPartner);
        spinnerPartner.setAdapter(fillPartner);
        spinnerPartner.setOnItemSelectedListener(this);
        //endregion
    }

    @Override
    public void onDestroy() {
        // Adds nothing beyond the framework's teardown.
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener and are told apart by view id. The position indexes
        // the matching map list, and an ID of "" clears that filter.
        Spinner mySpinner = (Spinner) parent;
        if (mySpinner.getId() == R.id.spinnerCategory) {
            categoryId = listMapCategory.get(position).get("ID").toString();
            categoryDesc = listMapCategory.get(position).get("Desc").toString();
            // The new categoryId reaches the query through the field, which addDetailRowToTable
            // reads, not through bindHeader's arguments.
            bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
        } else if (mySpinner.getId() == R.id.spinnerPartner) {
            partnerId = listMapPartner.get(position).get("ID").toString();
            partnerDesc = listMapPartner.get(position).get("Desc").toString();
            bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
        }
    }

    /**
     * args is the checkbox tag; args[1] is the item ID passed to the listener. The dialog
     * cannot be dismissed by tapping outside, so one button always runs. Delete removes the line;
     * Cancel and Edit rebind, which restores the checkbox from the stored void flag.
     */
    public void alertDialog(final String[] args, String cId) {
        // The dialog's view is an empty layout, so it shows only its three buttons.
        final LinearLayout parent = new LinearLayout(getContext());
        parent.setOrientation(LinearLayout.VERTICAL);

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(parent);
        dialog.setCancelable(false)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onSuccess(args[1]);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onFailure(args[1]);
                        dialog.cancel();
                    }
                })
                .setNeutralButton("Edit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The rebind runs before the edit dialog opens, so the ticked box has
                        // already reverted while the user edits.
                        listener.onFailure(args[1]);
                        dialog.cancel();
                        alertDialogEditCategory(args, cId);
                    }
                });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    /**
     * Prefills description, price and quantity from the tag fields 2, 4 and 5, and offers the
     * categories from listCategory as radio buttons. Save writes the changes through
     * ObjectRelationMapping and rebinds.
     */
    public void alertDialogEditCategory(final String[] args, String selectedId) {
        LinearLayout mainParent = new LinearLayout(getContext());
        mainParent.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams LLParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LLParams.setMargins(6, 6, 6, 6);

        final EditText editTextDes = new EditText(getContext());
        final EditText editTextCategory = new EditText(getContext());
        final EditText editTextAmt = new EditText(getContext());
        final EditText editTextQty = new EditText(getContext());

        editTextDes.setBackgroundResource(R.drawable.button_border_stroke);
        editTextCategory.setBackgroundResource(R.drawable.button_border_stroke);
        editTextAmt.setBackgroundResource(R.drawable.button_border_stroke);
        editTextQty.setBackgroundResource(R.drawable.button_border_stroke);

        editTextDes.setPadding(6, 6, 6, 6);
        editTextCategory.setPadding(6, 6, 6, 6);
        editTextAmt.setPadding(6, 6, 6, 6);
        editTextQty.setPadding(6, 6, 6, 6);

        editTextDes.setLayoutParams(LLParams);
        editTextCategory.setLayoutParams(LLParams);
        editTextAmt.setLayoutParams(LLParams);
        editTextQty.setLayoutParams(LLParams);

        editTextDes.setText(args[2]);
        editTextCategory.setText(args[3]);
        editTextAmt.setText(args[4]);
        editTextQty.setText(args[5]);

        // Quantity accepts signed whole numbers; the amount field accepts decimals but no sign.
        editTextQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        editTextAmt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // A one-element array lets the radio listener change the chosen id. It keeps selectedId
        // until a button is tapped, so saving without tapping keeps the current category.
        final String[] categoryId = {selectedId};
        RadioGroup group = new RadioGroup(getContext());
        for (int i = 0; i < listCategory.size(); i++) {
            RadioButton btn = new RadioButton(getContext());
            btn.setText(listCategory.get(i).get_Description());
            btn.setTag(listCategory.get(i).get_ID());
            // Ids 0 to n-1 let the RadioGroup keep only one button checked.
            btn.setId(i);
            // Preselects the button whose id matches the stored category, ignoring case.
            if (listCategory.get(i).get_ID().equalsIgnoreCase(selectedId)) {
                btn.setChecked(true);
            } else {
                btn.setChecked(false);
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton b = (RadioButton) v;
                    categoryId[0] = b.getTag().toString();
                }
            });
            group.addView(btn);
        }

        mainParent.addView(editTextDes);
        mainParent.addView(editTextAmt);
        mainParent.addView(editTextQty);

        // The radio group sits inside a ScrollView so that a long category list scrolls while the
        // text fields stay in view.
        ScrollView view = new ScrollView(getContext());
        view.addView(group);
        mainParent.addView(view);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(mainParent);

        dialog.setCancelable(false)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Laid out like the checkbox tag: [1] item id, [2] description, [3] the
                        // tag's customer field, [4] amount text, [5] quantity text; [0] stays
                        // empty. The text goes as typed, and parsing is left to the update call.
                        String[] input = {"", "", "", "", "", ""};
                        input[1] = args[1];
                        input[2] = editTextDes.getText().toString();
                        input[3] = args[3];
                        input[4] = editTextAmt.getText().toString();
                        input[5] = editTextQty.getText().toString();

                        ObjectRelationMapping.updateIncomeExpenseItemDetailByCategory(getActivity(), input, categoryId[0]);
                        bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling here also rebinds, which clears the tick left on the row.
                        listener.onFailure(args[1]);
                        dialog.cancel();
                    }
                });
        AlertDialog alert = dialog.create();
        alert.show();
    }

    //region DateTime
    public void Date() {
        // Runs the picker in "date" mode. When it finishes, the chosen value is read from
        // Application.dateTime, and dateformat is set before bindHeader so the query reads the
        // text as a day.
        Utilities utilities = new Utilities();
        utilities.DateTimePicker(getActivity(), "date", new Application.ProcessListener() {
            @Override
            public void ProcessBegin() {

            }

            @Override
            public void ProcessEnd() {
                dateformat = "date";
                textViewDateTimeSelector.setText(Application.dateTime);
                bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
            }

            @Override
            public void ProcessError() {

            }
        });
    }

    public void Month() {
        MonthYearPickerDialog myp = new MonthYearPickerDialog();
        myp.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dateformat = "month";
                // The selector shows the short month name, a dash and the year, which the header
                // query reads under the "month" format.
                textViewDateTimeSelector.setText(Utilities.getMonthShort(month) + "-" + year);
                bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
            }
        });
        myp.show(getFragmentManager(), "MonthYearPickerDialog");
    }

    public void Year() {
        YearPickerDialog yp = new YearPickerDialog();
        yp.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dateformat = "year";
                // Only the year number is shown, which the header query reads under the "year"
                // format.
                textViewDateTimeSelector.setText(year + "");
                bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
            }
        });
        yp.show(getFragmentManager(), "YearPickerDialog");
    }

    /**
     * Offers DATE, MONTH and YEAR as three buttons, each opening its own picker. The dialog can be
     * dismissed, in which case the current date filter stays as it is.
     */
    public void SelectDateTimeDialog() {
        final LinearLayout mainParent = new LinearLayout(getContext());
        mainParent.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams LLParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(mainParent);
        dialog.setCancelable(true)
                .setPositiveButton("DATE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Date();
                    }
                })
                .setNegativeButton("MONTH", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Month();
                    }
                })
                .setNeutralButton("YEAR", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Year();
                    }
                });
        AlertDialog alert = dialog.create();
        alert.show();
    }
    //endregion

    @Override
    public void onClick(View view) {
        // The date selector is the only view that registers this fragment as its click listener.
        if (view.getId() == R.id.linearLayoutDateTimeSelector) {
            this.SelectDateTimeDialog();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Shared by both dialogs. onSuccess deletes the detail with the given id and then rebinds.
     * onFailure only rebinds, which returns every checkbox to its stored state.
     */
    public Listener listener = new Listener() {
        @Override
        public void onSuccess(String orderNo) {
            ObjectRelationMapping.deleteIncomeExpenseItemDetail(getActivity(), orderNo);
            bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
        }

        @Override
        public void onFailure(String orderNo) {
            bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
        }
    };
}

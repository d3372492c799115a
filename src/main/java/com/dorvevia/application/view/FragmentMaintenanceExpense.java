/*
 * Shows expense line items in a table filtered by period, category and partner, and lets the user
 * delete or edit single lines. Changes from the two spinners and from the date, month or year
 * pickers all end in bindHeader, which loads headers through ObjectRelationMapping and has
 * addDetailRowToTable rebuild every row and the footer totals. The current filters live in fields
 * (categoryId, partnerId, dateformat), and the period lives in the selector text, so every rebind
 * reads them at call time. Ticking a row's void box opens a Delete/Cancel/Edit dialog whose
 * buttons act through the listener field or the edit dialog and then rebind. onCreateView must run
 * first, because bindView fills the view fields every other method uses.
 */
package com.dorvevia.application.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.IncomeExpenseDetail;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.utilities.DorveviaCurrentScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both listener interfaces itself, so the two spinners share one selection handler and
 * the date selector layout uses the click handler, each telling sources apart by view id.
 */
public class FragmentMaintenanceExpense extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

    LinearLayout linearLayoutDateTimeSelector;
    TextView textViewDateTimeSelector;

    TextView textViewNo, textViewAccountType, textViewCustomer, textViewAmount, textViewVoid;
    TableLayout tableLayout_today_sales_list;
    TextView textViewInvoice, textViewCash, textViewConsignment;

    /* Spinner Category Variable*/
    String categoryId = "", categoryDesc = "";
    Spinner spinnerCategory;
    /**
     * Scratch map reused while bindSpinner builds each category entry; a new instance is made per
     * entry so the list holds distinct maps.
     */
    HashMap<String, String> mapCategory;
    /**
     * Category entities loaded by bindSpinner; the edit dialog also builds its radio buttons from
     * this list, so it is empty until bindSpinner has run.
     */
    List<Entity> listCategory = new ArrayList<Entity>();
    /**
     * Spinner entries as maps with keys ID and Desc; index 0 is the All entry with an empty ID,
     * and a position in this list equals the spinner position, which onItemSelected relies on.
     */
    ArrayList<HashMap<String, String>> listMapCategory = new ArrayList<HashMap<String, String>>();
    /* Spinner Category Variable*/

    /* Spinner Partner Variable*/
    String partnerId = "", partnerDesc = "";
    Spinner spinnerPartner;
    /**
     * Scratch map for partner entries, built the same way as mapCategory.
     */
    HashMap<String, String> mapPartner;
    List<Entity> listPartner = new ArrayList<Entity>();
    /**
     * Partner spinner entries, with All at index 0 and the same ID and Desc keys, indexed by
     * spinner position.
     */
    ArrayList<HashMap<String, String>> listMapPartner = new ArrayList<HashMap<String, String>>();
    /* Spinner Partner Variable*/


    private int itemWidth = 0;
    /**
     * Period granularity passed to the header query along with the selector text; it stays empty
     * until a picker sets it to date, month or year, so the first bind uses the text from
     * Utilities.getDateTime with an empty format.
     */
    private String dateformat = "";
    /**
     * Row stripe flag toggled per row by addDetailRowToTable; it is a field and is not cleared
     * between builds, so the first row's shade follows on from the last row of the previous build.
     */
    private boolean setColor = false;
    /**
     * Footer totals, zeroed at the start of each build or refresh. Only cash is added to anywhere
     * in this class, so the invoice and consignment labels show zero.
     */
    private float invoice = 0, cash = 0, consignment = 0;
    /**
     * Discounts subtracted in bindFooter; nothing in this class sets them above zero, so each
     * label shows its raw total.
     */
    private float invoiceDiscount = 0, cashDiscount = 0, consignmentDiscount = 0;

    /**
     * Must run before any other method touches the view fields, since they stay null until these
     * lookups; registering this fragment on the selector layout routes its taps to onClick.
     */
    void bindView(View root) {
        textViewNo = root.findViewById(R.id.textViewNo);
        textViewAccountType = root.findViewById(R.id.textViewAccountType);
        textViewCustomer = root.findViewById(R.id.textViewCustomer);
        textViewAmount = root.findViewById(R.id.textViewAmount);
        textViewVoid = root.findViewById(R.id.textViewVoid);

        textViewDateTimeSelector = root.findViewById(R.id.textViewDateTimeSelector);
        tableLayout_today_sales_list = root.findViewById(R.id.tableLayout_today_sales_list);
        textViewInvoice = root.findViewById(R.id.textViewInvoice);
        textViewCash = root.findViewById(R.id.textViewCash);
        textViewConsignment = root.findViewById(R.id.textViewConsignment);

        linearLayoutDateTimeSelector = root.findViewById(R.id.linearLayoutDateTimeSelector);
        spinnerCategory = root.findViewById(R.id.spinnerCategory);
        spinnerPartner = root.findViewById(R.id.spinnerPartner);

        linearLayoutDateTimeSelector.setOnClickListener(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment framework adds the returned view
        // to the container itself.
        View view = inflater.inflate(R.layout.activity_maintenance_income_expense, container, false);
        bindView(view);
        // Column unit width is the screen width over 7 in landscape and over 5 otherwise, by
        // integer division. A 1080-wide portrait screen gives 216, so column one is 108 wide and
        // column four 216.
        if (Utilities.ScreenSize(getActivity(), "width") > Utilities.ScreenSize(getActivity(), "height")) {
            itemWidth = Utilities.ScreenSize(getActivity(), "width");
            itemWidth = (itemWidth / 7);
        } else
            itemWidth = (Utilities.ScreenSize(getActivity(), "width") / 5);

        // Order matters here: the labels and selector text need bound views, and bindHeader reads
        // the selector text set just before it.
        setLanguage();
        textViewDateTimeSelector.setText(Utilities.getDateTime(getActivity()));

        // Runs before bindHeader so listCategory is filled before any row or edit dialog needs it.
        bindSpinner();
        bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
        return view;
    }

    /**
     * Gives each of the five column header labels the shared typeface and its localized caption;
     * must follow bindView.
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
     * Central rebind used by every filter change and dialog: it fetches headers matching the
     * period text, format and partner id, then rebuilds the table. The category filter is not
     * passed here; addDetailRowToTable reads the categoryId field when it loads each header's
     * lines.
     */
    public void bindHeader(String bizdte,String customerId,String dateFormat) {
        List<IncomeExpenseHeader> list = ObjectRelationMapping.getExpenseItemHeaderByFilter(getActivity(),bizdte,customerId,dateFormat);
        addDetailRowToTable(list);
    }

    /**
     * Recomputes the cash total from the unvoided lines of the expense headers bindHeader lists
     * (date text read by dateformat, partner filter), within the chosen category, as
     * addDetailRowToTable does.
     */
    public void refreshFooter(String bizdte) {
        try {
            // Totals are fields, so they are zeroed before summing, or the new figure would add
            // onto the old one.
            invoice = cash = consignment = invoiceDiscount = cashDiscount = consignmentDiscount = 0;

            float total = 0;
            List<IncomeExpenseHeader> listHeader = ObjectRelationMapping.getExpenseItemHeaderByFilter(getActivity(), bizdte, partnerId, dateformat);
            for (int i = 0; i < listHeader.size(); i++) {
                // An empty categoryId is the All entry and sums every line of the order; otherwise
                // only lines in that category count.
                if (categoryId.equalsIgnoreCase(""))
                    total = ObjectRelationMapping.getExpenseItemDetailAmountByOrderNo(getActivity(), listHeader.get(i).getOrdno());
                else
                    total = ObjectRelationMapping.getExpenseItemDetailAmountByOrderNoAndCategory(getActivity(), listHeader.get(i).getOrdno(), categoryId);
                // Each header's amount goes into cash, the only total the footer shows as
                // non-zero. For two orders of 10 and 15, cash ends at 25.
                cash += total;
            }
            // Only the footer labels change; the rows stay as drawn.
            bindFooter();
        } catch (Exception ex) {
            Utilities.showToast(getContext(), ex.getMessage().toString());
        }
    }

    /**
     * Writes each total net of its discount through the shared comma formatter. It reads the
     * fields as they stand, so callers must fill them first.
     */
    public void bindFooter() {
        textViewInvoice.setText(Utilities.CommaSeperateFormat(String.valueOf(invoice - invoiceDiscount)));
        textViewCash.setText(Utilities.CommaSeperateFormat(String.valueOf(cash - cashDiscount)));
        textViewConsignment.setText(Utilities.CommaSeperateFormat(String.valueOf(consignment - consignmentDiscount)));
    }

    /**
     * Rebuilds the table with one row per detail line of each header, numbered across all headers,
     * and adds each non-voided subtotal into cash for the footer.
     */
    private void addDetailRowToTable(List<IncomeExpenseHeader> listHeader) {
        try {
            // Clearing first keeps rows from piling up across rebinds and lets the insert index
            // below start at zero.
            tableLayout_today_sales_list.removeAllViews();
            invoice = cash = consignment = invoiceDiscount = cashDiscount = consignmentDiscount = 0;

            // Running 1-based row number across every header, shown in column one and used as the
            // insert position.
            int count = 0;
            for (int i = 0; i < listHeader.size(); i++) {

                List<IncomeExpenseDetail> listDetail = null;

                // Same category rule as refreshFooter: an empty id loads all lines of the order.
                if (categoryId.equalsIgnoreCase("")) {
                    listDetail = ObjectRelationMapping.getExpenseItemDetailByOrderNo(getActivity(), listHeader.get(i).getOrdno());
                } else {
                    listDetail = ObjectRelationMapping.getExpenseItemDetailByOrderNoAndCategory(getActivity(), listHeader.get(i).getOrdno(), categoryId);
                }

                for (int j = 0; j < listDetail.size(); j++) {

                    count += 1;

                    final TableRow tableRow = new TableRow(getActivity());
                    tableRow.setTag(listDetail.get(j).getItemId().toString());
                    tableRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Restores the stripes on every row first, so only the tapped row
                            // keeps the green tint.
                            deselectAll(tableLayout_today_sales_list);
                            v.setBackgroundColor(Color.argb(60, 30, 130, 30));
                        }
                    });

                    tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));
                    tableRow.setPadding(5, 5, 5, 5);
                    // Alternates a light grey shade with transparent, one row at a time.
                    if (setColor) {
                        setColor = false;
                        tableRow.setBackgroundColor(Color.argb(30, 30, 30, 30));
                    } else {
                        setColor = true;
                        tableRow.setBackgroundColor(Color.TRANSPARENT);
                    }

                    //////Column1//////////////////////////////
                    TextView Column1 = new TextView(getActivity());
                    Column1.setGravity(Gravity.CENTER);
                    Column1.setSingleLine(true);
                    // Column one is half a unit wide and shows the running number.
                    Column1.setMaxWidth(itemWidth / 2);
                    Column1.setMinimumWidth(itemWidth / 2);
                    Column1.setText(count + "");
                    Column1.setHeight(50);
                    Column1.setTextSize(11);
                    Column1.setPadding(5, 0, 5, 0);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                        Column1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    //////Column2//////////////////////////////
                    TextView Column2 = new TextView(getActivity());
                    Column2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    Column2.setSingleLine(false);
                    // Column two spans 1.5 to 2 units and is multi-line because it stacks the
                    // description over the line's getBizdte value.
                    Column2.setMaxWidth(itemWidth + itemWidth);
                    Column2.setMinimumWidth(itemWidth + itemWidth / 2);
                    Column2.setText(listDetail.get(j).getDescription() + "\n\n" + listDetail.get(j).getBizdte());
                    Column2.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 50));
                    Column2.setTextSize(11);
                    Column2.setPadding(5, 0, 0, 0);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                        Column2.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    //////Column3//////////////////////////////
                    TextView Column3 = new TextView(getActivity());
                    Column3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    Column3.setMaxWidth(itemWidth);
                    Column3.setMinimumWidth(itemWidth + itemWidth / 2);
                    Column3.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 50));
                    Column3.setTextSize(11);
                    Column3.setPadding(0, 0, 0, 5);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                        Column3.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                    List<Entity> listCustomer = ObjectRelationMapping.getCustomerById(getActivity(), listHeader.get(i).getCustomerId());
                    // This local listCategory shadows the field, so the field used by the edit
                    // dialog keeps the full category list.
                    List<Entity> listCategory = ObjectRelationMapping.getCategoryById(getActivity(), listDetail.get(j).getItemCategory());

                    String itemCustomer = "", strColumn3 = "";
                    // If several customers match, the last description wins; if none match, column
                    // three starts with the blank lines before the category name.
                    for (Entity e : listCustomer) {
                        itemCustomer = e.get_Description();
                        strColumn3 = e.get_Description();
                    }
                    // Each matching category name is appended after two newlines, under the
                    // customer.
                    for (Entity e : listCategory) {
                        strColumn3 += "\n\n" + e.get_Description();
                    }
                    Column3.setText(strColumn3);

                    //////Column4//////////////////////////////
                    TextView Column4 = new TextView(getActivity());

                    Column4.setGravity(Gravity.CENTER);
                    Column4.setMaxWidth(itemWidth);
                    Column4.setMinimumWidth(itemWidth);
                    Column4.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 50));
                    Column4.setTextSize(11);
                    Column4.setPadding(0, 0, 0, 5);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                        Column4.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    // Line amount is price times quantity; for example, 2.5 at quantity 4 gives
                    // 10.0, shown above the quantity.
                    float subtotal = listDetail.get(j).getItemPrice() * listDetail.get(j).getItemQuqantity();
                    String textColumn4 = Utilities.CommaSeperateFormat(String.valueOf(subtotal)) + "\n\n" + listDetail.get(j).getItemQuqantity() + " Qty";
                    Column4.setText(textColumn4);

                    // Voided lines are still drawn but are left out of the cash total.
                    if (!listDetail.get(j).isVoidflg())
                        cash += subtotal;

                    //////Column5//////////////////////////////
                    final CheckBox Column5 = new CheckBox(getActivity());
                    Column5.setGravity(Gravity.CENTER);
                    // The tag holds the row index, item id, description, customer, price and
                    // quantity as separate strings. The dialogs read them back by position (1 to
                    // 5), so a comma inside the description or customer name shifts no field.
                    Column5.setTag(new String[]{String.valueOf(j), listDetail.get(j).getItemId(), listDetail.get(j).getDescription(), itemCustomer, String.valueOf(listDetail.get(j).getItemPrice()), String.valueOf(listDetail.get(j).getItemQuqantity())});

                    // The box mirrors the stored void flag, so a rebind resets any tick that was
                    // not saved.
                    if (listDetail.get(j).isVoidflg())
                        Column5.setChecked(true);
                    else
                        Column5.setChecked(false);

                    Column5.setMaxWidth(itemWidth);
                    Column5.setMinimumWidth(itemWidth);
                    Column5.setPadding(0, 0, 5, 0);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                        Column5.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    Column5.setHeight(50);
                    Column5.setTextSize(11);
                    // Final copies let the click handler below reach this header's list and index
                    // after the loop moves on.
                    final List<IncomeExpenseDetail> finalListDetail = listDetail;
                    final int finalJ = j;
                    Column5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            CheckBox c = (CheckBox) v;

                            try {
                                String[] selectedItemInfo = (String[]) v.getTag();

                                // Only a tick, from unchecked to checked, opens the dialog;
                                // clearing the box just recomputes totals here. The dialog does
                                // not block, so refreshFooter runs before any button is chosen.
                                if (c.isChecked())
                                    alertDialog(selectedItemInfo,finalListDetail.get(finalJ).getItemCategory());

                                refreshFooter(textViewDateTimeSelector.getText().toString());

                            } catch (Exception ex) {
                                Utilities.showToast(getContext(), ex.getMessage());
                            }
                        }
                    });

                    tableRow.addView(Column1);
                    tableRow.addView(Column2);
                    tableRow.addView(Column3);
                    tableRow.addView(Column4);
                    tableRow.addView(Column5);
                    // count - 1 equals the number of rows already added, so each row goes at the
                    // end of the table.
                    tableLayout_today_sales_list.addView(tableRow, (count - 1));
                }
            }
            // Totals are final only after every line is seen, so the footer is written once here.
            bindFooter();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Repaints every row with the alternating stripes, starting transparent at row zero, which
     * removes any selection tint.
     */
    public void deselectAll(TableLayout tableLayout) {
        int count = tableLayout.getChildCount();
        boolean stripe = false;
        for (int j = 0; j < count; j++) {
            if (stripe) {
                stripe = false;
                tableLayout.getChildAt(j).setBackgroundColor(Color.argb(30, 30, 30, 30));
            } else {
                stripe = true;
                tableLayout.getChildAt(j).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Opens MaintainanceDetailActivity with the given id under the ORDNO extra.
     */
    public void bindDetail(String id) {
        Intent myIntent = new Intent(getActivity(), MaintainanceDetailActivity.class);
        myIntent.putExtra("ORDNO", id);
        startActivity(myIntent);
    }

    /**
     * Fills both filter spinners. Each list starts with an All entry that has an empty ID,
     * followed by one entry per entity loaded through ObjectRelationMapping. The backing lists are
     * cleared first, so calling this again rebuilds the lists rather than appending to them.
     */
    public void bindSpinner() {
        /*Bind Category*/
        listCategory.clear();
        listMapCategory.clear();
        listCategory = ObjectRelationMapping.getCategory(getActivity());

        mapCategory = new HashMap<String, String>();
        mapCategory.put("ID", "");
        mapCategory.put("Desc", "All");
        listMapCategory.add(mapCategory);

        for (int i = 0; i < listCategory.size(); i++) {
            mapCategory = new HashMap<String, String>();
            mapCategory.put("ID", listCategory.get(i).get_ID().toString());
            mapCategory.put("Desc", listCategory.get(i).get_Description().toString());
            listMapCategory.add(mapCategory);
        }

        // Maps the Desc key onto the view id given to myAdapter with the spinner_item layout.
        String[] fromCategory = {"Desc"};
        int[] toCategory = {R.id.spinnerCategory};

        com.dorvevia.application.adapter.myAdapter adpCategory;
        adpCategory = new com.dorvevia.application.adapter.myAdapter(getActivity().getApplicationContext(), listMapCategory, R.layout.spinner_item, fromCategory, toCategory);

        spinnerCategory.setAdapter(adpCategory);
        // This fragment receives selections for both spinners and tells them apart by view id in
        // onItemSelected.
        spinnerCategory.setOnItemSelectedListener(this);
        /*Bind Category*/

        /*Bind Partner*/
        listPartner.clear();
        listMapPartner.clear();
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

        com.dorvevia.application.adapter.myAdapter adpPartner;
        adpPartner = new com.dorvevia.application.adapter.myAdapter(getActivity().getApplicationContext(), listMapPartner, R.layout.spinner_item, fromPartner, toPartner);

        spinnerPartner.setAdapter(adpPartner);
        spinnerPartner.setOnItemSelectedListener(this);
        /*Bind Partner*/
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Looks up the chosen map by position, stores its ID and Desc in the matching filter
        // fields, then rebinds with the current period. Picking All stores an empty ID, which
        // drops that filter.
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinnerCategory) {

            categoryId = listMapCategory.get(position).get("ID").toString();
            categoryDesc = listMapCategory.get(position).get("Desc").toString();
            bindHeader(textViewDateTimeSelector.getText().toString(), partnerId,dateformat);

        } else if (spinner.getId() == R.id.spinnerPartner) {

            partnerId = listMapPartner.get(position).get("ID").toString();
            partnerDesc = listMapPartner.get(position).get("Desc").toString();
            bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Callback the row dialogs report through: success deletes the line by item id and rebinds;
     * failure only rebinds, which redraws the void boxes from stored data.
     */
    public Listener listener = new Listener() {

        @Override
        public void onSuccess(String id) {
            ObjectRelationMapping.deleteIncomeExpenseItemDetail(getActivity(), id);
            bindHeader(textViewDateTimeSelector.getText().toString(), partnerId,dateformat);
        }

        @Override
        public void onFailure(String id) {
            bindHeader(textViewDateTimeSelector.getText().toString(), partnerId,dateformat);
        }
    };

    /**
     * Asks what to do with a ticked row. param is the row's checkbox tag, and only index 1, the
     * item id, is passed on; itemCategory seeds the edit dialog. Because it is not cancelable, one
     * of the three buttons must be chosen.
     */
    public void alertDialog(final String[] param, String itemCategory) {

        LinearLayout lay = new LinearLayout(getContext());
        lay.setOrientation(LinearLayout.VERTICAL);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(lay);

        dialogBuilder.setCancelable(false)
                .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onSuccess(param[1]);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onFailure(param[1]);
                        dialog.cancel();
                    }
                })
                .setNeutralButton("Edit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Rebinds before opening the editor, so the ticked box returns to its
                        // stored state.
                        listener.onFailure(param[1]);
                        dialog.cancel();
                        alertDialogEditCategory(param, itemCategory);
                    }
                });
        AlertDialog alert = dialogBuilder.create();
        alert.show();

    }

    /**
     * Edit form for one line, prefilled from the checkbox tag: description, amount and quantity
     * fields plus one radio button per category in listCategory, with the line's current category
     * ticked.
     */
    public void alertDialogEditCategory(final String[] param, String itemCategory) {
        /*Item Layout*/
        LinearLayout lay = new LinearLayout(getContext());
        lay.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(6,6,6,6);

        final EditText editTextDes = new EditText(getContext());
        final EditText editTextCus = new EditText(getContext());
        final EditText editTextAmt = new EditText(getContext());
        final EditText editTextQty = new EditText(getContext());

        editTextDes.setBackgroundResource(R.drawable.button_border_stroke);
        editTextCus.setBackgroundResource(R.drawable.button_border_stroke);
        editTextAmt.setBackgroundResource(R.drawable.button_border_stroke);
        editTextQty.setBackgroundResource(R.drawable.button_border_stroke);

        editTextDes.setPadding(6,6,6,6);
        editTextCus.setPadding(6,6,6,6);
        editTextAmt.setPadding(6,6,6,6);
        editTextQty.setPadding(6,6,6,6);

        editTextDes.setLayoutParams(lp);
        editTextCus.setLayoutParams(lp);
        editTextAmt.setLayoutParams(lp);
        editTextQty.setLayoutParams(lp);

        editTextDes.setText(param[2]);
        editTextCus.setText(param[3]);
        editTextAmt.setText(param[4]);
        editTextQty.setText(param[5]);
        // Quantity takes signed whole numbers and amount takes decimals.
        editTextQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        editTextAmt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // A one-element array lets the radio click handlers overwrite the choice from inside
        // anonymous classes. It shadows the categoryId field and starts at the line's category, so
        // saving without a tap keeps that category.
        final String[] categoryId = {itemCategory};
        RadioGroup rg = new RadioGroup(getContext());
        for(int i=0;i< listCategory.size();i++){
            RadioButton rb = new RadioButton(getContext());
            rb.setText(listCategory.get(i).get_Description());
            rb.setTag(listCategory.get(i).get_ID());
            // Ids are the list positions 0, 1, 2 and so on.
            rb.setId(i);

            if(listCategory.get(i).get_ID().equalsIgnoreCase(itemCategory))
                rb.setChecked(true);
            else
                rb.setChecked(false);

            rb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton rb = (RadioButton)v;
                    categoryId[0] = rb.getTag().toString();
                }
            });
            rg.addView(rb);
        }

        lay.addView(editTextDes);
        lay.addView(editTextAmt);
        lay.addView(editTextQty);

        // The radio group sits in a scroll view so a long category list stays reachable inside the
        // dialog.
        ScrollView sv = new ScrollView(getContext());
        sv.addView(rg);
        lay.addView(sv);
        /*Item Layout*/

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(lay);

        dialogBuilder.setCancelable(false)
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Rebuilt in the same index layout as the checkbox tag: id at 1, edited
                        // description at 2, original customer at 3, edited amount at 4 and
                        // quantity at 5, with index 0 left empty.
                        String[] selectedItemInfo = new String[]{"", "", "", "", "", ""};
                        selectedItemInfo[1] = param[1];
                        selectedItemInfo[2] = editTextDes.getText().toString();
                        selectedItemInfo[3] = param[3];
                        selectedItemInfo[4] = editTextAmt.getText().toString();
                        selectedItemInfo[5] = editTextQty.getText().toString();

                        ObjectRelationMapping.updateIncomeExpenseItemDetailByCategory(getActivity(), selectedItemInfo,categoryId[0]);
                        // Rebinds so the table and footer show the saved values.
                        bindHeader(textViewDateTimeSelector.getText().toString(), partnerId,dateformat);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onFailure(param[1]);
                        dialog.cancel();
                    }
                });

        AlertDialog alert = dialogBuilder.create();
        alert.show();
    }

    /**
     * Opens the shared date picker. On completion it sets the format to date, copies
     * Application.dateTime into the selector and rebinds; the begin and error callbacks do
     * nothing.
     */
    public void Date() {
        Utilities ut = new Utilities();
        ut.DateTimePicker(getActivity(), "date", new Application.ProcessListener() {
            @Override
            public void ProcessBegin() {

            }

            @Override
            public void ProcessEnd() {
                dateformat = "date";
                textViewDateTimeSelector.setText(Application.dateTime);
                bindHeader(textViewDateTimeSelector.getText().toString(), partnerId,dateformat);
            }

            @Override
            public void ProcessError() {

            }
        });
    }

    /**
     * Month-year picker: stores the format month and sets the selector to the getMonthShort text
     * and the year joined by a hyphen, which bindHeader then filters on. The day argument is
     * ignored.
     */
    public void Month() {
        MonthYearPickerDialog pd = new MonthYearPickerDialog();
        pd.setListener(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateformat = "month";
                textViewDateTimeSelector.setText(Utilities.getMonthShort(monthOfYear) + "-" + year);
                bindHeader(textViewDateTimeSelector.getText().toString(), partnerId,dateformat);
            }
        });
        pd.show(getFragmentManager(), "MonthYearPickerDialog");
    }

    /**
     * Year picker: stores the format year and sets the selector text to just the year number.
     */
    public void Year() {
        YearPickerDialog pd = new YearPickerDialog();
        pd.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateformat = "year";
                textViewDateTimeSelector.setText(year + "");
                bindHeader(textViewDateTimeSelector.getText().toString(), partnerId,dateformat);
            }
        });
        pd.show(getFragmentManager(), "YearPickerDialog");
    }

    /**
     * Lets the user pick the period granularity; the DATE, MONTH and YEAR buttons hand off to
     * Date, Month and Year. It is cancelable, so dismissing it keeps the current period.
     */
    public void SelectDateTimeDialog() {

        LinearLayout lay = new LinearLayout(getContext());
        lay.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(lay);

        dialogBuilder.setCancelable(true)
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
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Year();
                    }
                });

        AlertDialog alert = dialogBuilder.create();
        alert.show();

    }

    /**
     * Only the date selector layout is registered with this handler, in bindView; other ids are
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.linearLayoutDateTimeSelector)
            SelectDateTimeDialog();
    }
}

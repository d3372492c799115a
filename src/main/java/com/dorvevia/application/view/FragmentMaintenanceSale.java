/*
 * Lists sale and purchase order headers in a striped table, filtered by a period shown in
 * textViewDateTimeSelector, a stock item and a customer, and totals them by sale flag in a footer.
 * onCreateView binds the views, sizes the columns, fills both spinners and calls bindHeader.
 * bindHeader queries ObjectRelationMapping and hands the headers to addDetailRowToTable, which
 * draws the rows and sums the totals that bindFooter shows. The filter state lives in itemId,
 * customerId, dateformat and the selector text; every picker, spinner and delete-dialog callback
 * changes that state or rereads it and calls bindHeader again. Tapping a row that is neither
 * voided nor sent opens the detail activity, and ticking a row's box offers to delete that order.
 */
package com.dorvevia.application.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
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
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.model.SalePurchaseHeader;
import com.dorvevia.utilities.DorveviaCurrentScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own spinner-selection and click listener; onItemSelected and onClick tell their
 * sources apart by view ID.
 */
public class FragmentMaintenanceSale extends Fragment implements AdapterView.OnItemSelectedListener,View.OnClickListener{
    /**
     * Column header labels of the order table; setLanguage gives them the app typeface and
     * translated text.
     */
    TextView textViewCustomer,textViewPrice,textViewDate,textViewStatus,textViewVoid,textViewNo;
    TableLayout tableLayout_item_header;
    /**
     * Pixel width unit for every table column, set once in onCreateView; each column uses a
     * fraction of it, such as itemWidth plus a fifth for the order number.
     */
    private int itemWidth = 0;
    /**
     * Stripe phase for addDetailRowToTable: false means the next row is drawn transparent, true
     * means grey. It is not reset between builds, so the first row's shade after a rebind depends
     * on how many rows the previous build drew.
     */
    private boolean setColor = false;
    /**
     * Running totals per sale flag with their bill discounts. Both addDetailRowToTable and
     * refreshFooter zero them and sum them again, and bindFooter shows each total minus its
     * discount.
     */
    private float creditPurchase = 0,cash = 0,consignment = 0,invoiceDiscount = 0,cashDiscount = 0,consignmentDiscount = 0;
    /**
     * Customer description that bindDetail sends to the detail screen.
     */
    private String customerName = "";
    /**
     * Records which picker produced the selector text: empty until a picker runs, then "date",
     * "month" or "year". It goes with that text into every header query.
     */
    private String dateformat = "";
    /**
     * Current stock filter, read by every amount lookup in this class but not passed to the header
     * query.
     */
    String itemId = "", itemDesc = "";
    /**
     * Current customer filter from spinnerPartner, passed to every header query.
     */
    String customerId = "", customerDesc = "";
    List<Entity> listStock = new ArrayList<>();
    /**
     * Scratch map reused while filling listMapStock; each spinner entry is a map with the keys ID
     * and Desc.
     */
    HashMap<String,String> mapStock;
    ArrayList<HashMap<String, String>> listMapStock = new ArrayList<>();
    List<Entity> listPartner = new ArrayList<>();
    HashMap<String,String> mapPartner;
    ArrayList<HashMap<String, String>> listMapPartner = new ArrayList<>();
    /**
     * Footer total views and the period text; the text of textViewDateTimeSelector is itself the
     * date filter that every bindHeader call reads.
     */
    TextView textViewCreditPurchase,textViewCash,textViewCreditSale,textViewDateTimeSelector;
    Spinner spinnerStockItem,spinnerPartner;
    LinearLayout linearLayoutDateTimeSelector;

    /**
     * Looks up every view in the inflated layout, so it must run before any other method touches
     * them. Only the date selector gets this fragment as its click listener here; the spinners and
     * table rows get their listeners later.
     */
    void bindView(View view){
        textViewNo = (TextView) view.findViewById(R.id.textViewNo);
        textViewCustomer = (TextView) view.findViewById(R.id.textViewCustomer);
        textViewPrice = (TextView) view.findViewById(R.id.textViewPrice);
        textViewDate = (TextView) view.findViewById(R.id.textViewDate);
        textViewStatus = (TextView) view.findViewById(R.id.textViewStatus);
        textViewVoid = (TextView) view.findViewById(R.id.textViewVoid);
        tableLayout_item_header = (TableLayout) view.findViewById(R.id.tableLayout_item_header);
        textViewDateTimeSelector = (TextView) view.findViewById(R.id.textViewDateTimeSelector);
        linearLayoutDateTimeSelector = (LinearLayout) view.findViewById(R.id.linearLayoutDateTimeSelector);
        textViewCreditPurchase = (TextView) view.findViewById(R.id.textViewCreditPurchase);
        textViewCash = (TextView) view.findViewById(R.id.textViewCash);
        textViewCreditSale = (TextView) view.findViewById(R.id.textViewCreditSale);
        spinnerStockItem=(Spinner)view.findViewById(R.id.spinnerStockItem);
        spinnerPartner=(Spinner)view.findViewById(R.id.spinnerPartner);
        linearLayoutDateTimeSelector.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the shared sale/purchase layout, then binds the views before setLanguage and
        // bindSpinner use them.
        View view = inflater.inflate(R.layout.activity_maintenance_sale_purchase, container, false);
        bindView(view);
        // Landscape: four 4.8ths of the screen width split six ways; for a width of 1920 px,
        // (int)(1920/4.8) is 400, times 4 is 1600, and divided by 6 gives 266. Portrait:
        // width/5.6, so a width of 1080 px gives (int)192.86, which is 192.
        if (Utilities.ScreenSize(getActivity(),"width") > Utilities.ScreenSize(getActivity(),"height")){
            itemWidth = (int)((double)Utilities.ScreenSize(getActivity(),"width")/4.8)*4;
            itemWidth = itemWidth/6;
        }else{
            itemWidth = (int)((double)Utilities.ScreenSize(getActivity(),"width")/5.6);
        }
        setLanguage();
        // Seeds the period filter with the current date-time text while dateformat is still empty,
        // so the first query runs with that text and no picker format.
        textViewDateTimeSelector.setText(Utilities.getDateTime(getActivity()));
        // The spinners are filled before the first bindHeader so that their listeners are in
        // place; when a spinner reports its initial All selection, onItemSelected redraws the
        // table again with empty filters.
        bindSpinner();
        bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the table from the database each time the fragment resumes, so changes made on
        // the detail screen show up. On first display this runs right after the bindHeader call in
        // onCreateView.
        bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
    }

    /**
     * Sets only the header labels' typeface and text from DorveviaLanguage; the footer and spinner
     * texts are left as they are.
     */
    private void setLanguage()
    {
        textViewNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewCustomer.setTypeface(Utilities.getTypeface(getContext()));
        textViewPrice.setTypeface(Utilities.getTypeface(getContext()));
        textViewDate.setTypeface(Utilities.getTypeface(getContext()));
        textViewStatus.setTypeface(Utilities.getTypeface(getContext()));
        textViewVoid.setTypeface(Utilities.getTypeface(getContext()));
        textViewNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));
        textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_customer));
        textViewPrice.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_price));
        textViewDate.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_date));
        textViewStatus.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_status));
        textViewVoid.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_void));
    }

    /**
     * Every redraw goes through this method: filter changes, the delete dialog callbacks and
     * onResume all call it. The customerId and dateformat parameters hide the fields of the same
     * names, and callers pass those fields. The item filter is not part of the query;
     * addDetailRowToTable applies it order by order.
     */
    public void bindHeader(String date, String customerId, String dateformat) {
        List<SalePurchaseHeader> saleItemHeader=ObjectRelationMapping.getSaleItemHeaderByFilter(getActivity(),date,customerId,dateformat);
        addDetailRowToTable(saleItemHeader);
    }

    /**
     * Recomputes only the footer totals and leaves the drawn rows alone; the void check box calls
     * it. It takes the period as a parameter but reads customerId, dateformat and itemId from the
     * fields. On any exception it shows the message as a toast, and the footer keeps its last
     * text.
     */
    public void refreshFooter(String biz_date){
        try{
            creditPurchase = 0 ;
            cash = 0 ;
            consignment = 0 ;
            invoiceDiscount = 0;
            cashDiscount = 0;
            consignmentDiscount = 0;
            // Sums the headers bindHeader lists (period and customer filters), and like
            // addDetailRowToTable leaves out orders without the chosen item.
            List<SalePurchaseHeader> saleItemHeader=ObjectRelationMapping.getSaleItemHeaderByFilter(getActivity(),biz_date,customerId,dateformat);
            for (int i = 0; i < saleItemHeader.size(); i++)
            {
                float billAmount = 0;
                // With no item chosen, the whole order's amount counts; with an item chosen, only
                // that item's amount counts, and a result of 0 skips the order.
                if (itemId.equalsIgnoreCase("")){
                    billAmount=ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), saleItemHeader.get(i).getOrdno());
                }else{
                    billAmount=ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNoAndItemId(getActivity(), saleItemHeader.get(i).getOrdno(),itemId);
                    if (billAmount == 0) continue;
                }
                // Amounts are bucketed by the header's sale flag, ignoring case, and a flag other
                // than these three adds to no total. Example: a CASH order of 500 with a discount
                // of 20 adds 500 to cash and 20 to cashDiscount, and bindFooter then shows 480.
                if(saleItemHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE"))
                {
                    creditPurchase = creditPurchase + billAmount;
                    invoiceDiscount = invoiceDiscount + saleItemHeader.get(i).getBilldiscamt();
                }else if(saleItemHeader.get(i).getCashsaleflg().equalsIgnoreCase("CASH"))
                {
                    cash = cash + billAmount;
                    cashDiscount = cashDiscount + saleItemHeader.get(i).getBilldiscamt();
                }else if(saleItemHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITSALE"))
                {
                    consignment = consignment + billAmount;
                    consignmentDiscount = consignmentDiscount + saleItemHeader.get(i).getBilldiscamt();
                }
            }
            bindFooter();
        }catch (Exception e) {
            Utilities.showToast(getContext(), e.getMessage().toString());
        }
    }

    /**
     * Clears the table and the totals. For each shown header it draws one row: order number,
     * customer, net amount, business date, sale flag and a void check box. It adds to the totals
     * as it goes and finally calls bindFooter. The listeners capture listSaleItemHeader, so row
     * and box taps index back into this exact list.
     */
    private void addDetailRowToTable(final List<SalePurchaseHeader> listSaleItemHeader) {
        try {
            // rowCounter counts drawn rows only, so it starts at -1 and is 0 for the first row;
            // addView at that index appends each row in order.
            int rowCounter = -1;
            // Old rows are removed first so that repeated bindHeader calls do not stack rows onto
            // the previous table.
            tableLayout_item_header.removeAllViews();
            creditPurchase = 0;
            cash = 0;
            consignment = 0;
            invoiceDiscount = 0;
            cashDiscount = 0;
            consignmentDiscount = 0;
            for (int i = 0, totalRows = listSaleItemHeader.size(); i < totalRows; i++) {

                // This lookup only decides whether the row is drawn. With no item chosen,
                // billAmount is forced to 1 so every order passes; with an item chosen, orders
                // that have 0 for it are left out.
                float billAmount=ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNoAndItemId(getActivity(), listSaleItemHeader.get(i).getOrdno(),itemId);
                if (itemId.equalsIgnoreCase("")){
                    billAmount = 1;
                }
                if (billAmount != 0){
                    rowCounter = rowCounter + 1 ;
                    TableRow tableRow = new TableRow(getActivity());
                    // The tag holds the list index and the order number, e.g. "3,A1". The index is
                    // the position in listSaleItemHeader, not the table row, since skipped orders
                    // leave gaps.
                    tableRow.setTag(i+ "," +listSaleItemHeader.get(i).getOrdno().toString());
                    tableRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // deselectAll redraws the stripes first, so only the tapped row keeps
                            // the green highlight.
                            deselectAll(tableLayout_item_header);
                            view.setBackgroundColor(Color.argb(60,30, 130, 30));
                            String value = String.valueOf(view.getTag());
                            String[] array = Utilities.splitString(value,",");
                            // Voided orders and orders already flagged as sent are refused with a
                            // toast; only other orders open the detail screen.
                            if(listSaleItemHeader.get(Integer.valueOf(array[0])).isVoidflg()){
                                Utilities.showToast(getActivity(),"To edit the invoice: Please clear a voided invoice");
                            }else{
                                if(listSaleItemHeader.get(Integer.valueOf(array[0])).isSentflg()){
                                    Utilities.showToast(getActivity(),"Record does not allow editing. That has been sent.");
                                }else{
                                    // The tapped order's customer goes with it to the detail screen.
                                    customerName = "";
                                    for (Entity c : ObjectRelationMapping.getCustomerById(getActivity(), listSaleItemHeader.get(Integer.valueOf(array[0])).getCustomerId())) {
                                        customerName = c.get_Description();
                                    }
                                    bindDetail(String.valueOf(array[1]));
                                }
                            }
                        }
                    });
                    tableRow.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT));
                    tableRow.setPadding(5, 5, 5, 5);
                    // Alternates transparent and grey backgrounds, the same pattern that
                    // deselectAll restores.
                    if (setColor) {
                        setColor = false;
                        tableRow.setBackgroundColor(Color.argb(30, 30, 30,30));
                    } else {
                        setColor = true;
                        tableRow.setBackgroundColor(Color.TRANSPARENT);
                    }
                    TextView tv1 = new TextView(getActivity());
                    tv1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tv1.setSingleLine(true);
                    // The order-number column is 6/5 of itemWidth; with an itemWidth of 266 that
                    // is 266 + 53 = 319 px.
                    tv1.setMaxWidth(itemWidth+(itemWidth/5));
                    tv1.setMinimumWidth(itemWidth+(itemWidth/5));
                    tv1.setText(listSaleItemHeader.get(i).getOrdno());
                    // Only this cell's height goes through dpToPx; the other cells pass 50 to
                    // setHeight as raw pixels.
                    tv1.setHeight(DorveviaCurrentScreen.dpToPx(getContext(),50));
                    tv1.setTextSize(11);
                    tv1.setPadding(5,0,0,0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tv1.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    }
                    TextView tv2 = new TextView(getActivity());
                    tv2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tv2.setSingleLine(true);
                    // The customer column is 4/3 of itemWidth; with 266 that is 266 + 88 = 354 px.
                    tv2.setMaxWidth(itemWidth+(itemWidth/3));
                    tv2.setMinimumWidth(itemWidth+(itemWidth/3));
                    List<Entity> salecustomer=ObjectRelationMapping.getCustomerById(getActivity(),listSaleItemHeader.get(i).getCustomerId());
                    for (Entity lst: salecustomer)
                    {
                        tv2.setText(lst.get_Description());
                        // customerName is overwritten on every row built; a row tap sets it to
                        // the tapped order's customer before bindDetail sends it. If no customer
                        // matches, tv2 stays blank.
                        customerName = lst.get_Description();
                    }
                    tv2.setHeight(50);
                    tv2.setTextSize(11);
                    tv2.setPadding(5,0,0,0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tv2.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    }
                    TextView tv3 = new TextView(getActivity());
                    tv3.setGravity(Gravity.RIGHT);
                    float rowAmount = 0;
                    // The shown amount is the whole order's total when no item is chosen, and only
                    // that item's amount otherwise, so with an item filter both the amount column
                    // and the footer show item totals.
                    if (itemId.equalsIgnoreCase("")){
                        rowAmount=ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), listSaleItemHeader.get(i).getOrdno());
                    }else{
                        rowAmount=ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNoAndItemId(getActivity(),
                                listSaleItemHeader.get(i).getOrdno(),itemId);
                    }
                    tv3.setMaxWidth(itemWidth-(itemWidth/4));
                    tv3.setMinimumWidth(itemWidth-(itemWidth/4));
                    tv3.setHeight(50);
                    tv3.setTextSize(11);
                    // Same bucketing by sale flag as in refreshFooter, so both give equal totals
                    // for the same filters.
                    if(listSaleItemHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE"))
                    {
                        creditPurchase = creditPurchase + rowAmount;
                        invoiceDiscount = invoiceDiscount + listSaleItemHeader.get(i).getBilldiscamt();
                    }else if(listSaleItemHeader.get(i).getCashsaleflg().equalsIgnoreCase("CASH"))
                    {
                        cash = cash + rowAmount;
                        cashDiscount = cashDiscount + listSaleItemHeader.get(i).getBilldiscamt();
                    }else if(listSaleItemHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITSALE"))
                    {
                        consignment = consignment + rowAmount;
                        consignmentDiscount = consignmentDiscount + listSaleItemHeader.get(i).getBilldiscamt();
                    }
                    // Shows the net amount, rowAmount minus the header's bill discount; for
                    // example 1200 - 50 passes "1150.0" to CommaSeperateFormat.
                    tv3.setText(Utilities.CommaSeperateFormat(String.valueOf(rowAmount-listSaleItemHeader.get(i).getBilldiscamt())));
                    TextView tv4 = new TextView(getActivity());
                    tv4.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    tv4.setSingleLine(true);
                    tv4.setText(listSaleItemHeader.get(i).getBizdte());
                    tv4.setMaxWidth(itemWidth);
                    tv4.setMinimumWidth(itemWidth);
                    tv4.setHeight(50);
                    tv4.setTextSize(11);
                    tv4.setPadding(5,0,0,0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tv4.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    TextView tv5 = new TextView(getActivity());
                    tv5.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    // Credit sales stand out in red in the flag column.
                    if(listSaleItemHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITSALE")){
                        tv5.setTextColor(Color.RED);
                    }
                    tv5.setText(listSaleItemHeader.get(i).getCashsaleflg());
                    tv5.setMaxWidth(itemWidth-(itemWidth/4));
                    tv5.setMinimumWidth(itemWidth-(itemWidth/4));
                    tv5.setHeight(50);
                    tv5.setTextSize(11);
                    tv5.setSingleLine(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        tv5.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    CheckBox cb = new CheckBox(getActivity());
                    cb.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    // Same index-and-order tag as the row, read back by the box's click handler.
                    cb.setTag(i + "," + listSaleItemHeader.get(i).getOrdno());
                    // The box mirrors the stored void flag, so each rebind redraws it from the
                    // header.
                    if(listSaleItemHeader.get(i).isVoidflg())
                    {
                        cb.setChecked(true);
                    }
                    else
                    {
                        cb.setChecked(false);
                    }

                    cb.setMaxWidth(itemWidth-(itemWidth/3));
                    cb.setMinimumWidth(itemWidth-(itemWidth/3));
                    cb.setPadding(0,0,5,0);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        cb.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    cb.setHeight(50);
                    cb.setTextSize(11);
                    cb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckBox checkedVoid = (CheckBox)view;
                            try {
                                String value = String.valueOf(view.getTag());
                                String[] array = Utilities.splitString(value,",");
                                // A sent order cannot be voided: the box is unchecked again, and
                                // apart from the footer refresh nothing else happens.
                                if(listSaleItemHeader.get(Integer.valueOf(array[0])).isSentflg()){
                                    Utilities.showToast(getActivity(),"Record does not allow editing. That has been sent.");
                                    checkedVoid.setChecked(false);
                                }else{
                                    // Only ticking the box opens the delete dialog; unticking
                                    // changes nothing stored. The dialog's answer later calls
                                    // bindHeader, which redraws the box from the stored flag.
                                    if (checkedVoid.isChecked()){
                                        alertDialog(array[1]);
                                    }
                                }
                                // Runs right after the click, before the dialog is answered, so
                                // the footer reflects the data as it stood at the click.
                                refreshFooter(textViewDateTimeSelector.getText().toString());
                            } catch (Exception e){
                                Utilities.showToast(getContext(),e.getMessage());
                            }
                        }
                    });
                    tableRow.addView(tv1);
                    tableRow.addView(tv2);
                    tableRow.addView(tv3);
                    tableRow.addView(tv4);
                    tableRow.addView(tv5);
                    tableRow.addView(cb);
                    tableLayout_item_header.addView(tableRow, rowCounter);
                }
            }
            // The footer text is set only after every row has been summed.
            bindFooter();
        }catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Shows each total minus its discount; for a cash total of 1500 and a cashDiscount of 100,
     * "1400.0" goes to CommaSeperateFormat. It only reads the fields, so it must follow a summing
     * pass.
     */
    public void bindFooter()
    {
        textViewCreditPurchase.setText(Utilities.CommaSeperateFormat(String.valueOf(creditPurchase-invoiceDiscount)));
        textViewCash.setText(Utilities.CommaSeperateFormat(String.valueOf(cash-cashDiscount)));
        textViewCreditSale.setText(Utilities.CommaSeperateFormat(String.valueOf(consignment-consignmentDiscount)));
    }

    /**
     * Restores the stripe pattern over every row, with index 0 transparent, 1 grey, 2 transparent
     * and so on, which clears any highlight.
     */
    public void deselectAll(TableLayout layout)
    {
        int count = layout.getChildCount();
        boolean stripe = false;
        for (int i = 0; i < count; i++) {
            if (stripe){
                layout.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30,30));
                stripe = false;
            }else{
                layout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                stripe = true;
            }
        }
    }

    /**
     * Opens MaintainanceDetailActivity for one order, passing the order number under ORDNO and the
     * customerName field under CUSTOMERNAME, so customerName must be set before the call.
     */
    public void bindDetail(String orderNo){
        Intent intent = new Intent(getActivity(), MaintainanceDetailActivity.class);
        intent.putExtra("ORDNO",orderNo);
        intent.putExtra("CUSTOMERNAME",customerName);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Fills spinnerStockItem from getStock and spinnerPartner from getCustomer, puts an All entry
     * at the head of each list, and makes this fragment the listener of both spinners.
     */
    public void bindSpinner()
    {
        listStock.clear();
        // listMapStock is filled by add, so without this clear a second call would repeat the All
        // entry and every item.
        listMapStock.clear();
        listStock = ObjectRelationMapping.getStock(getActivity());
        mapStock = new HashMap<String,String>();
        // Position 0 is an "All" entry with an empty ID. onItemSelected copies that empty ID into
        // itemId, which the amount lookups here treat as no item filter. Spinner positions index
        // straight into listMapStock, so the adapter must be built over this same list.
        mapStock.put("ID","");
        mapStock.put("Desc","All");
        listMapStock.add(mapStock);
        for (int i = 0; i < listStock.size(); i++) {
            mapStock = new HashMap<String,String>();
            mapStock.put("ID",listStock.get(i).get_ID().toString());
            mapStock.put("Desc",listStock.get(i).get_Description().toString());
            listMapStock.add(mapStock);
        }

        // The adapter puts each entry's Desc value into the R.id.spinnerCategory view of
        // spinner_item.
        String[] from = {"Desc"};
        int[] to = {R.id.spinnerCategory};

        myAdapter listAdapter = new myAdapter(getActivity().getApplicationContext(), listMapStock, R.layout.spinner_item, from, to);
        spinnerStockItem.setAdapter(listAdapter);
        spinnerStockItem.setOnItemSelectedListener(this);

        listPartner.clear();
        listMapPartner.clear();
        listPartner=ObjectRelationMapping.getCustomer(getActivity());
        // The customer list follows the same pattern, so position 0 sets customerId to an empty
        // string.
        mapPartner = new HashMap<String,String>();
        mapPartner.put("ID","");
        mapPartner.put("Desc","All");
        listMapPartner.add(mapPartner);
        for (int i = 0; i < listPartner.size(); i++) {
            mapPartner = new HashMap<String,String>();
            mapPartner.put("ID",listPartner.get(i).get_ID().toString());
            mapPartner.put("Desc",listPartner.get(i).get_Description().toString());
            listMapPartner.add(mapPartner);
        }

        String[] fromPartner = {"Desc"};
        // Partner entries bind Desc to R.id.spinnerPartner inside spinner_item.
        int[] toPartner = {R.id.spinnerPartner};

        myAdapter listAdapterPartner = new myAdapter(getActivity().getApplicationContext(), listMapPartner, R.layout.spinner_item, fromPartner, toPartner);
        spinnerPartner.setAdapter(listAdapterPartner);
        spinnerPartner.setOnItemSelectedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this handler: the spinner's ID picks which filter changes, and
        // position indexes the map list that bindSpinner built for that spinner. Each selection
        // redraws the table with the other filters unchanged.
        Spinner spinnerC = (Spinner) parent;
        if(spinnerC.getId() == R.id.spinnerStockItem)
        {
            itemId=listMapStock.get(position).get("ID").toString();
            itemDesc=listMapStock.get(position).get("Desc").toString();
            bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
        }
        else if(spinnerC.getId() == R.id.spinnerPartner)
        {
            customerId=listMapPartner.get(position).get("ID").toString();
            customerDesc=listMapPartner.get(position).get("Desc").toString();
            bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Receives the delete dialog's answer. Delete removes the order's header row and redraws the
     * table; Cancel only redraws, which resets the ticked box to the stored void flag.
     */
    public Listener listener = new Listener(){
        @Override
        public void onSuccess(String ordNo) {
            ObjectRelationMapping.deleteSalesPurchaseHeaderRow(getActivity(),ordNo);
            bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
        }

        @Override
        public void onFailure(String ordNo) {
            bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
        }
    };

    /**
     * Asks whether to delete the order behind a ticked void box. It is not cancelable, so Back and
     * outside taps do not close it, and it closes through Delete or Cancel, each of which calls
     * the listener. The content view is an empty layout, so only the buttons show.
     */
    public void alertDialog(final String ordNo){
        LinearLayout lila1= new LinearLayout(getContext());
        lila1.setOrientation(LinearLayout.VERTICAL); //1 is for vertical orientation
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(lila1);
        builder.setCancelable(false)
            .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    listener.onSuccess(ordNo);
                }
            })
            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    listener.onFailure(ordNo);
                    dialog.cancel();
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Opens the app's date picker. On ProcessEnd the chosen value is read from the static
     * Application.dateTime and written to the selector, and the table is redrawn with dateformat
     * set to "date". The begin and error callbacks do nothing.
     */
    public void Date(){
        new Utilities().DateTimePicker(getActivity(),"date", new Application.ProcessListener() {
            @Override
            public void ProcessEnd() {
                textViewDateTimeSelector.setText(Application.dateTime);
                dateformat = "date";
                bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
            }
            @Override
            public void ProcessBegin() {

            }
            @Override
            public void ProcessError() {

            }
        });
    }

    /**
     * Sets the selector text to the short month name from Utilities.getMonthShort, a dash and the
     * year, sets dateformat to "month" and redraws the table.
     */
    public void Month(){
        final MonthYearPickerDialog pd = new MonthYearPickerDialog();
        pd.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                textViewDateTimeSelector.setText(Utilities.getMonthShort(month)+"-"+year);
                dateformat = "month";
                bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
            }
        });
        pd.show(getFragmentManager(), "MonthYearPickerDialog");
    }

    /**
     * Sets the selector text to the year alone, sets dateformat to "year" and redraws the table;
     * the day and month from the picker are ignored.
     */
    public void Year(){
        final YearPickerDialog yd = new YearPickerDialog();
        yd.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                textViewDateTimeSelector.setText(""+year);
                dateformat = "year";
                bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
            }
        });
        yd.show(getFragmentManager(), "YearPickerDialog");
    }

    /**
     * Offers the three period kinds: DATE, MONTH and YEAR open Date, Month and Year. The dialog is
     * cancelable, and closing it without a choice keeps the current period.
     */
    public void SelectDateTimeDialog(){
        LinearLayout lila1= new LinearLayout(getContext());
        lila1.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(lila1);
        builder.setCancelable(true)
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
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View view) {
        // In bindView only the date selector is given this listener, so clicks from any other ID
        // are ignored.
        if (view.getId() == R.id.linearLayoutDateTimeSelector)
        {
            SelectDateTimeDialog();
        }
    }
}

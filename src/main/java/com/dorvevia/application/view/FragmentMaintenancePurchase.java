/*
 * Shows purchase headers as table rows, filtered by a business date (a day, month or year picked
 * through dialogs), a partner spinner and a stock item spinner, and totals them into three footer
 * figures, one per payment flag. The views are created first, then the column width, labels and
 * spinners; after that bindHeader queries ObjectRelationMapping and addDetailRowToTable rebuilds
 * the rows and totals and calls bindFooter. The filter fields itemId, customerId and dateformat,
 * and the six float totals, are shared state. Tapping a row opens the detail activity. Checking a
 * row's void box offers to delete that header.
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

public class FragmentMaintenancePurchase extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener{

    /**
     * Base column width in pixels, set in onCreateView; each column is a fraction of it, so the
     * rows line up with the header labels.
     */
    private int itemWidth =0;
    /**
     * Stripe toggle for row shading. It is never reset, so the shade of the first row after a
     * rebuild depends on how many rows the previous rebuild drew.
     */
    private boolean setColor =false;
    /**
     * Gross amounts per flag (CREDITPURCHASE, CASH, CREDITSALE) and, below, their summed bill
     * discounts. Both addDetailRowToTable and refreshFooter reset and refill these; bindFooter
     * shows gross minus discount.
     */
    private float creditPurchase =0.00f;
    private float cash =0.00f;
    private float consignment =0.00f;
    private float invoiceDiscount=0.00f;
    private float cashDiscount=0.00f;
    private float consignmentDiscount=0.00f;
    /**
     * Customer description sent to the detail screen; the last drawn row and the tap handler both
     * overwrite it.
     */
    private String customerName="";
    /**
     * Empty until a picker sets it to "date", "month" or "year"; passed to the header query with
     * the selector text so the query knows how to read that text.
     */
    private String dateformat ="";

    /**
     * Empty itemId or customerId means the "All" spinner entry, that is, no filter on that field.
     */
    String itemId="";
    String itemDesc="";
    String customerId="";
    String customerDesc="";

    TextView textViewNo;
    TextView textViewCustomer;
    TextView textViewPrice;
    TextView textViewDate;
    TextView textViewStatus;
    TextView textViewVoid;
    LinearLayout linearLayoutDateTimeSelector;

    TextView textViewCreditPurchase;
    TextView textViewCash;
    TextView textViewCreditSale;

    Spinner spinnerStockItem;
    Spinner spinnerPartner;

    /**
     * Parallel lists: the entities from the database, and the maps given to the adapter, whose
     * positions match spinner positions. mapStock is a scratch map replaced for each entry.
     */
    List<Entity> listStock =new ArrayList<Entity>();
    ArrayList<HashMap<String, String>> listMapStock = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> mapStock;

    List<Entity> listPartner =new ArrayList<Entity>();
    ArrayList<HashMap<String, String>> listMapPartner = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> mapPartner;

    TextView textViewDateTimeSelector;
    TableLayout tableLayout_item_header;

    /**
     * Resolves every view field from the inflated layout. It must run before setLanguage,
     * bindSpinner or bindHeader, which use these fields without null checks.
     */
    void bindView(View v) {
        textViewNo=(TextView) v.findViewById(R.id.textViewNo);
        textViewCustomer=(TextView) v.findViewById(R.id.textViewCustomer);
        textViewPrice=(TextView) v.findViewById(R.id.textViewPrice);
        textViewDate=(TextView) v.findViewById(R.id.textViewDate);
        textViewStatus=(TextView) v.findViewById(R.id.textViewStatus);
        textViewVoid = (TextView)v.findViewById(R.id.textViewVoid);
        tableLayout_item_header = (TableLayout)v.findViewById(R.id.tableLayout_item_header);
        textViewDateTimeSelector=(TextView)v.findViewById(R.id.textViewDateTimeSelector);
        linearLayoutDateTimeSelector=(LinearLayout)v.findViewById(R.id.linearLayoutDateTimeSelector);

        textViewCreditPurchase =(TextView)v.findViewById(R.id.textViewCreditPurchase);
        textViewCash =(TextView)v.findViewById(R.id.textViewCash);
        textViewCreditSale =(TextView)v.findViewById(R.id.textViewCreditSale);

        spinnerStockItem =(Spinner)v.findViewById(R.id.spinnerStockItem);
        spinnerPartner =(Spinner)v.findViewById(R.id.spinnerPartner);

        // The date selector row opens SelectDateTimeDialog through this fragment's onClick.
        linearLayoutDateTimeSelector.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters here: views are bound, the width is computed before any row is drawn, and
        // the spinners are filled before the first header load.
        View v = inflater.inflate(R.layout.activity_maintenance_sale_purchase, container, false);
        bindView(v);

//        retrieve width for table columnn
        if(Utilities.ScreenSize(getActivity(),"width")>Utilities.ScreenSize(getActivity(),"height")) {
            // Landscape: the width is divided by 4.8 and truncated before multiplying by 4, then
            // split six ways. For example 1920 gives 400, then 1600, then 266.
            itemWidth = (int) ((Utilities.ScreenSize(getActivity(), "width") / 4.8)) *4;
            itemWidth=itemWidth/6;
        }else {
            // Portrait: a width of 1080 / 5.6 = 192.857 truncates to 192.
            itemWidth = (int) ((Utilities.ScreenSize(getActivity(),"width")/5.6));
        }

        setLanguage();
        // The initial filter is the current date-time text from Utilities, while dateformat is
        // still empty.
        textViewDateTimeSelector.setText(Utilities.getDateTime(getActivity()));
        // The spinners report their initial selection through onItemSelected once laid out, which
        // reloads the table again with the "All" entries.
        bindSpinner();
        bindHeader(textViewDateTimeSelector.getText().toString(),customerId, dateformat);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so deletions or edits made on the detail screen show after
        // returning. It also runs right after onCreateView on first display.
        bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
    }

    private void setLanguage(){
        // Applies the app typeface and localized text to the six header labels above the table.
        textViewNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewCustomer.setTypeface(Utilities.getTypeface(getContext()));
        textViewPrice.setTypeface(Utilities.getTypeface(getContext()));
        textViewDate.setTypeface(Utilities.getTypeface(getContext()));
        textViewStatus.setTypeface(Utilities.getTypeface(getContext()));
        textViewVoid.setTypeface(Utilities.getTypeface(getContext()));

        textViewNo.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_no));
        textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_customer));
        textViewPrice.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_price));
        textViewDate.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_date));
        textViewStatus.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_status));
        textViewVoid.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_void));
    }

    public void bindHeader(String bizdate, String customerId, String dateformat) {
        // A single query feeds both the table rows and the footer totals, so the two always start
        // from the same header list.
        List<SalePurchaseHeader> listHeader =ObjectRelationMapping.getPurchaseItemHeaderByFilter(getActivity(),
                bizdate, customerId,dateformat);
        addDetailRowToTable(listHeader);
    }

    /**
     * Recomputes the footer from the headers bindHeader lists (bizdate read by dateformat, partner
     * filter), leaving out orders without the chosen item as the table does. Flags other than the
     * three listed add nothing.
     */
    public void refreshFooter(String bizdate) {
        try {
            creditPurchase = 0;
            cash = 0;
            consignment = 0;
            invoiceDiscount=0;
            cashDiscount=0;
            consignmentDiscount=0;
            // amount is reused for every header; it is either the full bill or only the chosen
            // item's share.
            float amount = 0;
            List<SalePurchaseHeader> listHeader = ObjectRelationMapping.
                    getPurchaseItemHeaderByFilter(getActivity(), bizdate, customerId, dateformat);
            for (int j = 0; j < listHeader.size(); j++) {
                // With no item filter, the whole bill counts, and the header's discount is added
                // even when the bill amount is 0.
                if (itemId.equalsIgnoreCase("")) {
                    amount = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), listHeader.get(j).getOrdno());
                } else {
                    amount = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNoAndItemId(getActivity(),
                            listHeader.get(j).getOrdno(), itemId);
                    // Orders without the chosen item are skipped, so the footer matches the rows
                    // addDetailRowToTable drew.
                    if (amount == 0) continue;
                }
                // For example, a CASH header with amount 100 and bill discount 10 adds 100 to cash
                // and 10 to cashDiscount; bindFooter then shows 90.
                if (listHeader.get(j).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE")) {
                    creditPurchase = creditPurchase + amount;
                    invoiceDiscount = invoiceDiscount + listHeader.get(j).getBilldiscamt();
                } else if (listHeader.get(j).getCashsaleflg().equalsIgnoreCase("CASH")) {
                    cash = cash + amount;
                    cashDiscount = cashDiscount + listHeader.get(j).getBilldiscamt();
                } else if (listHeader.get(j).getCashsaleflg().equalsIgnoreCase("CREDITSALE")) {
                    consignment = consignment + amount;
                    consignmentDiscount = consignmentDiscount + listHeader.get(j).getBilldiscamt();
                }
            }
            // Shown only after the whole list is summed; on an exception the footer keeps its old
            // text.
            bindFooter();
        } catch (Exception ex){
            Utilities.showToast(getContext(), ex.getMessage().toString());
        }
    }
    /**
     * Clears the table and rebuilds one row per header that passes the item filter, adding into
     * the totals as it goes. It ends with bindFooter.
     */
    private void addDetailRowToTable(final List<SalePurchaseHeader> listSaleItemHeader) {
        try {
            tableLayout_item_header.removeAllViews();
            // Starts at -1 so the first drawn row is inserted at index 0. Skipped headers don't
            // advance it, so insert positions stay contiguous.
            int rowNo = -1;

            creditPurchase = 0;
            cash = 0;
            consignment = 0;

            invoiceDiscount=0;
            cashDiscount=0;
            consignmentDiscount=0;

            for (int i = 0; i < listSaleItemHeader.size(); i++) {

                // This first amount only decides whether to draw the row. When there is no item
                // filter it is forced to 1, so every header is drawn.
                float amount=ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNoAndItemId(getActivity(), listSaleItemHeader.get(i).getOrdno(), itemId);
                if (itemId.equalsIgnoreCase("")) {
                    amount=1;
                }
                if (amount!=0) {
                    rowNo++;
                    List<Entity> listCustomer = new ArrayList<Entity>();

                    final TableRow tableRow = new TableRow(getActivity());
                    // The tag holds the header's index in the list (i, not rowNo) and its order
                    // number. The handlers split it to look the header up again.
                    tableRow.setTag(i + "," + listSaleItemHeader.get(i).getOrdno().toString());

                    tableRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // v is your row View. Paint it as you want
                            deselectAll(tableLayout_item_header);
                            // deselectAll first restores the stripes, then only the tapped row
                            // gets the green highlight.
                            v.setBackgroundColor(Color.argb(60, 30, 130, 30));

                            String ord[] = Utilities.splitString(String.valueOf(v.getTag()), ",");
                            // Voided headers are checked before sent ones, so a header that is
                            // both gets the void message.
                            if (listSaleItemHeader.get(Integer.valueOf(ord[0])).isVoidflg()) {
                                Utilities.showToast(getActivity(),"To edit the invoice: Please clear a voided invoice");
                            } else if (listSaleItemHeader.get(Integer.valueOf(ord[0])).isSentflg()) {
                                Utilities.showToast(getActivity(),"Record does not allow editing. That has been sent.");
                            }else{
                                // The tapped order's customer goes with it to the detail screen.
                                customerName = "";
                                for (Entity c : ObjectRelationMapping.getCustomerById(getActivity(), listSaleItemHeader.get(Integer.valueOf(ord[0])).getCustomerId())) {
                                    customerName = c.get_Description();
                                }
                                bindDetail(String.valueOf(ord[1]));
                            }
                        }
                    });

                    tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));
                    tableRow.setPadding(5, 5, 5, 5);

                    if (setColor) {
                        tableRow.setBackgroundColor(Color.argb(30, 30, 30, 30));
                        setColor =false;
                    } else {
                        tableRow.setBackgroundColor(Color.TRANSPARENT);
                        setColor=true;
                    }

                    TextView _textViewOrdNo = new TextView(getActivity());
                    _textViewOrdNo.setGravity(Gravity.CENTER);
                    _textViewOrdNo.setSingleLine(true);
                    // The column widths are fractions of itemWidth. With itemWidth 192: order 230,
                    // customer 256, price 144, date 192, flag 144, void 128.
                    _textViewOrdNo.setMaxWidth(itemWidth + (itemWidth / 5));
                    _textViewOrdNo.setMinimumWidth(itemWidth + (itemWidth / 5));
                    _textViewOrdNo.setText(listSaleItemHeader.get(i).getOrdno());
                    _textViewOrdNo.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 50));
                    _textViewOrdNo.setTextSize(11);
                    _textViewOrdNo.setPadding(5,0,0,0);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        _textViewOrdNo.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    }

                    TextView _textViewCustomer = new TextView(getActivity());
                    _textViewCustomer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                    _textViewCustomer.setSingleLine(false);
                    _textViewCustomer.setMaxWidth(itemWidth + (itemWidth / 3));
                    _textViewCustomer.setMinimumWidth(itemWidth + (itemWidth / 3));
                    // Fetches the customer entities for this header's customer id to fill the
                    // customer column.
                    listCustomer = ObjectRelationMapping.getCustomerById(getActivity(), listSaleItemHeader.get(i).getCustomerId());
                    // If the lookup returns several entities, the last one wins. customerName is
                    // overwritten on every drawn row; a row tap sets it to the tapped order's
                    // customer before bindDetail sends it.
                    for (Entity item : listCustomer) {
                        _textViewCustomer.setText(item.get_Description());
                        customerName=item.get_Description();
                    }
                    _textViewCustomer.setHeight(50);
                    _textViewCustomer.setTextSize(11);
                    _textViewCustomer.setPadding(5,0,0,0);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        _textViewCustomer.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    }

                    TextView _textViewPrice = new TextView(getActivity());
                    _textViewPrice.setGravity(Gravity.RIGHT);
                    // The amount is fetched again for display and totals: the full bill when no
                    // item is chosen, otherwise that item's amount.
                    if (itemId.equalsIgnoreCase("")) {
                        amount = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), listSaleItemHeader.get(i).getOrdno());
                    } else {
                        amount = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNoAndItemId(getActivity(),
                                listSaleItemHeader.get(i).getOrdno(), itemId);
                    }
                    _textViewPrice.setMaxWidth(itemWidth - (itemWidth / 4));
                    _textViewPrice.setMinimumWidth(itemWidth - (itemWidth / 4));
                    _textViewPrice.setHeight(50);
                    _textViewPrice.setTextSize(11);

                    // A header whose flag is none of these three is drawn but adds nothing to any
                    // total.
                    if (listSaleItemHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE")) {
                        creditPurchase = creditPurchase + amount;
                        invoiceDiscount=invoiceDiscount+listSaleItemHeader.get(i).getBilldiscamt();
                    }else if (listSaleItemHeader.get(i).getCashsaleflg().equalsIgnoreCase("CASH")) {
                        cash = cash + amount;
                        cashDiscount=cashDiscount+listSaleItemHeader.get(i).getBilldiscamt();
                    } else if (listSaleItemHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITSALE")) {
                        consignment = consignment + amount;
                        consignmentDiscount=consignmentDiscount+listSaleItemHeader.get(i).getBilldiscamt();
                    }
                    // The row shows amount less bill discount. For example 250.0 - 20.0 gives the
                    // string "230.0" before formatting.
                    String price = String.valueOf(amount-listSaleItemHeader.get(i).getBilldiscamt());
                    _textViewPrice.setText(Utilities.CommaSeperateFormat(price));

                    TextView _textViewBookDate = new TextView(getActivity());
                    _textViewBookDate.setGravity(Gravity.CENTER);
                    _textViewBookDate.setSingleLine(true);
                    _textViewBookDate.setText(listSaleItemHeader.get(i).getBizdte());
                    _textViewBookDate.setMaxWidth(itemWidth);
                    _textViewBookDate.setMinimumWidth(itemWidth);
                    _textViewBookDate.setHeight(50);
                    _textViewBookDate.setTextSize(11);
                    _textViewBookDate.setPadding(5,0,0,0);
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        _textViewBookDate.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    TextView _textViewFlag = new TextView(getActivity());
                    _textViewFlag.setGravity(Gravity.CENTER);

                    if (listSaleItemHeader.get(i).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE")) {
                        // Credit purchase flags are drawn in red; the rest keep the default text
                        // color.
                        _textViewFlag.setTextColor(Color.RED);
                    }
                    _textViewFlag.setText(listSaleItemHeader.get(i).getCashsaleflg());
                    _textViewFlag.setMaxWidth(itemWidth - (itemWidth / 4));
                    _textViewFlag.setMinimumWidth(itemWidth - (itemWidth / 4));
                    _textViewFlag.setHeight(50);
                    _textViewFlag.setTextSize(11);
                    _textViewFlag.setSingleLine(true);
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        _textViewFlag.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    CheckBox chkVoid=new CheckBox(getActivity());
                    chkVoid.setGravity(Gravity.CENTER);
                    // Same "index,order number" tag scheme as the row, read back by the checkbox
                    // handler.
                    chkVoid.setTag(i + "," + listSaleItemHeader.get(i).getOrdno());
                    if (listSaleItemHeader.get(i).isVoidflg()) {
                        chkVoid.setChecked(true);
                    } else {
                        chkVoid.setChecked(false);
                    }
                    chkVoid.setMaxWidth(itemWidth - (itemWidth / 3));
                    chkVoid.setMinimumWidth(itemWidth - (itemWidth / 3));
                    chkVoid.setPadding(0,0,5,0);
                    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                        chkVoid.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }
                    chkVoid.setHeight(50);
                    chkVoid.setTextSize(11);
                    // A sent header's box is unchecked again with a message. Otherwise checking
                    // opens the delete prompt, and unchecking only refreshes the footer.
                    // refreshFooter runs before the dialog is answered.
                    chkVoid.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            CheckBox v = (CheckBox) view;
                            try {
                                String ord[] = Utilities.splitString(String.valueOf(view.getTag()), ",");
                                if(listSaleItemHeader.get(Integer.valueOf(ord[0])).isSentflg()) {
                                    Utilities.showToast(getActivity(), "Record does not allow editing. That has been sent.");
                                    v.setChecked(false);
                                }else {
                                    if (v.isChecked()) {
                                        alertDialog(ord[1]);
                                    }
                                }
                                refreshFooter(textViewDateTimeSelector.getText().toString());
                            }catch(Exception ex){
                                Utilities.showToast(getContext(), ex.getMessage());
                            }
                        }
                    });
                    tableRow.addView(_textViewOrdNo);
                    tableRow.addView(_textViewCustomer);
                    tableRow.addView(_textViewPrice);
                    tableRow.addView(_textViewBookDate);
                    tableRow.addView(_textViewFlag);
                    tableRow.addView(chkVoid);

                    // Inserted at rowNo so rows keep the list order even when headers are skipped.
                    tableLayout_item_header.addView(tableRow,rowNo);
                }
            }

            // Footer is shown once all rows are drawn, from the totals summed above.
            bindFooter();
        }catch (Exception ex){
            // Any exception ends the rebuild silently: rows already added stay, and the footer is
            // not updated.
            ex.toString();
        }
    }

    /**
     * Net figure per flag is gross minus summed discounts. For example creditPurchase 500 and
     * invoiceDiscount 50 show 450.
     */
    public void bindFooter(){
        textViewCreditPurchase.setText(Utilities.CommaSeperateFormat(String.valueOf((creditPurchase - invoiceDiscount))));
        textViewCash.setText(Utilities.CommaSeperateFormat(String.valueOf((cash - cashDiscount))));
        textViewCreditSale.setText(Utilities.CommaSeperateFormat(String.valueOf((consignment - consignmentDiscount))));
    }

    public void deselectAll(TableLayout layout) {

        // Child 0 becomes transparent and the rows then alternate. This matches what a rebuild
        // draws when setColor starts false.
        boolean colorCode = false;
        int _childcount = layout.getChildCount();

        for (int a = 0; a < _childcount; a++) {
            if (colorCode) {
                layout.getChildAt(a).setBackgroundColor(Color.argb(30, 30, 30, 30));
                colorCode = false;
            } else {
                layout.getChildAt(a).setBackgroundColor(Color.TRANSPARENT);
                colorCode = true;
            }
        }
    }

    public void bindDetail(String _ordno){
        // Passes the tapped order number and the customerName set by the row tap to
        // MaintainanceDetailActivity.
        Intent intent=new Intent(getActivity(), MaintainanceDetailActivity.class);
        intent.putExtra("ORDNO",_ordno);
        intent.putExtra("CUSTOMERNAME",customerName);
        startActivity(intent);
    }

    public void bindSpinner(){

        // The lists are emptied before refilling, so a recreated view does not list entries twice.
        // listStock is then replaced by the query result.
        listStock.clear();
        listMapStock.clear();

        listStock = ObjectRelationMapping.getStock(getActivity());
        mapStock = new HashMap<String, String>();
        // Position 0 is "All" with an empty ID. Selecting it sets itemId to empty, which
        // addDetailRowToTable and refreshFooter treat as no filter.
        mapStock.put("ID", "");
        mapStock.put("Desc","All");
        // Spinner positions index straight into listMapStock, cleared above so a recreated view
        // lists each entry once.
        listMapStock.add(mapStock);
        for (int i = 0; i < listStock.size(); i++) {
            mapStock = new HashMap<String, String>();
            mapStock.put("ID", listStock.get(i).get_ID().toString());
            mapStock.put("Desc", listStock.get(i).get_Description().toString());
            listMapStock.add(mapStock);
        }
        String[] from = { "Desc"};
        // myAdapter puts each map's "Desc" value into the spinnerCategory view of spinner_item.
        int[] to = { R.id.spinnerCategory};
        myAdapter listAdapter = new myAdapter(getActivity().getApplicationContext(), listMapStock, R.layout.spinner_item, from, to);
        spinnerStockItem.setAdapter(listAdapter);

        // Both spinners share this fragment as listener; onItemSelected tells them apart by view
        // id.
        spinnerStockItem.setOnItemSelectedListener(this);

        listPartner.clear();
        listMapPartner.clear();
        listPartner = ObjectRelationMapping.getCustomer(getActivity());
        mapPartner = new HashMap<String, String>();
        // Partner list built the same way: "All" with an empty ID first, then one entry per
        // customer in query order.
        mapPartner.put("ID", "");
        mapPartner.put("Desc","All");
        listMapPartner.add(mapPartner);
        for (int i = 0; i < listPartner.size(); i++) {
            mapPartner = new HashMap<String, String>();
            mapPartner.put("ID", listPartner.get(i).get_ID().toString());
            mapPartner.put("Desc", listPartner.get(i).get_Description().toString());
            listMapPartner.add(mapPartner);
        }
        String[] fromTxt = { "Desc"};
        int[] toTxt = { R.id.spinnerPartner};
        myAdapter listAdapterPartner = new myAdapter(getActivity().getApplicationContext(), listMapPartner, R.layout.spinner_item, fromTxt, toTxt);
        spinnerPartner.setAdapter(listAdapterPartner);

        spinnerPartner.setOnItemSelectedListener(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // position indexes straight into the matching map list, valid because each list was built
        // in the adapter's order. Either branch reloads the table with the current date filter.
        Spinner spinner = (Spinner) parent;
        if(spinner.getId() == R.id.spinnerStockItem)
        {
            itemId= listMapStock.get(position).get("ID").toString();
            itemDesc= listMapStock.get(position).get("Desc").toString();
            bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
        }else if (spinner.getId() == R.id.spinnerPartner){
            customerId= listMapPartner.get(position).get("ID").toString();
            customerDesc= listMapPartner.get(position).get("Desc").toString();
            bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
        }
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // do nothing
    }

    public void alertDialog(final String orderNo)
    {
        // The layout is empty, so the dialog shows only its buttons.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(layout);

        // Not cancelable, so the user must choose. Both buttons reload the table: "Delete Item"
        // deletes the header first, while "Cancel" redraws the box unchecked from the stored void
        // flag.
        alert.setCancelable(false)
                .setPositiveButton("Delete Item",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                listener.onSuccess(orderNo);
                            }
                        })
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                listener.onFailure(orderNo);
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * Callback pair used by alertDialog. onSuccess deletes the header row for the given order
     * number and reloads, onFailure only reloads.
     */
    public Listener listener = new Listener() {
        @Override
        public void onSuccess(String s) {
            ObjectRelationMapping.deleteSalesPurchaseHeaderRow(getActivity(),s);
            bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
        }
        @Override
        public void onFailure(String s) {
            bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
        }

    };
    /**
     * Opens the shared date picker. When it finishes, ProcessEnd takes the text from
     * Application.dateTime, switches dateformat to "date" and reloads.
     */
    public void Date(){
        Utilities u = new Utilities();
        u.DateTimePicker(getActivity(), "date",new Application.ProcessListener() {
            @Override
            public void ProcessBegin() {
            }
            @Override
            public void ProcessEnd() {
                // dateformat must be set before bindHeader so the query reads the new text as a
                // single date.
                dateformat = "date";
                textViewDateTimeSelector.setText(Application.dateTime);
                bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
            }
            @Override
            public void ProcessError() {
            }
        });
    }
    /**
     * Month picker. The label is getMonthShort of the month index, a dash, then the year, read by
     * the query in "month" mode.
     */
    public void Month(){
        MonthYearPickerDialog pickerDialog = new MonthYearPickerDialog();

        pickerDialog.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateformat = "month";
                textViewDateTimeSelector.setText(Utilities.getMonthShort(monthOfYear)+"-"+ year);
                bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
            }
        });
        pickerDialog.show(getFragmentManager(), "MonthYearPickerDialog");
    }
    /**
     * Year picker. The label is just the year number, read by the query in "year" mode.
     */
    public void Year(){
        YearPickerDialog pickerDialog = new YearPickerDialog();

        pickerDialog.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateformat = "year";
                textViewDateTimeSelector.setText( year+"");
                bindHeader(textViewDateTimeSelector.getText().toString(),customerId,dateformat);
            }
        });
        pickerDialog.show(getFragmentManager(), "YearPickerDialog");
    }
    /**
     * Lets the user choose the granularity of the date filter. Each button opens the matching
     * picker, and that picker sets dateformat and reloads.
     */
    public void SelectDateTimeDialog() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(layout);

        // Cancelable, so dismissing it keeps the current filter text and format.
        alert.setCancelable(true)
                .setPositiveButton("DATE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Date();
                            }
                        })
                .setNegativeButton("MONTH",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Month();
                            }
                        })
                .setNeutralButton("YEAR",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Year();
                            }
                        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }
    /**
     * Only the date selector row is registered with this listener, in bindView.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.linearLayoutDateTimeSelector){
            SelectDateTimeDialog();
        }

    }
}

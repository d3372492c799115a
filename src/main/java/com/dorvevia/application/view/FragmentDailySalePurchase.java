/*
 * Builds a sale or purchase entry screen, choosing between them by the "TYPE" argument: "SALE"
 * loads selling prices and checks stock before adding a line, and any other value loads buying
 * prices and skips the check. The user picks or types a partner and an item (from the autocomplete
 * lists or a barcode scan), then enters price, quantity and discounts. Each Add appends a
 * SalePurchaseDetail to listSaleItemDetails, and addDetailRowToTable then rebuilds the whole table
 * and its totals. Text watchers recompute the line total through sum or sumDiscount, and the net
 * through billDiscount. Save writes a header and all lines through ObjectRelationMapping, adjusts
 * stock quantities, advances the order number and resets the screen with clearItem. Shared fields
 * such as stockId, uomId, price and customerId carry selections between listeners, so whichever
 * listener wrote them last decides what is saved.
 */
package com.dorvevia.application.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.dorvevia.app.DorveviaAlertDialog;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.ConstantValue;
import com.dorvevia.application.Utilities.GpsLocationTracker;
import com.dorvevia.application.Utilities.HttpUrlConnection;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.Utilities.DorveviaToast;
import com.dorvevia.application.adapter.myAdapter;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.Login;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.model.SalePurchaseDetail;
import com.dorvevia.application.model.SalePurchaseHeader;
import com.dorvevia.application.model.Stock;
import com.dorvevia.application.view.barcodereader.BarcodeCaptureActivity;
import com.dorvevia.application.view.printmanager.PrintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Acts as the click listener for every bound button and as the item-selected listener for the sale
 * type and unit spinners; both callbacks dispatch on the view id.
 */
public class FragmentDailySalePurchase extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    // view variable
    Button buttonAddItem, buttonSaleItemSave, buttonSaleItemCalcel, buttonCheckItem;
    TextView orderNo, textViewDateTimeSelector, textViewSum, saleItemTotal, saleItemNet, textViewSaleType, textViewItemName, textViewOrderNo, textViewTotal, textViewBillDiscount, textViewNet, textViewCustomer, textViewBarcode;
    Spinner spinnerCustomer, spinnerSaleType, spinnerStockItem, spinnerUOM;
    EditText editTextPrice, editTextQty, edittextDiscount, saleItemBillDiscount;
    TableLayout tableLayout_item;
    LinearLayout linearLayoutSaleItem, linearLayoutDateTimeSelector, linearLayoutPrint;
    AutoCompleteTextView autoCompleteTextViewCustomer, autoCompleteTextViewStockItem;
    /**
     * Each of these maps holds only the row most recently built in bindSpinner; the matching lists
     * below keep every row, keyed "ID" and "Desc".
     */
    HashMap<String, String> mapCustomer;
    HashMap<String, String> mapSaleType;
    HashMap<String, String> mapStock;
    HashMap<String, String> mapUOM;
    HashMap<String, String> mapUOMwithSellingPrice;

    // Variable Defined
    String customerId = "", customerDesc = "";
    /**
     * uomId and uomDesc start null and become empty strings each time the unit list is rebuilt.
     * purchaseTypeId comes from the sale type spinner and is saved as the header's cash-sale flag.
     */
    String accountTypeId = "", purchaseTypeId = "", purchaseTypeDesc = "", stockId = "", stockDesc = "", uomId, uomDesc;
    /**
     * Holds the number shown when the view was created; after a save the orderNo view is refreshed
     * directly and this field keeps the old value.
     */
    String generateOrderNo;
    /**
     * Set true when the unit spinner sits on its first entry (position 0 or below).
     */
    boolean isIndexZero = true;
    /**
     * Scratch holder for a price parsed from the second comma part of a stock or unit description.
     * Several listeners overwrite it, and the stock pick clears it to an empty string after
     * showing it.
     */
    String price = "0";
    int orderLineNo = 0, itemWidth = 0;
    /**
     * Flips on every row built and is never reset, so after a rebuild the row shading continues
     * from where the previous rebuild ended rather than restarting at the first row.
     */
    boolean setColor = false;
    /**
     * billDiscount holds the bill discount entered (item discounts stay on their lines).
     * saleItemTotalAmount is the line total after item discounts.
     */
    float billDiscount = 0, saleItemTotalAmount = 0;
    TextView textviewPrice, textviewQuantity, textviewDescription, textviewItemDiscount, textViewNo;
    /**
     * When true, the customer list holds only the logged-in agent's customers; onCreateView sets
     * it from the checkBoxCustomerControl preference.
     */
    boolean customerFilter = false;
    /**
     * Rebuilt on each print tap; PrintPreview reads it again as the dialog body.
     */
    StringBuilder printText;

    // List Variable
    ArrayList<HashMap<String, String>> listMapCustomer = new ArrayList<>();
    /**
     * Row lists that back the spinners and autocomplete lookups; the item listeners use positions
     * into these lists to find the chosen ID.
     */
    ArrayList<HashMap<String, String>> listMapSaleType = new ArrayList<>();
    ArrayList<HashMap<String, String>> listMapStock = new ArrayList<>();
    ArrayList<HashMap<String, String>> listMapUOM = new ArrayList<>();
    ArrayList<HashMap<String, String>> listMapUOMwithSellingPrice = new ArrayList<>();

    // Collection Variable
    List<SalePurchaseDetail> listSaleItemDetails = new ArrayList<>();
    /**
     * Entities as loaded from ObjectRelationMapping. Their descriptions are comma-joined fields,
     * which the binders split into a name and a price.
     */
    List<Entity> listCustomer = new ArrayList<>();
    List<Entity> listSaleType = new ArrayList<>();
    List<Entity> listStock = new ArrayList<>();
    List<Entity> listUOM = new ArrayList<>();

    // autocomplete with edit text view
    final ArrayList<EditText> allEditTextList = new ArrayList<EditText>();
    /**
     * Used by getEditTextInfo: each watched field records its view id and text, and a delayed
     * runnable appends "id,quantity" to rowKeyValue.
     */
    final ArrayList<String> rowKeyValue = new ArrayList<String>();
    String id, quantity;
    int allEditTextListId;

    // Barcode Reader
    private static final int RC_BARCODE_CAPTURE = 9001;
    private static final String TAG = "BarcodeSalePurchase";



    /**
     * Looks up every view from the inflated layout and attaches the listeners. It must run before
     * the other methods, because they all read these fields.
     */
    void bindView(View view) {
        // Identify Control Variable
        textViewOrderNo = view.findViewById(R.id.textViewOrderNo);
        textViewSaleType = view.findViewById(R.id.textViewSaleType);
        textViewItemName = view.findViewById(R.id.textViewItemName);
        textViewCustomer = view.findViewById(R.id.textViewCustomer);
        spinnerCustomer = view.findViewById(R.id.spinnerCustomer);
        spinnerSaleType = view.findViewById(R.id.spinnerSaleType);
        spinnerStockItem = view.findViewById(R.id.spinnerStockItem);
        spinnerUOM = view.findViewById(R.id.spinnerUOM);
        orderNo = view.findViewById(R.id.orderNO);
        textViewDateTimeSelector = view.findViewById(R.id.textViewDateTimeSelector);
        editTextPrice = view.findViewById(R.id.editTextPrice);
        textViewSum = view.findViewById(R.id.textViewSum);
        editTextQty = view.findViewById(R.id.edittextQty);
        edittextDiscount = view.findViewById(R.id.edittextDiscount);
        tableLayout_item = view.findViewById(R.id.tableLayout_item);
        linearLayoutSaleItem = view.findViewById(R.id.linearLayoutSaleItem);
        buttonAddItem = view.findViewById(R.id.buttonAddItem);
        buttonCheckItem = view.findViewById(R.id.buttonCheckItem);
        saleItemTotal = view.findViewById(R.id.saleItemTotal);
        saleItemBillDiscount = view.findViewById(R.id.saleItemBillDiscount);
        saleItemNet = view.findViewById(R.id.saleItemNet);
        buttonSaleItemSave = view.findViewById(R.id.buttonSaleItemSave);
        buttonSaleItemCalcel = view.findViewById(R.id.buttonSaleItemCalcel);
        autoCompleteTextViewCustomer = view.findViewById(R.id.autoCompleteTextViewCustomer);
        autoCompleteTextViewStockItem = view.findViewById(R.id.autoCompleteTextViewStockItem);
        linearLayoutPrint = view.findViewById(R.id.linearLayoutPrint);
        linearLayoutDateTimeSelector = view.findViewById(R.id.linearLayoutDateTimeSelector);
        textViewNo = view.findViewById(R.id.textViewNo);
        textviewDescription = view.findViewById(R.id.textviewDescription);
        textviewQuantity = view.findViewById(R.id.textviewQuantity);
        textviewPrice = view.findViewById(R.id.textviewPrice);
        textviewItemDiscount = view.findViewById(R.id.textviewItemDiscount);
        textViewTotal = view.findViewById(R.id.textViewTotal);
        textViewBillDiscount = view.findViewById(R.id.textViewBillDiscount);
        textViewNet = view.findViewById(R.id.textViewNet);
        textViewBarcode = view.findViewById(R.id.textViewBarcode);

        //Add Listener
        editTextQty.addTextChangedListener(textWatcher);
        // One shared watcher serves quantity, price, item discount and bill discount. Quantity and
        // price edits recompute the line total, an item discount edit recomputes it with the
        // discount, and a bill discount edit recomputes the net.
        editTextPrice.addTextChangedListener(textWatcher);
        edittextDiscount.addTextChangedListener(textWatcher);
        saleItemBillDiscount.addTextChangedListener(textWatcher);
        // A typed partner is a new one until a pick from the drop-down sets customerId again.
        autoCompleteTextViewCustomer.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                customerId = "";
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Listener Click Binding
        buttonCheckItem.setOnClickListener(this);
        // All of these clicks go to onClick, which switches on the view id.
        linearLayoutPrint.setOnClickListener(this);
        textViewBarcode.setOnClickListener(this);
        buttonAddItem.setOnClickListener(this);
        buttonSaleItemCalcel.setOnClickListener(this);
        buttonSaleItemSave.setOnClickListener(this);
        linearLayoutDateTimeSelector.setOnClickListener(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_dailysale, container, false);
        bindView(rootView);

        // The order number comes from Utilities and advances only after a save in
        // saveSaleItemHeaderSaleItemDetail.
        generateOrderNo = Utilities.generateOrderNumber(getActivity());
        orderNo.setText(generateOrderNo);
        textViewDateTimeSelector.setText(Utilities.getDateTime(getActivity()));
        // For example, a width of 1080 gives an itemWidth of 90, so the line-number cells are 90
        // wide and every other column is 180.
        itemWidth = Utilities.ScreenSize(getActivity(), "width") / 12;

        // Both discount fields are editable only when the preference is "1"; the default "0"
        // disables them.
        boolean isDiscountControl = Utilities.getSharedPreferences(getActivity(),"checkBoxDiscountControl","0").equalsIgnoreCase("1");
        if(isDiscountControl) {
            saleItemBillDiscount.setEnabled(true);
            edittextDiscount.setEnabled(true);
        } else {
            saleItemBillDiscount.setEnabled(false);
            edittextDiscount.setEnabled(false);
        }

        // The customer filter follows the preference. It must be set before bindSpinner loads
        // customers below.
        boolean customerControl = Utilities.getSharedPreferences(getActivity(),"checkBoxCustomerControl","0").equalsIgnoreCase("1");
        if(customerControl){
            customerFilter = true;
        } else {
            customerFilter = false;
        }

        // The arguments must carry TYPE. "SALE" in any letter case selects sale behaviour, and
        // every other value is handled as a purchase.
        accountTypeId = getArguments().getString("TYPE");

        // With the preference "1" (the default here), the price is always editable; with it off,
        // only purchases allow price edits. sum() reads the same key but with the default "0".
        boolean isPriceEnabel = Utilities.getSharedPreferences(getActivity(),"checkBoxPriceChangeControl","1").equalsIgnoreCase("1");
        if(isPriceEnabel) {
            editTextPrice.setEnabled(true);
        } else {
            if(!accountTypeId.equalsIgnoreCase("SALE")) {
                editTextPrice.setEnabled(true);
            } else {
                editTextPrice.setEnabled(false);
            }
        }

        // Order matters here: setLanguage and bindSpinner both need accountTypeId, and clearItem
        // then zeroes the totals and hides Save and Print.
        setLanguage();
        bindSpinner("all", "");
        clearItem();
        return rootView;
    }

    /**
     * Applies the shared typeface and the localized labels. The partner label reads "customer" for
     * sales and "supplier" for purchases.
     */
    public void setLanguage() {
        textViewOrderNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewCustomer.setTypeface(Utilities.getTypeface(getContext()));
        textViewSaleType.setTypeface(Utilities.getTypeface(getContext()));
        textViewItemName.setTypeface(Utilities.getTypeface(getContext()));
        buttonAddItem.setTypeface(Utilities.getTypeface(getContext()));
        buttonSaleItemSave.setTypeface(Utilities.getTypeface(getContext()));
        buttonSaleItemCalcel.setTypeface(Utilities.getTypeface(getContext()));
        editTextPrice.setTypeface(Utilities.getTypeface(getContext()));
        editTextQty.setTypeface(Utilities.getTypeface(getContext()));
        edittextDiscount.setTypeface(Utilities.getTypeface(getContext()));
        textViewSum.setTypeface(Utilities.getTypeface(getContext()));
        textViewNo.setTypeface(Utilities.getTypeface(getContext()));
        textviewDescription.setTypeface(Utilities.getTypeface(getContext()));
        textviewQuantity.setTypeface(Utilities.getTypeface(getContext()));
        textviewPrice.setTypeface(Utilities.getTypeface(getContext()));
        textviewItemDiscount.setTypeface(Utilities.getTypeface(getContext()));
        textViewTotal.setTypeface(Utilities.getTypeface(getContext()));
        textViewBillDiscount.setTypeface(Utilities.getTypeface(getContext()));
        textViewNet.setTypeface(Utilities.getTypeface(getContext()));
        textViewBarcode.setTypeface(Utilities.getTypeface(getContext()));
        textViewOrderNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));
        // accountTypeId is already set from the arguments at this point, since onCreateView reads
        // it before calling this method.
        if (accountTypeId.equalsIgnoreCase("SALE")) {
            textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_customer));
        } else {
            textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_supplier));
        }
        textViewSaleType.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_payment_type));
        textViewItemName.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_item_name));
        buttonAddItem.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_add_item));
        buttonSaleItemSave.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save));
        buttonSaleItemCalcel.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_cancel));
        editTextPrice.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_price));
        editTextQty.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_quantity));
        edittextDiscount.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_discount));
        textViewSum.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_total));
        textViewTotal.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_total));
        textViewBillDiscount.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_bill_discount));
        textViewNet.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_net));
        // Table Header
        textViewNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));
        textviewDescription.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_item_name));
        textviewQuantity.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_quantity));
        textviewPrice.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_price));
        textviewItemDiscount.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_discount));
    }

    /**
     * Rebuilds one data source, chosen by name ("saletype", "uom", "autocomplete_customer" or
     * "autocomplete_stock"), or all of them for "all". itemId is used only by "uom", to load that
     * item's units.
     */
    public void bindSpinner(String name, String itemId) {
        // Each sale type becomes an ID/Desc row. The spinner shows Desc, and onItemSelected maps
        // the chosen position back to the ID.
        if (name.equalsIgnoreCase("saletype") || name.equalsIgnoreCase("all")) {
            listSaleType.clear();
            listSaleType = ObjectRelationMapping.getSaleType(getActivity());

            for (int i = 0; i < listSaleType.size(); i++) {
                mapSaleType = new HashMap<String, String>();
                mapSaleType.put("ID", listSaleType.get(i).get_ID().toString());
                mapSaleType.put("Desc", listSaleType.get(i).get_Description().toString());
                listMapSaleType.add(mapSaleType);
            }

            String[] from = {"Desc"};
            int[] to = {R.id.spinnerSaleType};
            myAdapter adapter = new myAdapter(getActivity().getApplicationContext(), listMapSaleType, R.layout.spinner_item, from, to);
            spinnerSaleType.setAdapter(adapter);
            spinnerSaleType.setOnItemSelectedListener(this);
        }
        // Clears the unit rows and the chosen unit before reloading, so a newly picked item does
        // not keep the previous item's unit until one is selected.
        if (name.equalsIgnoreCase("uom") || name.equalsIgnoreCase("all")) {
            listUOM.clear();
            mapUOM = null;
            mapUOMwithSellingPrice = null;
            listMapUOM.clear();
            listMapUOMwithSellingPrice.clear();
            uomId = "";
            uomDesc = "";

            // Sales load units with selling prices; purchases load units with buying prices.
            if (accountTypeId.equalsIgnoreCase("SALE")) {
                listUOM = ObjectRelationMapping.getUOM(getActivity(), itemId);
            } else {
                listUOM = ObjectRelationMapping.getUOMBuyingPrice(getActivity(), itemId);
            }

            for (int i = 0; i < listUOM.size(); i++) {
                mapUOM = new HashMap<String, String>();
                mapUOM.put("ID", listUOM.get(i).get_ID());
                mapUOMwithSellingPrice = new HashMap<String, String>();
                mapUOMwithSellingPrice.put("ID", listUOM.get(i).get_ID());
                // A unit description is comma-joined, with the price as its second part. The
                // spinner shows only the first part, while the parallel list keeps the full text
                // so onItemSelected can split out the price; for example, "BOX,1200" shows BOX and
                // yields the price 1200.
                String[] descriptionList = Utilities.splitString(listUOM.get(i).get_Description().toString(), ",");
                mapUOM.put("Desc", descriptionList[0]);
                mapUOMwithSellingPrice.put("Desc", listUOM.get(i).get_Description().toString());
                listMapUOM.add(mapUOM);
                listMapUOMwithSellingPrice.add(mapUOMwithSellingPrice);
            }

            String[] from = {"Desc"};
            int[] to = {R.id.spinnerUOM};
            myAdapter adapter = new myAdapter(getActivity().getApplicationContext(), listMapUOM, R.layout.spinner_item, from, to);
            spinnerUOM.setAdapter(adapter);
            spinnerUOM.setOnItemSelectedListener(this);
        }
        // Each customer description needs at least two comma parts. The first two, joined by a
        // space, form both the name shown and the name matched when one is picked.
        if (name.equalsIgnoreCase("autocomplete_customer") || name.equalsIgnoreCase("all")) {
            List<String> customerNames = new ArrayList<String>();

            listCustomer.clear();
            // With the filter on, customers are limited to the agent id stored at login; an empty
            // stored id is passed through as is.
            if (customerFilter) {
                listCustomer = ObjectRelationMapping.getCustomerByAgent(getActivity(), Utilities.getSharedPreferences(getActivity(), ConstantValue.CURRENT_LOGIN_AGENT_ID, ""));

            } else {
                listCustomer = ObjectRelationMapping.getCustomer(getActivity());
            }

            for (int i = 0; i < listCustomer.size(); i++) {
                mapCustomer = new HashMap<String, String>();
                mapCustomer.put("ID", listCustomer.get(i).get_ID().toString());
                String[] description = Utilities.splitString(listCustomer.get(i).get_Description().toString(), ",");
                mapCustomer.put("Desc", description[0] + " " + description[1]);
                listMapCustomer.add(mapCustomer);
                customerNames.add(description[0] + " " + description[1]);
            }
            ArrayAdapter<String> customerNameAdapter = new ArrayAdapter<String>(getActivity(), R.layout.autocomplete_dropdown, customerNames);
            autoCompleteTextViewCustomer.setAdapter(customerNameAdapter);

            // The drop-down position counts only the filtered suggestions, so the chosen name is
            // looked up in listMapCustomer to find the real row. If no name matches, the filtered
            // position is used unchanged.
            autoCompleteTextViewCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String name = (String) parent.getItemAtPosition(position);
                    for (int i = 0; i < listMapCustomer.size(); i++) {
                        String customerName = listMapCustomer.get(i).get("Desc");
                        if (customerName.equals(name)) {
                            position = i;
                            break;
                        }
                    }
                    customerId = listMapCustomer.get(position).get("ID").toString();
                    customerDesc = listMapCustomer.get(position).get("Desc").toString();
                }
            });
        }
        // Loads the stock names for the item autocomplete. The entries feed both the drop-down
        // text and the name lookup done on a pick or a barcode scan.
        if (name.equalsIgnoreCase("autocomplete_stock") || name.equalsIgnoreCase("all")) {
            List<String> stockList = new ArrayList<String>();
            listStock.clear();
            mapStock = null;
            listMapStock.clear();

            // Sales read selling prices and purchases read buying prices, so the price after a
            // pick matches the order type.
            if (accountTypeId.equalsIgnoreCase("SALE")) {
                listStock = ObjectRelationMapping.getStock(getActivity());
            } else {
                listStock = ObjectRelationMapping.getStockBuyingPrice(getActivity());
            }

            // An entry whose description has no second comma part throws at parts[1] before it
            // is added, so it is skipped entirely. After a skip, listMapStock indexes no longer
            // line up with listStock.
            for (int i = 0; i < listStock.size(); i++) {
                try {
                    mapStock = new HashMap<String, String>();
                    mapStock.put("ID", listStock.get(i).get_ID().toString());
                    String[] parts = Utilities.splitString(listStock.get(i).get_Description().toString(), ",");
                    mapStock.put("Desc", parts[0]);
                    // After the loop, price holds the last loaded entry's price; the pick listener
                    // sets it again for the chosen item.
                    price = parts[1];
                    listMapStock.add(mapStock);
                    stockList.add(parts[0]);
                } catch (Exception e) {

                }

            }

            // Only an emptied item field drops stockId; editing the text keeps the last picked id.
            // An empty stockId at Add time makes addSaleItemDetail create a new stock record from
            // the typed name.
            autoCompleteTextViewStockItem.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (s.toString().equalsIgnoreCase("")) {
                        stockId = "";
                    }
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

            ArrayAdapter<String> stockNameAdapter = new ArrayAdapter<>(getActivity(), R.layout.autocomplete_dropdown, stockList);
            autoCompleteTextViewStockItem.setAdapter(stockNameAdapter);

            // Looks up the picked name the same way as the customer pick, then reads the price
            // from that item's description in listStock.
            autoCompleteTextViewStockItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String name = (String) parent.getItemAtPosition(position);
                    for (int i = 0; i < listMapStock.size(); i++) {
                        String itemName = listMapStock.get(i).get("Desc");
                        if (itemName.equals(name)) {
                            position = i;
                            break;
                        }
                    }

                    stockId = listMapStock.get(position).get("ID").toString();
                    stockDesc = listMapStock.get(position).get("Desc").toString();

                    try {
                        String[] description = Utilities.splitString(listStock.get(position).get_Description().toString(), ",");
                        stockDesc = description[0];
                        price = description[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The price is shown comma-formatted; sum and addSaleItemDetail strip the
                    // commas before parsing.
                    editTextPrice.setText(Utilities.CommaSeperateFormat(price));
                    // Clearing price means that a later pick whose split fails shows an empty
                    // price instead of this item's. Reloading the units then clears uomId and
                    // uomDesc until a unit is chosen.
                    price = "";
                    bindSpinner("uom", stockId);
                    sum();

                }
            });
        }

    }

    /**
     * Picks its branch by comparing the edited text's hashCode with each field's text. The first
     * match wins, in this order: quantity, price, item discount, bill discount.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Quantity and price both go to sum(), which leaves out the item discount; only an
            // edit of the discount field itself applies it.
            if (editTextQty.getText().hashCode() == editable.hashCode()) {
                sum();
            } else if (editTextPrice.getText().hashCode() == editable.hashCode()) {
                sum();
            } else if (edittextDiscount.getText().hashCode() == editable.hashCode()) {
                sumDiscount();
            } else if (saleItemBillDiscount.getText().hashCode() == editable.hashCode()) {
                billDiscount();
            }

        }
    };


    /**
     * Dispatches by spinner id. Positions index straight into the row lists built by bindSpinner,
     * so each spinner's adapter must be built from the matching list.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinnerCustomer) {
            customerId = listMapCustomer.get(position).get("ID").toString();
            customerDesc = listMapCustomer.get(position).get("Desc").toString();
        } else if (spinner.getId() == R.id.spinnerSaleType) {
            purchaseTypeId = listMapSaleType.get(position).get("ID").toString();
            purchaseTypeDesc = listMapSaleType.get(position).get("Desc").toString();
        }

        // Reads the price from listStock at the same position as listMapStock, then reloads the
        // units and recomputes the total.
        if (spinner.getId() == R.id.spinnerStockItem) {
            stockId = listMapStock.get(position).get("ID").toString();
            stockDesc = listMapStock.get(position).get("Desc").toString();
            String[] description = Utilities.splitString(listStock.get(position).get_Description().toString(), ",");
            stockDesc = description[0];
            price = description[1];
            editTextPrice.setText(price);
            bindSpinner("uom", stockId);

            sum();
        }
        // Choosing a unit sets uomId, which the sale stock check and new order lines use, and
        // replaces the price with that unit's price. For example, a row "BOX,1200" sets uomDesc to
        // BOX and shows 1200, formatted.
        if (spinner.getId() == R.id.spinnerUOM) {
            isIndexZero = false;
            if (position <= 0) {
                isIndexZero = true;
            }
            uomId = listMapUOM.get(position).get("ID").toString();
            uomDesc = listMapUOM.get(position).get("Desc").toString();

            // set uom with price
            String[] description = Utilities.splitString(listMapUOMwithSellingPrice.get(position).get("Desc").toString(), ",");
            uomDesc = description[0];
            price = description[1];
            editTextPrice.setText(Utilities.CommaSeperateFormat(price));
            sum();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the scanner with autofocus on and the flash off; the result comes back to
            // onActivityResult under RC_BARCODE_CAPTURE.
            case R.id.textViewBarcode:
                try {
                    Intent intent = new Intent(getContext(), BarcodeCaptureActivity.class);
                    intent.putExtra("AutoFocus", true);
                    intent.putExtra("UseFlash", false);
                    startActivityForResult(intent, RC_BARCODE_CAPTURE);
                } catch (Exception e) {
                    Utilities.showToast(getContext(), e.getMessage());
                }
                break;
            // An empty item field gets a red border and nothing is added. Otherwise the line is
            // added and the whole table is rebuilt from the list.
            case R.id.buttonAddItem:
                if (view.getId() == R.id.buttonAddItem) {
                    if (autoCompleteTextViewStockItem.getText().toString().equalsIgnoreCase("")) {
                        autoCompleteTextViewStockItem.setBackgroundResource(R.drawable.button_border_red);
                    } else {
                        // A false result comes from a sale with too little stock and also from any
                        // parse failure, such as an empty quantity; both cases show the same
                        // quantity-unavailable message.
                        if (addSaleItemDetail()) {
                            if (autoCompleteTextViewStockItem.getText().toString().equalsIgnoreCase("")) {
                                autoCompleteTextViewStockItem.setBackgroundResource(R.drawable.button_border_red);
                            } else {
                                addDetailRowToTable(listSaleItemDetails);
                                Utilities.hideSoftKeyboard(getActivity());
                            }

                        } else {
                            DorveviaToast toast = new DorveviaToast(getActivity());
                            toast.setText(DorveviaLanguage.getLanguage(getActivity(), DorveviaLanguage.lang_quantity_unavailable));
                            toast.show();
                        }
                    }
                }
                break;
            // Cancel drops every line of the current order without touching the partner, item or
            // date fields.
            case R.id.buttonSaleItemCalcel:
                clearItem();
                break;
            case R.id.buttonSaleItemSave:
                saveSaleItemHeaderSaleItemDetail();
                break;
            // The picker reports through ProcessEnd, which copies the chosen value from
            // Application.dateTime into the date field; on save that text becomes the header's
            // business date.
            case R.id.linearLayoutDateTimeSelector:
                new Utilities().DateTimePicker(getActivity(), "date", new Application.ProcessListener() {
                    @Override
                    public void ProcessBegin() {

                    }

                    @Override
                    public void ProcessEnd() {
                        textViewDateTimeSelector.setText(Application.dateTime);
                    }

                    @Override
                    public void ProcessError() {

                    }
                });
                break;
            // Asks the server for the selected item's quantity through HttpUrlConnection.pullData,
            // passing stockId in the URL; any exception shows the same "Select Item" message.
            case R.id.buttonCheckItem:
                try {
                    if (stockId != "") {
                        HttpUrlConnection.pullData(getActivity(), ConstantValue.API_CHECK_QUANTITY + stockId, Login.class, true);
                    } else {
                        Utilities.showToast(getActivity(), "Select Item");
                    }
                } catch (Exception ex) {
                    Utilities.showToast(getActivity(), "Select Item");
                }

                break;
            // Builds receipt markup: a header with the order number, date and receiver, one row
            // per table row, then the total, bill discount and net.
            case R.id.linearLayoutPrint:
                printText = new StringBuilder();
                String receiver = "Receiver - ";
                // The receiver line falls back to "Receiver - " alone when no partner is typed.
                if (!autoCompleteTextViewCustomer.getText().toString().equalsIgnoreCase("") && autoCompleteTextViewCustomer.getText() != null && !autoCompleteTextViewCustomer.getText().toString().isEmpty()) {
                    receiver = "Receiver - " + autoCompleteTextViewCustomer.getText();
                }

                String tableHeader = PrintManager.TableHeader(orderNo.getText().toString(), "Date " + textViewDateTimeSelector.getText(), receiver);
                printText.append(PrintManager.TablePreFix(tableHeader));
                // for loop the table item
                View rowView;
                for (int i = 0; i < tableLayout_item.getChildCount(); i++) {
                    rowView = tableLayout_item.getChildAt(i);
                    if (rowView != null) {
                        if (rowView instanceof TableRow) {
                            printText.append("<tr>");
                            TableRow row = (TableRow) rowView;
                            // for loop the row collum
                            for (int j = 0; j < row.getChildCount(); j++) {
                                // Cells are read by index, in the order addDetailRowToTable adds
                                // them: 0 line number, 1 description, 3 quantity, 4 price. The
                                // unit (2) and discount (5) cells are left out of the print.
                                if (j == 0) {
                                    printText.append("<td class=\"center\">" + ((TextView) row.getChildAt(j)).getText() + "</td>");
                                } else if (j == 1) {
                                    printText.append("<td>" + ((TextView) row.getChildAt(j)).getText() + "</td>");
                                } else if (j == 3) {
                                    printText.append("<td class=\"right\">" + ((TextView) row.getChildAt(j)).getText() + "</td>");
                                } else if (j == 4) {
                                    printText.append("<td class=\"right\">" + ((TextView) row.getChildAt(j)).getText() + "</td>");
                                }
                            }
                            printText.append("</tr>");
                        }
                    }
                }

                String tableFooter = PrintManager.TableFooter("Total", saleItemTotal.getText().toString(), "Discount", saleItemBillDiscount.getText().toString(), "Net Amount", saleItemNet.getText().toString());
                printText.append(PrintManager.TablePosFix(tableFooter));
                // Nothing is saved here; the save runs only from the preview dialog's OK.
                PrintPreview(getContext(), printText.toString());

                break;

        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RC_BARCODE_CAPTURE tells the scan result apart from other results, which go to the
        // superclass.
        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");

                    try{
                    List<Entity> barItems = new ArrayList<>();
                    // Looks up the scanned code among sale or purchase stock. An empty result
                    // throws at get(0), and the catch below shows "item not found".
                    if(accountTypeId.equalsIgnoreCase("SALE")) {
                        barItems = ObjectRelationMapping.getStockByBarcodeIdSale(getActivity(), barcode.displayValue);
                    } else {
                       barItems = ObjectRelationMapping.getStockByBarcodeIdPurchase(getActivity(), barcode.displayValue);
                    }
                    autoCompleteTextViewStockItem.setText(barItems.get(0).get_Description().split(",")[0]);
                    textViewBarcode.setText(barcode.displayValue);
                    // stock id
                        int position = 0;
                        // Finds the scanned item's row in listMapStock by the first part of its
                        // description, so stockId is set the same way a manual pick would set it.
                        for (int i = 0; i < listMapStock.size(); i++) {
                            String itemName = listMapStock.get(i).get("Desc");
                            if (itemName.equals(barItems.get(0).get_Description().split(",")[0])) {
                                position = i;
                                break;
                            }
                        }

                        stockId = listMapStock.get(position).get("ID").toString();
                        stockDesc = listMapStock.get(position).get("Desc").toString();

                        // The price comes from the scanned entity's own description, not from
                        // listStock.
                        try {
                            String[] description = Utilities.splitString(barItems.get(0).get_Description().toString(), ",");
                            stockDesc = description[0];
                            price = description[1];
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        editTextPrice.setText(Utilities.CommaSeperateFormat(price));

                        // Reloads the units for the scanned item and then recomputes the total, as
                        // a manual pick does.
                        bindSpinner("uom", stockId);

                    sum();
                    Log.d(TAG, "Barcode read: " + barcode.displayValue);
                    } catch (Exception e) {
                        textViewBarcode.setTextColor(getResources().getColor(R.color.colorError));
                        textViewBarcode.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_item_not_found));
                    }

                } else {
                    textViewBarcode.setTextColor(getResources().getColor(R.color.colorError));
                    textViewBarcode.setText("No barcode captured, intent data is null");
                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            } else {
                textViewBarcode.setTextColor(getResources().getColor(R.color.colorError));
                textViewBarcode.setText("Can't read data");
                CommonStatusCodes.getStatusCodeString(resultCode);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds one order line from the entry fields and appends it; it returns true only when the
     * line was added. orderLineNo is raised first and lowered again on any exception, so a failed
     * parse does not use up a line number.
     */
    private boolean addSaleItemDetail() {
        orderLineNo++;
        boolean isQtyEnough = false;
        try {
            SalePurchaseDetail saleItemDetail = new SalePurchaseDetail();
            saleItemDetail.setOrderNO(orderNo.getText().toString());
            saleItemDetail.setOrderLineNo(String.valueOf(orderLineNo));

            // An empty stockId means the typed item is unknown. A stock record is created under a
            // new id, which is also used as uomId, with unit PCS and the typed price; an empty
            // price counts as 0.
            if (stockId.equalsIgnoreCase("") || stockId == null) {
                createStockIfNotExist();
                uomDesc = "PCS";
                String priceAmount =  editTextPrice.getText().toString().replaceAll(",","");
                saleItemDetail.setItemPrice(Float.valueOf(priceAmount.equalsIgnoreCase("") || priceAmount == null ? "0" : priceAmount));
            } else {
                // A picked item needs a price that parses; an empty price field throws here and
                // the add fails.
                saleItemDetail.setItemPrice(Float.valueOf(editTextPrice.getText().toString().replaceAll(",","")));
            }
            saleItemDetail.setItemId(stockId);
            saleItemDetail.setBizdte(Utilities.getDate(getActivity()));
            saleItemDetail.setMbid(Utilities.getIMEI(getActivity()));
            saleItemDetail.setItemSubId(uomId);
            saleItemDetail.setItemUOM(uomDesc);
            // The quantity must parse as a number; an empty field throws, and the method returns
            // false.
            saleItemDetail.setItemQuqantity(Float.valueOf(editTextQty.getText().toString()));
            // With no item discount entered, the line has no discount.
            if (edittextDiscount.getText().toString().equalsIgnoreCase("")) {
                saleItemDetail.setItemDiscount(0f);
            } else {
                saleItemDetail.setItemDiscount(Float.valueOf(edittextDiscount.getText().toString()));
            }
            saleItemDetail.setVoidflg(false);

            // Purchases are added without a check. Sales compare the entered quantity with the
            // stock quantity found for uomId: for example, 5 against 3 on hand rejects the line.
            // Adding a line also shows the print option.
            if (!accountTypeId.equalsIgnoreCase("SALE")) {
                isQtyEnough = true;
                listSaleItemDetails.add(saleItemDetail);
                linearLayoutPrint.setVisibility(View.VISIBLE);
            } else {
                // check quantity
                if (Float.valueOf(editTextQty.getText().toString()) <= ObjectRelationMapping.getStockQuantityById(getActivity(), uomId)) {
                    isQtyEnough = true;
                    listSaleItemDetails.add(saleItemDetail);
                    linearLayoutPrint.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // undo
            orderLineNo--;
        }
        return isQtyEnough;
    }

    /**
     * Restores the alternating shading: even-index rows become clear and odd-index rows grey, the
     * same two colours addDetailRowToTable uses. The tap handler then highlights the tapped row.
     */
    public void deselectAll(TableLayout tableLayout_item) {
        int count = tableLayout_item.getChildCount();
        int k = 0;
        for (int i = 0; i < count; i++) {
            if (k != 0) {
                tableLayout_item.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30, 30));
                k = 0;
            } else {
                tableLayout_item.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                k++;
            }
        }
    }

    /**
     * Rebuilds every row from the list, then recomputes the totals. The total is the sum of price
     * x quantity minus the sum of item discounts, and the net is that total minus the bill
     * discount field.
     */
    private void addDetailRowToTable(List<SalePurchaseDetail> list) {
        try {
            tableLayout_item.removeAllViews(); // remove all before updating

            TableRow row;
            TextView orderLine, stockQty, stockDesc, stockUom, stockPrice, discount;

            for (int i = 0; i < list.size(); i++) {
                row = new TableRow(getActivity());
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // unselect all
                        deselectAll(tableLayout_item);

                        // set color
                        TableRow parentView = (TableRow) view;
                        // Marks the tapped row with a green tint; the selection is only visual and
                        // no other code reads it.
                        parentView.setBackgroundColor(Color.argb(60, 30, 130, 30));
                    }
                });
                TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(params);
                row.setPadding(5, 5, 5, 5);

                // Alternates clear and grey row backgrounds, carrying the setColor field over from
                // earlier rebuilds.
                if (setColor) {
                    setColor = false;
                    row.setBackgroundColor(Color.argb(30, 30, 30, 30));
                } else {
                    setColor = true;
                    row.setBackgroundColor(Color.TRANSPARENT);
                }

                orderLine = new TextView(getActivity());
                orderLine.setGravity(Gravity.CENTER_HORIZONTAL);
                orderLine.setSingleLine(true);
                orderLine.setMaxWidth(itemWidth);
                orderLine.setMinimumWidth(itemWidth);
                orderLine.setText(list.get(i).getOrderLineNo());
                orderLine.setHeight(50);
                orderLine.setTextSize(10);
                orderLine.setPadding(5, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    orderLine.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }

                stockDesc = new TextView(getActivity());
                stockDesc.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                stockDesc.setSingleLine(true);
                stockDesc.setMaxWidth((itemWidth * 2));
                stockDesc.setMinimumWidth((itemWidth * 2));
                // Shows the stock record's description as stored, including any comma parts; if
                // several records come back, the last one wins.
                List<Entity> entities = ObjectRelationMapping.getStockById(getActivity(), list.get(i).getItemId());
                for (Entity entity : entities) {
                    stockDesc.setText(entity.get_Description().toString());
                }
                stockDesc.setHeight(50);
                stockDesc.setTextSize(10);
                stockDesc.setPadding(5, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    stockDesc.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }

                stockUom = new TextView(getActivity());
                stockUom.setGravity(Gravity.CENTER_HORIZONTAL);
                stockUom.setSingleLine(true);
                stockUom.setText(list.get(i).getItemUOM());
                stockUom.setMaxWidth((itemWidth * 2));
                stockUom.setMinimumWidth((itemWidth * 2));
                stockUom.setHeight(50);
                stockUom.setTextSize(10);
                stockUom.setPadding(5, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    stockUom.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }

                stockQty = new TextView(getActivity());
                stockQty.setGravity(Gravity.CENTER_HORIZONTAL);
                stockQty.setText(Utilities.CommaSeperateFormat(String.valueOf(list.get(i).getItemQuqantity())));
                stockQty.setMaxWidth((itemWidth * 2));
                stockQty.setMinimumWidth((itemWidth * 2));
                stockQty.setHeight(50);
                stockQty.setTextSize(10);

                stockPrice = new TextView(getActivity());
                stockPrice.setGravity(Gravity.CENTER_HORIZONTAL);
                stockPrice.setText(Utilities.CommaSeperateFormat(String.valueOf(list.get(i).getItemPrice())));
                stockPrice.setMaxWidth((itemWidth * 2));
                stockPrice.setMinimumWidth((itemWidth * 2));
                stockPrice.setHeight(50);
                stockPrice.setTextSize(10);

                discount = new TextView(getActivity());
                discount.setGravity(Gravity.CENTER_HORIZONTAL);
                discount.setText(Utilities.CommaSeperateFormat(String.valueOf(list.get(i).getItemDiscount())));
                discount.setMaxWidth((itemWidth * 2));
                discount.setMinimumWidth((itemWidth * 2));
                discount.setHeight(50);
                discount.setTextSize(10);

                row.addView(orderLine);
                row.addView(stockDesc);
                row.addView(stockUom);
                row.addView(stockQty);
                row.addView(stockPrice);
                row.addView(discount);

                tableLayout_item.addView(row, i);
            }
        } catch (Exception ex) {
            // A failure while building rows is swallowed, so the totals below are still computed.
            ex.toString();
        }

        Float totalPrice = 0f;
        Float itemDiscount = 0f;
        Float net = 0f;
        // Net is set inside the loop, so the last pass leaves the full net; with an empty list the
        // loop never runs. For example, lines of 100 x 3 with a discount of 20 and 50 x 2 with
        // none give 400 - 20 = 380, and a bill discount of 30 makes the net 350 and shows Save.
        for (int i = 0; i < list.size(); i++) {
            totalPrice += (Float.valueOf(list.get(i).getItemPrice()) * Float.valueOf(list.get(i).getItemQuqantity()));
            itemDiscount += Float.valueOf(list.get(i).getItemDiscount());
            try {
                Float billDiscount = Float.valueOf(saleItemBillDiscount.getText().toString());
                net = totalPrice - itemDiscount - billDiscount;
                saleItemNet.setText(Utilities.CommaSeperateFormat(net.toString()));
                if (net > 0) {
                    buttonSaleItemSave.setVisibility(View.VISIBLE);
                } else {
                    buttonSaleItemSave.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // If the bill discount does not parse, the net leaves it out and the Save button's
                // visibility stays as it was.
                net = totalPrice - itemDiscount;
                saleItemNet.setText(Utilities.CommaSeperateFormat(net.toString()));
            }
        }
        // Kept for billDiscount(), which subtracts the bill discount from this amount.
        saleItemTotalAmount = totalPrice - itemDiscount;
        saleItemTotal.setText(Utilities.CommaSeperateFormat(saleItemTotalAmount));
    }

    /**
     * Computes price x quantity for the entry line, ignoring the item discount, and shows Add only
     * when the total is positive; for example, "1,500" x 2 gives 3000.
     */
    private void sum() {
        Float total = 0f;
        try {
            // Both branches compute the same product. The non-"1" branch sends bad input to the
            // outer catch, which shows "Total 0". The "1" branch swallows the error, shows a zero
            // total and also stores the parsed price text in price. Either way, Add is hidden.
            String shareValue = Utilities.getSharedPreferences(getActivity(), "checkBoxPriceChangeControl", "0");
            boolean isPriceChange =  !shareValue.equalsIgnoreCase("1");
            if (isPriceChange) {
                total = Float.valueOf(editTextPrice.getText().toString().replace(",","")) * Float.valueOf(editTextQty.getText().toString());
            } else {
                try{
                    price = editTextPrice.getText().toString().replace(",","");
                    total = Float.valueOf(price) * Float.valueOf(editTextQty.getText().toString());
                } catch(Exception e) {

                }
            }
            textViewSum.setText(Utilities.CommaSeperateFormat(total.toString()));

            if (total > 0) {
                buttonAddItem.setVisibility(View.VISIBLE);
            } else {
                buttonAddItem.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            textViewSum.setText("Total 0");
            buttonAddItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Discounted line total = price x quantity - discount, e.g. 100 x 3 - 20 = 280. Editing
     * quantity or price afterwards goes through sum(), which ignores the discount.
     */
    private void sumDiscount() {
        Float total = 0f;
        try {
            total = Float.valueOf(editTextPrice.getText().toString().replace(",","")) * Float.valueOf(editTextQty.getText().toString());
            // An empty or non-numeric discount throws, so the line shows "Total 0" and Add stays
            // hidden until a number is entered.
            Float discount = Float.valueOf(edittextDiscount.getText().toString());
            total = total - discount;

            textViewSum.setText(Utilities.CommaSeperateFormat(total.toString()));
            if (total > 0) {
                buttonAddItem.setVisibility(View.VISIBLE);
            } else {
                buttonAddItem.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            textViewSum.setText("Total 0");
            buttonAddItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Net is saleItemTotalAmount minus the bill discount; for example, 380 - 30 = 350 shows Save.
     * The parsed value is kept in this.billDiscount, which the header saves as the bill discount
     * amount.
     */
    private void billDiscount() {
        Float net = 0f;
        try {
            Float billDiscount = Float.valueOf(saleItemBillDiscount.getText().toString());
            net = saleItemTotalAmount - billDiscount;

            this.billDiscount = Float.valueOf(saleItemBillDiscount.getText().toString());
            if (net > 0) {
                buttonSaleItemSave.setVisibility(View.VISIBLE);
            } else {
                buttonSaleItemSave.setVisibility(View.INVISIBLE);
            }
            saleItemNet.setText(Utilities.CommaSeperateFormat(net.toString()));

        } catch (Exception e) {
            // If parsing fails, the net shows the total's text and Save is hidden;
            // this.billDiscount keeps its last parsed value.
            saleItemNet.setText(Utilities.CommaSeperateFormat(saleItemTotal.getText().toString()));
            buttonSaleItemSave.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resets the lines, the line counter and the totals, hides Save and Print, and empties the
     * table by rebuilding it from the cleared list. Setting the bill discount text to "0" fires
     * its watcher, which hides Save again because the net is 0.
     */
    private void clearItem() {
        listSaleItemDetails.clear();
        orderLineNo = 0;
        saleItemTotalAmount = 0;
        buttonSaleItemSave.setVisibility(View.INVISIBLE);
        linearLayoutPrint.setVisibility(View.INVISIBLE);
        addDetailRowToTable(listSaleItemDetails);
        saleItemTotal.setText("0");
        billDiscount = 0;
        saleItemBillDiscount.setText("0");
        saleItemNet.setText("0");
    }

    /**
     * A partner name is required; a typed name with no picked customerId first gets a new customer
     * record. GPS coordinates are used when available; otherwise they stay 0.0, the settings
     * prompt is shown and the save still goes ahead.
     */
    private void saveSaleItemHeaderSaleItemDetail() {
        customerDesc = autoCompleteTextViewCustomer.getText().toString();

        boolean chooseCustomerPass = false;
        if (customerDesc == null || customerDesc.equals("")) {
            chooseCustomerPass = false;
            customerId = "";
            Utilities.showToast(getActivity(), "Required Customer");
        } else {
            chooseCustomerPass = true;
        }

        if (chooseCustomerPass) {

            // Location is read once at save time, and the latitude and longitude are stored as
            // text in the header.
            GpsLocationTracker gps = new GpsLocationTracker(getActivity());
            double latitude = 0.0;
            double longitude = 0.0;

            // check if GPS enabled
            if (gps.canGetLocation()) {

                latitude = gps.getLatitude();
                longitude = gps.getLongitude();

                Utilities.showLog("GPS", String.format("latitude: %s", latitude));
                Utilities.showLog("GPS", String.format("longitude: %s", longitude));
            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }

            try {

                // customerId is empty whenever the name was typed rather than picked, because the
                // partner field's watcher clears it on every edit.
                if (customerId.equalsIgnoreCase("")) {
                    createSupplierIfNotExit();
                }

                SalePurchaseHeader saleItemHeader = new SalePurchaseHeader();
                saleItemHeader.setOrdno(orderNo.getText().toString());
                // The business date is the date field's text, while the creation time comes from
                // Utilities at save time.
                saleItemHeader.setBizdte(textViewDateTimeSelector.getText().toString());
                saleItemHeader.setAccountTypeId(accountTypeId);
                saleItemHeader.setCustomerId(customerId);
                saleItemHeader.setBilldiscperc(0f);
                saleItemHeader.setBilldiscamt(billDiscount);
                saleItemHeader.setCashsaleflg(purchaseTypeId);
                saleItemHeader.setMbid(Utilities.getIMEI(getActivity()));
                saleItemHeader.setAgent(Utilities.getSharedPreferences(getActivity(), ConstantValue.CURRENT_LOGIN_AGENT_ID, ""));
                saleItemHeader.setVoidflg(false);
                saleItemHeader.setSentflg(false);

                saleItemHeader.setGpslong(String.valueOf(longitude));
                saleItemHeader.setGpslatt(String.valueOf(latitude));
                saleItemHeader.setCreatedtetime(Utilities.getDateTimeHour(getActivity()));

                ObjectRelationMapping.saveSaleItemHeader(getActivity(), saleItemHeader);
                ObjectRelationMapping.saveSaleItemDetail(getActivity(), listSaleItemDetails);
                // Sales lower the stock quantities and purchases raise them, for every saved line.
                if (accountTypeId.equalsIgnoreCase("SALE")) {
                    ObjectRelationMapping.updateStockSaleQuantity(getActivity(), listSaleItemDetails); // sale decrease quantity
                } else {
                    ObjectRelationMapping.updateStockPurchaseQuantity(getActivity(), listSaleItemDetails); // purchase increase quantity
                }
                // The order number advances only after the header, the lines and the stock update
                // all succeed. On any exception the error is shown, but clearItem still runs and
                // drops the entered lines.
                Utilities.increaseOrderNumber(getActivity());
                orderNo.setText(Utilities.generateOrderNumber(getActivity()));

                // Clears the selected item and the entry fields for the next order; emptying the
                // item text also fires its watcher.
                stockId = "";
                autoCompleteTextViewStockItem.setText("");
                editTextPrice.setText("");
                editTextQty.setText("");

                Utilities.showToast(getActivity(), "Save Complete");
            } catch (Exception e) {
                Utilities.showLog("SAVE", e.toString());
                Utilities.showToast(getActivity(), "Save Error" + e.toString());
            }
            clearItem();
        }
    }

    /**
     * Inserts a customer for the typed name with placeholder contact fields, under a newly
     * generated id, and points customerId at it. An empty name instead uses the default generateID
     * value and the name "No Remark".
     */
    public void createSupplierIfNotExit() {
        String customerName = autoCompleteTextViewCustomer.getText().toString();
        String generateID = "0000000000";

        if (customerName.equalsIgnoreCase("")) {
            customerId = "0000000000";
            customerName = "No Remark";
        } else {
            generateID = Utilities.generateUniqueId(getActivity());
            customerId = generateID;
        }

        Customer customer = new Customer();
        customer.setCustomerId(generateID);
        customer.setAccountNo(generateID);
        customer.setCustomerName(customerName);
        customer.setContactNo("-");
        customer.setAddress("-");
        customer.setCterm("0");
        customer.setClimit("0");
        customer.setMbid(Utilities.getIMEI(getActivity()));
        customer.setMbcustid("new");
        customer.setCreatedte(Utilities.getDate(getActivity()));
        customer.setAgent("-");
        customer.setArea("-");
        ObjectRelationMapping.InsertOrUpdateCustomer(getActivity(), customer);
    }

    private void generateStockId() {
        stockId = Utilities.generateUniqueId(getActivity());
    }

    /**
     * Inserts a stock record for a typed item, using the new id as the item id, barcode and uomId,
     * so the line can refer to it. Failures are swallowed, but stockId already holds the new id,
     * so the line is still added with it.
     */
    public void createStockIfNotExist() {
        try {

            generateStockId();

            //stock table
            Stock stock = new Stock();
            stock.setItemId(stockId);
            stock.setParentId("root");
            stock.setBarcodeNumber(stockId);
            uomId = stockId;
            stock.setDescription(autoCompleteTextViewStockItem.getText().toString());
            String priceAmount =  editTextPrice.getText().toString().replaceAll(",","");
            priceAmount = priceAmount.equalsIgnoreCase("") || priceAmount == null ? "0" : priceAmount;
            stock.setBuyingPrice(priceAmount);
            stock.setSellingPrice(priceAmount);
            // A sale checks the new item's quantity, then takes it off; a purchase adds it on save.
            stock.setQuantity(accountTypeId.equalsIgnoreCase("SALE") ? editTextQty.getText().toString() : "0");
            stock.setMinimumQuantity("0");
            stock.setBaseUnit("PCS");
            stock.setUomRate("1");
            stock.setUpdateDate(Utilities.getDate(getActivity()));
            stock.setCategoryId("00011");

            ObjectRelationMapping.InsertOrUpdateStock(getActivity(), stock);

        } catch (Exception Ex) {

        }
    }

    /**
     * Attaches a watcher to each field in allEditTextList. Each edit stores the field's id and
     * text in shared fields and in the field's tag, then schedules addRowKeyRunnable half a second
     * later.
     */
    private void getEditTextInfo() {
        for (int i = 0; i < allEditTextList.size(); i++) {
            final int pos = i;
            allEditTextList.get(i).addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 1000; // in ms

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    id = String.valueOf(allEditTextList.get(pos).getId());
                    quantity = s.toString();
                    allEditTextListId = pos;
                    allEditTextList.get(pos).setTag(quantity);
                    // The runnable reads the shared fields when it runs, not when it is posted, so
                    // two edits within 500 ms both append the later value.
                    new Handler().postDelayed(addRowKeyRunnable, 500);

                }
            });
        }
    }

    Runnable addRowKeyRunnable = new Runnable() {
        @Override
        public void run() {
            rowKeyValue.add(id + "," + quantity);
        }
    };

    /**
     * Shows the rendered receipt in a dialog; OK prints and then saves the order, while Cancel
     * does nothing. The dialog body reads the printText field and the web view gets the parameter;
     * onClick passes the same text to both.
     */
    public void PrintPreview(Context context, String printText) {
        DorveviaAlertDialog alert = new DorveviaAlertDialog(getContext());
        DorveviaAlertDialog.onCreateDialog(getContext(), 1, 0, "", Utilities.getSharedPreferences(getActivity(), "editTextBaseURL", "SmallBusiness App"), this.printText.toString(), "Save & Print", "X", "", PrintManager.doWebViewPrint(context, printText));
        alert.setDorveviaAlertDialogResultExecute(new DorveviaAlertDialog.DorveviaCustomObjectListener() {
            @Override
            public void onDorveviaAlertDialogResultOK(HashMap<String, String> data, ArrayList<String> stringExtra, String ivData) {
                try{
                    // If this check fails, nothing is printed or saved, and a message is shown
                    // instead.
                    boolean pass = Utilities.sumbukpawlmi(context, true);
                    if (pass) {
                        // With no Bluetooth printer connected, the page goes to a system print
                        // job; otherwise the web view is captured as a bitmap and sent to the
                        // printer.
                        if (BluetoothPrintDriver.IsNoConnection()) {
                            Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(),"Printer not connected"));
                            PrintManager.createWebPrintJob(context, PrintManager.webView);
                        } else {
                            Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(),"Print processing..."));
                            Bitmap bitmap = Utilities.captureScreenShot(context, PrintManager.webView);
                            FragmentReport.printPhoto(getContext(),bitmap,"");
                        }

                        // The save runs after either print path and then clears the lines through
                        // clearItem.
                        saveSaleItemHeaderSaleItemDetail();
                    } else {
                        Utilities.showToast(getContext(),DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_lite_version));
                    }
                } catch (Exception ex){
                    Utilities.showToast(getContext(),ex.getMessage());
                }
            }

            @Override
            public void onDorveviaAlertDialogResultCancel(HashMap<String, String> data, ArrayList<String> stringExtra, String ivData) {

            }
        });
    }
}

/*
 * Runs a voucher-entry screen for the account type passed in the fragment arguments: the user
 * picks a partner and category, types a description, amount and quantity, and adds lines that are
 * kept in memory and drawn as a table. onCreateView binds the views, loads the partner, category,
 * account-type and description choices from local storage, and resets the line list. Each added
 * line goes into listIncomeItemDetails, and the whole table is redrawn from that list. Saving
 * reads the ids that the pickers left in shared fields and the order number on screen, creates a
 * partner record when none was picked, stores a header and its lines, and clears the lines.
 * Printing builds a receipt from the rows on screen, previews it in a dialog and saves once it is
 * confirmed.
 */
package com.dorvevia.application.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.dorvevia.app.DorveviaAlertDialog;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.ConstantValue;
import com.dorvevia.application.Utilities.GpsLocationTracker;
import com.dorvevia.application.Utilities.HttpUrlConnection;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.adapter.myAdapter;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Customer;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.IncomeDescription;
import com.dorvevia.application.model.IncomeExpenseDetail;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.Login;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.view.printmanager.PrintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Serves as its own click listener for the buttons and layouts wired in bindView, and as the
 * item-selected listener for the category and account-type spinners; onClick and onItemSelected
 * dispatch on the view id.
 */
public class FragmentDailyIncomeExpense extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * An empty customerId means no stored partner is chosen, and save then creates one from the
     * typed text. A pick from the drop-down sets it, and every edit of the partner field empties
     * it again.
     */
    String customerId = "", customerDesc = "";
    StringBuilder printText;
    String categoryId;
    String categoryDesc;
    String accountTypeId;
    String accountTypeDesc;
    String descriptionId = "";
    String descriptionDesc = "";
    /**
     * Holds the price field's text with commas removed, as written by sum(); addSaleItemDetail
     * parses it, so it starts as "0" and becomes empty when the price field is cleared.
     */
    String sellingPrice = "0";
    /**
     * quantity and id are written by the watchers that getEditTextInfo attaches and are read later
     * by rowKeyRunnable.
     */
    String quantity ;
    String id ;

    Spinner spinnerCategory, spinnerSaleType, spinnerStockItem;
    TextView orderNo, textViewDateTimeSelector, textViewSum, textViewListNo, textViewListDescription, textViewListCategory,
            textViewListQuantity, textViewListAmount, textViewListAccountType, textViewTotal, saleItemTotal;
    EditText editTextPrice, editTextQty;
    TableLayout tableLayout_item;
    LinearLayout linearLayoutSaleItem, linearLayoutDateTimeSelector, linearLayoutPrint;
    Button buttonAddItem, buttonSaleItemCalcel, buttonSaleItemSave, buttonCheckItem;
    AutoCompleteTextView autoCompleteTextViewCustomer, autoCompleteTextViewStockItem;

    TextView textViewOrderNo, textViewCustomer, textViewCategory, textViewAccountType, textViewDescription;

    String generateOrderNo;
    /**
     * Counts the lines in the current voucher; addSaleItemDetail increments it before building a
     * line and steps it back if building fails, and clearItem resets it to 0.
     */
    int orderLineNo = 0;
    /**
     * One twelfth of the screen width; the table columns use 1, 3, 2, 1, 2 and 2 of these units.
     */
    int itemWidth = 0;
    /**
     * Stripe toggle for addDetailRowToTable; because it is a field, it keeps its value between
     * rebuilds, so each rebuild continues the alternation from where the previous one stopped.
     */
    boolean setColor = false;
    /**
     * Voucher total, the sum of price times quantity over all lines, as set by
     * addDetailRowToTable.
     */
    float saleItemTotalAmount = 0;

    /**
     * When true, the partner list is limited to the logged-in agent's partners; onCreateView sets
     * it once from a preference.
     */
    boolean customerFilter = false;

    /**
     * Each listMap list holds one map per loaded Entity, with keys "ID" and "Desc", in the same
     * order as the matching list field, so a position in one indexes the other.
     */
    ArrayList<HashMap<String, String>> listMapCustomer = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> listMapCategory = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> listMapSaleType = new ArrayList<HashMap<String, String>>();
    ArrayList<HashMap<String, String>> listMapDescription = new ArrayList<HashMap<String, String>>();

    /**
     * Lines of the voucher being entered, not yet stored; clearItem empties it after every save
     * attempt and on Cancel.
     */
    List<IncomeExpenseDetail> listIncomeItemDetails = new ArrayList<IncomeExpenseDetail>();
    HashMap<String, String> mapCustomer, mapCategory, mapSaleType, mapDescription;

    List<Entity> listCustomer = new ArrayList<Entity>();
    List<Entity> listCategory = new ArrayList<Entity>();
    List<Entity> listSaleType = new ArrayList<Entity>();
    List<Entity> listDescription = new ArrayList<Entity>();


    /**
     * Looks up every widget in the inflated layout and wires the listeners; it must run before any
     * other method here, since all of them use these fields.
     */
    void bindView(View view) {
        this.spinnerCategory = view.findViewById(R.id.spinnerCategory);
        this.spinnerSaleType = view.findViewById(R.id.spinnerSaleType);
        this.spinnerStockItem = view.findViewById(R.id.spinnerStockItem);
        this.orderNo = view.findViewById(R.id.orderNO);
        this.textViewDateTimeSelector = view.findViewById(R.id.textViewDateTimeSelector);
        this.editTextPrice = view.findViewById(R.id.editTextPrice);
        this.textViewSum = view.findViewById(R.id.textViewSum);
        this.editTextQty = view.findViewById(R.id.edittextQty);
        this.tableLayout_item = view.findViewById(R.id.tableLayout_item);
        this.linearLayoutSaleItem = view.findViewById(R.id.linearLayoutSaleItem);
        this.buttonAddItem = view.findViewById(R.id.buttonAddItem);
        this.buttonCheckItem = view.findViewById(R.id.buttonCheckItem);
        this.saleItemTotal = view.findViewById(R.id.saleItemTotal);
        this.buttonSaleItemSave = view.findViewById(R.id.buttonSaleItemSave);
        this.buttonSaleItemCalcel = view.findViewById(R.id.buttonSaleItemCalcel);
        this.autoCompleteTextViewCustomer = view.findViewById(R.id.autoCompleteTextViewCustomer);
        this.autoCompleteTextViewStockItem = view.findViewById(R.id.autoCompleteTextViewStockItem);
        this.linearLayoutPrint = view.findViewById(R.id.linearLayoutPrint);
        this.linearLayoutDateTimeSelector = view.findViewById(R.id.linearLayoutDateTimeSelector);
        this.textViewOrderNo = view.findViewById(R.id.textViewOrderNo);
        this.textViewCustomer = view.findViewById(R.id.textViewCustomer);
        this.textViewCategory = view.findViewById(R.id.textViewCategory);
        this.textViewAccountType = view.findViewById(R.id.textViewAccountType);
        this.textViewDescription = view.findViewById(R.id.textViewDescription);
        this.textViewListNo = view.findViewById(R.id.textViewListNo);
        this.textViewListDescription = view.findViewById(R.id.textViewListDescription);
        this.textViewListCategory = view.findViewById(R.id.textViewListCategory);
        this.textViewListQuantity = view.findViewById(R.id.textViewListQuantity);
        this.textViewListAmount = view.findViewById(R.id.textViewListAmount);
        this.textViewListAccountType = view.findViewById(R.id.textViewListAccountType);
        this.textViewTotal = view.findViewById(R.id.textViewTotal);

        // Quantity and price share textWatcher, so editing either field recomputes the line total
        // through sum().
        editTextQty.addTextChangedListener(textWatcher);
        editTextPrice.addTextChangedListener(textWatcher);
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

        this.buttonCheckItem.setOnClickListener(this);
        this.linearLayoutPrint.setOnClickListener(this);
        this.buttonAddItem.setOnClickListener(this);
        this.buttonSaleItemCalcel.setOnClickListener(this);
        this.buttonSaleItemSave.setOnClickListener(this);
        this.linearLayoutDateTimeSelector.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_dailyincome, container, false);
        bindView(view);

        // The order number comes from Utilities; this screen advances it only after a successful
        // save, so reopening the screen without saving shows the same number.
        generateOrderNo = Utilities.generateOrderNumber(getActivity());
        orderNo.setText(generateOrderNo);
        textViewDateTimeSelector.setText(Utilities.getDateTime(getActivity()));
        // If ScreenSize returns 1080 for the width, itemWidth is 90, and the description column
        // becomes 270 wide.
        itemWidth = Utilities.ScreenSize(getActivity(), "width") / 12;

        // Any preference value other than "1", ignoring case, including the default "0", leaves
        // the filter off.
        String customerControl = Utilities.getSharedPreferences(getActivity(), "checkBoxCustomerControl", "0");
        if (customerControl.equalsIgnoreCase("1")) {
            this.customerFilter = true;
        } else {
            this.customerFilter = false;
        }

        // The caller fixes the account type through the "TYPE" argument, which is used as both id
        // and label, so the account-type spinner and its label are hidden; getArguments() must not
        // be null here.
        accountTypeId = getArguments().getString("TYPE");
        accountTypeDesc = accountTypeId;
        this.spinnerSaleType.setVisibility(View.GONE);
        this.textViewAccountType.setVisibility(View.GONE);
        setLanguage();

        // Loads every choice list; clearItem then empties the lines, draws an empty table, hides
        // Save and Print and shows a total of 0.
        bindSpinner("all", "");
        clearItem();
        return view;
    }

    /**
     * Applies the app typeface and the localized labels and hints to the fixed widgets only; the
     * row TextViews that addDetailRowToTable creates later keep the default typeface.
     */
    private void setLanguage() {

        Utilities.editTextHinTypeFace(getContext(), this.autoCompleteTextViewStockItem);
        Utilities.editTextHinTypeFace(getContext(), this.autoCompleteTextViewCustomer);
        this.textViewOrderNo.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewCustomer.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewCategory.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewAccountType.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewDescription.setTypeface(Utilities.getTypeface(getContext()));
        this.editTextPrice.setTypeface(Utilities.getTypeface(getContext()));
        this.editTextQty.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewSum.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewListNo.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewListDescription.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewListCategory.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewListQuantity.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewListAmount.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewListAccountType.setTypeface(Utilities.getTypeface(getContext()));
        this.textViewTotal.setTypeface(Utilities.getTypeface(getContext()));
        this.buttonAddItem.setTypeface(Utilities.getTypeface(getContext()));
        this.buttonSaleItemSave.setTypeface(Utilities.getTypeface(getContext()));
        this.buttonSaleItemCalcel.setTypeface(Utilities.getTypeface(getContext()));
        this.autoCompleteTextViewStockItem.setTypeface(Utilities.getTypeface(getContext()));
        this.autoCompleteTextViewCustomer.setTypeface(Utilities.getTypeface(getContext()));

        this.textViewOrderNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));
        this.textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_partner));
        this.textViewCategory.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_category));
        this.textViewAccountType.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_account_type));
        this.textViewDescription.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_description));
        this.autoCompleteTextViewStockItem.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_description));
        this.autoCompleteTextViewCustomer.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_partner));
        this.editTextPrice.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_amount));
        this.editTextQty.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_quantity));
        this.textViewSum.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_total));
        this.textViewListNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));
        this.textViewListDescription.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_description));
        this.textViewListCategory.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_category));
        this.textViewListQuantity.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_quantity));
        this.textViewListAmount.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_amount));
        this.textViewListAccountType.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_account_type));
        this.textViewTotal.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_total));
        this.buttonAddItem.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_add_item));
        this.buttonSaleItemSave.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save));
        this.buttonSaleItemCalcel.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_cancel));

    }

    /**
     * Rebuilds one choice list, or all of them, from local storage. Type "all" loads partners,
     * categories, account types and descriptions; "autocomplete_customer", "category",
     * "accountType" or "autocomplete_description" loads only that one, ignoring case. Any other
     * type string matches no branch and leaves the lists as they are, and itemId is not read.
     */
    public void bindSpinner(String type, String itemId) {

        if (type.equalsIgnoreCase("autocomplete_customer") || type.equalsIgnoreCase("all")) {
            List<String> list = new ArrayList<String>();
            listCustomer.clear();
            listMapCustomer.clear();

            // With the filter on, the partners come from the agent id saved in preferences at
            // login, or from an empty id if none was saved.
            if (customerFilter) {
                listCustomer = ObjectRelationMapping.getCustomerByAgent(getActivity(), Utilities.getSharedPreferences(getActivity(), ConstantValue.CURRENT_LOGIN_AGENT_ID, ""));
            } else {
                listCustomer = ObjectRelationMapping.getCustomer(getActivity());
            }

            for (int i = 0; i < listCustomer.size(); i++) {
                mapCustomer = new HashMap<String, String>();
                mapCustomer.put("ID", listCustomer.get(i).get_ID().toString());
                // Only the first two comma-separated parts of the stored description are shown,
                // joined by a space, so "A,B,C" is displayed as "A B". A description that yields
                // fewer than two parts makes the index-1 read throw.
                String[] splitCustomerName = Utilities.splitString(listCustomer.get(i).get_Description().toString(), ",");
                mapCustomer.put("Desc", splitCustomerName[0] + " " + splitCustomerName[1]);
                listMapCustomer.add(mapCustomer);
                list.add(splitCustomerName[0] + " " + splitCustomerName[1]);
            }


            // The drop-down holds the same strings, in the same order, as the "Desc" values, which
            // the click handler relies on to map a pick back to an id.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.autocomplete_dropdown, list);
            autoCompleteTextViewCustomer.setAdapter(adapter);
            autoCompleteTextViewCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                    // The dropdown filters as the user types, so position is one in the
                    // filtered list, not in listMapCustomer. The chosen text is matched back to
                    // the full list and the first equal "Desc" wins, so two customers with the
                    // same displayed name both resolve to the earlier one. If nothing matches, the
                    // filtered position is used as is.
                    String selection = (String) av.getItemAtPosition(position);
                    int index = position;
                    for (int i = 0; i < listMapCustomer.size(); i++) {
                        if (listMapCustomer.get(i).get("Desc").equals(selection)) {
                            index = i;
                            break;
                        }
                    }
                    customerId = listMapCustomer.get(index).get("ID").toString();
                    customerDesc = listMapCustomer.get(index).get("Desc").toString();
                }
            });

        }


        if (type.equalsIgnoreCase("category") || type.equalsIgnoreCase("all")) {
            listCategory.clear();
            listMapCategory.clear();
            listCategory = ObjectRelationMapping.getCategory(getActivity());
            for (int i = 0; i < listCategory.size(); i++) {
                mapCategory = new HashMap<String, String>();
                mapCategory.put("ID", listCategory.get(i).get_ID().toString());
                mapCategory.put("Desc", listCategory.get(i).get_Description().toString());
                listMapCategory.add(mapCategory);
            }
            // myAdapter binds each map's "Desc" to the spinner item, and onItemSelected then uses
            // the selected position to index listMapCategory.
            String[] from = {"Desc"};
            int[] to = {R.id.spinnerCategory};

            myAdapter adapter = new myAdapter(getActivity().getApplicationContext(), listMapCategory, R.layout.spinner_item, from, to);
            spinnerCategory.setAdapter(adapter);
            spinnerCategory.setOnItemSelectedListener(this);
        }


        // The list is filled and the listener set even though onCreateView hides this spinner; a
        // selection event from it would replace the id and label taken from the arguments.
        if (type.equalsIgnoreCase("accountType") || type.equalsIgnoreCase("all")) {
            listSaleType.clear();
            listMapSaleType.clear();
            listSaleType = ObjectRelationMapping.getAccountType(getActivity());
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

        if (type.equalsIgnoreCase("autocomplete_description") || type.equalsIgnoreCase("all")) {

            List<String> list = new ArrayList<String>();
            listDescription.clear();
            // Reset before the loop, so if no descriptions are stored the field stays null rather
            // than pointing at a map from an earlier load.
            mapDescription = null;
            listMapDescription.clear();
            listDescription = ObjectRelationMapping.getIncomeDescription(getActivity());
            for (int i = 0; i < listDescription.size(); i++) {
                mapDescription = new HashMap<String, String>();
                mapDescription.put("ID", listDescription.get(i).get_ID().toString());
                mapDescription.put("Desc", listDescription.get(i).get_Description());
                listMapDescription.add(mapDescription);
                list.add(listDescription.get(i).get_Description());
            }

            ArrayAdapter<String> descriptionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.autocomplete_dropdown, list);
            autoCompleteTextViewStockItem.setAdapter(descriptionAdapter);
            autoCompleteTextViewStockItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                    String selection = (String) av.getItemAtPosition(position);
                    // Maps the position in the filtered drop-down back to listMapDescription
                    // through the first entry with equal text; if none matches, the filtered
                    // position is used as it stands.
                    int index = position;
                    for (int i = 0; i < listMapDescription.size(); i++) {
                        if (listMapDescription.get(i).get("Desc").equals(selection)) {
                            index = i;
                            break;
                        }
                    }
                    descriptionId = listMapDescription.get(index).get("ID").toString();
                    descriptionDesc = listMapDescription.get(index).get("Desc").toString();
                    // sum() recomputes the line total from the current price and quantity; picking
                    // a description does not fill in a price.
                    bindSpinner("description", descriptionId);
                    sum();
                }
            });


        }


    }


    /**
     * EditTexts watched through getEditTextInfo; each watcher reports its position in this list as
     * allEditTextListId.
     */
    final ArrayList<EditText> allEditTextList = new ArrayList<EditText>();

    int allEditTextListId;

    /**
     * Collects "id,quantity" strings appended by rowKeyRunnable; this class only ever adds to it.
     */
    final ArrayList<String> rowKeyValue = new ArrayList<String>();

    final int delay = 500;

    /**
     * Reads id and quantity when it runs, not when it is posted. If "5" and then "56" are typed
     * within the 500 ms delay, both runs append the "56" pair.
     */
    Runnable rowKeyRunnable = new Runnable() {
        public void run() {
            rowKeyValue.add(id + "," + quantity);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutDateTimeSelector:
                // The picker runs in "date" mode; ProcessEnd copies the shared
                // Application.dateTime into the selector, and that text later becomes the header's
                // business date.
                new Utilities().DateTimePicker(getActivity(),"date", new Application.ProcessListener() {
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
            case R.id.buttonCheckItem:
                try {
                    // Until a description has been picked from the drop-down, the prompt is shown.
                    // Otherwise the chosen description text is appended to the check-quantity
                    // endpoint constant, and a failure in that call shows the same prompt.
                    if (descriptionId != "") {
                        HttpUrlConnection.pullData(getActivity(), ConstantValue.API_CHECK_QUANTITY + descriptionDesc, Login.class, true);

                    } else {
                        Utilities.showToast(getActivity(), "Enter Description");
                    }
                } catch (Exception ex) {
                    Utilities.showToast(getActivity(), "Enter Description");
                }
                break;

            case R.id.linearLayoutPrint:
                // The receipt is built from the rows on screen, not from listIncomeItemDetails, so
                // it matches the table as last drawn.
                printText = new StringBuilder();

                String receiver;
                // A non-empty partner field gives "Receiver - " followed by the typed text;
                // otherwise the label is printed with nothing after it.
                if (!autoCompleteTextViewCustomer.getText().toString().equalsIgnoreCase("") && autoCompleteTextViewCustomer.getText() != null && !autoCompleteTextViewCustomer.getText().toString().isEmpty()) {
                    receiver = "Receiver - " + autoCompleteTextViewCustomer.getText();
                } else {
                    receiver = "Receiver - ";
                }

                String pHeader = PrintManager.TableHeader(orderNo.getText().toString(), "Date " + textViewDateTimeSelector.getText(), receiver);
                printText.append(PrintManager.TablePreFix(pHeader));

                // Only cells 0, 1, 3 and 4 of each row are printed: line number, description,
                // quantity and amount. Category and account are left out. These indexes follow the
                // addView order in addDetailRowToTable, so reordering the columns there changes
                // this output.
                for (int i = 0; i < tableLayout_item.getChildCount(); i++) {
                    final View child = tableLayout_item.getChildAt(i);

                    if ((child != null) && ((child instanceof TableRow))) {
                        printText.append("<tr>");
                        TableRow row = (TableRow) child;

                        for (int j = 0; j < row.getChildCount(); j++) {
                            //code numbering
                            if (j == 0) {
                                printText.append("<td class=\"center\">" + ((TextView) row.getChildAt(j)).getText() + "</td>");
                             }
                            //description
                            if (j == 1) {
                                printText.append("<td>" + ((TextView) row.getChildAt(j)).getText() + "</td>");

                            }
                            //qty
                            if (j == 3) {
                                printText.append("<td class=\"right\">" + ((TextView) row.getChildAt(j)).getText() + "</td>");
                            }
                            //amount
                            if (j == 4) {
                                printText.append("<td class=\"right\">" + ((TextView) row.getChildAt(j)).getText() + "</td>");
                            }
                        }
                        printText.append("</tr>");
                    }
                }

                //TABLE FOOTER
                String footer = PrintManager.TableFooter("Total", saleItemTotal.getText().toString());
                // The footer shows saleItemTotal, the whole voucher's total, after the last row.
                printText.append(PrintManager.TablePosFix(footer));
                // PrintPreview shows the printText field in the dialog and passes html to the web
                // print view, so printText must be built before this call.
                PrintPreview(getContext(),printText.toString());
                break;

            case R.id.buttonAddItem:
                if (view.getId() == R.id.buttonAddItem) {

                    // Order matters. The line is appended first, then the table is redrawn from
                    // the whole list, then clear() empties the inputs, whose watchers rerun sum()
                    // and hide Add until a new amount and quantity are typed. If addSaleItemDetail
                    // fails, the table is still redrawn from the unchanged list.
                    addSaleItemDetail();
                    addDetailRowToTable(listIncomeItemDetails);
                    Utilities.hideSoftKeyboard(getActivity());
                    clear();

                }
                break;

            case R.id.buttonSaleItemCalcel:
                // Discards all lines but keeps the partner, the category and the order number.
                clearItem();
                break;

            case R.id.buttonSaleItemSave:
                saveSaleItemHeaderSaleItemDetail();
                break;

            default:
                break;

        }
    }

    /**
     * Clearing the price makes sum() store an empty sellingPrice and show a total of 0. The
     * partner and category stay chosen, so the lines that follow keep them.
     */
    public void clear() {
        autoCompleteTextViewStockItem.setText("");
        editTextPrice.setText("");
        editTextQty.setText("");
        autoCompleteTextViewStockItem.setSelection(0);
    }

    /**
     * Builds one line from the current inputs and appends it. The price comes from sellingPrice as
     * sum() last parsed it, and the quantity is parsed from the field now. An empty or non-numeric
     * value makes Float.valueOf throw, which undoes the increment, so line numbers stay
     * contiguous.
     */
    private void addSaleItemDetail() {
        orderLineNo++;
        IncomeExpenseDetail incomeItemDetail;
        try {
            incomeItemDetail = new IncomeExpenseDetail();
            incomeItemDetail.setOrderNO(orderNo.getText().toString());
            incomeItemDetail.setOrderLineNo(String.valueOf(orderLineNo));
            // The item id is the order number followed by the line number as formatted by
            // Utilities.FourDigit, so ids within one voucher differ as long as the line numbers
            // do.
            incomeItemDetail.setItemId(orderNo.getText().toString() + Utilities.FourDigit(String.valueOf(orderLineNo)));
            // Each line's business date is today's date from Utilities and does not depend on the
            // selector date, which goes only to the header.
            incomeItemDetail.setBizdte(Utilities.getDate(getActivity()));
            incomeItemDetail.setMbid(Utilities.getIMEI(getActivity()));
            // The category id the spinner last selected is copied into the line, so a later change
            // of category does not alter lines already added; it is null if nothing was ever
            // selected.
            incomeItemDetail.setItemCategory(categoryId);
            incomeItemDetail.setItemPrice(Float.valueOf(sellingPrice));
            incomeItemDetail.setItemQuqantity(Float.valueOf(editTextQty.getText().toString()));
            String itemDescription = autoCompleteTextViewStockItem.getText().toString();
            // A blank description is stored as "..." so that the table and receipt never show an
            // empty cell for it.
            if (itemDescription.equalsIgnoreCase("")) {
                incomeItemDetail.setDescription("...");
            } else {
                incomeItemDetail.setDescription(itemDescription);
            }
            incomeItemDetail.setVoidflg(false);

            listIncomeItemDetails.add(incomeItemDetail);
            linearLayoutPrint.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            orderLineNo--;
        }
    }

    /**
     * Repaints every row in alternating stripes, starting with transparent at index 0 and grey at
     * index 1, using a local toggle, so the tapped row's highlight is cleared before a new one is
     * set.
     */
    public void deselectAll(TableLayout tableLayout) {
        boolean setColor = false;
        for (int i = 0, count = tableLayout.getChildCount(); i < count; i++) {
            if (setColor) {
                tableLayout.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30, 30));
                setColor = false;
            } else {
                tableLayout.getChildAt(i).setBackgroundColor(0);
                setColor = true;
            }
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both branches call sum(), so a change to either the quantity or the price recomputes
            // the line total.
            if (editTextQty.getText().hashCode() == s.hashCode()) {
                sum();
            } else if (editTextPrice.getText().hashCode() == s.hashCode()) {
                sum();
            }
        }

    };

    /**
     * Removes every row and draws one TableRow per line, then recomputes the voucher total and the
     * visibility of Save. Cells are added as number, description, category, quantity, price and
     * account, and both print paths read cells by these positions.
     */
    private void addDetailRowToTable(List<IncomeExpenseDetail> listSaleItemDetails) {
        try {
            tableLayout_item.removeAllViews();
            for (int i = 0; i < listSaleItemDetails.size(); i++) {
                TableRow row = new TableRow(getActivity());
                // Tapping a row restripes the table and then tints only that row green; the
                // selection is visual and no other code here reads it.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deselectAll(tableLayout_item);
                        v.setBackgroundColor(Color.argb(60, 30, 130, 30));
                    }

                });


                row.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setPadding(5, 5, 5, 5);

                // Alternates a transparent and a light grey background between rows, using the
                // field toggle.
                if (setColor) {
                    setColor = false;
                    row.setBackgroundColor(Color.argb(30, 30, 30, 30));
                } else {
                    setColor = true;
                    row.setBackgroundColor(0);
                }

                // no
                TextView txtNo = new TextView(getActivity());
                txtNo.setGravity(Gravity.CENTER_HORIZONTAL);
                txtNo.setSingleLine(true);
                // Min and max width are set to the same value, so each column has a fixed width in
                // itemWidth units and the columns line up with the header row.
                txtNo.setMaxWidth(itemWidth);
                txtNo.setMinimumWidth(itemWidth);
                txtNo.setText(listSaleItemDetails.get(i).getOrderLineNo());
                txtNo.setHeight(50);
                txtNo.setTextSize(10);
                txtNo.setPadding(5, 0, 0, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    txtNo.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                }

                // item
                TextView txtItemName = new TextView(getActivity());
                txtItemName.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txtItemName.setSingleLine(true);
                txtItemName.setMaxWidth(itemWidth * 3);
                txtItemName.setMinimumWidth(itemWidth * 3);
                String itemName = listSaleItemDetails.get(i).getDescription();
                txtItemName.setText(itemName);
                txtItemName.setEllipsize(TextUtils.TruncateAt.END);
                txtItemName.setHeight(50);
                txtItemName.setTextSize(10);
                txtItemName.setPadding(5, 0, 0, 0);


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    txtItemName.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }

                // category
                TextView txtCategory = new TextView(getActivity());
                txtCategory.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txtCategory.setSingleLine(true);
                // The category label is looked up by id for every row; when several entities
                // match, the last one's description is shown, and when none matches, the raw id is
                // shown instead.
                List<Entity> listCategory = ObjectRelationMapping.getCategoryById(getActivity(), listSaleItemDetails.get(i).getItemCategory());
                if (listCategory.size() > 0) {
                    for (Entity category : listCategory) {
                        txtCategory.setText(category.get_Description().toString());
                    }
                } else {
                    txtCategory.setText(listSaleItemDetails.get(i).getItemCategory());
                }
                txtCategory.setMaxWidth(itemWidth * 2);
                txtCategory.setMinimumWidth(itemWidth * 2);

                txtCategory.setHeight(50);
                txtCategory.setTextSize(10);
                txtCategory.setPadding(5, 0, 0, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    txtCategory.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }


                // qty
                TextView txtQuantity = new TextView(getActivity());
                txtQuantity.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                // Quantity and price are passed to Utilities.CommaSeperateFormat as text and shown
                // in their formatted form; PrintPreview() measures the quantity text in this form.
                txtQuantity.setText(Utilities.CommaSeperateFormat(String.valueOf(listSaleItemDetails.get(i).getItemQuqantity())));
                txtQuantity.setMaxWidth(itemWidth);
                txtQuantity.setMinimumWidth(itemWidth);
                txtQuantity.setHeight(50);
                txtQuantity.setTextSize(10);

                // price
                TextView txtPrice = new TextView(getActivity());
                txtPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                txtPrice.setText(Utilities.CommaSeperateFormat(String.valueOf(listSaleItemDetails.get(i).getItemPrice())));
                txtPrice.setMaxWidth(itemWidth * 2);
                txtPrice.setMinimumWidth(itemWidth * 2);
                txtPrice.setHeight(50);
                txtPrice.setTextSize(10);

                //account
                TextView txtAccount = new TextView(getActivity());
                txtAccount.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                // Every row shows the current accountTypeDesc, not a value stored in the line
                // itself.
                txtAccount.setText(accountTypeDesc);
                txtAccount.setMaxWidth(itemWidth * 2);
                txtAccount.setMinimumWidth(itemWidth * 2);
                txtAccount.setHeight(50);
                txtAccount.setTextSize(10);

                row.addView(txtNo);
                row.addView(txtItemName);
                row.addView(txtCategory);
                row.addView(txtQuantity);
                row.addView(txtPrice);
                row.addView(txtAccount);

                tableLayout_item.addView(row, i);
            }
        } catch (Exception ex) {
            // A failure while building rows is swallowed; the rows already added stay, and the
            // total below is still computed.
            ex.toString();
        }


        // Lines of 2 × 150 and 1 × 50 give 350. The discount terms are always 0 here, so the total
        // is the plain sum of price times quantity.
        Float totalPrice = 0f;
        Float totalDiscount = 0f;

        for (int i = 0; i < listSaleItemDetails.size(); i++) {
            // Save is shown when the running total after the last line is above 0. With an empty
            // list the loop does not run and Save keeps its current visibility, which clearItem
            // sets to hidden.
            totalPrice += Float.valueOf(listSaleItemDetails.get(i).getItemPrice()) * Float.valueOf(listSaleItemDetails.get(i).getItemQuqantity());
            Float discountPrice = 0f;
            try {
                if (Float.valueOf(totalPrice - totalDiscount - discountPrice) > 0) {
                    buttonSaleItemSave.setVisibility(View.VISIBLE);
                } else {
                    buttonSaleItemSave.setVisibility(Button.INVISIBLE);
                }
            } catch (Exception ex) {
            }
        }
        saleItemTotalAmount = Float.valueOf(totalPrice - totalDiscount);
        saleItemTotal.setText(Utilities.CommaSeperateFormat(saleItemTotalAmount));
    }

    /**
     * Computes price × quantity for the entry line, stores the comma-stripped price for
     * addSaleItemDetail, and shows Add only for a positive total; "1,250" and "2" give 2500.
     */
    private void sum() {
        Float total = 0f;
        try {
            try {
                // sellingPrice is assigned before parsing, so it holds the stripped text even when
                // the parse then fails and the total stays 0.
                sellingPrice = editTextPrice.getText().toString().replace(",", "");
                total = Float.valueOf(sellingPrice) * Float.valueOf(editTextQty.getText().toString());
            } catch (Exception ex) {
            }
            textViewSum.setText(Utilities.CommaSeperateFormat(total.toString()));

            if (total > 0) {
                buttonAddItem.setVisibility(View.VISIBLE);
            } else {
                buttonAddItem.setVisibility(Button.INVISIBLE);

            }
        } catch (Exception ex) {
            // Reached only if formatting or the visibility update throws; the label then reads
            // "Total 0" and Add is hidden.
            textViewSum.setText("Total 0");
            buttonAddItem.setVisibility(Button.INVISIBLE);
        }
    }

    /**
     * Like sum(), but it reuses sellingPrice from the last sum() instead of reading the price
     * field, and shows "Total 0" on any parse failure.
     */
    private void sumDiscount() {
        Float total;
        try {
            total = Float.valueOf(sellingPrice) * Float.valueOf(editTextQty.getText().toString());
            textViewSum.setText(Utilities.CommaSeperateFormat(total.toString()));

            if (total > 0) {
                buttonAddItem.setVisibility(View.VISIBLE);
            } else {
                buttonAddItem.setVisibility(Button.INVISIBLE);

            }
        } catch (Exception ex) {
            textViewSum.setText("Total 0");
            buttonAddItem.setVisibility(Button.INVISIBLE);
        }
    }

    /**
     * Sets the visibility of Save from saleItemTotalAmount alone: shown only when the total is
     * positive.
     */
    private void billDiscount() {
        try {
            if (Float.valueOf(saleItemTotalAmount) > 0) {
                buttonSaleItemSave.setVisibility(View.VISIBLE);
            } else {
                buttonSaleItemSave.setVisibility(Button.INVISIBLE);
            }

        } catch (Exception ex) {
            buttonSaleItemSave.setVisibility(Button.INVISIBLE);
        }
    }


    /**
     * Resets the voucher: empties the lines, restarts numbering at 0, zeroes the total, hides Save
     * and Print and redraws an empty table. The order number, partner and category stay as they
     * are.
     */
    private void clearItem() {
        listIncomeItemDetails.clear();
        orderLineNo = 0;
        saleItemTotalAmount = 0;
        buttonSaleItemSave.setVisibility(Button.INVISIBLE);
        linearLayoutPrint.setVisibility(Button.INVISIBLE);
        addDetailRowToTable(listIncomeItemDetails);
        // Replaces the formatted zero that addDetailRowToTable just wrote with a plain "0".
        saleItemTotal.setText("0");

    }

    /**
     * Requires a category, then writes a header for the order number on screen, one description
     * record per line, and then all the lines, and advances the order number. Any exception stops
     * the remaining steps and is shown in a toast; clearItem runs either way, so the lines are
     * gone after a failed save too.
     */
    private void saveSaleItemHeaderSaleItemDetail() {
        // Without a category, both categoryId and customerId are reset and nothing is stored, so
        // the next save treats the partner as new unless it is picked again.
        if (categoryId== null || categoryId == "") {
            categoryId = "";
            customerId = "";
            Utilities.showToast(getActivity(), "Required Category");
        } else{

            // GPS
            GpsLocationTracker gps = new GpsLocationTracker(getActivity());
            // The coordinates stay 0 when no location is available; the settings prompt is shown,
            // but the save goes on with 0, 0.
            double GPS_Latitude = 0;
            double GPS_Longitude = 0;
            // check if GPS enabled
            if(gps.canGetLocation()){

                GPS_Latitude = gps.getLatitude();
                GPS_Longitude = gps.getLongitude();

                Utilities.showLog("GPS", String.format("latitude: %s", GPS_Latitude));

                Utilities.showLog("GPS", String.format("longitude: %s", GPS_Longitude));


            }else{
                gps.showSettingsAlert();

            }

            try {


                // An empty customerId, whether the field is blank or the name was typed rather
                // than picked, makes createCustomerIfNotExit store a partner and set the id before
                // the header is built.
                if (customerId.equalsIgnoreCase("")) {
                    createCustomerIfNotExit();
                }

                IncomeExpenseHeader incomeHeader = new IncomeExpenseHeader();
                incomeHeader.setOrdno(orderNo.getText().toString());
                incomeHeader.setCustomerId(customerId);
                // The header's business date is the selector text, while each line keeps the date
                // from when it was added.
                incomeHeader.setBizdte(textViewDateTimeSelector.getText().toString());
                incomeHeader.setAccountType(accountTypeId);
                incomeHeader.setMbid(Utilities.getIMEI(getActivity()));
                incomeHeader.setAgent(Utilities.getSharedPreferences(getActivity(), ConstantValue.CURRENT_LOGIN_AGENT_ID,""));
                incomeHeader.setVoidflg(false);
                incomeHeader.setSentflg(false);
                incomeHeader.setGpslong(String.valueOf(GPS_Longitude));
                incomeHeader.setGpslatt(String.valueOf(GPS_Latitude));
                incomeHeader.setCreatedtetime(Utilities.getDateTimeHour(getActivity()));



                // Header first, then one description record per line with a fresh unique id, then
                // the lines in one call; an exception stops at the step that fails.
                ObjectRelationMapping.saveIncomeItemHeader(getActivity(), incomeHeader);
                for (IncomeExpenseDetail incomeDetail: listIncomeItemDetails){
                    IncomeDescription description = new IncomeDescription();
                    description.setIncomeDescriptionId(Utilities.generateUniqueId(getActivity()));
                    description.setDescription(incomeDetail.getDescription());
                    description.setUpdateDate(incomeDetail.getBizdte());
                    ObjectRelationMapping.saveIncomeExpenseDescription(getActivity(), description);
                }
                ObjectRelationMapping.saveIncomeItemDetail(getActivity(), listIncomeItemDetails);
                // The order number advances only after all the saves have returned, so a failure
                // leaves the same number for the retry.
                Utilities.increaseOrderNumber(getActivity());
                orderNo.setText(Utilities.generateOrderNumber(getActivity()));
                Utilities.showToast(getActivity(), "Save Complete");

            } catch (Exception ex) {
                Utilities.showLog("SAVE", ex.toString());
                Utilities.showToast(getActivity(), "Save Error" + ex.toString());
            }
            clearItem();
        }

    }

    /**
     * Stores a partner from the typed name and sets customerId to its id for the header. A typed
     * name gets a fresh unique id on every save, even if the same name was saved before.
     */
    public void createCustomerIfNotExit() {
        String customerName = autoCompleteTextViewCustomer.getText().toString();
        if (customerName.equalsIgnoreCase("")) {
            // Every blank-partner voucher gets this fixed id and the label "No Remark", so they
            // all point at one record, which InsertOrUpdateCustomer writes again each time.
            customerName = "No Remark";
            customerId = "0000000000";
        } else {
            customerId = Utilities.generateUniqueId(getActivity());
        }
        Customer customer = new Customer();
        customer.setCustomerId(customerId);
        // The account number is the same as the partner id, and the other contact fields get
        // placeholder values.
        customer.setAccountNo(customerId);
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

    /**
     * Maps a spinner position to the map at the same index in its parallel list. A category
     * selection sets categoryId and categoryDesc; an account-type selection sets accountTypeId and
     * accountTypeDesc.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.autoCompleteTextViewCustomer) {
            customerId = listMapCustomer.get(position).get("ID").toString();
            customerDesc = listMapCustomer.get(position).get("Desc").toString();
        } else if (spinner.getId() == R.id.spinnerCategory) {
            categoryId = listMapCategory.get(position).get("ID").toString();
            categoryDesc = listMapCategory.get(position).get("Desc").toString();
        } else if (spinner.getId() == R.id.spinnerSaleType) {
            accountTypeId = listMapSaleType.get(position).get("ID").toString();
            accountTypeDesc = listMapSaleType.get(position).get("Desc").toString();
        }

        // For the stock-item spinner, the description id and text come from the same position, and
        // then the line total is recomputed.
        if (spinner.getId() == R.id.spinnerStockItem) {
            descriptionId = listMapDescription.get(position).get("ID").toString();
            descriptionDesc = listMapDescription.get(position).get("Desc").toString();
            // listDescription and listMapDescription share their order, so this reads the same
            // description, directly from the entity.
            descriptionDesc = listDescription.get(position).get_Description().toString();
            bindSpinner("description", descriptionId);
            sum();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }



    /**
     * Attaches a watcher to each EditText in allEditTextList. After every edit it records the
     * field's view id and text in id and quantity, stores the text as the field's tag, and posts
     * rowKeyRunnable to run after delay ms on the current thread's Looper.
     */
    private void getEditTextInfo() {
        for (int i = 0; i < allEditTextList.size(); i++) {
            // A per-iteration copy, so each watcher keeps its own index; Java cannot capture the
            // changing loop variable in the anonymous class.
            int pos = i;
            allEditTextList.get(i).addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 1000; // milliseconds

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable editable) {

                    // These are shared fields, so the last edit in any watched field overwrites
                    // the values that a pending runnable will read.
                    id = String.valueOf(allEditTextList.get(pos).getId());
                    quantity = editable.toString();
                    allEditTextListId = pos;


                    allEditTextList.get(pos).setTag(quantity);

                    Handler handler = new Handler();
                    handler.postDelayed(rowKeyRunnable, delay);
                }
            });

        }
    }



    /**
     * Shows the receipt in a dialog titled from the editTextBaseURL preference, with the printText
     * field as its body; html is passed to PrintManager.doWebViewPrint for the dialog's last
     * parameter. Cancelling does nothing, so the lines stay for further edits.
     */
    public void PrintPreview(Context context ,String html) {
        DorveviaAlertDialog alertdialog = new DorveviaAlertDialog(getContext());
        alertdialog.onCreateDialog(getContext(), 1, 0, "",
                Utilities.getSharedPreferences(getActivity(), "editTextBaseURL",
                        "SmallBusiness App"), printText.toString(),
                "Save & Print", "X", "",PrintManager.doWebViewPrint(context,html));

        alertdialog
                .setDorveviaAlertDialogResultExecute(new DorveviaAlertDialog.DorveviaCustomObjectListener() {

                    @Override
                    public void onDorveviaAlertDialogResultOK(
                            HashMap<String, String> dataPackHashMap,
                            ArrayList<String> registerIds, String json) {
                        try {
                            // When Utilities.sumbukpawlmi returns false, only a localized message
                            // is shown, and nothing is printed or saved.
                            if (Utilities.sumbukpawlmi(context,true)) {
                                // Without a Bluetooth printer connection, the shared
                                // PrintManager.webView goes to PrintManager.createWebPrintJob;
                                // otherwise a bitmap of that view is passed to
                                // FragmentReport.printPhoto.
                                if (BluetoothPrintDriver.IsNoConnection()) {
                                    Utilities.showToast(getContext(), "Printer not connected");
                                    PrintManager.createWebPrintJob(context,PrintManager.webView);
                                } else {
                                    Utilities.showToast(getContext(),DorveviaLanguage.getLanguage(getContext(),"Print processing..."));
                                    Bitmap previewimg = Utilities.captureScreenShot(context,PrintManager.webView);
                                    FragmentReport.printPhoto(getContext(), previewimg, "");
                                }
                                // The save runs after the print attempt, so an exception thrown
                                // while printing skips the save and leaves the lines in place.
                                saveSaleItemHeaderSaleItemDetail();
                            } else {
                                Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_lite_version));
                            }
                        } catch (Exception ex) {
                            Utilities.showToast(getContext(), ex.getMessage());
                        }

                    }

                    @Override
                    public void onDorveviaAlertDialogResultCancel(
                            HashMap<String, String> dataPackHashMap,
                            ArrayList<String> registerIds, String json) {
                    }
                });
    }

    /**
     * Builds a plain-text receipt padded with R.string.tab and shows it in a dialog without a web
     * view. Confirming saves the voucher whether sumbukpawlmi returns true or false; the false
     * case only shows a toast first.
     */
    private void PrintPreview() {
        String receiver;
        if (!autoCompleteTextViewCustomer.getText().toString().equalsIgnoreCase("") && autoCompleteTextViewCustomer.getText() != null && !autoCompleteTextViewCustomer.getText().toString().isEmpty()) {
            receiver = "Receiver " + autoCompleteTextViewCustomer.getText();
        } else {
            receiver = "Receiver - ";
        }

        // The first line is the order number, then ten tabs and the date, with the receiver on the
        // next line; the column heading line follows.
        printText = new StringBuilder();
        printText.append(orderNo.getText() + getString(R.string.tab) + getString(R.string.tab) +
                getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + "Date " + textViewDateTimeSelector.getText()
                + "\n" + receiver);
        printText.append("\n" + "\n" + "No." + getString(R.string.tab) + getString(R.string.tab) +  "Description" + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + "Qty" + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + "Amount" + "\n");


        for (int i = 0; i < tableLayout_item.getChildCount(); i++) {

            final View child = tableLayout_item.getChildAt(i);

            if ((child != null) && ((child instanceof TableRow))) {

                TableRow row = (TableRow) child;
                for (int j = 0; j < row.getChildCount(); j++) {

                    //code numbering
                    if (j == 0) {

                        // Line numbers below 10 get a leading space so that one- and two-digit
                        // numbers line up, giving " 7" above "12"; the cell text must parse as an
                        // integer.
                        if (Integer.valueOf(((TextView) row.getChildAt(j)).getText().toString()) < 10) {
                            printText.append(" ");
                        }

                        printText.append(((TextView) row.getChildAt(j)).getText());
                        printText.append(getString(R.string.tab)  + getString(R.string.tab));
                    }
                    //description
                    if (j == 1) {
                        // After the description, a newline and 18 tabs push the quantity and
                        // amount onto a second line under the Qty heading.
                        printText.append(((TextView) row.getChildAt(j)).getText());
                        printText.append("\n");
                        printText.append(getString(R.string.tab) + getString(R.string.tab) +
                                getString(R.string.tab)  + getString(R.string.tab) + getString(R.string.tab) +
                                getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) +
                                getString(R.string.tab) + getString(R.string.tab) +
                                getString(R.string.tab) + getString(R.string.tab) +getString(R.string.tab) +
                                getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                        ) ;

                        printText.append(getString(R.string.tab));
                        printText.append(getString(R.string.tab));
                    }


                    //qty
                    if (j == 3) {

                        // Padding shrinks as the formatted quantity grows so that the amounts line
                        // up: one character gets four spaces and three tabs, two get three spaces
                        // and three tabs, three get two spaces and two tabs, four or five get one
                        // space and two tabs, and longer values get one tab.
                        printText.append(((TextView) row.getChildAt(j)).getText());
                        if (((TextView) row.getChildAt(j)).getText().toString().length() == 1){
                            printText.append("    ");


                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));

                        }else if ((((TextView) row.getChildAt(j)).getText().toString().length() == 2)){
                            printText.append("   ");

                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));

                        }else if ((((TextView) row.getChildAt(j)).getText().toString().length() == 3)){
                            printText.append("  ");

                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));

                        }else if ((((TextView) row.getChildAt(j)).getText().toString().length() == 4)) {
                            printText.append(" ");

                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));

                        }else if ((((TextView) row.getChildAt(j)).getText().toString().length() == 5)) {
                            printText.append(" ");

                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));
                        }else{
                        printText.append(getString(R.string.tab));

                        }
                    }

                    //amount
                    if (j == 4) {
                        printText.append(((TextView) row.getChildAt(j)).getText());
                    }


                }
                printText.append("\n");
            }
        }

        printText.append("\n");
        // The footer is a dotted rule, then "Total" pushed right by 21 tabs, then the sum text.
        printText.append(". . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .");
        printText.append("\nTotal");
        printText.append(getString(R.string.tab) + getString(R.string.tab) +
                getString(R.string.tab)  + getString(R.string.tab) + getString(R.string.tab) +
                getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) +
                getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) +
                getString(R.string.tab) +  getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab)
        );

        printText.append(getString(R.string.tab) +
                getString(R.string.tab)  + getString(R.string.tab) + getString(R.string.tab) +
                getString(R.string.tab));

        // Reads textViewSum, the entry line's sum field, rather than saleItemTotal, which the HTML
        // receipt uses.
        printText.append(textViewSum.getText());

        DorveviaAlertDialog alertdialog = new DorveviaAlertDialog(getContext());
        // A null is passed where the HTML preview passes its web print view, so this dialog has no
        // view to print.
        alertdialog.onCreateDialog(getContext(), 1, 0, "", "SmallBusiness", printText.toString(),
                "Save & Print", "X", "",null);

        alertdialog
                .setDorveviaAlertDialogResultExecute(new DorveviaAlertDialog.DorveviaCustomObjectListener() {

                    @Override
                    public void onDorveviaAlertDialogResultOK(
                            HashMap<String, String> dataPackHashMap,
                            ArrayList<String> registerIds, String json) {
                        try {
                            // Both branches call the save, so confirming this dialog always
                            // attempts to store the voucher.
                            if (Utilities.sumbukpawlmi(getContext(),true)) {
                                saveSaleItemHeaderSaleItemDetail();
                            } else {
                                Utilities.showToast(getContext(), "Printer not found");
                                saveSaleItemHeaderSaleItemDetail();
                            }
                        } catch (Exception ex) {
                            Utilities.showToast(getContext(), ex.getMessage());
                        }

                    }

                    @Override
                    public void onDorveviaAlertDialogResultCancel(
                            HashMap<String, String> dataPackHashMap,
                            ArrayList<String> registerIds, String json) {
                    }
                });

    }
}

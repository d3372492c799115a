/*
 * Builds and saves a voucher: a list of lines, each with a description, quantity, price and
 * category, plus a partner, date and account type for the whole voucher. onCreateView binds the
 * views and loads the partner, category, account-type and description choices into adapters and
 * parallel ID/Desc map lists. It then empties the line table and reseeds it. listIncomeItemDetails
 * is the shared state behind the table: addDetailRowToTable rebuilds every row from it, each row's
 * cells carry their row index as view ID, and the watchers from getEditTextInfo write edits back
 * by that index before footer recomputes the total. The entry fields above the table feed sum for
 * a preview and addSaleItemDetail for new lines, while save writes a header, the lines and their
 * description texts, advances the order number, then clears and reseeds. Print builds an HTML
 * voucher from the table rows and shows it in a dialog whose OK button prints and then saves.
 */
package com.dorvevia.application.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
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
import com.dorvevia.utilities.DorveviaCurrentScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * Acts as the click listener for the buttons, the print area and the date area registered in
 * bindView. It is also the item-selected listener for the top category and account-type spinners
 * registered in bindSpinner; the category spinner in each row gets its own listener in
 * addDetailRowToTable.
 */
public class FragmentDailyVoucher extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * Stripe state for addDetailRowToTable: it flips once per row built and keeps its value
     * between rebuilds, so the first row's color depends on earlier rebuilds. For example, after a
     * three-row table it is true, so the next rebuild's first row gets the tinted color.
     * deselectAll uses its own local flag instead.
     */
    boolean setColor = false;
    String categoryDesc, accountTypeDesc;
    /**
     * Set from the checkBoxCustomerControl preference in onCreateView; when true, bindSpinner
     * loads only the partners returned for the logged-in agent ID instead of all partners.
     */
    boolean customerFilter = false;

    TextView orderNo, textViewTotal;
    LinearLayout linearLayoutSaleItem, linearLayoutPrint, linearLayoutDateTimeSelector;
    TextView textViewDateTimeSelector;

    EditText editTextPrice;
    EditText editTextQty;
    Spinner spinnerSaleType, spinnerCategory, spinnerStockItem;
    TableLayout tableLayout_item;
    String cellText;
    Button buttonAddItem, buttonSaleItemSave, buttonSaleItemCalcel, buttonCheckItem;
    AutoCompleteTextView autoCompleteTextViewCustomer, autoCompleteTextViewStockItem;

    TextView saleItemTotal;
    HashMap<String, String> mapDescription;
    HashMap<String, String> mapCustomer;
    HashMap<String, String> mapCategory;
    HashMap<String, String> mapSaleType;

    TextView textViewListNo, textViewListDescription, textViewListCategory, textViewListQuantity, textViewListAmount, textViewListAccountType;


    /**
     * The voucher's lines in table order. Row i of the table, and the view ID of each cell in that
     * row, equals index i here; this is how the cell watchers and row spinners find the line they
     * edit. clearItem empties it, and save filters it just before writing.
     */
    List<IncomeExpenseDetail> listIncomeItemDetails = new ArrayList<>();


    List<Entity> listCustomer = new ArrayList<>();
    List<Entity> listCategory = new ArrayList<>();
    List<Entity> listSaleType = new ArrayList<>();
    List<Entity> listDescription = new ArrayList<>();

    /**
     * Each list holds one map per choice with the keys ID and Desc, in the order the choices were
     * loaded; spinner positions and drop-down lookups index into these. bindSpinner appends to the
     * customer, category and account-type lists on each call, while it clears the description list
     * first.
     */
    ArrayList<HashMap<String, String>> listMapCustomer = new ArrayList<>();
    ArrayList<HashMap<String, String>> listMapCategory = new ArrayList<>();
    ArrayList<HashMap<String, String>> listMapSaleType = new ArrayList<>();
    ArrayList<HashMap<String, String>> listMapDescription = new ArrayList<>();

    /**
     * One twelfth of the screen width in pixels, set in onCreateView. Row cells are sized in
     * multiples of it: the number takes 1, the description 4, the quantity and price 2 each, and
     * the category at least 2.5, about 11.5 twelfths in all.
     */
    int itemWidth = 0;
    String descriptionDesc = "";
    String generateOrderNo;
    /**
     * customerId is empty while the typed partner matches no pick, which makes save create a
     * partner. categoryId stays null until a category spinner reports a selection, and save
     * refuses to run while it is null or empty. accountTypeId starts as the TYPE argument.
     */
    String customerId = "", customerDesc = "", categoryId, descriptionId = "", accountTypeId;
    /**
     * Last price text parsed by sum, with commas removed; sumDiscount multiplies it by the current
     * quantity.
     */
    String sellingPrice = "0";
    /**
     * Counter behind each new line's number and item ID. addSaleItemDetail increments it first and
     * undoes the increment when the line can't be built, and clearItem resets it to 0.
     */
    int orderLineNo = 0;
    /**
     * Voucher total from the last footer run, the sum of price times quantity over every line;
     * billDiscount checks it.
     */
    float saleItemTotalAmount = 0;
    myAdapter categoryAdapter;
    TextView textViewSum, textViewOrderNo, textViewCustomer,
            textViewAccountType, textViewCategory, textViewDescription;
    /**
     * Markup or text for the print dialog. onClick builds it before calling PrintPreview, which
     * reads this field for the dialog message, so it must be filled first.
     */
    StringBuilder printText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_daily_voucher_income, container, false);
        bindView(rootView);
        // The order number is read once here and shown. Each new line copies the shown number, and
        // save advances it through Utilities.increaseOrderNumber and shows the next one.
        generateOrderNo = Utilities.generateOrderNumber(getActivity());
        orderNo.setText(generateOrderNo);

        // The voucher date starts as the text from Utilities.getDateTime. The date picker can
        // replace it, and save writes whatever this view shows as the header date.
        textViewDateTimeSelector.setText(Utilities.getDateTime(getActivity()));


        itemWidth = Utilities.ScreenSize(getActivity(), "width") / 12;

        // A value of "1" limits partners to the current agent; any other value, or the "0" default
        // when the preference is unset, loads all partners.
        String checkCustomerControl = Utilities.getSharedPreferences(getActivity(), "checkBoxCustomerControl", "0");
        if (checkCustomerControl.equalsIgnoreCase("1")) {
            customerFilter = true;
        } else {
            customerFilter = false;
        }

        // getArguments must return a bundle here, or this line throws. TYPE becomes both the
        // account type ID saved in the header and the label text given to rows, until a selection
        // in spinnerSaleType replaces them.
        accountTypeId = getArguments().getString("TYPE");
        accountTypeDesc = accountTypeId;

        // The account-type chooser and its label are hidden; accountTypeId keeps the TYPE value
        // unless spinnerSaleType reports a selection.
        spinnerSaleType.setVisibility(View.GONE);
        textViewAccountType.setVisibility(View.GONE);

        setLanguage();

        // bindSpinner must run before the table is built, since the row category spinners use
        // categoryAdapter. clearItem resets the lines and counter before initializeTable adds the
        // starting rows.
        bindSpinner("all", "");

        clearItem();
        initializeTable();
        return rootView;
    }

    /**
     * Looks up every view this fragment reads and registers its listeners. It must run before
     * setLanguage, bindSpinner and clearItem, which all use the fields it fills.
     */
    void bindView(View rootView) {
        spinnerCategory = rootView.findViewById(R.id.spinnerCategory);
        spinnerSaleType = rootView.findViewById(R.id.spinnerSaleType);
        spinnerStockItem = rootView.findViewById(R.id.spinnerStockItem);
        orderNo = rootView.findViewById(R.id.orderNO);
        textViewDateTimeSelector = rootView.findViewById(R.id.textViewDateTimeSelector);
        editTextPrice = rootView.findViewById(R.id.editTextPrice);
        textViewSum = rootView.findViewById(R.id.textViewSum);
        editTextQty = rootView.findViewById(R.id.edittextQty);
        tableLayout_item = rootView.findViewById(R.id.tableLayout_item);
        linearLayoutSaleItem = rootView.findViewById(R.id.linearLayoutSaleItem);
        buttonAddItem = rootView.findViewById(R.id.buttonAddItem);
        buttonCheckItem = rootView.findViewById(R.id.buttonCheckItem);
        saleItemTotal = rootView.findViewById(R.id.saleItemTotal);
        buttonSaleItemSave = rootView.findViewById(R.id.buttonSaleItemSave);
        buttonSaleItemCalcel = rootView.findViewById(R.id.buttonSaleItemCalcel);
        autoCompleteTextViewCustomer = rootView.findViewById(R.id.autoCompleteTextViewCustomer);
        autoCompleteTextViewStockItem = rootView.findViewById(R.id.autoCompleteTextViewStockItem);
        linearLayoutPrint = rootView.findViewById(R.id.linearLayoutPrint);
        linearLayoutDateTimeSelector = rootView.findViewById(R.id.linearLayoutDateTimeSelector);

        textViewOrderNo = rootView.findViewById(R.id.textViewOrderNo);
        textViewCustomer = rootView.findViewById(R.id.textViewCustomer);
        textViewCategory = rootView.findViewById(R.id.textViewCategory);
        textViewAccountType = rootView.findViewById(R.id.textViewAccountType);
        textViewDescription = rootView.findViewById(R.id.textViewDescription);

        textViewListNo = rootView.findViewById(R.id.textViewListNo);
        textViewListDescription = rootView.findViewById(R.id.textViewListDescription);
        textViewListCategory = rootView.findViewById(R.id.textViewListCategory);
        textViewListQuantity = rootView.findViewById(R.id.textViewListQuantity);
        textViewListAmount = rootView.findViewById(R.id.textViewListAmount);
        textViewListAccountType = rootView.findViewById(R.id.textViewListAccountType);
        textViewTotal = rootView.findViewById(R.id.textViewTotal);

        // Both entry fields share one watcher, which recomputes the line preview through sum on
        // every change.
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

        buttonCheckItem.setOnClickListener(this);
        linearLayoutPrint.setOnClickListener(this);
        buttonAddItem.setOnClickListener(this);
        buttonSaleItemCalcel.setOnClickListener(this);
        buttonSaleItemSave.setOnClickListener(this);
        linearLayoutDateTimeSelector.setOnClickListener(this);
    }

    /**
     * Starts a voucher with up to ten lines. Each addSaleItemDetail call rebuilds the table, and
     * it adds a line only when editTextQty holds a number; otherwise that call adds nothing.
     * Each rebuild attaches the cell watchers (getEditTextInfo) to its new cells.
     */
    void initializeTable() {
        addSaleItemDetail();
        addSaleItemDetail();
        addSaleItemDetail();
        addSaleItemDetail();
        addSaleItemDetail();
        addSaleItemDetail();
        addSaleItemDetail();
        addSaleItemDetail();
        addSaleItemDetail();
        addSaleItemDetail();
    }

    /**
     * Applies the app typeface and the translated labels and hints from DorveviaLanguage to the
     * fixed views. The cells that addDetailRowToTable builds later don't get this typeface.
     */
    private void setLanguage() {

        Utilities.editTextHinTypeFace(getContext(), autoCompleteTextViewStockItem);
        Utilities.editTextHinTypeFace(getContext(), autoCompleteTextViewCustomer);

        textViewOrderNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewCustomer.setTypeface(Utilities.getTypeface(getContext()));
        textViewCategory.setTypeface(Utilities.getTypeface(getContext()));
        textViewAccountType.setTypeface(Utilities.getTypeface(getContext()));
        textViewDescription.setTypeface(Utilities.getTypeface(getContext()));
        editTextPrice.setTypeface(Utilities.getTypeface(getContext()));
        editTextQty.setTypeface(Utilities.getTypeface(getContext()));
        textViewSum.setTypeface(Utilities.getTypeface(getContext()));

        textViewListNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewListDescription.setTypeface(Utilities.getTypeface(getContext()));
        textViewListCategory.setTypeface(Utilities.getTypeface(getContext()));
        textViewListQuantity.setTypeface(Utilities.getTypeface(getContext()));
        textViewListAmount.setTypeface(Utilities.getTypeface(getContext()));
        textViewListAccountType.setTypeface(Utilities.getTypeface(getContext()));
        textViewTotal.setTypeface(Utilities.getTypeface(getContext()));

        buttonAddItem.setTypeface(Utilities.getTypeface(getContext()));
        buttonSaleItemSave.setTypeface(Utilities.getTypeface(getContext()));
        buttonSaleItemCalcel.setTypeface(Utilities.getTypeface(getContext()));

        autoCompleteTextViewStockItem.setTypeface(Utilities.getTypeface(getContext()));
        autoCompleteTextViewCustomer.setTypeface(Utilities.getTypeface(getContext()));

        textViewOrderNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));
        textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_partner));
        textViewCategory.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_category));
        textViewAccountType.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_account_type));
        textViewDescription.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_description));
        autoCompleteTextViewStockItem.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_description));
        autoCompleteTextViewCustomer.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_partner));
        editTextPrice.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_amount));
        editTextQty.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_quantity));
        textViewSum.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_total));
        textViewListNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));
        textViewListDescription.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_description));
        textViewListCategory.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_category));
        textViewListQuantity.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_quantity));
        textViewListAmount.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_amount));
        textViewListAccountType.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_account_type));
        textViewTotal.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_total));
        buttonAddItem.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_add_item));
        buttonSaleItemSave.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save));
        buttonSaleItemCalcel.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_cancel));

    }

    /**
     * Loads one group of choices, or every group when type is "all", from ObjectRelationMapping
     * into the matching listMap* list and adapter. The types it recognizes are
     * autocomplete_customer, category, accountType and autocomplete_description, compared without
     * case; any other value loads nothing.
     */
    public void bindSpinner(String type, final String description) {
        if (type.equalsIgnoreCase("autocomplete_customer") || type.equalsIgnoreCase("all")) {
            List<String> spinnerArray = new ArrayList<>();
            listCustomer.clear();
            if (customerFilter) {
                listCustomer = ObjectRelationMapping.getCustomerByAgent(getActivity(), Utilities.getSharedPreferences(getActivity(), ConstantValue.CURRENT_LOGIN_AGENT_ID, ""));
            } else {
                listCustomer = ObjectRelationMapping.getCustomer(getActivity());
            }
            for (int i = 0; i < listCustomer.size(); i++) {
                mapCustomer = new HashMap<>();
                mapCustomer.put("ID", listCustomer.get(i).get_ID().toString());
                // Each partner description is split by Utilities.splitString on ",", and the first
                // two parts joined by a space become the shown name. The split must yield at least
                // two parts; for example "A,B,C" is shown as "A B".
                String[] dataArray = Utilities.splitString(listCustomer.get(i).get_Description().toString(), ",");
                mapCustomer.put("Desc", dataArray[0] + " " + dataArray[1]);
                listMapCustomer.add(mapCustomer);
                spinnerArray.add(dataArray[0] + " " + dataArray[1]);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.autocomplete_dropdown, spinnerArray);
            autoCompleteTextViewCustomer.setAdapter(adapter);
            autoCompleteTextViewCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The click position is a position in the filtered drop-down, not in
                    // listMapCustomer, so the clicked text is matched against each Desc and the
                    // index of the first equal entry is used. For example, after typing narrows
                    // the list to three names, position 0 may be entry 17. If no Desc matches, the
                    // filtered position is used as it is.
                    String clickSelected = (String) parent.getItemAtPosition(pos);
                    for (int i = 0; i < listMapCustomer.size(); i++) {
                        if (listMapCustomer.get(i).get("Desc").equals(clickSelected)) {
                            pos = i;
                            break;
                        }
                    }
                    customerId = listMapCustomer.get(pos).get("ID").toString();
                    customerDesc = listMapCustomer.get(pos).get("Desc").toString();
                }
            });
        }

        // The top category spinner and, through categoryAdapter, every row's category spinner show
        // listMapCategory, so any category spinner position is an index into that list.
        if (type.equalsIgnoreCase("category") || type.equalsIgnoreCase("all")) {
            listCategory.clear();
            listCategory = ObjectRelationMapping.getCategory(getActivity());
            for (int i = 0; i < listCategory.size(); i++) {
                mapCategory = new HashMap<>();
                mapCategory.put("ID", listCategory.get(i).get_ID().toString());
                mapCategory.put("Desc", listCategory.get(i).get_Description().toString());
                listMapCategory.add(mapCategory);
            }
            String[] from = {"Desc"};
            int[] to = {R.id.spinnerCategory};
            // categoryAdapter is replaced on each call; rows built earlier keep the adapter they
            // were given until the next table rebuild.
            categoryAdapter = new myAdapter(getActivity().getApplicationContext(), listMapCategory, R.layout.spinner_item, from, to);
            spinnerCategory.setAdapter(categoryAdapter);
            spinnerCategory.setOnItemSelectedListener(this);
        }

        // Loads the account types into the hidden spinnerSaleType; a selection there replaces
        // accountTypeId and accountTypeDesc through onItemSelected.
        if (type.equalsIgnoreCase("accountType") || type.equalsIgnoreCase("all")) {
            listSaleType.clear();
            listSaleType = ObjectRelationMapping.getAccountType(getActivity());
            for (int i = 0; i < listSaleType.size(); i++) {
                mapSaleType = new HashMap<>();
                mapSaleType.put("ID", listSaleType.get(i).get_ID().toString());
                mapSaleType.put("Desc", listSaleType.get(i).get_Description().toString());
                listMapSaleType.add(mapSaleType);
            }
            String[] from = {"Desc"};
            int[] to = {R.id.spinnerSaleType};
            myAdapter accountTypeAdapter = new myAdapter(getActivity().getApplicationContext(), listMapSaleType, R.layout.spinner_item, from, to);
            spinnerSaleType.setAdapter(accountTypeAdapter);
            spinnerSaleType.setOnItemSelectedListener(this);
        }


        // Reloads the description choices from scratch. listMapDescription is cleared first, so
        // its indexes line up with listDescription and with the adapter's full list.
        if (type.equalsIgnoreCase("autocomplete_description") || type.equalsIgnoreCase("all")) {
            List<String> spinnerArray = new ArrayList<>();
            listDescription.clear();
            mapDescription = null;
            listMapDescription.clear();
            listDescription = ObjectRelationMapping.getIncomeDescription(getActivity());
            for (int i = 0; i < listDescription.size(); i++) {
                mapDescription = new HashMap<>();
                mapDescription.put("ID", listDescription.get(i).get_ID().toString());
                mapDescription.put("Desc", listDescription.get(i).get_Description());
                listMapDescription.add(mapDescription);
                spinnerArray.add(listDescription.get(i).get_Description());
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                    R.layout.autocomplete_dropdown, spinnerArray);
            autoCompleteTextViewStockItem.setAdapter(adapter);
            autoCompleteTextViewStockItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // Maps the clicked text back to its entry in the same way as the partner
                    // drop-down. It then stores the description's ID and text, which the
                    // stock-check button uses, and refreshes the line preview with sum.
                    String clickSelected = (String) parent.getItemAtPosition(pos);
                    for (int i = 0; i < listMapDescription.size(); i++) {
                        if (listMapDescription.get(i).get("Desc").equals(clickSelected)) {
                            pos = i;
                            break;
                        }
                    }
                    descriptionId = listMapDescription.get(pos).get("ID").toString();
                    descriptionDesc = listMapDescription.get(pos).get("Desc").toString();
                    bindSpinner("description", descriptionId);
                    sum();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Dispatches on the reporting spinner's ID and copies the chosen entry's ID and Desc into
        // the matching fields. bindSpinner registers this fragment on spinnerCategory and
        // spinnerSaleType; the chosen category becomes the category of every line added afterward.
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
        // For spinnerStockItem the position indexes both listMapDescription and listDescription,
        // which bindSpinner fills in the same order; the second assignment takes descriptionDesc
        // from listDescription.
        if (spinner.getId() == R.id.spinnerStockItem) {
            descriptionId = listMapDescription.get(position).get("ID").toString();
            descriptionDesc = listMapDescription.get(position).get("Desc").toString();
            descriptionDesc = listDescription.get(position).get_Description().toString();

            bindSpinner("description", descriptionId);
            sum();

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        // Each case handles one view registered in bindView.
        switch (v.getId()) {
            case R.id.buttonAddItem:
                if (v.getId() == R.id.buttonAddItem) {
                    // addSaleItemDetail builds a line from the entry fields and rebuilds the
                    // table, and the next call rebuilds it again from the same list. clear then
                    // empties the entry fields; because the fields share the watcher, each cleared
                    // field reruns sum, which hides the add button.
                    addSaleItemDetail();
                    addDetailRowToTable(listIncomeItemDetails);
                    Utilities.hideSoftKeyboard(getActivity());
                    clear();
                }
                break;
            case R.id.buttonCheckItem:
                try {
                    // The check runs only after a description has been picked from the drop-down,
                    // since the pick sets descriptionId. The picked text is appended to the
                    // quantity-check address, with Login.class given as the response type.
                    if (descriptionId != "") {
                        HttpUrlConnection.pullData(getActivity(), ConstantValue.API_CHECK_QUANTITY + descriptionDesc, Login.class, true);

                    } else {
                        Utilities.showToast(getActivity(), "Enter Description");
                    }
                } catch (Exception ex) {
                    Utilities.showToast(getActivity(), "Enter Description");
                }
                break;
            case R.id.buttonSaleItemCalcel:
                // Cancel drops every line, resets the counter and the total, then reseeds the
                // table as onCreateView does.
                clearItem();
                initializeTable();
                break;
            case R.id.buttonSaleItemSave:
                saveSaleItemHeaderSaleItemDetail();
                break;
            case R.id.linearLayoutDateTimeSelector:
                // The picker opens in date mode. When it finishes, the text it left in
                // Application.dateTime becomes the voucher date that save writes as the header's
                // bizdte.
                new Utilities().DateTimePicker(getActivity(), "date", new Application.ProcessListener() {
                    @Override
                    public void ProcessBegin() {

                    }

                    @Override
                    public void ProcessError() {

                    }

                    @Override
                    public void ProcessEnd() {
                        textViewDateTimeSelector.setText(Application.dateTime);
                    }
                });
                break;
            case R.id.linearLayoutPrint:
                printText = new StringBuilder();
                // The receiver line is "Receiver - " followed by the typed partner text, or just
                // the label when the field is empty.
                String receiver = "Receiver - ";

                if (!autoCompleteTextViewCustomer.getText().toString().equalsIgnoreCase("")
                        && autoCompleteTextViewCustomer.getText() != null && !autoCompleteTextViewCustomer.getText().toString().isEmpty()) {
                    receiver = "Receiver - " + autoCompleteTextViewCustomer.getText();
                }

                String tableHeader = PrintManager.TableHeader(orderNo.getText().toString(), "Date " + textViewDateTimeSelector.getText(), receiver);
                printText.append(PrintManager.TablePreFix(tableHeader));


                // Walks the rows on screen rather than listIncomeItemDetails, so the printout
                // shows the cell text as displayed. Row children are in the order number,
                // description, quantity, price, category; the category spinner at index 4 matches
                // no branch and is not printed.
                for (int i = 0; i < tableLayout_item.getChildCount(); i++) {
                    View child = tableLayout_item.getChildAt(i);

                    if (child != null && child instanceof TableRow) {
                        TableRow row = (TableRow) child;

                        // A row is printed only when neither its quantity cell nor its price cell
                        // reads exactly "0". The test compares text, so any other spelling of zero
                        // is still printed.
                        if (!((TextView) row.getChildAt(2)).getText().toString().equalsIgnoreCase("0") && !((TextView) row.getChildAt(3)).getText().toString().equalsIgnoreCase("0")) {

                            printText.append("<tr>");
                            for (int j = 0; j < row.getChildCount(); j++) {

                                // The number column is centered and the quantity and price columns
                                // are right-aligned through the center and right classes on their
                                // cells.
                                if (j == 0) {
                                    printText.append("<td class=\"center\">" + ((TextView) row.getChildAt(j)).getText() + "</td>");
                                } else if (j == 1) {
                                    printText.append("<td>" + ((TextView) row.getChildAt(j)).getText() + "</td>");
                                } else if (j == 2) {
                                    printText.append("<td class=\"right\">" + ((TextView) row.getChildAt(j)).getText() + "</td>");
                                } else if (j == 3) {
                                    printText.append("<td class=\"right\">" + ((TextView) row.getChildAt(j)).getText() + "</td>");

                                }
                            }
                            printText.append("</tr>");
                        }
                    }
                }

                // The footer total comes from saleItemTotal, the figure footer last wrote, not
                // from a sum of the printed rows.
                String tableFooter = PrintManager.TableFooter("Total", saleItemTotal.getText().toString());
                printText.append(PrintManager.TablePosFix(tableFooter));
                PrintPreview(getContext(), printText.toString());

                break;
        }
    }

    /**
     * Empties the entry fields after a line is added; the partner field, the date and the table
     * are kept.
     */
    public void clear() {
        autoCompleteTextViewStockItem.setText("");
        editTextPrice.setText("");
        editTextQty.setText("");
        autoCompleteTextViewStockItem.setSelection(0);
    }

    /**
     * Builds one line from the entry fields and the current categoryId, appends it and rebuilds
     * the table. If building fails, the catch undoes the counter increment, so failed calls leave
     * no gap in the numbering; for example, a counter at 3 goes to 4 and back to 3.
     */
    private void addSaleItemDetail() {
        orderLineNo++;
        try {
            IncomeExpenseDetail detail = new IncomeExpenseDetail();
            detail.setOrderNO(orderNo.getText().toString());
            detail.setOrderLineNo(String.valueOf(orderLineNo));

            // The item ID is the order number followed by the line number passed through
            // Utilities.FourDigit, so each line of a voucher gets a distinct ID.
            detail.setItemId(orderNo.getText().toString() + Utilities.FourDigit(String.valueOf(orderLineNo)));
            detail.setBizdte(Utilities.getDate(getActivity()));
            detail.setMbid(Utilities.getIMEI(getActivity()));
            detail.setItemCategory(categoryId);
            // The entered amount (commas removed) is the line's price; with none entered, as for
            // the starting rows, the price starts at 0 and is filled in from the line's price cell.
            String price = editTextPrice.getText().toString().replace(",", "");
            detail.setItemPrice(price.equals("") ? 0 : Float.valueOf(price));
            // This step decides whether the line is added: an empty or unparsable quantity throws
            // here, before the line is appended, and the catch below takes over.
            detail.setItemQuqantity(Float.valueOf(editTextQty.getText().toString()));
            String description = autoCompleteTextViewStockItem.getText().toString();

            // A blank description is stored as "..." so the row and the printout show a
            // placeholder.
            if (description.equalsIgnoreCase("")) {
                detail.setDescription("...");
            } else {
                detail.setDescription(description);
            }
            detail.setVoidflg(false);
            listIncomeItemDetails.add(detail);
            // The print area is shown as soon as a line exists; footer, reached through the
            // rebuild below, then shows or hides it again by the total.
            linearLayoutPrint.setVisibility(View.VISIBLE);
            addDetailRowToTable(listIncomeItemDetails);
        } catch (Exception ex) {
            orderLineNo--;
        }
    }

    /**
     * Restores the alternating row colors, transparent for the first child and tinted for the
     * second, before the row click handler highlights the tapped row in green. It starts from a
     * local flag, so its first row may differ from the stripe that addDetailRowToTable gave it.
     */
    public void deselectAll(TableLayout tableLayout) {
        boolean setColor = false;

        int childCount = tableLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            if (setColor) {
                // Again change the color variable value as false.
                setColor = false;
                // Change the Row background color. Here you can use your own color.
                tableLayout.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30, 30));
            } else {
                // Again change the color variable value as true.
                setColor = true;
                // Change the Row background color. Here you can use your own color.
                tableLayout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Cells watched by getEditTextInfo, replaced on each table rebuild. For each row it holds the
     * description, quantity and price EditTexts in that order, so row i's cells sit at indexes 3i
     * to 3i+2.
     */
    ArrayList<EditText> allEditTextList = new ArrayList<>();
    int allEditTextListId;
    /**
     * ID text of the cell edited last, shared with rowKeyRunnable.
     */
    String id;

    /**
     * Discards every row and rebuilds the whole table from list, one row per line, then attaches
     * the cell watchers and recomputes the footer. Every cell view is new after a rebuild, so
     * focus and cursor position in a cell don't carry over. An exception while building rows stops
     * the loop and leaves the rows built so far, and the watchers and footer still run.
     */
    private void addDetailRowToTable(List<IncomeExpenseDetail> list) {
        try {
            tableLayout_item.removeAllViews();
            allEditTextList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                TableRow tableRow = new TableRow(getActivity());
                // Tapping a row clears all highlights through deselectAll and then tints that row
                // green.
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deselectAll(tableLayout_item);
                        v.setBackgroundColor(Color.argb(60, 30, 130, 30));
                    }
                });
                tableRow.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT));
                tableRow.setPadding(5, 5, 5, 5);
                if (setColor) {
                    // Again change the color variable value as false.
                    setColor = false;
                    // Change the Row background color. Here you can use your own color.
                    tableRow.setBackgroundColor(Color.argb(30, 30, 30, 30));
                } else {
                    // Again change the color variable value as true.
                    setColor = true;
                    // Change the Row background color. Here you can use your own color.
                    tableRow.setBackgroundColor(Color.TRANSPARENT);
                }
                //Table cell no
                TextView textviewCellNo = new TextView(getActivity());
                textviewCellNo.setBackgroundResource(R.drawable.cell_border);
                textviewCellNo.setGravity(Gravity.CENTER);
                textviewCellNo.setSingleLine(true);

                textviewCellNo.setMaxWidth(itemWidth);
                textviewCellNo.setMinimumWidth(itemWidth);

                // Shows the line number stored in the detail; after a cancel or a save the
                // numbering restarts at 1.
                textviewCellNo.setText(list.get(i).getOrderLineNo());
                textviewCellNo.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 40));
                textviewCellNo.setTextSize(12);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    textviewCellNo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }


                //Description Cell (A cell)
                //Description line
                EditText editTextDescription = new EditText(getActivity());
                editTextDescription.setBackgroundResource(R.drawable.cell_border);
                editTextDescription.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                editTextDescription.setSingleLine(true);
                editTextDescription.setMaxWidth(4 * itemWidth);

                editTextDescription.setMinimumWidth(4 * itemWidth);
                editTextDescription.setText(list.get(i).getDescription());
                editTextDescription.setEllipsize(TextUtils.TruncateAt.END);
                editTextDescription.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 40));
                editTextDescription.setTextSize(12);
                editTextDescription.setPadding(5, 0, 0, 0);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    editTextDescription.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }

                editTextDescription.setSelectAllOnFocus(true);

                // All three EditTexts and the spinner in a row take the row index as their ID, and
                // the watchers and the row spinner use it as the index into listIncomeItemDetails.
                // The tag tells the watcher which field the cell edits: colA is the description,
                // colC the quantity, colD the price.
                editTextDescription.setId(i);
                editTextDescription.setTag("colA");

                allEditTextList.add(editTextDescription);


                //Category line
                Spinner spinnerCategory = new Spinner(getActivity());
                // Every row spinner shares categoryAdapter, so positions match listMapCategory.
                // Spinner reports its selection after layout, so each new row writes its stored
                // category (set below) into its detail and into the categoryId field.
                spinnerCategory.setAdapter(categoryAdapter);
                spinnerCategory.setBackgroundColor(Color.TRANSPARENT);

                spinnerCategory.setBackgroundResource(R.drawable.cell_border);
                spinnerCategory.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);


                spinnerCategory.setId(i);
                // Writes the picked category into the line whose index is the spinner's ID, and
                // also into the categoryId field, so the last row selection becomes the category
                // for the next added line. The size check skips a spinner whose index is past the
                // end of the current list.
                spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        categoryId = listMapCategory.get(position).get("ID").toString();
                        categoryDesc = listMapCategory.get(position).get("Desc").toString();
                        int spId = parent.getId();

                        if (listIncomeItemDetails.size() > spId) {
                            listIncomeItemDetails.get(spId).setItemCategory(categoryId);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Preselects the row's stored category by finding its ID in listMapCategory; if
                // the list holds the ID more than once, the last match wins. When nothing matches,
                // the spinner stays at its first choice, and its selection report then writes that
                // choice's ID into the line.
                List<Entity> categories = ObjectRelationMapping.getCategoryById(getActivity(), listIncomeItemDetails.get(i).getItemCategory());

                if (categories.size() > 0) {
                    for (Entity entity : categories) {
                        for (int c = 0; c < listMapCategory.size(); c++) {
                            if (listMapCategory.get(c).get("ID").equals(entity.get_ID())) {
                                spinnerCategory.setSelection(c);
                            }
                        }
                    }
                }

                spinnerCategory.setMinimumWidth(2 * itemWidth + itemWidth / 2);
                spinnerCategory.setMinimumHeight(DorveviaCurrentScreen.dpToPx(getContext(),40));
                spinnerCategory.setPadding(5, 0, 0, 0);
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    spinnerCategory.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }


                EditText editTextQuantity = new EditText(getActivity());
                editTextQuantity.setBackgroundResource(R.drawable.cell_border);
                editTextQuantity.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                // Quantity and price are shown through Utilities.CommaSeperateFormat; the watchers
                // remove commas before parsing edits back into the line.
                editTextQuantity.setText(Utilities.CommaSeperateFormat(String.valueOf(list.get(i).getItemQuqantity())));
                editTextQuantity.setSingleLine(true);

                editTextQuantity.setMaxWidth(2 * itemWidth);
                editTextQuantity.setMinimumWidth(2 * itemWidth);
                editTextQuantity.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 40));
                editTextQuantity.setTextSize(12);
                // Quantity cells accept signed whole numbers, and getEditTextInfo parses them with
                // Float.valueOf, as it does prices.
                editTextQuantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);

                editTextQuantity.setSelectAllOnFocus(true);
                editTextQuantity.setPadding(0, 0, 6, 0);

                editTextQuantity.setId(i);
                editTextQuantity.setTag("colC");

                allEditTextList.add(editTextQuantity);

                //Edit text price
                EditText editTextPrice = new EditText(getActivity());
                editTextPrice.setBackgroundResource(R.drawable.cell_border);
                editTextPrice.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                editTextPrice.setText(Utilities.CommaSeperateFormat(String.valueOf(list.get(i).getItemPrice())));
                editTextPrice.setSingleLine(true);

                editTextPrice.setMaxWidth(2 * itemWidth);
                editTextPrice.setMinimumWidth(2 * itemWidth);
                editTextPrice.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 40));
                editTextPrice.setTextSize(12);
                // Price cells take unsigned decimals, unlike the quantity cells, which take signed
                // whole numbers.
                editTextPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                editTextPrice.setSelectAllOnFocus(true);
                editTextPrice.setPadding(0, 0, 6, 0);

                editTextPrice.setId(i);
                editTextPrice.setTag("colD");

                allEditTextList.add(editTextPrice);




                //TextView Account Type
                TextView textViewAccType = new TextView(getActivity());
                textViewAccType.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                textViewAccType.setText(accountTypeDesc);


                textViewAccType.setMaxWidth(2 * itemWidth);
                textViewAccType.setMinimumWidth(2 * itemWidth);
                textViewAccType.setHeight(50);
                textViewAccType.setTextSize(10);




                // Children are added in the order number, description, quantity, price, category;
                // the print code reads them by these indexes.
                tableRow.addView(textviewCellNo);
                tableRow.addView(editTextDescription);
                tableRow.addView(editTextQuantity);
                tableRow.addView(editTextPrice);
                tableRow.addView(spinnerCategory);
                tableLayout_item.addView(tableRow, i);

            }
        } catch (Exception ex) {
            String msg = ex.toString();
        }
        // Watchers are attached only after every cell's starting text is set, so filling the cells
        // neither fires them nor writes back into the lines.
        getEditTextInfo();
        //Table Footer
        footer();
    }

    /**
     * Sums price times quantity over every line and shows it as the voucher total. The save button
     * and print area follow the sign of the running sum after each line, so the full total decides
     * them; with no lines the loop doesn't run and their visibility stays as it was. For example,
     * quantity 2 at 150 and quantity -1 at 100 give 300, then 200, so both stay visible. total is
     * always 0, so the subtractions leave the amount unchanged.
     */
    private void footer(){
        Float total = 0f;

        //For sum Total
        Float amount = 0f;
        for (int i = 0; i < listIncomeItemDetails.size(); i++) {
            amount = amount + Float.valueOf(listIncomeItemDetails.get(i).getItemPrice()) * Float.valueOf(listIncomeItemDetails.get(i).getItemQuqantity());
            try {
                Float transTotalAmount = Float.valueOf(amount - total - total);

                if (transTotalAmount > 0) {
                    buttonSaleItemSave.setVisibility(View.VISIBLE);
                    linearLayoutPrint.setVisibility(View.VISIBLE);
                } else {
                    buttonSaleItemSave.setVisibility(View.INVISIBLE);
                    linearLayoutPrint.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {

            }

        }
        saleItemTotalAmount = Float.valueOf(amount - total);
        saleItemTotal.setText(Utilities.CommaSeperateFormat(saleItemTotalAmount));

    }

    /**
     * Previews the entry fields' line value: the price with commas removed times the quantity,
     * with empty or unparsable input counting as 0. The add button is visible only for a positive
     * product. For example, "1,250" and "2" give 2500.
     */
    private void sum() {
        try {
            Float total;
            try {

                sellingPrice = editTextPrice.getText().toString().replace(",", "");
                total = Float.valueOf(sellingPrice) * Float.valueOf(editTextQty.getText().toString());


            } catch (Exception ex) {
                total = 0f;
            }
            textViewSum.setText(Utilities.CommaSeperateFormat(total.toString()));
            if (total > 0) {
                buttonAddItem.setVisibility(View.VISIBLE);
            } else {
                buttonAddItem.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            textViewSum.setText("Total 0");
            buttonAddItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recomputes the preview from the stored sellingPrice rather than the price field, with the
     * same add-button rule as sum; any parse failure shows "Total 0" and hides the button.
     */
    private void sumDiscount() {
        try {
            Float total = Float.valueOf(sellingPrice) * Float.valueOf(editTextQty.getText().toString());
            textViewSum.setText(Utilities.CommaSeperateFormat(total.toString()));

            if (total > 0) {
                buttonAddItem.setVisibility(View.VISIBLE);
            } else {
                buttonAddItem.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            textViewSum.setText("Total 0");
            buttonAddItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the save button only while the last computed voucher total is positive.
     */
    private void billDiscount() {
        try {
            if (Float.valueOf(saleItemTotalAmount) > 0) {
                buttonSaleItemSave.setVisibility(View.VISIBLE);
            } else {
                buttonSaleItemSave.setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
            buttonSaleItemSave.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Empties the voucher: drops the lines, resets numbering and total, hides save and print, and
     * rebuilds an empty table. With no lines footer leaves the button visibility alone, so the
     * hides here are what set it; the total label is then set to "0" after footer has written it.
     */
    private void clearItem() {
        listIncomeItemDetails.clear();
        orderLineNo = 0;
        saleItemTotalAmount = 0;
        buttonSaleItemSave.setVisibility(View.INVISIBLE);
        linearLayoutPrint.setVisibility(View.INVISIBLE);
        addDetailRowToTable(listIncomeItemDetails);
        saleItemTotal.setText("0");
    }


    /**
     * Saves the voucher as one header plus its lines and their description texts, then clears and
     * reseeds the table whether or not a step failed. A category must have been reported by a
     * spinner first; otherwise categoryId and customerId are reset to empty and nothing is saved.
     */
    private void saveSaleItemHeaderSaleItemDetail() {

        if (categoryId != null && categoryId != "") {
            // Without a location the settings prompt is shown but saving continues, with 0
            // recorded for both coordinates.
            GpsLocationTracker gps = new GpsLocationTracker(getActivity());
            double longitude = 0;
            double latitude = 0;
            // Check if GPS enabled
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                Utilities.showLog("GPS", String.format("latitude: %s", latitude));
                Utilities.showLog("GPS", String.format("longitude: %s", longitude));
            } else {
                gps.showSettingsAlert();
            }
            try {
                // A partner that was typed but not picked leaves customerId empty, so it is
                // created first and the header gets the new ID.
                if (customerId.equalsIgnoreCase("")) {
                    createCustomerIfNotExit();
                }

                IncomeExpenseHeader header = new IncomeExpenseHeader();
                header.setOrdno(orderNo.getText().toString());
                header.setCustomerId(customerId);
                // The header date is the text shown by the date selector, while each line's bizdte
                // is the date from Utilities.getDate taken when the line was added.
                header.setBizdte(textViewDateTimeSelector.getText().toString());
                header.setAccountType(accountTypeId);

                header.setMbid(Utilities.getIMEI(getActivity()));
                header.setAgent(Utilities.getSharedPreferences(getActivity(), ConstantValue.CURRENT_LOGIN_AGENT_ID, ""));
                header.setVoidflg(false);
                header.setSentflg(false);

                header.setGpslong(String.valueOf(longitude));
                header.setGpslatt(String.valueOf(latitude));
                header.setCreatedtetime(Utilities.getDateTimeHour(getActivity()));

                // The header is written first; the description texts and the lines follow in
                // separate calls.
                ObjectRelationMapping.saveIncomeItemHeader(getActivity(), header);
                List<IncomeExpenseDetail> itemList = new ArrayList<>();

                // Drops lines whose price and quantity are both zero or below; a line with only
                // one of them at or below zero is kept. After a removal, i is stepped back so the
                // element that moved into slot i is checked too. For example, lines (0,0), (0,0),
                // (50,1) leave only the last one.
                for (int i = 0; i < listIncomeItemDetails.size(); i++) {
                    try {
                        if (listIncomeItemDetails.get(i).getItemPrice() <= 0 && listIncomeItemDetails.get(i).getItemQuqantity() <= 0) {
                            listIncomeItemDetails.remove(i);
                            i--;
                        }
                    } catch (Exception ex) {

                    }
                }
                // Each remaining line's description is also saved as its own IncomeDescription
                // with a new unique ID and the line's date, one record per line even when texts
                // repeat.
                for (IncomeExpenseDetail entity : listIncomeItemDetails) {
                    IncomeDescription des = new IncomeDescription();
                    des.setIncomeDescriptionId(Utilities.generateUniqueId(getActivity()));
                    des.setDescription(entity.getDescription());
                    des.setUpdateDate(entity.getBizdte());
                    ObjectRelationMapping.saveIncomeExpenseDescription(getActivity(), des);

                }

                ObjectRelationMapping.saveIncomeItemDetail(getActivity(), listIncomeItemDetails);

                // The order number advances only after the lines are saved; an exception before
                // this point leaves the shown number unchanged for the next voucher.
                Utilities.increaseOrderNumber(getActivity());
                orderNo.setText(Utilities.generateOrderNumber(getActivity()));

                Utilities.showToast(getActivity(), "Save Complete");

            } catch (Exception ex) {
                Utilities.showLog("SAVE", ex.toString());
                Utilities.showToast(getActivity(), "Save Error" + ex.toString());
            }
            // Runs after a success and after a caught failure alike, so a failed save also
            // discards the lines on screen.
            clearItem();
            initializeTable();
        } else {

            categoryId = "";
            customerId = "";
            Utilities.showToast(getActivity(), "Required Category");
        }


    }

    // Creates a customer record when none was selected
    public void createCustomerIfNotExit() {
        // The typed partner text becomes the customer name. With no text, the customer is saved as
        // "No Remark" under the fixed ID written here, shared by every voucher without a partner;
        // otherwise a new unique ID is generated and used as both customer ID and account number.
        String remark = autoCompleteTextViewCustomer.getText().toString();
        String customerIdLocal = "";

        if (remark.equalsIgnoreCase("")) {
            remark = "No Remark";
            customerIdLocal = "0000000000";
            customerId = "0000000000";

        } else {
            customerIdLocal = Utilities.generateUniqueId(getActivity());
            customerId = customerIdLocal;
        }
        // The remaining fields get the placeholder text "-" or "0", and mbcustid is set to "new"
        // before InsertOrUpdateCustomer stores the record.
        Customer customer = new Customer();
        customer.setCustomerId(customerIdLocal);
        customer.setAccountNo(customerIdLocal);
        customer.setCustomerName(remark);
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

    //Listener for the quantity and price inputs
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Either branch runs sum, so the hash comparison of the two fields' Editables affects
            // only which branch is taken, not the result.
            if (editTextQty.getText().hashCode() == s.hashCode()) {
                sum();
            } else if (editTextPrice.getText().hashCode() == s.hashCode()) {
                sum();
            }
        }
    };

    /**
     * Log of cell edits, one "id,text" entry per edit, added by rowKeyRunnable half a second after
     * each edit.
     */
    final ArrayList<String> rowKeyValue = new ArrayList<>();

    /**
     * Attaches to each cell in allEditTextList a watcher that writes the cell's text into the line
     * at the cell's ID and reruns footer, so the total follows every keystroke. It is called after
     * each rebuild, and the old cells are discarded together with their watchers, so each cell on
     * screen has one watcher.
     */
    private void getEditTextInfo() {
        for (int i = 0; i < allEditTextList.size(); i++) {
            final int pos = i;
            allEditTextList.get(i).addTextChangedListener(new TextWatcher() {
                private Timer timer = new Timer();
                private final long DELAY = 1000; // milliseconds

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(final CharSequence s, int start, int before, final int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    // id and cellText are fields, not locals, because rowKeyRunnable reads them
                    // later.
                    id = String.valueOf(allEditTextList.get(pos).getId());
                    String tag = String.valueOf(allEditTextList.get(pos).getTag());

                    cellText = s.toString();
                    // The shown format's commas are dropped, and an empty quantity or price cell,
                    // or one holding only a sign or a point, counts as 0, so it stores zero
                    // instead of failing to parse.
                    if (tag.equalsIgnoreCase("colC") || tag.equalsIgnoreCase("colD")) {
                        cellText = cellText.replace(",", "");
                        if (cellText.equalsIgnoreCase("") || cellText.equals("-") || cellText.equals(".")){
                            cellText = "0";
                        }
                    }


                    //record the row key after a short delay
                    Handler handler = new Handler();
                    // The runnable reads id and cellText when it runs, not when it is posted, so
                    // two edits within 500 ms both log the later values. For example, typing "1"
                    // and then "2" quickly into row 0's quantity logs "0,12" twice.
                    handler.postDelayed(rowKeyRunnable, 500);

                    if (tag.equalsIgnoreCase("colA")) {
                        // The cell's ID is its row index, so row 2's description cell writes into
                        // listIncomeItemDetails.get(2).
                        listIncomeItemDetails.get(allEditTextList.get(pos).getId()).setDescription(s.toString());
                    } else if (tag.equalsIgnoreCase("colC")) {
                        listIncomeItemDetails.get(allEditTextList.get(pos).getId()).setItemQuqantity(Float.valueOf(cellText));
                    } else if (tag.equalsIgnoreCase("colD")) {
                        listIncomeItemDetails.get(allEditTextList.get(pos).getId()).setItemPrice(Float.valueOf(cellText));
                    }

                    // footer recomputes the total from the lines without rebuilding the table, so
                    // the cell being typed in keeps its focus.
                    footer();

                }
            });
        }


    }

    Runnable rowKeyRunnable = new Runnable() {
        @Override
        public void run() {
            rowKeyValue.add(id + "," + cellText);

        }
    };


    /**
     * Shows the print dialog with a web view that PrintManager.doWebViewPrint builds from html,
     * and the printText field as its message. The title is the editTextBaseURL preference, or
     * "SmallBusiness App" when it is unset. On OK, when Utilities.sumbukpawlmi returns true, the
     * voucher is printed and then saved; otherwise the lang_lite_version text is shown and nothing
     * is saved.
     */
    public void PrintPreview(final Context context, String html) {

        DorveviaAlertDialog dialog = new DorveviaAlertDialog(getContext());

        DorveviaAlertDialog.onCreateDialog(getContext(),
                1,
                0,
                "",
                Utilities.getSharedPreferences(getActivity(), "editTextBaseURL", "SmallBusiness App"),
                printText.toString(),
                "Save & Print",
                "X",
                "",
                PrintManager.doWebViewPrint(context, html)
        );

        dialog.setDorveviaAlertDialogResultExecute(new DorveviaAlertDialog.DorveviaCustomObjectListener() {
            @Override
            public void onDorveviaAlertDialogResultOK(HashMap<String, String> objectResult, ArrayList<String> records, String message) {
                try {

                    if (Utilities.sumbukpawlmi(context, true)) {

                        // With no Bluetooth printer connection the page goes to a web print job;
                        // otherwise a screenshot of the same web view is sent to
                        // FragmentReport.printPhoto.
                        if (BluetoothPrintDriver.IsNoConnection()) {
                            //create Web Print Job
                            Utilities.showToast(getContext(), "Printer not connected");
                            PrintManager.createWebPrintJob(context, PrintManager.webView);
                        } else {
                            //Capture Screenshot
                            Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(),"Print processing..."));
                            Bitmap screenshot = Utilities.captureScreenShot(context, PrintManager.webView);
                            FragmentReport.printPhoto(getContext(), screenshot,"");
                        }
                        // Saving follows printing, so the dialog's OK both prints and stores the
                        // voucher, and the save then resets the table.
                        saveSaleItemHeaderSaleItemDetail();
                    } else {
                        Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_lite_version));
                    }
                } catch (Exception ex) {
                    Utilities.showToast(getContext(), ex.getMessage());
                }
            }

            @Override
            public void onDorveviaAlertDialogResultCancel(HashMap<String, String> objectResult, ArrayList<String> records, String message) {

            }

        });


    }


    /**
     * Builds a plain-text voucher laid out with runs of the R.string.tab resource and shows it in
     * the same dialog without a web view. On OK it saves in both branches; when sumbukpawlmi
     * returns false it also shows "Printer not found".
     */
    private void PrintPreview() {
        String receiver = "Receiver - ";

        if (!autoCompleteTextViewCustomer.getText().toString().equalsIgnoreCase("")
                && autoCompleteTextViewCustomer.getText() != null && !autoCompleteTextViewCustomer.getText().toString().isEmpty()) {
            receiver = "Receiver " + autoCompleteTextViewCustomer.getText();
        }

        printText = new StringBuilder();
        // The first line is the order number, a run of ten tabs, then the date, with the receiver
        // on the next line.
        printText.append(orderNo.getText()
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + "Date " + textViewDateTimeSelector.getText() + "\n"
                + receiver);

        // Column headings No., Description, Qty and Amount, spaced with tab runs to sit over the
        // row text below.
        printText.append("\n\nNo."
                + getString(R.string.tab) + getString(R.string.tab) + "Description"
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + "Qty"
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + "Amount\n");

        for (int i = 0; i < tableLayout_item.getChildCount(); i++) {
            View child = tableLayout_item.getChildAt(i);
            if (child != null && child instanceof TableRow) {
                TableRow row = (TableRow) child;
                for (int j = 0; j < row.getChildCount(); j++) {

                    if (j == 0) {
                        // Line numbers below 10 get a leading space so one- and two-digit numbers
                        // line up; the number cell always holds the detail's line number, so the
                        // parse gets a whole number.
                        if (Integer.valueOf((((TextView) row.getChildAt(j)).getText()).toString()) < 10) {
                            printText.append(" ");
                        }
                        printText.append(((TextView) row.getChildAt(j)).getText());
                        printText.append(getString(R.string.tab) + getString(R.string.tab));

                    } else if (j == 1) {
                        // After the description the text breaks to a new line and indents with a
                        // long tab run, so the figures print on a line of their own under the
                        // description.
                        printText.append(((TextView) row.getChildAt(j)).getText());
                        printText.append("\n");
                        printText.append(getString(R.string.tab) + getString(R.string.tab)
                                + getString(R.string.tab) + getString(R.string.tab)
                                + getString(R.string.tab) + getString(R.string.tab)
                                + getString(R.string.tab) + getString(R.string.tab)
                                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                                + getString(R.string.tab) + getString(R.string.tab));

                        printText.append(getString(R.string.tab));
                        printText.append(getString(R.string.tab));

                    } else if (j == 3) {
                        // Pads after the price text by its length so the next column lines up: one
                        // character gets four spaces and three tabs, two get three spaces and
                        // three tabs, three get two spaces and two tabs, four or five get one
                        // space and two tabs, and longer text gets one tab.
                        printText.append(((TextView) row.getChildAt(j)).getText());
                        if (((TextView) row.getChildAt(j)).getText().toString().length() == 1) {
                            printText.append("    ");
                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));
                        } else if (((TextView) row.getChildAt(j)).getText().toString().length() == 2) {
                            printText.append("   ");
                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));
                        } else if (((TextView) row.getChildAt(j)).getText().toString().length() == 3) {
                            printText.append("  ");
                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));
                        } else if (((TextView) row.getChildAt(j)).getText().toString().length() == 4) {
                            printText.append(" ");
                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));
                        } else if (((TextView) row.getChildAt(j)).getText().toString().length() == 5) {
                            printText.append(" ");
                            printText.append(getString(R.string.tab));
                            printText.append(getString(R.string.tab));
                        } else {
                            printText.append(getString(R.string.tab));
                        }

                    } else if (j == 4) {
                        printText.append(((TextView) row.getChildAt(j)).getText());
                    }
                }
                printText.append("\n");
            }

        }
        printText.append("\n. . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .");
        printText.append("\nTotal");
        printText.append(getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab));
        printText.append(getString(R.string.tab) + getString(R.string.tab)
                + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab));
        // The total line shows the text of textViewSum, the entry-field preview from sum, not
        // saleItemTotal.
        printText.append(textViewSum.getText());

        DorveviaAlertDialog dialog = new DorveviaAlertDialog(getContext());

        DorveviaAlertDialog.onCreateDialog(getContext(),
                1,
                0,
                "",
                "SmallBusiness",
                printText.toString(),
                "Save & Print",
                "X",
                "",
                null
        );

        dialog.setDorveviaAlertDialogResultExecute(new DorveviaAlertDialog.DorveviaCustomObjectListener() {
            @Override
            public void onDorveviaAlertDialogResultOK(HashMap<String, String> objectResult, ArrayList<String> records, String message) {
                try {
                    if (Utilities.sumbukpawlmi(getContext(), true)) {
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
            public void onDorveviaAlertDialogResultCancel(HashMap<String, String> objectResult, ArrayList<String> records, String message) {

            }

        });


    }


}

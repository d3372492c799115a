/*
 * Runs a screen for entering the income lines of one order, usually for the table or customer
 * passed in the intent. onCreate binds the views, reads the TYPE, TABLE and STATUS extras, and
 * then either starts a fresh order number or reloads the stored lines of an unpaid order. The
 * price and quantity watchers recompute a line total through sum(). Add appends an
 * IncomeExpenseDetail to listIncomeItemDetails, and addDetailRowToTable then rebuilds the whole
 * table and the order total from that list. Save writes a header, one description record per line
 * and the details, then advances the order number. Print turns the table rows into HTML and opens
 * a preview dialog whose OK action prints and then saves.
 */
package com.dorvevia.application.view;

import android.app.Activity;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
 * One instance serves as the click listener for every button and the print area, and as the
 * selection listener for the spinners; onClick and onItemSelected choose their branch by the id of
 * the view that fired.
 */
public class ActivityDailyTableIncome extends  AppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener{

    TextView textViewCategory, textViewDescription,textViewAccountType, textViewListNo, textViewListDescription, textViewListCategory, textViewListQuantity, textViewListAmount, textViewListAccountType, textViewSum, textViewTotal,
    textViewOrderNo, textViewCustomer;
    Spinner spinnerCategory,spinnerSaleType,spinnerStockItem;
    AutoCompleteTextView autoCompleteTextViewCustomer,autoCompleteTextViewStockItem;
    EditText  editTextPrice,editTextQty;
    TableLayout tableLayout_item;
    TextView orderNo,textViewDateTimeSelector;
    LinearLayout  linearLayoutDateTimeSelector,linearLayoutSaleItem,linearLayoutPrint;
    Button buttonAddItem,buttonCheckItem,buttonSaleItemSave,buttonSaleItemCalcel;
    TextView saleItemTotal;

    StringBuilder printText;

    /**
     * An empty customerId means no autocomplete entry was picked, and saving then creates a
     * customer record. categoryId stays null until the category spinner reports a selection, and
     * save refuses to run while it is null or empty. sellingPrice holds the comma-stripped price
     * that sum() last read, and addSaleItemDetail() parses this stored value rather than the price
     * field.
     */
    String customerId="",customerDesc="",categoryId,categoryDesc,descriptionId="",descriptionDesc="",sellingPrice="0",accountTypeId,generateOrderNo,accountTypeDesc,id,quantity;
    CheckBox checkBoxPaid;
    /**
     * orderLineNo counts the lines of the current order starting from 1 and is reset by
     * clearItem(). itemWidth is one twelfth of the screen width, and the six table columns take
     * 1+3+2+1+2+2 = 11 of those units.
     */
    int orderLineNo=0,itemWidth=0;
    Context context;
    /**
     * Flips for every row drawn and is never reset between redraws, so the shade of a redraw's
     * first row depends on how many rows were drawn before it.
     */
    boolean setColor=false;
    /**
     * Holds the order total, the sum of price × quantity over listIncomeItemDetails, as recomputed
     * by addDetailRowToTable.
     */
    float saleItemTotalAmount=0;
    boolean customerFilter=false;
    /**
     * Each map holds an "ID" and a "Desc" key, and the index of an entry in its list is the
     * position the matching spinner or dropdown click is resolved against.
     */
    HashMap<String,String> mapCustomer,mapCategory,mapSaleType,mapDescription;
    ArrayList<HashMap<String,String>> listMapCustomer=new ArrayList<>(), listMapCategory=new ArrayList<>(),listMapSaleType=new ArrayList<>(),listMapDescription=new ArrayList<>();
    
    /**
     * Holds the lines of the order being edited, in display order; the table is always rebuilt
     * from this list, so it is the single source for rows, totals, saving and printing.
     */
    List<IncomeExpenseDetail> listIncomeItemDetails=new ArrayList<>();
    List<Entity> listCustomer=new ArrayList<>(), listCategory=new ArrayList<>(), listSaleType=new ArrayList<>(),listDescription=new ArrayList<>();

    /**
     * Must run after setContentView and before any method that touches these fields. Both the
     * quantity and price fields share one watcher, and this activity handles all of the registered
     * clicks.
     */
    void bindView(){
        spinnerCategory=(findViewById(R.id.spinnerCategory));
        spinnerSaleType=(findViewById(R.id.spinnerSaleType));
        spinnerStockItem=(findViewById(R.id.spinnerStockItem));
        orderNo=(findViewById(R.id.orderNO));
        textViewDateTimeSelector=(findViewById(R.id.textViewDateTimeSelector));
        editTextPrice=(findViewById(R.id.editTextPrice));
        textViewSum=(findViewById(R.id.textViewSum));
        editTextQty=(findViewById(R.id.edittextQty));
        tableLayout_item=(findViewById(R.id.tableLayout_item));

        linearLayoutSaleItem=(findViewById(R.id.linearLayoutSaleItem));
        buttonAddItem=(findViewById(R.id.buttonAddItem));
        buttonCheckItem=(findViewById(R.id.buttonCheckItem));
        saleItemTotal=(findViewById(R.id.saleItemTotal));

        buttonSaleItemSave=(findViewById(R.id.buttonSaleItemSave));
        buttonSaleItemCalcel=(findViewById(R.id.buttonSaleItemCalcel));
        autoCompleteTextViewCustomer=(findViewById(R.id.autoCompleteTextViewCustomer));
        autoCompleteTextViewStockItem=(findViewById(R.id.autoCompleteTextViewStockItem));
        linearLayoutPrint=(findViewById(R.id.linearLayoutPrint));

        linearLayoutDateTimeSelector=(findViewById(R.id.linearLayoutDateTimeSelector));
        textViewOrderNo=(findViewById(R.id.textViewOrderNo));
        textViewCustomer=(findViewById(R.id.textViewCustomer));
        textViewCategory=(findViewById(R.id.textViewCategory));
        textViewAccountType=(findViewById(R.id.textViewAccountType));
        textViewDescription=(findViewById(R.id.textViewDescription));

        textViewListNo=(findViewById(R.id.textViewListNo));
        textViewListDescription=(findViewById(R.id.textViewListDescription));
        textViewListCategory=(findViewById(R.id.textViewListCategory));
        textViewListQuantity=(findViewById(R.id.textViewListQuantity));
        textViewListAmount=(findViewById(R.id.textViewListAmount));
        textViewListAccountType=(findViewById(R.id.textViewListAccountType));
        textViewTotal=(findViewById(R.id.textViewTotal));

        checkBoxPaid=(findViewById(R.id.checkBoxPaid));

        editTextQty.addTextChangedListener(textWatcher);
        editTextPrice.addTextChangedListener(textWatcher);

        linearLayoutDateTimeSelector.setOnClickListener(this);
        buttonSaleItemSave.setOnClickListener(this);
        buttonSaleItemCalcel.setOnClickListener(this);
        buttonAddItem.setOnClickListener(this);
        linearLayoutPrint.setOnClickListener(this);
        buttonCheckItem.setOnClickListener(this);
    }
    /**
     * The order of steps matters. bindView comes before clearItem, which touches the buttons and
     * the table. itemWidth is set before any rows are drawn. clearItem resets orderLineNo so that
     * restored lines are renumbered from 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_table_income);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        context = this;
        hideSoftKeyboard(this);
        bindView();
        textViewDateTimeSelector.setText(Utilities.getDateTime(context));

        // For example, a width of 1080 px gives itemWidth 90, so the description column is 270 px
        // and the category column 180 px.
        itemWidth=Utilities.ScreenSize(context,"width")/12;

        // When the stored flag is "1", bindSpinner loads only the customers of the logged-in agent
        // instead of all customers.
        if(Utilities.getSharedPreferences(context,"checkBoxCustomerControl","0").equalsIgnoreCase("1")){
            customerFilter=true;
        }

        clearItem();

        // TYPE becomes the account type id. TABLE fills the customer field, which is then locked
        // so the order stays tied to that name.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            accountTypeId=bundle.getString("TYPE");
            try{
                autoCompleteTextViewCustomer.setText(bundle.getString("TABLE"));
                autoCompleteTextViewCustomer.setEnabled(false);
            }catch (Exception ex){

            }
            try{
                // Status format: "PAID:" or "UNPAID:<order no>"
                String[] status=Utilities.splitString(bundle.getString("STATUS"),":");
                // If the split result has no element at index 1, the exception is swallowed and
                // todayOrderNo stays empty, which leads to a new order number below.
                String todayOrderNo="";

                try{
                    todayOrderNo =status[1];
                }catch (Exception ex){}

                if(status[0].equalsIgnoreCase("PAID")){
                    checkBoxPaid.setChecked(false);
                }else{
                    checkBoxPaid.setChecked(false);
                }

                // An empty value starts a new order with a generated number; otherwise the stored
                // order number is reused and its saved lines are loaded back.
                if(todayOrderNo.equalsIgnoreCase("")){
                    generateOrderNo=Utilities.generateOrderNumber(context);
                    orderNo.setText(generateOrderNo);
                }else {
                    generateOrderNo=todayOrderNo;
                    orderNo.setText(generateOrderNo);
                    try {
                        // Each stored line is copied and renumbered by addSaleItemDetail(d), and
                        // the table is rebuilt after each one, so after the loop the table and the
                        // total show every restored line.
                        List<IncomeExpenseDetail> detailList = ObjectRelationMapping.getIncomeItemDetailByOrderNo(context,generateOrderNo);
                        for(IncomeExpenseDetail detail:detailList){
                            addSaleItemDetail(detail);
                            addDetailRowToTable(listIncomeItemDetails);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }catch (Exception ex){

            }

        }

        // The table's account-type column shows this value, which is the raw TYPE id from the
        // intent; the sale-type spinner and its label stay hidden.
        accountTypeDesc=accountTypeId;
        spinnerSaleType.setVisibility(View.GONE);
        textViewAccountType.setVisibility(View.GONE);

        // Stores the order's status in shared preferences, keyed by the customer field's text, in
        // the same "PAID:" or "UNPAID:<order no>" form that onCreate reads back from STATUS. The
        // listener is attached only after the restore above, so the setChecked calls there write
        // nothing.
        checkBoxPaid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    Utilities.putSharedPreferences(context, autoCompleteTextViewCustomer.getText().toString(), "PAID:");
                } else{
                    Utilities.putSharedPreferences(context, autoCompleteTextViewCustomer.getText().toString(), "UNPAID:"+orderNo.getText().toString());
                }
            }
        });
        setLanguage();

        // "all" loads the customer, category, account-type and description lists in a single call.
        bindSpinner("all","");
    }

    /**
     * In onCreate there may be no focused view, so getCurrentFocus() returns null and the call
     * throws. The catch then falls back to asking the window to keep the soft keyboard hidden.
     */
    public void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }catch (Exception ex){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }
    /**
     * Applies the app typeface and the localized texts, looked up by DorveviaLanguage keys, to the
     * labels, hints and buttons. It needs bindView to have run first.
     */
    private void setLanguage(){
        Utilities.editTextHinTypeFace(context,autoCompleteTextViewStockItem);
        Utilities.editTextHinTypeFace(context,autoCompleteTextViewCustomer);
        textViewOrderNo.setTypeface(Utilities.getTypeface(context));
        textViewCustomer.setTypeface(Utilities.getTypeface(context));
        textViewCategory.setTypeface(Utilities.getTypeface(context));
        textViewAccountType.setTypeface(Utilities.getTypeface(context));
        textViewDescription.setTypeface(Utilities.getTypeface(context));

        editTextPrice.setTypeface(Utilities.getTypeface(context));
        editTextQty.setTypeface(Utilities.getTypeface(context));
        textViewSum.setTypeface(Utilities.getTypeface(context));

        textViewListNo.setTypeface(Utilities.getTypeface(context));
        textViewListDescription.setTypeface(Utilities.getTypeface(context));
        textViewListCategory.setTypeface(Utilities.getTypeface(context));
        textViewListQuantity.setTypeface(Utilities.getTypeface(context));
        textViewListAmount.setTypeface(Utilities.getTypeface(context));
        textViewListAccountType.setTypeface(Utilities.getTypeface(context));
        textViewTotal.setTypeface(Utilities.getTypeface(context));

        buttonAddItem.setTypeface(Utilities.getTypeface(context));
        buttonSaleItemSave.setTypeface(Utilities.getTypeface(context));
        buttonSaleItemCalcel.setTypeface(Utilities.getTypeface(context));
        autoCompleteTextViewStockItem.setTypeface(Utilities.getTypeface(context));
        autoCompleteTextViewCustomer.setTypeface(Utilities.getTypeface(context));

        textViewOrderNo.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_no));
        textViewCustomer.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_partner));
        textViewCategory.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_category));
        textViewAccountType.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_account_type));
        textViewDescription.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_description));

        autoCompleteTextViewStockItem.setHint(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_description));
        autoCompleteTextViewCustomer.setHint(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_partner));

        editTextPrice.setHint(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_amount));
        editTextQty.setHint(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_quantity));
        textViewSum.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_total));

        textViewListNo.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_no));
        textViewListDescription.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_description));
        textViewListCategory.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_category));
        textViewListQuantity.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_quantity));
        textViewListAmount.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_amount));
        textViewListAccountType.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_account_type));
        textViewTotal.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_total));

        buttonAddItem.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_add_item));
        buttonSaleItemSave.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_save));
        buttonSaleItemCalcel.setText(DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_cancel));

    }

    // Bind Data to Spinner
    public void bindSpinner(String type, String relatedTypeId){
        if(type.equalsIgnoreCase("autocomplete_customer") || type.equalsIgnoreCase("all")){
            List<String> list = new ArrayList<String>();

            // The cleared list is immediately replaced by the query result, so the clear only
            // drops the old reference's contents.
            listCustomer.clear();

            if(customerFilter){
                listCustomer = ObjectRelationMapping.getCustomerByAgent(context, Utilities.getSharedPreferences(context,ConstantValue.CURRENT_LOGIN_AGENT_ID,""));
            }else{
                listCustomer = ObjectRelationMapping.getCustomer(context);
            }
            for(int i=0;i<listCustomer.size();i++){
                mapCustomer = new HashMap<String,String>();
                mapCustomer.put("ID", listCustomer.get(i).get_ID().toString());
                // The stored description is split at commas and its first two parts are joined
                // with a space, so "Smith,John,..." is shown as "Smith John". A description
                // without a comma makes desc[1] throw, which aborts the whole bind.
                String[] desc = Utilities.splitString(listCustomer.get(i).get_Description().toString(),",");
                mapCustomer.put("Desc", desc[0]+" "+desc[1]);
                listMapCustomer.add(mapCustomer);

                list.add(desc[0]+" "+desc[1]);
            }
            ArrayAdapter adapter = new ArrayAdapter(context,R.layout.autocomplete_dropdown,list);
            autoCompleteTextViewCustomer.setAdapter(adapter);
            // The dropdown shows a filtered subset, so the clicked position need not match an
            // index in listMapCustomer. The clicked text is therefore looked up by "Desc", the
            // first match wins for duplicate names, and the raw position is used only when nothing
            // matches.
            autoCompleteTextViewCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int clickedPosition, long id) {
                    String selected = (String) adapterView.getItemAtPosition(clickedPosition);
                    int position = clickedPosition;
                    for(int x = 0; x < listMapCustomer.size(); x++) {
                        if(listMapCustomer.get(x).get("Desc").equals(selected)) {
                            position = x;
                            break;
                        }
                    }
                    customerId=listMapCustomer.get(position).get("ID").toString();
                    customerDesc=listMapCustomer.get(position).get("Desc").toString();
                }
            });
        }
        // Bind category to category spinner
        if(type.equalsIgnoreCase("category") || type.equalsIgnoreCase("all")){
            // Each category is appended to listMapCategory, and the spinner position passed to
            // onItemSelected indexes that list to get categoryId.
            listCategory.clear();
            listCategory = ObjectRelationMapping.getCategory(context);
            for(int i=0;i<listCategory.size();i++){
                mapCategory = new HashMap<String,String>();
                mapCategory.put("ID", listCategory.get(i).get_ID().toString());
                mapCategory.put("Desc", listCategory.get(i).get_Description().toString());
                listMapCategory.add(mapCategory);
            }

            String[] mapElements = new String[] {"Desc"};
            int[] layoutElements = new int[] {R.id.spinnerCategory};
            myAdapter adapter = new myAdapter(context.getApplicationContext(),listMapCategory, R.layout.spinner_item, mapElements, layoutElements);
            spinnerCategory.setAdapter(adapter);
            spinnerCategory.setOnItemSelectedListener(this);
        }

        // Bind account type to account type spinner
        if(type.equalsIgnoreCase("accountType") || type.equalsIgnoreCase("all")){
            // The account-type list is loaded the same way and feeds the hidden sale-type spinner,
            // whose selection would set accountTypeId and accountTypeDesc.
            listSaleType.clear();
            listSaleType = ObjectRelationMapping.getAccountType(context);

            for(int i=0;i<listSaleType.size();i++){
                mapSaleType = new HashMap<String,String>();
                mapSaleType.put("ID", listSaleType.get(i).get_ID().toString());
                mapSaleType.put("Desc", listSaleType.get(i).get_Description().toString());
                listMapSaleType.add(mapSaleType);
            }

            String[] mapElements = new String[] {"Desc"};
            int[] layoutElements = new int[] {R.id.spinnerSaleType};
            myAdapter adapter = new myAdapter(context.getApplicationContext(),listMapSaleType, R.layout.spinner_item, mapElements, layoutElements);

            spinnerSaleType.setAdapter(adapter);
            spinnerSaleType.setOnItemSelectedListener(this);
        }

        // Bind Description to description autocomplete
        if(type.equalsIgnoreCase("autocomplete_description") || type.equalsIgnoreCase("all")){
            List<String> list = new ArrayList<String>();
            listDescription.clear();
            mapDescription=null;
            listMapDescription.clear();

            listDescription=ObjectRelationMapping.getIncomeDescription(context);
            for (int i=0;i<listDescription.size();i++){
                mapDescription=new HashMap<String,String>();
                mapDescription.put("ID", listDescription.get(i).get_ID().toString());
                mapDescription.put("Desc", listDescription.get(i).get_Description());
                listMapDescription.add(mapDescription);

                list.add(listDescription.get(i).get_Description());
            }
            ArrayAdapter adapter = new ArrayAdapter(context,R.layout.autocomplete_dropdown,list);
            autoCompleteTextViewStockItem.setAdapter(adapter);
            autoCompleteTextViewStockItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int clickedPosition, long id) {
                    // The clicked text is resolved to its real index in the same way as for
                    // customers. sum() is then called so the line total refreshes after a pick.
                    String selected = (String) adapterView.getItemAtPosition(clickedPosition);
                    int position = clickedPosition;
                    for(int x = 0; x < listMapDescription.size(); x++) {
                        if(listMapDescription.get(x).get("Desc").equals(selected)) {
                            position = x;
                            break;
                        }
                    }
                    descriptionId=listMapDescription.get(position).get("ID").toString();
                    descriptionDesc=listMapDescription.get(position).get("Desc").toString();

                    bindSpinner("description",descriptionId);
                    sum();
                }
            });
        }
    }

    @Override
    public void onDestroy( ) {
        super.onDestroy();
    }

    //Implement On Click Event for UI Component
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Appends a line from the current fields and redraws the table, then clears the
            // fields. Clearing fires the watcher, so sum() parses an empty price, shows 0 and
            // hides the Add button until the next valid entry.
            case R.id.buttonAddItem:
                if (view.getId() == R.id.buttonAddItem) {
                    addSaleItemDetail();
                    addDetailRowToTable(listIncomeItemDetails);
                    Utilities.hideSoftKeyboard(ActivityDailyTableIncome.this);
                    clear();
                }
                break;
            // Sends the chosen description text, appended to the quantity-check endpoint, through
            // pullData. If no description was picked, or any exception occurs, a toast asks for a
            // description instead.
            case R.id.buttonCheckItem:
                try{
                    if(descriptionId!=""){
                        HttpUrlConnection.pullData(context, ConstantValue.API_CHECK_QUANTITY+""+descriptionDesc, Login.class, true);
                    }else{
                        Utilities.showToast(context,"Enter Description");
                    }
                }catch (Exception ex){
                    Utilities.showToast(context,"Enter Description");
                }

                break;
            // Drops every entered line and resets the numbering and totals, but leaves the order
            // number as it is.
            case R.id.buttonSaleItemCalcel:
                clearItem();
                break;
            case R.id.buttonSaleItemSave:
                saveSaleItemHeaderSaleItemDetail();
                break;
            // The picker stores its result in the static Application.dateTime, which ProcessEnd
            // copies into the date field that the header later saves as its business date.
            case R.id.linearLayoutDateTimeSelector:
                new Utilities().DateTimePicker(context, "date", new Application.ProcessListener() {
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
            // Builds an HTML receipt from the rows on screen rather than from
            // listIncomeItemDetails. Only columns 0, 1, 3 and 4 (line number, description,
            // quantity and price) are printed; category and account type are skipped.
            case R.id.linearLayoutPrint:
                printText =new StringBuilder();
                String receiver="";

                // An empty customer field gives the label "Receiver - " with no name after it.
                if(autoCompleteTextViewCustomer.getText().toString().equalsIgnoreCase("") || autoCompleteTextViewCustomer.getText()==null || autoCompleteTextViewCustomer.getText().toString().isEmpty()){
                    receiver="Receiver - ";
                }else{
                    receiver = "Receiver - " + autoCompleteTextViewCustomer.getText();
                }
                String tblHeader=PrintManager.TableHeader(orderNo.getText().toString(),"Date " + textViewDateTimeSelector.getText(),receiver);
                printText.append(PrintManager.TablePreFix(tblHeader));
                // Only TableRow children are read, and each TextView's displayed text, including
                // comma formatting, goes into its own cell.
                for(int i=0;i<tableLayout_item.getChildCount();i++){
                    View sub = tableLayout_item.getChildAt(i);
                    if(sub!=null && sub instanceof TableRow){
                        printText.append("<tr>");
                        TableRow row=(TableRow)sub;
                        for(int ii=0;ii<row.getChildCount();ii++){
                            if(ii==0){
                                printText.append("<td class=\"center\">" + ((TextView) row.getChildAt(ii)).getText() + "</td>");
                            }else if(ii==1){
                                printText.append("<td>" + ((TextView) row.getChildAt(ii)).getText() + "</td>");
                            }
                            else if(ii==3){
                                printText.append("<td class=\"right\">" + ((TextView) row.getChildAt(ii)).getText() + "</td>");
                            }else if(ii==4){
                                printText.append("<td class=\"right\">" + ((TextView) row.getChildAt(ii)).getText() + "</td>");
                            }
                        }
                        printText.append("</tr>");
                    }
                }
                // The footer uses the formatted order total from saleItemTotal, not a sum
                // recomputed from the cells.
                String totaltext=PrintManager.TableFooter("Total",saleItemTotal.getText().toString());
                printText.append(PrintManager.TablePosFix(totaltext));

                // printText must be complete before this call, because the dialog also shows
                // printText as its message.
                PrintPreview(context,printText.toString());
                break;
        }
    }
    /**
     * Resetting these fields fires the shared watcher, which recomputes the line total as 0.
     */
    public void clear(){
        autoCompleteTextViewStockItem.setText("");
        editTextPrice.setText("");
        editTextQty.setText("");
        autoCompleteTextViewStockItem.setSelection(0);
    }

    // Add sale item detail
    private void addSaleItemDetail(){
        orderLineNo++;
        try {
            IncomeExpenseDetail detail = new IncomeExpenseDetail();
            detail.setOrderNO(orderNo.getText().toString());
            detail.setOrderLineNo(String.valueOf(orderLineNo));
            // The item id is the order number followed by FourDigit of the line number, which
            // makes it unique within this order.
            detail.setItemId(orderNo.getText().toString()+""+ Utilities.FourDigit(String.valueOf(orderLineNo)));
            detail.setBizdte(Utilities.getDate(context));
            detail.setMbid(Utilities.getIMEI(context));
            detail.setItemCategory(categoryId);
            // Uses the price that sum() last stored, with commas already removed; an empty stored
            // value makes Float.valueOf throw, and the line is rolled back.
            detail.setItemPrice(Float.valueOf(sellingPrice));
            detail.setItemQuqantity(Float.valueOf(editTextQty.getText().toString()));

            String desc = autoCompleteTextViewStockItem.getText().toString();
            // An empty description is stored as "..." so every line has some visible text.
            if(desc.equalsIgnoreCase("")){
                detail.setDescription("...");
            }else{
                detail.setDescription(desc);
            }

            detail.setVoidflg(false);
            listIncomeItemDetails.add(detail);

            // The print area becomes visible once at least one line exists; clearItem hides it
            // again.
            linearLayoutPrint.setVisibility(View.VISIBLE);
        }catch (Exception ex){
            orderLineNo--;
        }
    }

    /**
     * Copies a stored line but gives it this screen's next line number, keeping its item id, date,
     * device id, category, price and quantity. A null description throws, and the increment is
     * rolled back.
     */
    private void addSaleItemDetail(IncomeExpenseDetail d){
        orderLineNo++;
        try {
            IncomeExpenseDetail detail = new IncomeExpenseDetail();
            detail.setOrderNO(d.getOrderNO());
            detail.setOrderLineNo(""+orderLineNo);
            detail.setItemId(d.getItemId());
            detail.setBizdte(d.getBizdte());
            detail.setMbid(d.getMbid());
            detail.setItemCategory(d.getItemCategory());
            detail.setItemPrice(d.getItemPrice());
            detail.setItemQuqantity(d.getItemQuqantity());

            String desc = d.getDescription();
            if(desc.equalsIgnoreCase("")){
                detail.setDescription("...");
            }else{
                detail.setDescription(desc);
            }

            detail.setVoidflg(false);
            listIncomeItemDetails.add(detail);

            linearLayoutPrint.setVisibility(View.VISIBLE);
        }catch (Exception ex){
            orderLineNo--;
        }
    }
    // alternative line color
    public void deselectAll(TableLayout tableLayout){
        boolean alternateColor =false;
        int itemCount =tableLayout.getChildCount();
        for(int i=0;i<itemCount;i++) {
            if(alternateColor){
                tableLayout.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30, 30));
                alternateColor=false;
            }else{
                tableLayout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                alternateColor=true;
            }
        }
    }
    // Add income expense detail to table row
    private void addDetailRowToTable(List<IncomeExpenseDetail> list){

        try {
            tableLayout_item.removeAllViews();
            for (int i = 0; i < list.size(); i++) {
                // The row is final so the click listener below can use it; the listener paints the
                // view it receives.
                final TableRow row = new TableRow(context);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deselectAll(tableLayout_item);
                        v.setBackgroundColor(Color.argb(60, 30, 130, 30));
                    }
                });

                TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(layoutParams);
                row.setPadding(5, 5, 5, 5);

                if (setColor) {
                    setColor = false;
                    row.setBackgroundColor(Color.argb(30, 30, 30, 30));
                } else {
                    setColor = true;
                    row.setBackgroundColor(Color.TRANSPARENT);
                }

                // Each column's width is fixed by setting its minimum and maximum to the same
                // multiple of itemWidth, so the columns line up with the header row.
                TextView tv_RowNo = new TextView(context);
                tv_RowNo.setGravity(Gravity.CENTER_HORIZONTAL);
                tv_RowNo.setSingleLine(true);
                tv_RowNo.setMaxWidth(itemWidth);
                tv_RowNo.setMinimumWidth(itemWidth);
                // Shows the line number stored in the detail, which matches the number used to
                // build the item id.
                tv_RowNo.setText(list.get(i).getOrderLineNo());
                tv_RowNo.setHeight(50);
                tv_RowNo.setTextSize(10);
                tv_RowNo.setPadding(5, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    tv_RowNo.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                TextView tv_Description = new TextView(context);
                tv_Description.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                tv_Description.setSingleLine(true);
                tv_Description.setMaxWidth(itemWidth * 3);
                tv_Description.setMinimumWidth(itemWidth * 3);
                tv_Description.setText(list.get(i).getDescription());
                tv_Description.setEllipsize(TextUtils.TruncateAt.END);
                tv_Description.setHeight(50);
                tv_Description.setTextSize(10);
                tv_Description.setPadding(5, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    tv_Description.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                TextView tv_Category = new TextView(context);
                tv_Category.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                tv_Category.setSingleLine(true);

                String categoryName = "";
                // Looks up the category for each row. If several records come back, the last one's
                // description is used; if none do, the raw category id is shown.
                List<Entity> entities = ObjectRelationMapping.getCategoryById(context, list.get(i).getItemCategory());
                if(entities.size() > 0){
                    for(Entity entity: entities) {
                        categoryName = entity.get_Description().toString();
                    }
                    tv_Category.setText(categoryName);
                }else{
                    tv_Category.setText(list.get(i).getItemCategory());
                }

                tv_Category.setMaxWidth(itemWidth * 2);
                tv_Category.setMinimumWidth(itemWidth * 2);
                tv_Category.setHeight(50);
                tv_Category.setTextSize(10);
                tv_Category.setPadding(5, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                    tv_Category.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                TextView tv_Quantity = new TextView(context);
                tv_Quantity.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                // Quantity and price are floats, so they are formatted from strings such as "2.0"
                // and "1500.0" by CommaSeperateFormat.
                tv_Quantity.setText(Utilities.CommaSeperateFormat(String.valueOf(list.get(i).getItemQuqantity())));
                tv_Quantity.setMaxWidth(itemWidth);
                tv_Quantity.setMinimumWidth(itemWidth);
                tv_Quantity.setHeight(50);
                tv_Quantity.setTextSize(10);

                TextView tv_Price = new TextView(context);
                tv_Price.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                tv_Price.setText(Utilities.CommaSeperateFormat(String.valueOf(list.get(i).getItemPrice())));
                tv_Price.setMaxWidth(itemWidth * 2);
                tv_Price.setMinimumWidth(itemWidth * 2);
                tv_Price.setHeight(50);
                tv_Price.setTextSize(10);
                TextView tv_AccountType = new TextView(context);

                tv_AccountType.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                // Every row shows the same account type, the activity's current accountTypeDesc,
                // because the detail itself stores none.
                tv_AccountType.setText(accountTypeDesc);
                tv_AccountType.setMaxWidth(itemWidth * 2);
                tv_AccountType.setMinimumWidth(itemWidth * 2);
                tv_AccountType.setHeight(50);
                tv_AccountType.setTextSize(10);

                row.addView(tv_RowNo);
                row.addView(tv_Description);
                row.addView(tv_Category);
                row.addView(tv_Quantity);
                row.addView(tv_Price);
                row.addView(tv_AccountType);

                tableLayout_item.addView(row,i);
            }
        }catch (Exception ex){
            ex.toString();
        }

        Float total = 0f;
        Float discount=0f;
        // For example, lines of 2 × 1500 and 1 × 500 give a total of 3500, so Save is shown. With
        // an empty list the loop does not run and Save keeps whatever visibility it had before,
        // which clearItem sets to hidden.
        for(int i = 0; i < list.size(); i++) {
            total += Float.valueOf(list.get(i).getItemPrice())*Float.valueOf(list.get(i).getItemQuqantity());
            Float itemDiscount=0f;
            try{
                // discount and itemDiscount are both 0 here, so the test reduces to the running
                // total being positive.
                if(Float.valueOf(total-discount-itemDiscount)>0){
                    buttonSaleItemSave.setVisibility(View.VISIBLE);
                }else{
                    buttonSaleItemSave.setVisibility(View.INVISIBLE);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        saleItemTotalAmount=total-discount;

        saleItemTotal.setText(Utilities.CommaSeperateFormat(saleItemTotalAmount));
    }
    // Sum of total
    private void sum(){
        try{
            Float total=0f;
            try{
                sellingPrice=editTextPrice.getText().toString().replace(",","");
                total=Float.valueOf(sellingPrice)*Float.valueOf(editTextQty.getText().toString());
            }catch (Exception ex){
            }

            textViewSum.setText(Utilities.CommaSeperateFormat(total.toString()));

            if(total>0){
                buttonAddItem.setVisibility(View.VISIBLE);
            }else{
                buttonAddItem.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            textViewSum.setText("Total 0");
            buttonAddItem.setVisibility(View.INVISIBLE);
        }
    }
    // Line total from the current selling price
    private void sumDiscount(){
        try{
            Float total=Float.valueOf(sellingPrice)*Float.valueOf(editTextQty.getText().toString());

            textViewSum.setText(Utilities.CommaSeperateFormat(total.toString()));

            if(total>0){
                buttonAddItem.setVisibility(View.VISIBLE);
            }else{
                buttonAddItem.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            textViewSum.setText("Total 0");
            buttonAddItem.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Shows Save only while the stored order total is positive and hides it in every other case.
     */
    private void billDiscount() {
        try{

            if(Float.valueOf(saleItemTotalAmount)>0){
                buttonSaleItemSave.setVisibility(View.VISIBLE);
            }else{
                buttonSaleItemSave.setVisibility(View.INVISIBLE);
            }
        }catch (Exception ex){
            buttonSaleItemSave.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must reset orderLineNo together with the list so that the next added line is numbered 1.
     * Redrawing the empty list also sets the total text, which is then overwritten with "0".
     */
    private void clearItem(){
        listIncomeItemDetails.clear();
        orderLineNo=0;
        saleItemTotalAmount=0;
        buttonSaleItemSave.setVisibility(View.INVISIBLE);
        linearLayoutPrint.setVisibility(View.INVISIBLE);

        addDetailRowToTable(listIncomeItemDetails);

        saleItemTotal.setText("0");
    }

    /**
     * Requires a category. It captures the GPS position if one is available, otherwise opens the
     * settings alert and stores 0,0, and creates a customer when none was picked. It then saves
     * the header, one description record per line and all details, and moves on to the next order
     * number.
     */
    private void saveSaleItemHeaderSaleItemDetail(){
        GpsLocationTracker locationTracker;
        double longitude=0,latitude=0;

        // With no category, customerId is also reset, so a customer that was picked must be picked
        // again before the next try.
        if(categoryId==null || categoryId==""){
            categoryId="";
            customerId="";

            Utilities.showToast(context,"Required Category");
        }else{
            locationTracker = new GpsLocationTracker(context);
            // When no location is available, the settings alert is shown and the save still
            // continues with latitude and longitude left at 0.
            if (locationTracker.canGetLocation())
            {
                latitude = locationTracker.getLatitude();
                longitude = locationTracker.getLongitude();

                Utilities.showLog("GPS", String.format("latitude: %s", latitude));
                Utilities.showLog("GPS", String.format("longitude: %s", longitude));
            }
            else
            {
                locationTracker.showSettingsAlert();
            }
            try{

                // Typing a name without clicking a dropdown entry leaves customerId empty, so a
                // customer record is created from the typed text and its new id goes on the
                // header.
                if(customerId.equalsIgnoreCase("")){
                    createCustomerIfNotExit();
                }

                //// Header Entry
                IncomeExpenseHeader expenseHeader = new IncomeExpenseHeader();
                expenseHeader.setOrdno(orderNo.getText().toString());
                expenseHeader.setCustomerId(customerId);//customer id
                expenseHeader.setBizdte(textViewDateTimeSelector.getText().toString());
                expenseHeader.setAccountType(accountTypeId);
                expenseHeader.setMbid(Utilities.getIMEI(context));
                expenseHeader.setAgent(Utilities.getSharedPreferences(context,ConstantValue.CURRENT_LOGIN_AGENT_ID,""));

                // Stores the paid status again at save time, in the same key and format as the
                // checkbox listener, so a later visit with this name sees it.
                if(checkBoxPaid.isChecked()){
                    Utilities.putSharedPreferences(context, autoCompleteTextViewCustomer.getText().toString(), "PAID:");
                } else{
                    Utilities.putSharedPreferences(context, autoCompleteTextViewCustomer.getText().toString(), "UNPAID:"+orderNo.getText().toString());
                }

                expenseHeader.setVoidflg(false);
                expenseHeader.setSentflg(false);
                expenseHeader.setGpslong(String.valueOf(longitude));
                expenseHeader.setGpslatt(String.valueOf(latitude));
                expenseHeader.setCreatedtetime(Utilities.getDateTimeHour(context));

                // Save Income expense header
                ObjectRelationMapping.saveOrUpdateIncomeItemHeader(context,expenseHeader);

                // Save descriptions
                for(IncomeExpenseDetail detail:listIncomeItemDetails)
                {
                    // Each line gets a new IncomeDescription record with a freshly generated id,
                    // even when its text repeats that of an earlier line.
                    IncomeDescription incomeDescription  = new IncomeDescription();
                    incomeDescription.setIncomeDescriptionId(Utilities.generateUniqueId(context));
                    incomeDescription.setDescription(detail.getDescription());
                    incomeDescription.setUpdateDate(detail.getBizdte());
                    ObjectRelationMapping.saveIncomeExpenseDescription(context, incomeDescription);
                }
                //// Detail Entry
                ObjectRelationMapping.saveOrUpdateIncomeItemDetail(context, listIncomeItemDetails);

                // The counter is advanced before generating, so the displayed number is the one
                // for the next order.
                Utilities.increaseOrderNumber(context);
                orderNo.setText(Utilities.generateOrderNumber(context));

                Utilities.showToast(context,"Save Complete");
                onBackPressed();
                // Only a save that went through empties the order; a failed one keeps the entered
                // lines for another try (header and details are saved or updated by order number).
                clearItem();

            }catch (Exception ex){
                Utilities.showLog("SAVE",ex.toString());
                Utilities.showToast(context,"Save Error"+ex.toString());
            }
        }
    }
    /**
     * An empty customer field maps to the fixed id "0000000000" with the name "No Remark";
     * otherwise the typed name gets a newly generated id. Either way customerId is set for the
     * header, and the other customer fields get placeholder values.
     */
    public void createCustomerIfNotExit(){
        String userName = "";

        if(autoCompleteTextViewCustomer.getText().toString().equalsIgnoreCase("")){
            customerId = "0000000000";
            userName = "No Remark";
        }else{
            userName = autoCompleteTextViewCustomer.getText().toString();
            customerId =  Utilities.generateUniqueId(context);
        }

        Customer customer = new Customer();
        customer.setCustomerId(customerId);
        customer.setAccountNo(customerId);
        customer.setCustomerName(userName);
        customer.setContactNo("-");
        customer.setAddress("-");
        customer.setCterm("0");
        customer.setClimit("0");
        customer.setMbid(Utilities.getIMEI(context));
        customer.setMbcustid("new");
        customer.setCreatedte(Utilities.getDate(context));
        customer.setAgent("-");
        customer.setArea("-");
        ObjectRelationMapping.InsertOrUpdateCustomer(context, customer);
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        final Spinner spinner = (Spinner) parent;
        // Customer Select
        if(spinner.getId()==R.id.autoCompleteTextViewCustomer){
            customerId=listMapCustomer.get(position).get("ID").toString();
            customerDesc=listMapCustomer.get(position).get("Desc").toString();
        }
        else if (spinner.getId() == R.id.spinnerCategory) {
            categoryId=listMapCategory.get(position).get("ID").toString();
            categoryDesc=listMapCategory.get(position).get("Desc").toString();
        }else if (spinner.getId() == R.id.spinnerSaleType) {
            accountTypeId=listMapSaleType.get(position).get("ID").toString();
            accountTypeDesc=listMapSaleType.get(position).get("Desc").toString();
        }
        // Description Select
        if(spinner.getId() == R.id.spinnerStockItem){
            descriptionId = listMapDescription.get(position).get("ID").toString();
            descriptionDesc = listMapDescription.get(position).get("Desc").toString();
            // Overwrites the description just read from the map with the one from listDescription
            // at the same position; both lists are built in the same order.
            descriptionDesc = listDescription.get(position).get_Description().toString();

            bindSpinner("description",descriptionId);
            sum();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent){

    }
    /**
     * allEditTextList and rowKeyValue are owned by getEditTextInfo's watchers. rowKeyValue
     * collects entries of the form "view id,quantity".
     */
    final ArrayList<EditText> allEditTextList =new ArrayList<>();
    final ArrayList<String> rowKeyValue = new ArrayList<>();
    int allEditTextListId;
    /**
     * Reads id and quantity when it runs, not when it is posted, so several edits within 500 ms
     * each add an entry carrying the latest values.
     */
    Runnable rowKeyRunnable = new Runnable() {
        @Override
        public void run() {
            rowKeyValue.add(id+","+quantity);
        }
    };
    /**
     * Attaches a watcher to each EditText in allEditTextList. After every change it records that
     * view's id, text and index into shared fields, tags the view with its text, and schedules
     * rowKeyRunnable 500 ms later.
     */
    private void getEditTextInfo() {
        for (int i = 0; i<allEditTextList.size(); i++) {

            final int position=i;

            allEditTextList.get(position).addTextChangedListener(new TextWatcher() {
                private Timer timer=new Timer();
                private final long DELAY = 1000; // milliseconds
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    id=String.valueOf(allEditTextList.get(position).getId());
                    quantity =editable.toString();
                    allEditTextListId=position;
                    allEditTextList.get(position).setTag(quantity);
                    // The Handler is created inside a text callback on the UI thread, so the
                    // delayed runnable also runs on the main looper.
                    Handler handler=new Handler();
                    handler.postDelayed(rowKeyRunnable, 500);
                }
            });
        }
    }
    /**
     * Shared by the price and quantity fields; a change in either one recomputes the line total
     * through sum(), so the Add button follows the current inputs.
     */
    TextWatcher textWatcher =new  TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(editTextPrice.getText().hashCode()==s.hashCode()){
                sum();
            }else if(editTextQty.getText().hashCode()==s.hashCode()){
                sum();
            }
        }
    };
    /**
     * Opens a preview dialog that shows printText and a web view built from html. On OK, if
     * Utilities.sumbukpawlmi allows it, the order is printed and saved: a connected Bluetooth
     * printer gets a bitmap of the web view, and otherwise a system print job is started.
     */
    public void PrintPreview(Context context, final String html){
        // Pop up Alert
        DorveviaAlertDialog resultDialog = new DorveviaAlertDialog(context);
        // The title comes from the "editTextBaseURL" preference, with a fixed fallback, and the
        // web view returned by doWebViewPrint is the one later captured or printed through
        // PrintManager.webView.
        DorveviaAlertDialog.onCreateDialog(context, 1, 0, "", Utilities.getSharedPreferences(context, "editTextBaseURL", "SmallBusiness App"), printText.toString(), "Save & Print", "X", "", PrintManager.doWebViewPrint(context, html));
        resultDialog.setDorveviaAlertDialogResultExecute(new DorveviaAlertDialog.DorveviaCustomObjectListener() {
            @Override
            public void onDorveviaAlertDialogResultOK(HashMap<String, String> mapD, ArrayList<String> arrList, String s) {
                try {
                    boolean allowPrint=Utilities.sumbukpawlmi(context,true);
                    if(allowPrint)
                    {
                        if (!BluetoothPrintDriver.IsNoConnection()) {
                            Utilities.showToast(context, DorveviaLanguage.getLanguage(context,"Print processing..."));
                            Bitmap printBitmap = Utilities.captureScreenShot(context, PrintManager.webView);
                            FragmentReport.printPhoto(context,printBitmap,"");
                        }else{
                            Utilities.showToast(context, "Printer not connected");
                            PrintManager.createWebPrintJob(context, PrintManager.webView);
                        }

                        // The save runs after either print route, so a failed print attempt that
                        // does not throw still records the order.
                        saveSaleItemHeaderSaleItemDetail();
                    }
                    else
                    {
                        Utilities.showToast(context,DorveviaLanguage.getLanguage(context,DorveviaLanguage.lang_lite_version));
                    }
                }
                catch (Exception ex)
                {
                    Utilities.showToast(context, ex.getMessage());
                }
            }

            @Override
            public void onDorveviaAlertDialogResultCancel(HashMap<String, String> mapD, ArrayList<String> arrList, String s) {
            }
        });
    }


    //PrintPreview
    private void PrintPreview()
    {
        String receiver="";

        if(autoCompleteTextViewCustomer.getText().toString().equalsIgnoreCase("") || autoCompleteTextViewCustomer.getText()==null || autoCompleteTextViewCustomer.getText().toString().isEmpty()){
            receiver="Receiver - ";
        }else{
            receiver = "Receiver " + autoCompleteTextViewCustomer.getText();
        }
        printText =new StringBuilder();
        printText.append( orderNo.getText() + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) +"Date "+ textViewDateTimeSelector.getText() + "\n" +  receiver) ;
        printText.append( "\n\nNo." + getString(R.string.tab) + getString(R.string.tab) + "Description" +  getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab)+ "Qty" + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + "Amount\n");
        for(int i=0;i<tableLayout_item.getChildCount();i++){
            View sub = tableLayout_item.getChildAt(i);
            if(sub!=null && sub instanceof TableRow){
                TableRow row=(TableRow)sub;
                for(int ii=0;ii<row.getChildCount();ii++){
                    if(ii==0){
                        // Line numbers below 10 get a leading space, so "7" prints as " 7". The
                        // text must be a whole number, because Integer.valueOf throws otherwise.
                        if(Integer.valueOf(((TextView) row.getChildAt(ii)).getText().toString()) < 10){
                            printText.append(" ");
                        }
                        printText.append(((TextView) row.getChildAt(ii)).getText());
                        printText.append( getString(R.string.tab) + getString(R.string.tab)  );
                    }else if(ii==1){
                        printText.append(((TextView) row.getChildAt(ii)).getText());
                        printText.append("\n");
                        printText.append( getString(R.string.tab)  + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) +  getString(R.string.tab)
                        );

                        printText.append( getString(R.string.tab)) ;

                        printText.append( getString(R.string.tab) ) ;
                    }else if(ii==3){
                        printText.append(((TextView) row.getChildAt(ii)).getText());
                        // Pads the quantity column by its text length so the amounts line up. For
                        // example, "12" gets three spaces and three tabs, "1,500" one space and
                        // two tabs, and anything longer than five characters a single tab.
                        if(((TextView) row.getChildAt(ii)).getText().toString().length()==1){
                            printText.append("    ");
                            printText.append( getString(R.string.tab)) ;
                            printText.append( getString(R.string.tab)) ;
                            printText.append( getString(R.string.tab)) ;
                        }else if(((TextView) row.getChildAt(ii)).getText().toString().length()==2){
                            printText.append("   ");

                            printText.append( getString(R.string.tab)) ;
                            printText.append( getString(R.string.tab)) ;
                            printText.append( getString(R.string.tab)) ;
                        }else if(((TextView) row.getChildAt(ii)).getText().toString().length()==3){
                            printText.append("  ");
                            printText.append( getString(R.string.tab)) ;
                            printText.append( getString(R.string.tab)) ;
                        }else if(((TextView) row.getChildAt(ii)).getText().toString().length()==4){
                            printText.append(" ") ;
                            printText.append( getString(R.string.tab)) ;
                            printText.append( getString(R.string.tab)) ;
                        }else if(((TextView) row.getChildAt(ii)).getText().toString().length()==5){
                            printText.append(" ") ;
                            printText.append( getString(R.string.tab)) ;
                            printText.append( getString(R.string.tab)) ;
                        }else{
                            printText.append( getString(R.string.tab) ) ;
                        }
                    }else if(ii==4){
                        printText.append(((TextView) row.getChildAt(ii)).getText());
                    }
                }
                printText.append("\n");
            }
        }
        // Bill Footer
        printText.append( "\n. . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . . .");
        printText.append( "\nTotal");
        printText.append( getString(R.string.tab)  + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) +  getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) + getString(R.string.tab) );
        printText.append( getString(R.string.tab)  +  getString(R.string.tab)  +  getString(R.string.tab) + getString(R.string.tab) +  getString(R.string.tab) );
        // The footer amount is read from textViewSum, the line-total field, rather than from
        // saleItemTotal.
        printText.append(textViewSum.getText());

        // Pop up Alert
        DorveviaAlertDialog resultDialog = new DorveviaAlertDialog(context);
        DorveviaAlertDialog.onCreateDialog(context, 1, 0, "", "SmallBusiness", printText.toString(), "Save & Print", "X", "", null);
        resultDialog.setDorveviaAlertDialogResultExecute(new DorveviaAlertDialog.DorveviaCustomObjectListener() {
            @Override
            public void onDorveviaAlertDialogResultOK(HashMap<String, String> mapD, ArrayList<String> arrList, String s) {
                try {
                    boolean allowPrint=Utilities.sumbukpawlmi(context,true);
                    if(allowPrint)
                    {
                        // When printing is allowed the order is only saved here; no print job is
                        // started on this path.
                        saveSaleItemHeaderSaleItemDetail();
                    }
                    else
                    {
                        Utilities.showToast(context,"Printer not found");
                        saveSaleItemHeaderSaleItemDetail();
                    }
                }
                catch (Exception ex)
                {
                    Utilities.showToast(context, ex.getMessage());
                }
            }
            @Override
            public void onDorveviaAlertDialogResultCancel(HashMap<String, String> mapD, ArrayList<String> arrList, String s) {
            }
        });
    }
}

/*
 * Runs the stock screen: a form for adding or editing stock items and their sub-items, a table
 * listing every root item followed by its sub-items, barcode scanning for new items, and QR
 * display and printing. onCreateView binds the views, sets the column width unit, loads the
 * category spinner and then builds the table; that order matters because the row click handlers
 * search the loaded category list. The row handlers (edit, "+" and sub-item edit) load a record
 * into the form and set the shared fields generateId, subId, barcodeNumber and categoryId, and
 * they show exactly one save button. The matching branch of onClick reads that state, saves
 * through ObjectRelationMapping, rebuilds the table and clears the ids. A scan result arriving in
 * onActivityResult stores barcodeNumber for the next root-item save.
 */
package com.dorvevia.application.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.adapter.myAdapter;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.model.Stock;
import com.dorvevia.application.view.barcodereader.BarcodeCaptureActivity;
import com.dorvevia.application.view.printmanager.PrintManager;
import com.dorvevia.utilities.DorveviaCurrentScreen;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One instance is the click listener for every button and for the scan and print labels, and the
 * item-selected listener for the category spinner. onClick tells the sources apart by view id.
 */
public class FragmentAddStockItem extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    TextView textViewPrice,textViewAction,textViewDescription,textViewNo;
    LinearLayout headerView,qrArea,printArea;
    /**
     * Column width unit in pixels, set in onCreateView before any row is built. Every table column
     * width is a multiple or fraction of it, and it stays 0 until then.
     */
    private int itemWidth = 0;
    /**
     * Stripe toggle shared by generateView and generateSubItemView, so root and sub rows alternate
     * as one sequence. It is not reset when the table is rebuilt, so the first row's shade after a
     * rebuild depends on how many rows were drawn before.
     */
    private boolean setColor = false;
    EditText edittextItem,edittextSellingPrice,edittextBuyingPrice,edittextQuantity,edittextMinimumQuantity,edittextBaseUnit,edittextUOM;
    TextView itemId,textViewInfo,textViewPringQR;
    Spinner spinnerCategory;
    Button buttonAddItem,buttonEditItem,buttonAddSubItem,buttonEditSubItem;
    TableLayout tableLayout_list ;
    /**
     * Form state shared by the row handlers and the save branches. generateId is the id of the
     * record being saved (null means a new one is needed), subId is the parent id for a sub-item,
     * and barcodeNumber comes from a scan or from the row being edited.
     */
    String generateId = null,subId=null,barcodeNumber=null;
    /**
     * Scratch map, replaced with a new instance for each category in bindSpinner so that every
     * list entry keeps its own values.
     */
    HashMap<String, String> mapCategory;
    /**
     * Backs the spinner adapter, so a spinner position indexes this list directly. Each entry
     * holds the keys "ID" and "Desc".
     */
    ArrayList<HashMap<String, String>> listHashMapCategory = new ArrayList<HashMap<String, String>>();
    /**
     * Category entities in the same order as listHashMapCategory. The row handlers scan this list
     * to find the spinner position of a record's category.
     */
    List<Entity> listCategory = new ArrayList<Entity>();
    ImageView imageViewQR;
    /**
     * The selected category. It is set by onItemSelected or by a row handler, and each save branch
     * requires it to be non-null.
     */
    String categoryId,categoryDescription;
    ScrollView scrollView;

    /**
     * Log tag used for the barcode messages in onActivityResult.
     */
    private static final String TAG = "BarcodeMain";

    /**
     * Request code passed when the scanner is launched and compared in onActivityResult to
     * recognise its result.
     */
    public static final int RC_BARCODE_CAPTURE = 9001;
    /**
     * Looks up every widget field from the inflated layout. It must run before any other method
     * here, because they all dereference these fields.
     */
    void bindView(View rootView){
        itemId = (TextView)rootView.findViewById(R.id.itemId);
        edittextItem = (EditText)rootView.findViewById(R.id.edittextItem);
        edittextSellingPrice = (EditText)rootView.findViewById(R.id.edittextSellingPrice);
        edittextBuyingPrice = (EditText)rootView.findViewById(R.id.edittextBuyingPrice);
        edittextQuantity = (EditText)rootView.findViewById(R.id.edittextQuantity);
        edittextMinimumQuantity = (EditText)rootView.findViewById(R.id.edittextMinimumQuantity);
        edittextBaseUnit = (EditText)rootView.findViewById(R.id.edittextBaseUnit);
        edittextUOM = (EditText)rootView.findViewById(R.id.edittextUOM);
        spinnerCategory = (Spinner)rootView.findViewById(R.id.spinnerCategory);
        buttonAddItem = (Button)rootView.findViewById(R.id.buttonAddItem);
        buttonEditItem = (Button)rootView.findViewById(R.id.buttonEditItem);
        buttonAddSubItem = (Button)rootView.findViewById(R.id.buttonAddSubItem);
        buttonEditSubItem = (Button)rootView.findViewById(R.id.buttonEditSubItem);

        imageViewQR = (ImageView)rootView.findViewById(R.id.imageViewQR);
        textViewInfo = (TextView)rootView.findViewById(R.id.textViewInfo);
        textViewPringQR = (TextView)rootView.findViewById(R.id.textViewPringQR);

        qrArea = (LinearLayout)rootView.findViewById(R.id.qrArea);
        printArea = (LinearLayout)rootView.findViewById(R.id.printArea);

        textViewNo = (TextView)rootView.findViewById(R.id.textViewNo);
        textViewDescription = (TextView)rootView.findViewById(R.id.textViewDescription);
        textViewPrice = (TextView)rootView.findViewById(R.id.textViewPrice);
        textViewAction = (TextView)rootView.findViewById(R.id.textViewAction);

        scrollView = (ScrollView)rootView.findViewById(R.id.scrollView) ;

        headerView=(LinearLayout)rootView.findViewById(R.id.headerView);
        tableLayout_list = (TableLayout)rootView.findViewById(R.id.tableLayout_list) ;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View viewRoot = inflater.inflate(R.layout.activity_addstockitem,container,false);
        bindView(viewRoot);

        // itemId doubles as the scan button. It shows the scan prompt that bindItem sets, and
        // tapping it starts the barcode scanner.
        itemId.setVisibility(View.VISIBLE);
        itemId.setOnClickListener(this);
        buttonAddItem.setOnClickListener(this);
        buttonEditItem.setOnClickListener(this);
        buttonAddSubItem.setOnClickListener(this);
        buttonEditSubItem.setOnClickListener(this);

        // The screen starts in "new root item" mode: every save button is hidden, then only the
        // add button is shown.
        buttonHide();
        buttonAddItem.setVisibility(View.VISIBLE);


        // Portrait gets wider columns (a fifth of the screen) plus a pinned header; landscape uses
        // an eighth. The table needs 4.8 to 5 * itemWidth in total, e.g. 1080 px portrait gives
        // 216, so 1037 to 1080 px.
        if (Utilities.ScreenSize(getActivity(),"width") < Utilities.ScreenSize(getActivity(),"height")){
            //fix header
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // OnScrollChangeListener exists only from API 23, so on older devices the header
                // scrolls with the content.
                scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Offsets the header's content by the opposite of the scroll distance. For
                        // example, scrollY 300 gives scrollTo(0, -300), which cancels the movement
                        // so the column titles stay visible.
                        headerView.scrollTo(0, -scrollY);
                    }
                });
            }
            itemWidth = Utilities.ScreenSize(getActivity(),"width")/5;
        }else{
            itemWidth = Utilities.ScreenSize(getActivity(),"width")/8;
        }

        // Applies the app typeface to the hint text. setLanguage applies it to the entered text.
        Utilities.editTextHinTypeFace(getContext(),edittextItem);
        Utilities.editTextHinTypeFace(getContext(),edittextBuyingPrice);
        Utilities.editTextHinTypeFace(getContext(),edittextSellingPrice);
        Utilities.editTextHinTypeFace(getContext(),edittextBaseUnit);
        Utilities.editTextHinTypeFace(getContext(),edittextUOM);
        Utilities.editTextHinTypeFace(getContext(),edittextQuantity);
        Utilities.editTextHinTypeFace(getContext(),edittextMinimumQuantity);

        // Labels first, then categories, then rows. bindItem's edit handlers rely on listCategory
        // already being filled by bindSpinner.
        setLanguage();
        bindSpinner("all","");
        bindItem();

        return viewRoot;
    }


    /**
     * Hides all four save buttons. Callers then show the one that matches the current mode, so
     * exactly one save action is offered at a time.
     */
    private void buttonHide(){
        buttonAddItem.setVisibility(View.GONE);
        buttonEditItem.setVisibility(View.GONE);
        buttonAddSubItem.setVisibility(View.GONE);
        buttonEditSubItem.setVisibility(View.GONE);
        textViewPringQR.setOnClickListener(this);
    }


    /**
     * Stores a new id from Utilities in generateId. The add branches call this only when no id is
     * set yet, and then check that the result is not null.
     */
    private void generateStockId(){
        generateId = Utilities.generateUniqueId(getActivity());
    }

    /**
     * Sets the app typeface and localized hints and labels for the form and the table header. The
     * base unit and UOM fields keep their layout hints.
     */
    private void setLanguage(){
        edittextItem.setTypeface(Utilities.getTypeface(getContext()));
        edittextBuyingPrice.setTypeface(Utilities.getTypeface(getContext()));
        edittextSellingPrice.setTypeface(Utilities.getTypeface(getContext()));
        edittextQuantity.setTypeface(Utilities.getTypeface(getContext()));
        edittextMinimumQuantity.setTypeface(Utilities.getTypeface(getContext()));
        edittextBaseUnit.setTypeface(Utilities.getTypeface(getContext()));
        edittextUOM.setTypeface(Utilities.getTypeface(getContext()));
        buttonAddItem.setTypeface(Utilities.getTypeface(getContext()));
        buttonEditItem.setTypeface(Utilities.getTypeface(getContext()));

        edittextItem.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_item_name));
        edittextBuyingPrice.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_buyingprice));
        edittextSellingPrice.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_sellingprice));
        edittextQuantity.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_quantity));
        edittextMinimumQuantity.setHint(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_min_quantity));
        buttonAddItem.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_save));
        buttonEditItem.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_save_edit));

        textViewNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewDescription.setTypeface(Utilities.getTypeface(getContext()));
        textViewPrice.setTypeface(Utilities.getTypeface(getContext()));
        textViewAction.setTypeface(Utilities.getTypeface(getContext()));

        textViewNo.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_no));
        textViewDescription.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_description));
        textViewPrice.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_price));
        textViewAction.setText(DorveviaLanguage.getLanguage(getContext(),DorveviaLanguage.lang_status));
    }

    /**
     * Only "category" or "all" rebuild anything. It reloads categories from ObjectRelationMapping,
     * mirrors each one into an ID/Desc map, and binds a fresh adapter that shows "Desc" in the
     * spinner_item layout.
     */
    public void bindSpinner(String spinnerType,String filter){
        //Bind category
        if (spinnerType.equalsIgnoreCase("category") || spinnerType.equalsIgnoreCase("all")) {
            // Clears both lists before reloading, so a repeated call does not leave stale entries
            // behind. listCategory is then replaced outright by the query result.
            listCategory.clear();
            listHashMapCategory.clear();
            listCategory = ObjectRelationMapping.getCategory(getActivity());

            for (int i = 0; i < listCategory.size(); i++) {
                mapCategory = new HashMap<String, String>();
                mapCategory.put("ID", listCategory.get(i).get_ID().toString());
                mapCategory.put("Desc", listCategory.get(i).get_Description().toString());
                listHashMapCategory.add(mapCategory);
            }
            String[] from = {"Desc"};
            int[] to = {R.id.spinnerCustomerArea};

            myAdapter adapter = new myAdapter(getActivity().getApplicationContext(), listHashMapCategory, R.layout.spinner_item, from, to);
            spinnerCategory.setAdapter(adapter);
            // A non-empty spinner normally reports its initial selection, which sets categoryId to
            // the first category. With no categories, categoryId stays null unless a row handler
            // sets it, and every save is rejected.
            spinnerCategory.setOnItemSelectedListener(this);
        }

    }




    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinnerCategory) {
            categoryId = listHashMapCategory.get(position).get("ID").toString();
            categoryDescription = listHashMapCategory.get(position).get("Desc").toString();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Reloads all stock from ObjectRelationMapping, redraws the table, and restores the scan
     * prompt on itemId. Each successful save calls it so the table shows the saved record.
     */
    public void bindItem(){
        List<Stock> listStockItem = ObjectRelationMapping.getStockInfo(getActivity());
        addDetailRowToTable(listStockItem);
        itemId.setText(getResources().getString(R.string.barcode_scan));
    }

    /**
     * Lays out each root item at index currentRow, followed by its sub-items. For example, item A
     * with two sub-items and item B with none: A goes to row 0, its sub-items to rows 1 and 2, and
     * B to row 3. Any exception ends the whole loop, so the table keeps only the rows added before
     * the failure.
     */
    private void addDetailRowToTable(List<Stock> listItem){
        try{
            int currentRow = 0;
            // Removes the previous rows so a rebuild does not duplicate them.
            tableLayout_list.removeAllViews() ;
            for(int i = 0 ; i < listItem.size();i++) {
                generateView(currentRow,i,listItem);

                // Sub-items are fetched by the root item's id, which the sub-item saves store as
                // parentId.
                List<Stock> listSubItem = ObjectRelationMapping.getStockSubItem(getActivity(), listItem.get(i).getItemId());

                for(int j = 0 ; j < listSubItem.size();j++) {
                    currentRow+=1;
                    generateSubItemView(currentRow,j,listSubItem);

                }
                // Moves past the root item's own row. currentRow has already been advanced once
                // for each sub-item above.
                currentRow+=1;
            }

        }catch(Exception ex){
            ex.toString();
        }

    }

    /**
     * Builds one root-item row with five columns: number, description with base unit, quantity,
     * selling price, and an action column. The row and its edit and "+" cells get index as their
     * view id, and the click handlers use that id to look the record up in listStockItem.
     */
    public void generateView(int currentRow,int index,List<Stock> listStockItem){
        TableRow tableRow = new TableRow(getActivity());
        tableRow.setTag(listStockItem.get(index).getItemId().toString());
        tableRow.setId(index);


        // Tapping a row restores the stripes on every row first, so only one row is highlighted at
        // a time.
        tableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectAll(tableLayout_list);
                view.setBackgroundColor(Color.argb(60,30,130,30));
            }
        });

        tableRow.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT));
        tableRow.setPadding(5, 5, 5, 5);


        // Flips the shared toggle, so this row takes the opposite shade from the previous row,
        // whether that row was a root item or a sub-item.
        if (setColor) {
            setColor = false;
            tableRow.setBackgroundColor(Color.argb(30, 30, 30, 30));
        }
        else {
            setColor = true;
            tableRow.setBackgroundColor(Color.TRANSPARENT);
        }

        TextView textView1 = new TextView(getActivity());
        textView1.setGravity(Gravity.CENTER);
        textView1.setSingleLine(true);
        // Column widths are in units of itemWidth: number 0.5, description 1.5, quantity 1, price
        // 1, action at least 0.8. With itemWidth 216, the number column is 108 px and the
        // description column is 324 px.
        textView1.setMaxWidth(itemWidth/2);
        textView1.setMinimumWidth(itemWidth/2);
        // Numbering counts root items only. Sub-item rows leave this cell empty.
        textView1.setText(String.valueOf(index+1));
        // This height is in raw pixels, while the description cell uses dpToPx(50). The two differ
        // on any screen whose density is not 1.
        textView1.setHeight(50);
        textView1.setTextSize(12);
        textView1.setPadding(5, 0, 5, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        TextView textView2 = new TextView(getActivity());
        textView2.setGravity(Gravity.CENTER);
        textView2.setSingleLine(false);
        textView2.setMaxWidth(itemWidth+itemWidth/2);
        textView2.setMinimumWidth(itemWidth+itemWidth/2);
        textView2.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 50));
        textView2.setTextSize(12);
        textView2.setPadding(5, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView2.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }

        // Low-stock check: both strings are parsed as floats. Quantity "5" with minimum "5" counts
        // as low, so the text turns red and gains a third line. A non-numeric or null value falls
        // into the catch and shows the plain two-line text.
        try {
            Float itemQuantity = Float.parseFloat(listStockItem.get(index).getQuantity());
            Float itemMinimumQuantity = Float.parseFloat(listStockItem.get(index).getMinimumQuantity().toString());
            if (itemQuantity<=itemMinimumQuantity){

                textView2.setTextColor(Color.RED);
                textView2.setText(listStockItem.get(index).getDescription() + "\n        " + listStockItem.get(index).getBaseUnit()+"\n        Low Quantity");
            }else{
                textView2.setText(listStockItem.get(index).getDescription() + "\n        " + listStockItem.get(index).getBaseUnit());
            }
        }catch (Exception ex){
            textView2.setText(listStockItem.get(index).getDescription() + "\n        " + listStockItem.get(index).getBaseUnit());

        }



        TextView textView3 = new TextView(getActivity());
        textView3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView3.setSingleLine(true);
        textView3.setMaxWidth(itemWidth);
        textView3.setMinimumWidth(itemWidth);
        // Quantity and price are shown as their stored strings, without formatting.
        textView3.setText(listStockItem.get(index).getQuantity());
        textView3.setHeight(50);
        textView3.setTextSize(12);
        textView3.setPadding(0, 0, 5, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView3.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }

        TextView textView4 = new TextView(getActivity());
        textView4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView4.setSingleLine(true);
        textView4.setMaxWidth(itemWidth);
        textView4.setMinimumWidth(itemWidth);
        textView4.setText(listStockItem.get(index).getSellingPrice());
        textView4.setHeight(50);
        textView4.setTextSize(12);
        textView4.setPadding(0, 0, 5, 0);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView4.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }



        // Edit cell. Its id is the list index that the click handler uses to fetch this record.
        TextView textView5 = new TextView(getActivity());
        textView5.setTag(listStockItem.get(index).getItemId());
        textView5.setId(index);
        textView5.setGravity(Gravity.CENTER);

        // setBackground needs API 16. Below that the cell is drawn without the border drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView5.setBackground(getResources().getDrawable(R.drawable.button_border));
        }
        textView5.setMaxWidth(itemWidth);
        textView5.setMinimumWidth(itemWidth-itemWidth/5);
        textView5.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 30));
        textView5.setTextSize(12);
        textView5.setTypeface(Utilities.getTypeface(getContext()));
        textView5.setPadding(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView5.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        textView5.setTextColor(getResources().getColor(R.color.colorText));
        textView5.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_edit));
        // Switches the form to "edit root item" mode. It shows the name and buying-price fields,
        // copies every field of the record into the form, and sets generateId and barcodeNumber so
        // the edit branch of onClick saves over this record with its barcode kept.
        textView5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                buttonHide();
                edittextItem.setVisibility(View.VISIBLE);
                edittextBuyingPrice.setVisibility(View.VISIBLE);
                buttonEditItem.setVisibility(View.VISIBLE);

                generateId = listStockItem.get(view.getId()).getItemId();
                barcodeNumber = listStockItem.get(view.getId()).getBarcodeNumber();
                categoryId = listStockItem.get(view.getId()).getCategoryId();

                // Selects the spinner entry whose id matches the record's category, ignoring case.
                // If nothing matches, the spinner keeps its current position. The selection
                // callback then sets categoryId from the spinner.
                for (int i = 0; i < listCategory.size(); i++) {
                    if (categoryId.equalsIgnoreCase(listCategory.get(i).get_ID())) {
                        spinnerCategory.setSelection(i);
                    }
                }
                edittextItem.setText(listStockItem.get(view.getId()).getDescription());
                edittextBuyingPrice.setText(listStockItem.get(view.getId()).getBuyingPrice());
                edittextSellingPrice.setText(listStockItem.get(view.getId()).getSellingPrice());
                edittextQuantity.setText(listStockItem.get(view.getId()).getQuantity());
                edittextMinimumQuantity.setText(listStockItem.get(view.getId()).getMinimumQuantity());
                edittextBaseUnit.setText(listStockItem.get(view.getId()).getBaseUnit());
                edittextUOM.setText(listStockItem.get(view.getId()).getUomRate());
                //qr
                textViewInfo.setText(edittextItem.getText().toString()+"\n"+edittextSellingPrice.getText().toString());
                qrArea.setVisibility(View.VISIBLE);
                itemId.setVisibility(View.GONE);
                // The QR encodes the stored barcode number, which is the item id when no barcode
                // was scanned at creation. A null bitmap from a failed encode clears the image.
                imageViewQR.setImageBitmap(getQRBitmap(listStockItem.get(view.getId()).getBarcodeNumber(),null));

                // Scrolls the form back into view in portrait only, where the table sits below it
                // in the scroll view.
                if ( Utilities.ScreenSize(getActivity(),"width") <  Utilities.ScreenSize(getActivity(),"height")){
                    scrollView.smoothScrollTo(0,0);
                }

            }
        });

        TextView textView6 = new TextView(getActivity());
        textView6.setTag(listStockItem.get(index).getItemId());
        textView6.setId(index);
        textView6.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView6.setBackground(getResources().getDrawable(R.color.colorText));
        }
        textView6.setMaxWidth(itemWidth);
        textView6.setMinimumWidth(itemWidth-itemWidth/5);
        textView6.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 30));
        textView6.setTextSize(20);
        textView6.setTypeface(Utilities.getTypeface(getContext()));
        textView6.setPadding(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView6.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        textView6.setTextColor(Color.RED);
        textView6.setText(DorveviaLanguage.getLanguage(getContext(), "+"));
        // Switches the form to "add sub-item" mode under this root item. generateId is cleared so
        // the save branch generates a fresh id, and subId takes the parent's id. The name and
        // buying-price fields are hidden because the sub-item save branches do not read them.
        textView6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                buttonHide();
                edittextItem.setVisibility(View.GONE);
                edittextBuyingPrice.setVisibility(View.GONE);
                buttonAddSubItem.setVisibility(View.VISIBLE);

                generateId = null;
                subId = listStockItem.get(view.getId()).getItemId();
                barcodeNumber = listStockItem.get(view.getId()).getBarcodeNumber();
                categoryId = listStockItem.get(view.getId()).getCategoryId();

                for (int i = 0; i < listCategory.size(); i++) {
                    if (categoryId.equalsIgnoreCase(listCategory.get(i).get_ID())) {
                        spinnerCategory.setSelection(i);
                    }
                }
                // The sub-item's own fields start empty. Only the category is carried over from
                // the parent.
                edittextSellingPrice.setText("");
                edittextQuantity.setText("");
                edittextMinimumQuantity.setText("");
                edittextBaseUnit.setText("");
                edittextUOM.setText("");
                // The QR area is hidden in this mode, although its image is still refreshed with
                // the parent's barcode.
                qrArea.setVisibility(View.GONE);
                itemId.setVisibility(View.GONE);
                imageViewQR.setImageBitmap(getQRBitmap(listStockItem.get(view.getId()).getBarcodeNumber(),null));

                if ( Utilities.ScreenSize(getActivity(),"width") <  Utilities.ScreenSize(getActivity(),"height")){
                    scrollView.smoothScrollTo(0,0);
                }

            }
        });

        // Stacks the edit and "+" cells vertically in the fifth column.
        LinearLayout linearLayout1 = new LinearLayout(getContext());
        linearLayout1.addView(textView5);
        linearLayout1.addView(textView6);
        linearLayout1.setOrientation(LinearLayout.VERTICAL);
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            linearLayout1.setBackground(getResources().getDrawable(R.drawable.spinner_border));
        }

        tableRow.addView(textView1);
        tableRow.addView(textView2);
        tableRow.addView(textView3);
        tableRow.addView(textView4);
        tableRow.addView(linearLayout1);



        // Inserts at the computed position, so each root row lands directly above its sub-item
        // rows.
        tableLayout_list.addView(tableRow, currentRow);
    }

    /**
     * Builds one sub-item row with the same column widths as a root row. The number cell is left
     * blank and the description shows only the indented base unit. There is only an edit cell and
     * no "+", so this screen creates a single level of nesting.
     */
    public void generateSubItemView(int currentRow,int index,List<Stock> listSubItem){
        TableRow tableRow = new TableRow(getActivity());
        tableRow.setTag(listSubItem.get(index).getItemId().toString());
        tableRow.setId(index);


        tableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deselectAll(tableLayout_list);
                view.setBackgroundColor(Color.argb(60,30,130,30));
            }
        });

        tableRow.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT));
        tableRow.setPadding(5, 5, 5, 5);


        if (setColor) {
            setColor = false;
            tableRow.setBackgroundColor(Color.argb(30, 30, 30, 30));
        }
        else {
            setColor = true;
            tableRow.setBackgroundColor(Color.TRANSPARENT);
        }

        TextView textView1 = new TextView(getActivity());
        textView1.setGravity(Gravity.CENTER);
        textView1.setSingleLine(true);
        textView1.setMaxWidth(itemWidth/2);
        textView1.setMinimumWidth(itemWidth/2);
        textView1.setHeight(50);
        textView1.setTextSize(12);
        textView1.setPadding(5, 0, 5, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView1.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        TextView textView2 = new TextView(getActivity());
        textView2.setGravity(Gravity.CENTER);
        textView2.setSingleLine(false);
        textView2.setMaxWidth(itemWidth+itemWidth/2);
        textView2.setMinimumWidth(itemWidth+itemWidth/2);
        textView2.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 40));
        textView2.setTextSize(12);
        textView2.setPadding(5, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView2.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }

        //Minimum Quantity
        Float itemQuantity = Float.parseFloat(listSubItem.get(index).getQuantity().toString());
        Float itemMinimumQuantity = Float.parseFloat(listSubItem.get(index).getMinimumQuantity().toString());
        if (itemQuantity<=itemMinimumQuantity){

            textView2.setTextColor(Color.RED);
            textView2.setText("        " + listSubItem.get(index).getBaseUnit()+"\n        Low Quantity");
        }else{
            textView2.setText("        " + listSubItem.get(index).getBaseUnit());
        }


        TextView textView3 = new TextView(getActivity());
        textView3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView3.setSingleLine(true);
        textView3.setMaxWidth(itemWidth);
        textView3.setMinimumWidth(itemWidth);
        textView3.setText(listSubItem.get(index).getQuantity());
        textView3.setHeight(50);
        textView3.setTextSize(12);
        textView3.setPadding(0, 0, 5, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView3.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

        }

        TextView textView4 = new TextView(getActivity());
        textView4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView4.setSingleLine(true);
        textView4.setMaxWidth(itemWidth);
        textView4.setMinimumWidth(itemWidth);
        textView4.setText(listSubItem.get(index).getSellingPrice());
        textView4.setHeight(50);
        textView4.setTextSize(12);
        textView4.setPadding(0, 0, 5, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView4.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }


        TextView textView5 = new TextView(getActivity());
        textView5.setTag(listSubItem.get(index).getItemId());
        textView5.setId(index);
        textView5.setGravity(Gravity.CENTER);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            textView5.setBackground(getResources().getDrawable(R.drawable.button_border));
        }
        textView5.setMaxWidth(itemWidth);
        textView5.setMinimumWidth(itemWidth-itemWidth/5);
        textView5.setHeight(DorveviaCurrentScreen.dpToPx(getContext(), 30));
        textView5.setTextSize(12);
        textView5.setTypeface(Utilities.getTypeface(getContext()));
        textView5.setPadding(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView5.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        textView5.setTextColor(getResources().getColor(R.color.colorText));
        textView5.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_edit));
        // Switches the form to "edit sub-item" mode. generateId is the sub-item's id and subId its
        // parent's, so the save keeps the record attached to the same parent. The spinner is
        // matched against whatever categoryId currently holds, not against a value read from the
        // sub-item.
        textView5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                buttonHide();
                edittextItem.setVisibility(View.GONE);
                edittextBuyingPrice.setVisibility(View.GONE);
                buttonEditSubItem.setVisibility(View.VISIBLE);

                generateId = listSubItem.get(view.getId()).getItemId();
                subId = listSubItem.get(view.getId()).getParentId();
                for (int i = 0; i < listCategory.size(); i++) {
                    if (categoryId.equalsIgnoreCase(listCategory.get(i).get_ID())) {
                        spinnerCategory.setSelection(i);
                    }
                }
                // The name and buying-price fields are filled even though they are hidden. The
                // sub-item edit branch of onClick reads neither of them.
                edittextItem.setText(listSubItem.get(view.getId()).getBaseUnit());
                edittextBuyingPrice.setText("-");
                edittextSellingPrice.setText(listSubItem.get(view.getId()).getSellingPrice());
                edittextQuantity.setText(listSubItem.get(view.getId()).getQuantity());
                edittextMinimumQuantity.setText(listSubItem.get(view.getId()).getMinimumQuantity());
                edittextBaseUnit.setText(listSubItem.get(view.getId()).getBaseUnit());
                edittextUOM.setText(listSubItem.get(view.getId()).getUomRate());
                qrArea.setVisibility(View.GONE);
                itemId.setVisibility(View.GONE);
                if ( Utilities.ScreenSize(getActivity(),"width") <  Utilities.ScreenSize(getActivity(),"height")){
                    scrollView.smoothScrollTo(0,0);
                }
            }
        });

        tableRow.addView(textView1);
        tableRow.addView(textView2);
        tableRow.addView(textView3);
        tableRow.addView(textView4);
        tableRow.addView(textView5);


        tableLayout_list.addView(tableRow, currentRow);
    }


    /**
     * Restripes every row in the table, starting from transparent at child 0 and then alternating:
     * even children are transparent and odd children light gray. This clears any highlight. It
     * uses its own local toggle, so the shared setColor field is left unchanged.
     */
    public void deselectAll(TableLayout tableLayout){
        int count=tableLayout.getChildCount();
        boolean setColor=false;
        for (int i = 0; i < count; i++) {

            if (setColor) {
                setColor = false;
                tableLayout.getChildAt(i).setBackgroundColor(Color.argb(30,30,30,30));
            }
            else {
                setColor = true;
                tableLayout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    @Override
    public void onClick(View v) {
        // Saves a new root item. An id is generated if none is set. When no barcode was scanned,
        // the barcode number falls back to that id, so the QR for the item encodes its id.
        if (v.getId()==R.id.buttonAddItem){
            qrArea.setVisibility(View.GONE);
            String description = edittextItem.getText().toString();
            String buyingPrice = edittextBuyingPrice.getText().toString();
            String sellingPrice = edittextSellingPrice.getText().toString();
            String baseUnit = edittextBaseUnit.getText().toString();
            String uomRate = edittextUOM.getText().toString();
            String quantity = edittextQuantity.getText().toString();
            String minimumQuantity = edittextMinimumQuantity.getText().toString();


            if (generateId ==null||generateId ==""){
                generateStockId();
            }
            if (barcodeNumber ==null||barcodeNumber ==""){
                barcodeNumber = generateId;
            }

            // Every text field and a category must be present. Only emptiness is checked, so
            // prices and quantities are stored as typed.
            if (generateId != null && !description.equalsIgnoreCase("") && !buyingPrice.equalsIgnoreCase("") && !sellingPrice.equalsIgnoreCase("") && !baseUnit.equalsIgnoreCase("")
                    && !uomRate.equalsIgnoreCase("") && !quantity.equalsIgnoreCase("") && !minimumQuantity.equalsIgnoreCase("") && categoryId != null) {

                Stock item = new Stock();
                item.setItemId(generateId);
                // "root" marks a top-level record. Sub-items store their parent's id here instead,
                // which is how getStockSubItem finds them.
                item.setParentId("root");
                item.setBarcodeNumber(barcodeNumber);
                item.setDescription(edittextItem.getText().toString());
                item.setBuyingPrice(edittextBuyingPrice.getText().toString());
                item.setSellingPrice(edittextSellingPrice.getText().toString());
                item.setQuantity(edittextQuantity.getText().toString());
                item.setMinimumQuantity(edittextMinimumQuantity.getText().toString());
                item.setBaseUnit(edittextBaseUnit.getText().toString());
                item.setUomRate(edittextUOM.getText().toString());
                item.setUpdateDate(Utilities.getDate(getActivity()));
                item.setCategoryId(categoryId);
                // The add and edit branches all use this same call and differ only in the id and
                // parentId they pass.
                ObjectRelationMapping.InsertOrUpdateStock(getActivity(), item);

                edittextItem.setVisibility(View.VISIBLE);
                edittextBuyingPrice.setVisibility(View.VISIBLE);
                edittextItem.setText("");
                edittextBuyingPrice.setText("");
                edittextSellingPrice.setText("");
                edittextBaseUnit.setText("");
                edittextUOM.setText("");
                Utilities.showToast(getActivity(),DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save_success));

                // Returns to "new root item" mode and redraws the table. The ids are cleared after
                // the redraw, so the next save generates a new id. On a rejected save, the id
                // generated above stays set and is reused by the next attempt.
                buttonHide();
                buttonAddItem.setVisibility(View.VISIBLE);
                bindItem();
                generateId = null;
                barcodeNumber = null;
            } else {
                Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_require));

            }
        } else if (v.getId()==R.id.buttonAddSubItem){
            // Saves a new sub-item under subId, which the "+" handler set. Only price, unit,
            // quantity, minimum and UOM rate are stored. Description, buying price, barcode and
            // category are not set on the record, although categoryId must still be non-null to
            // pass the check.
            qrArea.setVisibility(View.GONE);
            String sellingPrice = edittextSellingPrice.getText().toString();
            String baseUnit = edittextBaseUnit.getText().toString();
            String uomRate = edittextUOM.getText().toString();
            String quantity = edittextQuantity.getText().toString();
            String minimumQuantity = edittextMinimumQuantity.getText().toString();

            if (generateId ==null||generateId ==""){
                generateStockId();
            }

            if (generateId != null && !sellingPrice.equalsIgnoreCase("") && !baseUnit.equalsIgnoreCase("")
                    && !uomRate.equalsIgnoreCase("") && !quantity.equalsIgnoreCase("") && !minimumQuantity.equalsIgnoreCase("") && categoryId != null) {

                Stock item = new Stock();
                item.setItemId(generateId);
                item.setParentId(subId);
                item.setSellingPrice(edittextSellingPrice.getText().toString());
                item.setBaseUnit(edittextBaseUnit.getText().toString());
                item.setQuantity(edittextQuantity.getText().toString());
                item.setMinimumQuantity(edittextMinimumQuantity.getText().toString());
                item.setUomRate(edittextUOM.getText().toString());
                item.setUpdateDate(Utilities.getDate(getActivity()));
                ObjectRelationMapping.InsertOrUpdateStock(getActivity(), item);

                edittextItem.setVisibility(View.VISIBLE);
                edittextBuyingPrice.setVisibility(View.VISIBLE);
                edittextItem.setText("");
                edittextBuyingPrice.setText("");
                edittextSellingPrice.setText("");
                edittextQuantity.setText("");
                edittextMinimumQuantity.setText("");
                edittextBaseUnit.setText("");
                edittextUOM.setText("");
                Utilities.showToast(getActivity(),DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save_success));

                buttonHide();
                buttonAddItem.setVisibility(View.VISIBLE);
                bindItem();
                // All three are cleared, so a later Save cannot attach to the same parent or reuse
                // the id or the parent's barcode.
                subId = null;
                generateId = null;
                barcodeNumber = null;
                itemId.setVisibility(View.VISIBLE);


            } else {
                Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_require));

            }

        }else if (v.getId()==R.id.buttonEditItem){
            // Saves over an existing root item. No id is generated here, so generateId must have
            // been set by a row's edit handler. Without it the save is rejected with the
            // "required" message.
            qrArea.setVisibility(View.GONE);
            String description = edittextItem.getText().toString();
            String buyingPrice = edittextBuyingPrice.getText().toString();
            String sellingPrice = edittextSellingPrice.getText().toString();
            String baseUnit = edittextBaseUnit.getText().toString();
            String uomRate = edittextUOM.getText().toString();
            String quantity = edittextQuantity.getText().toString();
            String minimumQuantity = edittextMinimumQuantity.getText().toString();


            if (generateId != null && !description.equalsIgnoreCase("") && !buyingPrice.equalsIgnoreCase("") && !sellingPrice.equalsIgnoreCase("") && !baseUnit.equalsIgnoreCase("")
                    && !uomRate.equalsIgnoreCase("") && !quantity.equalsIgnoreCase("") && !minimumQuantity.equalsIgnoreCase("") && categoryId != null) {

                Stock item = new Stock();
                item.setItemId(generateId);
                item.setParentId("root");
                // barcodeNumber was loaded from the row by the edit handler, so the item keeps its
                // barcode across edits.
                item.setBarcodeNumber(barcodeNumber);
                item.setDescription(edittextItem.getText().toString());
                item.setBuyingPrice(edittextBuyingPrice.getText().toString());
                item.setSellingPrice(edittextSellingPrice.getText().toString());
                item.setBaseUnit(edittextBaseUnit.getText().toString());
                item.setQuantity(edittextQuantity.getText().toString());
                item.setMinimumQuantity(edittextMinimumQuantity.getText().toString());
                item.setUomRate(edittextUOM.getText().toString());
                item.setUpdateDate(Utilities.getDate(getActivity()));
                item.setCategoryId(categoryId);
                ObjectRelationMapping.InsertOrUpdateStock(getActivity(), item);

                edittextItem.setVisibility(View.VISIBLE);
                edittextBuyingPrice.setVisibility(View.VISIBLE);
                edittextItem.setText("");
                edittextBuyingPrice.setText("");
                edittextSellingPrice.setText("");
                edittextQuantity.setText("");
                edittextMinimumQuantity.setText("");
                edittextBaseUnit.setText("");
                edittextUOM.setText("");
                Utilities.showToast(getActivity(),DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save_success));

                buttonHide();
                buttonAddItem.setVisibility(View.VISIBLE);
                bindItem();
                generateId = null;
                barcodeNumber = null;
                itemId.setVisibility(View.VISIBLE);
            } else {
                Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_require));

            }

        }else if (v.getId()==R.id.buttonEditSubItem){
            // Saves over an existing sub-item. The id and parent come from the sub-item edit
            // handler, so the record keeps its place under the same parent.
            qrArea.setVisibility(View.GONE);
            String sellingPrice = edittextSellingPrice.getText().toString();
            String baseUnit = edittextBaseUnit.getText().toString();
            String uomRate = edittextUOM.getText().toString();
            String quantity = edittextQuantity.getText().toString();
            String minimumQuantity = edittextMinimumQuantity.getText().toString();


            if (generateId != null && !sellingPrice.equalsIgnoreCase("") && !baseUnit.equalsIgnoreCase("")
                     && !uomRate.equalsIgnoreCase("") && !quantity.equalsIgnoreCase("") && !minimumQuantity.equalsIgnoreCase("") && categoryId != null) {

                Stock item = new Stock();
                item.setItemId(generateId);
                item.setParentId(subId);
                item.setSellingPrice(edittextSellingPrice.getText().toString());
                item.setBaseUnit(edittextBaseUnit.getText().toString());
                item.setQuantity(edittextQuantity.getText().toString());
                item.setMinimumQuantity(edittextMinimumQuantity.getText().toString());
                item.setUomRate(edittextUOM.getText().toString());
                item.setUpdateDate(Utilities.getDate(getActivity()));
                ObjectRelationMapping.InsertOrUpdateStock(getActivity(), item);

                edittextItem.setVisibility(View.VISIBLE);
                edittextBuyingPrice.setVisibility(View.VISIBLE);
                edittextItem.setText("");
                edittextBuyingPrice.setText("");
                edittextSellingPrice.setText("");
                edittextQuantity.setText("");
                edittextMinimumQuantity.setText("");
                edittextBaseUnit.setText("");
                edittextUOM.setText("");
                Utilities.showToast(getActivity(),DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_save_success));

                buttonHide();
                buttonAddItem.setVisibility(View.VISIBLE);
                bindItem();
                subId = null;
                generateId = null;
                barcodeNumber = null;
                itemId.setVisibility(View.VISIBLE);
            } else {
                Utilities.showToast(getActivity(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_require));

            }

        }else if (v.getId()==R.id.itemId){
            // Starts the barcode scanner. It goes through the hosting activity's
            // startActivityForResult, so the result is delivered to the activity, and this
            // fragment's onActivityResult sees it only if the activity passes it on.
            qrArea.setVisibility(View.GONE);
            try {
                edittextItem.setText("");
                edittextBuyingPrice.setText("");
                edittextSellingPrice.setText("");
                edittextBaseUnit.setText("");
                edittextUOM.setText("");

                Intent i  = new Intent(getContext(), BarcodeCaptureActivity.class);
                i.putExtra("AutoFocus", true);
                i.putExtra("UseFlash", false);
                getActivity().startActivityForResult(i,RC_BARCODE_CAPTURE);
            } catch (Exception ex) {
                Utilities.showToast(getContext(), ex.getMessage());
            }

        }else if(v.getId()==R.id.textViewPringQR){
            // Refreshes the label first, so the captured print area shows the current name and
            // price. The same text goes to doPrint with an HTML line break between the two values.
            textViewInfo.setText(edittextItem.getText().toString()+"\n"+edittextSellingPrice.getText().toString());
            doPrint(getContext(),printArea,edittextItem.getText().toString()+"<br>"+edittextSellingPrice.getText().toString());
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_BARCODE_CAPTURE) {
            if (resultCode == CommonStatusCodes.SUCCESS) {
                if (data != null) {
                    try{
                        Barcode barcode = data.getParcelableExtra("Barcode");
                        if (ObjectRelationMapping.getStockByBarcodeIdPurchase(getActivity(),barcode.displayValue).size()>0){
                            itemId.setTextColor(getResources().getColor(R.color.colorError));
                            itemId.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_item_already));
                        }else{

                            // Stores the scanned value for the next root-item save, and fills the
                            // name field with placeholder text, which on its own already passes
                            // the non-empty check.
                            itemId.setText(""+barcode.displayValue.toString());
                            barcodeNumber = barcode.displayValue;
                            edittextItem.setText("Enter New Item");
                            Log.d(TAG, "Barcode read: " + barcode.displayValue.toString());
                        }
                    }catch(Exception ex){
                        // A missing Barcode extra or any other failure in the lookup is shown in
                        // error color on itemId instead of being thrown.
                        itemId.setTextColor(getResources().getColor(R.color.colorError));
                        itemId.setText(ex.toString());
                    }
                } else {
                    itemId.setTextColor(getResources().getColor(R.color.colorError));
                    itemId.setText("No barcode captured, intent data is null");
                    Log.d(TAG, "No barcode captured, intent data is null");
                }
            } else {
                itemId.setTextColor(getResources().getColor(R.color.colorError));
                itemId.setText("Can't read data");
                CommonStatusCodes.getStatusCodeString(resultCode);
            }
        } else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Encodes the string as a QR code using ZXing, at 250 dp square. If encode throws, the bitmap
     * argument is returned unchanged. It is null at both call sites here, so a failed encode
     * clears the image view.
     */
    public  Bitmap getQRBitmap(String qrString,Bitmap bitmap){
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(qrString, BarcodeFormat.QR_CODE, DorveviaCurrentScreen.dpToPx(getContext(), 250),DorveviaCurrentScreen.dpToPx(getContext(), 250));

            bitmap = createBitmap(bitMatrix);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Converts the module matrix to an opaque bitmap: set modules become black and unset ones
     * white. Pixels are stored row by row at y * width + x, so in a 750-pixel-wide matrix, point
     * (3, 2) lands at index 1503.
     */
    public static Bitmap createBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
    /**
     * Captures the print area as a bitmap and wraps it as a base64 PNG data URI in an HTML page,
     * followed by printData and " MMK". If the Bluetooth driver reports no connection, the page
     * goes to PrintManager.createWebPrintJob. Otherwise the captured bitmap is sent to
     * FragmentReport.printPhoto, and the HTML is not used.
     */
    private void doPrint(Context context,View view,String printData){
        try {

            Bitmap bitmapScreen =  Utilities.captureScreenShot(context, view);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmapScreen.compress(Bitmap.CompressFormat.PNG, 100, stream);

            String result = "<html><body><img width='95%' src='{IMAGE_PLACEHOLDER}' /></body></html>";
            String image = "data:image/png;base64,"+Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
            // The placeholder swap inserts the data URI into the img src, so the page needs no
            // external files.
            result = result.replace("{IMAGE_PLACEHOLDER}", image);
            result += "<center><p>"+printData +" MMK</p></center>";

            WebView webView = new WebView(context);
            webView.loadDataWithBaseURL(null, result, "text/html", "UTF-8", "");
            if (BluetoothPrintDriver.IsNoConnection()) {
                Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(), "Printer not connected"));
                PrintManager.createWebPrintJob(context,webView);
            } else {
                Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(), "Print Processing..."));
                FragmentReport.printPhoto(getContext(),bitmapScreen,300);
            }

        }catch (Exception e){
            // On any failure the error message is shown as a toast and the QR area is made visible
            // again.
            Utilities.showToast(context, e.getMessage());
            qrArea.setVisibility(View.VISIBLE);
        }
    }


}

/*
 * Edits one stored sale order, found by its order number. onCreate takes the number from the
 * launch extras or from saved state and loads the order's header and lines into fields. It draws
 * the lines as table rows and then fills the sale-type, UOM, customer and stock pickers. The
 * pickers set shared fields (customerId, saleTypeId, stockId, uomDesc, sellingPrice), which
 * addSaleItemDetail and the Save path read. The table builders recompute the totals, and one
 * TextWatcher recomputes the line sum, line discount or net as each field changes. Ticking a
 * line's checkbox deletes that line from storage at once, and Save writes the header and every
 * listed line back under the same order number.
 */
package com.dorvevia.application.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.ConstantValue;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.adapter.myAdapter;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.model.SalePurchaseDetail;
import com.dorvevia.application.model.SalePurchaseHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class MaintainanceDetailActivity extends Activity implements

		android.view.View.OnClickListener, OnItemSelectedListener {

	/**
	 * bindSpinner sets no adapter on spinnerCustomer or spinnerStockItem. The customer and stock
	 * are picked through the two autocomplete fields, which set the same fields that
	 * onItemSelected would set.
	 */
	Spinner spinnerCustomer, spinnerSaleType, spinnerStockItem, spinnerUOM;

	TextView orderNo, textViewDate, textViewSum;

	EditText editTextQty, editTextPrice, edittextDiscount,
			saleItemBillDiscount;

	AutoCompleteTextView autoCompleteTextViewCustomer,
			autoCompleteTextViewStockItem;

	TableLayout tableLayout_item;

	Button buttonAddItem, buttonSaleItemSave, buttonSaleItemCalcel;

	LinearLayout linearLayoutSaleItem;

	TextView saleItemTotal, saleItemNet;

	/**
	 * Set by the pickers and by the header load, then read when a line is added and when the order
	 * is saved. quantity is written only by the watchers that getEditTextInfo attaches.
	 */
	String customerId, customerDesc, saleTypeId, saleTypeDesc, stockId,
			stockDesc, uomId, uomDesc, quantity, systemDate;

	/**
	 * Holds the price as the raw text taken from a stock or UOM description. Float.valueOf parses
	 * it in sum, sumDiscount and addSaleItemDetail, so text that is not a number sends each of
	 * them into its catch path. Before any pick it is "0", so the line sum is 0 × qty.
	 */
	String sellingPrice = "0";

	/**
	 * orderLineNo is the highest line number in use and is bumped before each added line.
	 * itemWidth is one twelfth of the screen width and is the unit for every table column.
	 */
	int orderLineNo = 0, itemWidth = 0;

	/**
	 * Alternates the row shading in both table builders. Neither builder resets it, so the shade
	 * of the first row depends on how many rows the earlier builds drew.
	 */
	boolean setColor = false;

	/**
	 * Loaded from the order header, replaced whenever the bill-discount field parses, and written
	 * into the header on Save.
	 */
	float billDiscount = 0.0f;

	/**
	 * The sum of price × quantity, less line discounts, over lines that are not void. The table
	 * builders set it, and billDiscount() subtracts the bill discount from it.
	 */
	float saleItemTotalAmount = 0;

	HashMap<String, String> mapCustomer;

	/**
	 * Each listMap list sits at the same positions as its adapter's data, so a picker position
	 * indexes it directly. bindSpinner clears listMapUOM, listMapUOMwithSellingPrice and
	 * listMapStock before refilling them, but appends to listMapSaleType and listMapCustomer
	 * without clearing.
	 */
	ArrayList<HashMap<String, String>> listMapCustomer = new ArrayList<HashMap<String, String>>();

	HashMap<String, String> mapSaleType;

	ArrayList<HashMap<String, String>> listMapSaleType = new ArrayList<HashMap<String, String>>();

	HashMap<String, String> mapStock;

	ArrayList<HashMap<String, String>> listMapStock = new ArrayList<HashMap<String, String>>();

	HashMap<String, String> mapUOM;

	ArrayList<HashMap<String, String>> listMapUOM = new ArrayList<HashMap<String, String>>();

	HashMap<String, String> mapUOMwithSellingPrice;

	/**
	 * Keeps each UOM's full "name,price" description so that a UOM selection can split the price
	 * back out. listMapUOM holds only the name for display.
	 */
	ArrayList<HashMap<String, String>> listMapUOMwithSellingPrice = new ArrayList<HashMap<String, String>>();

	/**
	 * When true, only customers of the logged-in agent are offered. onCreate sets it from a
	 * preference before bindSpinner runs.
	 */
	boolean customerFilter = false;

	/**
	 * The lines drawn in the table and written on Save: the stored lines as unmanaged copies plus
	 * any lines added since the last load.
	 */
	List<SalePurchaseDetail> listSaleItemDetails = new ArrayList<SalePurchaseDetail>();

	List<Entity> listCustomer = new ArrayList<Entity>();

	List<Entity> listSaleType = new ArrayList<Entity>();

	List<Entity> listStock = new ArrayList<Entity>();

	List<Entity> listUOM = new ArrayList<Entity>();

	String editedOrderNo,receivedOrderNo = "";

	/**
	 * Must run after setContentView, since every view is looked up in the inflated layout. One
	 * shared watcher serves the quantity, line-discount and bill-discount fields and works out
	 * which of them changed.
	 */
	void bindView(Activity activity) {

		spinnerCustomer = (Spinner) activity.findViewById(R.id.spinnerCustomer);

		spinnerSaleType = (Spinner) activity.findViewById(R.id.spinnerSaleType);

		spinnerStockItem = (Spinner) activity
				.findViewById(R.id.spinnerStockItem);

		spinnerUOM = (Spinner) activity.findViewById(R.id.spinnerUOM);

		orderNo = (TextView) activity.findViewById(R.id.orderNO);

		textViewDate = (TextView) activity.findViewById(R.id.textViewDate);

		editTextPrice = (EditText) activity.findViewById(R.id.editTextPrice);

		textViewSum = (TextView) activity.findViewById(R.id.textViewSum);

		editTextQty = (EditText) activity.findViewById(R.id.edittextQty);

		edittextDiscount = (EditText) activity
				.findViewById(R.id.edittextDiscount);

		tableLayout_item = (TableLayout) activity
				.findViewById(R.id.tableLayout_item);

		linearLayoutSaleItem = (LinearLayout) activity
				.findViewById(R.id.linearLayoutSaleItem);

		buttonAddItem = (Button) activity.findViewById(R.id.buttonAddItem);

		saleItemTotal = (TextView) activity.findViewById(R.id.saleItemTotal);

		saleItemBillDiscount = (EditText) activity
				.findViewById(R.id.saleItemBillDiscount);

		saleItemNet = (TextView) activity.findViewById(R.id.saleItemNet);

		buttonSaleItemSave = (Button) activity
				.findViewById(R.id.buttonSaleItemSave);

		buttonSaleItemCalcel = (Button) activity
				.findViewById(R.id.buttonSaleItemCalcel);

		autoCompleteTextViewCustomer = (AutoCompleteTextView) activity
				.findViewById(R.id.autoCompleteTextViewCustomer);

		autoCompleteTextViewStockItem = (AutoCompleteTextView) activity
				.findViewById(R.id.autoCompleteTextViewStockItem);

		// Because the watcher is attached here, later setText calls on these fields, such as the
		// bill-discount reset in the table builders, also trigger a recalculation.
		editTextQty.addTextChangedListener(textWatcher);

		edittextDiscount.addTextChangedListener(textWatcher);

		saleItemBillDiscount.addTextChangedListener(textWatcher);

		buttonSaleItemCalcel.setOnClickListener(this);

		buttonSaleItemSave.setOnClickListener(this);

		buttonAddItem.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_maintenance_detail);

		bindView(this);

		String customerName = "";
		// On a fresh start the order number and customer name come from the extras. After a
		// recreation only the order number is restored, so the customer field starts empty.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();

			if (extras == null) {

					// Without extras the order number is null, and that null becomes editedOrderNo
					// and the key for the load below.
					receivedOrderNo = null;
			} else {
					receivedOrderNo = extras.getString("ORDNO");
					customerName = extras.getString("CUSTOMERNAME");
			}
		}

		else {
			receivedOrderNo = (String) savedInstanceState.getSerializable("ORDNO");
		}

		// editedOrderNo is the key for every load, delete and update on this screen.
		editedOrderNo = receivedOrderNo;
		orderNo.setText(editedOrderNo);
		systemDate = Utilities.getDateTime(getApplicationContext());
		textViewDate.setText(systemDate);
		// For example, a screen 1080 pixels wide gives an itemWidth of 90.
		itemWidth = Utilities.ScreenSize(getApplicationContext(), "width") / 12;
		autoCompleteTextViewCustomer.setText(customerName);
		// The load runs before bindSpinner so that saleTypeId already holds the order's value when
		// the sale-type spinner chooses its starting row.
		bindSaleItemHeaderItemDetail(editedOrderNo);
		// Only the value "1" enables the fields. A missing preference reads as "0" and leaves them
		// disabled.
		if (Utilities.getSharedPreferences(getApplicationContext(),
				"checkBoxDiscountControl", "0")
				.equalsIgnoreCase("1")) {
			saleItemBillDiscount.setEnabled(true);
			edittextDiscount.setEnabled(true);
		} else {
			saleItemBillDiscount.setEnabled(false);
			edittextDiscount.setEnabled(false);
		}

		if (Utilities.getSharedPreferences(getApplicationContext(),
				"checkBoxPriceChangeControl",
				"0").equalsIgnoreCase("1")) {
			editTextPrice.setEnabled(true);
		} else {
			editTextPrice.setEnabled(false);
		}

		if (Utilities.getSharedPreferences(getApplicationContext(),
				"checkBoxCustomerControl",
				"0").equalsIgnoreCase("1")) {
			customerFilter = true;
		} else {
			customerFilter = false;
		}

		// "all" runs every section of bindSpinner, and the empty id matters only to the UOM query.
		bindSpinner("all", "");
		Utilities.hideSoftKeyboard(this);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * type chooses which sections run, matched case-insensitively, and "all" runs all four. id is
	 * the stock id, which only the "uom" section uses to fetch that stock's units.
	 */
	public void bindSpinner(String type, String id) {

		if (type.equalsIgnoreCase("saletype") || type.equalsIgnoreCase("all"))

		{

			listSaleType.clear();

			listSaleType = ObjectRelationMapping.getSaleType(getApplicationContext());

			for (int i = 0; i < listSaleType.size(); i++) {

				mapSaleType = new HashMap<String, String>();
				mapSaleType.put("ID", listSaleType.get(i).get_ID().toString());
				mapSaleType.put("Desc", listSaleType.get(i).get_Description()
						.toString());
				listMapSaleType.add(mapSaleType);
			}

			String[] from = { "Desc" };
			int[] to = { R.id.spinnerSaleType };
			// Instantiating an adapter to store each items
			myAdapter adapter = new myAdapter(getApplicationContext(),
					listMapSaleType, R.layout.spinner_item, from, to);

			// Setting adapter over spinner

			spinnerSaleType.setAdapter(adapter);
			// Starts at the order's payment type, which the first selection callback keeps.
			for (int i = 0; i < listMapSaleType.size(); i++) {
				// If more than one ID matches, the last match is selected. If none matches, the
				// spinner stays at position 0, and its selection callback then sets saleTypeId to
				// the first sale type.
				if (listMapSaleType.get(i).get("ID").equals(saleTypeId)) {
					spinnerSaleType.setSelection(i);
				}
			}

			// Setting on Item Selected Listener for the spinner
			spinnerSaleType.setOnItemSelectedListener(this);
		}

		if (type.equalsIgnoreCase("uom") || type.equalsIgnoreCase("all"))

		{
			listUOM.clear();
			// uomId and uomDesc are emptied here, so a line added before the UOM spinner reports a
			// selection carries an empty UOM.
			mapUOM = null;
			mapUOMwithSellingPrice = null;
			listMapUOM.clear();
			listMapUOMwithSellingPrice.clear();
			uomId = "";
			uomDesc = "";
			listUOM = ObjectRelationMapping.getUOM(getApplicationContext(), id);

			for (int i = 0; i < listUOM.size(); i++)

			{

				mapUOM = new HashMap<String, String>();
				mapUOM.put("ID", listUOM.get(i).get_ID());

				mapUOMwithSellingPrice = new HashMap<String, String>();
				mapUOMwithSellingPrice.put("ID", listUOM.get(i).get_ID());

				// A UOM description has the form "name,price". For "Box,120" the spinner shows
				// "Box", and selecting it later sets sellingPrice to "120".
				String[] uomSellingPrice = Utilities.splitString(listUOM.get(i)
						.get_Description().toString(), ",");

				mapUOM.put("Desc", uomSellingPrice[0]);
				mapUOMwithSellingPrice.put("Desc", listUOM.get(i)
						.get_Description().toString());
				listMapUOM.add(mapUOM);
				listMapUOMwithSellingPrice.add(mapUOMwithSellingPrice);

			}

			String[] from = { "Desc" };
			int[] to = { R.id.spinnerUOM };
			// Instantiating an adapter to store each items
			myAdapter adapter = new myAdapter(getApplicationContext(),
					listMapUOM, R.layout.spinner_item, from, to);

			// Setting adapter over spinner

			spinnerUOM.setAdapter(adapter);

			// Setting on Item Selected Listener for the spinner
			spinnerUOM.setOnItemSelectedListener(this);

		}

		if (type.equalsIgnoreCase("autocomplete_customer")
				|| type.equalsIgnoreCase("all")) {
			List<String> CustomerList = new ArrayList<String>();
			listCustomer.clear();

			if (customerFilter) {
				// Customers are fetched by the agent id stored in preferences, and an empty string
				// is passed when that preference is unset.
				listCustomer = ObjectRelationMapping.getCustomerByAgent(getApplicationContext(),
						Utilities.getSharedPreferences(getApplicationContext(),
								ConstantValue.CURRENT_LOGIN_AGENT_ID, ""));
			} else {
				listCustomer = ObjectRelationMapping.getCustomer(getApplicationContext());
			}

			for (int i = 0; i < listCustomer.size(); i++)

			{

				mapCustomer = new HashMap<String, String>();
				mapCustomer.put("ID", listCustomer.get(i).get_ID().toString());
				String[] result = Utilities.splitString(listCustomer.get(i)
						.get_Description().toString(), ",");
				// The first two comma parts are joined with a space, so "A,B,…" shows as "A B". A
				// description with fewer than two parts throws here, and no catch in this section
				// handles it.
				mapCustomer.put("Desc", result[0] + " " + result[1]);
				listMapCustomer.add(mapCustomer);
				CustomerList.add(result[0] + " " + result[1]);

			}

			// Getting instance of ArrayAdapter
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.autocomplete_dropdown, CustomerList);
			autoCompleteTextViewCustomer.setAdapter(adapter);

			autoCompleteTextViewCustomer
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapter,
								View view, int position, long id) {
							String SelectedItemdesc = (String) adapter
									.getItemAtPosition(position);

							// Map the filtered position back to the full customer list
							for (int i = 0; i < listMapCustomer.size(); i++) {
								// The first entry with the same text wins, so customers with
								// duplicate descriptions resolve to the first one. If nothing
								// matches, the index stays the one from the filtered dropdown.
								if (listMapCustomer.get(i).get("Desc")
										.equals(SelectedItemdesc)) {
									position = i;
									break;
								}
							}
							Utilities.showToast(getApplicationContext(),
									String.valueOf(position));

							// This replaces the customer loaded from the header, and the
							// replacement is what Save writes.
							customerId = listMapCustomer.get(position)
									.get("ID").toString();

							customerDesc = listMapCustomer.get(position)
									.get("Desc").toString();

						}
					});

		}

		if (type.equalsIgnoreCase("autocomplete_stock")
				|| type.equalsIgnoreCase("all")) {
			List<String> stockList = new ArrayList<String>();

			listStock.clear();
			mapStock = null;
			listMapStock.clear();

			listStock = ObjectRelationMapping.getStock(getApplicationContext());

			for (int i = 0; i < listStock.size(); i++)

			{

				// A stock whose description has no price part throws here and is left out of
				// listMapStock, so a pick reads its price from listMapStock, not listStock.
				// sellingPrice stays as it was until a stock is picked.
				try {

					mapStock = new HashMap<String, String>();
					mapStock.put("ID", listStock.get(i).get_ID().toString());

					// For a stock description "Item,12.5" the picker shows "Item" and keeps "12.5"
					// as the price.
					String[] sellingPriceArray = Utilities.splitString(listStock
							.get(i).get_Description().toString(), ",");

					mapStock.put("Desc", sellingPriceArray[0]);

					mapStock.put("Price", sellingPriceArray[1]);

					listMapStock.add(mapStock);
					stockList.add(sellingPriceArray[0]);

				} catch (Exception ex) {

				}

			}

			// Getting instance of ArrayAdapter
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
					R.layout.autocomplete_dropdown, stockList);
			autoCompleteTextViewStockItem.setAdapter(adapter);

			autoCompleteTextViewStockItem
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapter,
								View view, int position, long id) {
							String SelectedItemdesc = (String) adapter
									.getItemAtPosition(position);

							// Map the filtered position back to the full stock list
							for (int i = 0; i < listMapStock.size(); i++) {
								if (listMapStock.get(i).get("Desc")
										.equals(SelectedItemdesc)) {
									position = i;
									break;
								}
							}
							Utilities.showToast(getApplicationContext(),
									String.valueOf(position));

							// position now indexes listMapStock, which skips any stock whose
							// description failed to split, so the dropdown list and listMapStock
							// stay in the same order.
							stockId = listMapStock.get(position).get("ID")
									.toString();
							stockDesc = listMapStock.get(position).get("Desc")
									.toString();

							sellingPrice = listMapStock.get(position).get("Price");

							editTextPrice.setText(sellingPrice);
							// Rebinding the UOM spinner clears uomDesc. Its selection callback
							// then replaces the stock price with the first UOM's price and runs
							// sum() again.
							bindSpinner("uom", stockId);
							sum();
						}
					});

		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads the order number back from here after a recreation.
		outState.putSerializable("ORDNO", editedOrderNo);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The new line is appended and then the whole table is redrawn. If addSaleItemDetail
		// rejects the input, the redraw shows the unchanged list.
		case R.id.buttonAddItem:

			addSaleItemDetail();
			addDetailRowToTable();
			Utilities.hideSoftKeyboard(this);

			break;
		case R.id.buttonSaleItemCalcel:

			// Closing leaves storage unchanged, but any line whose checkbox was ticked was already
			// deleted from storage at the moment of the tick.
			finish();

			break;
		case R.id.buttonSaleItemSave:

			updateSaleItemHeaderSaleItemDetail();

			break;
		}

	}

	private void bindSaleItemHeaderItemDetail(String orderNo) {
		// Lines added on screen and not yet saved are dropped, because the list is rebuilt only
		// from storage. The checkbox handler calls this method, so ticking a line loses those
		// unsaved lines.
		listSaleItemDetails = new ArrayList<SalePurchaseDetail>();
		for (SalePurchaseHeader saleItemHeader : ObjectRelationMapping
				.getSaleItemHeaderByOrderNo(this, orderNo)) {
			// If more than one header matches, the last one wins. If none matches, the three
			// fields keep their earlier values.
			customerId = saleItemHeader.getCustomerId();
			saleTypeId = saleItemHeader.getCashsaleflg();
			billDiscount = saleItemHeader.getBilldiscamt();
		}

		for (SalePurchaseDetail saleItemDetail : ObjectRelationMapping
				.getSaleItemDetailByOrderNo(this, orderNo)) {
			// Unmanaged copies: Save deletes the stored lines before it inserts the list.
			listSaleItemDetails.add(Application.realm.copyFromRealm(saleItemDetail));
		}
		orderLineNo = listSaleItemDetails.size();
		for (int i = 0; i < listSaleItemDetails.size(); i++) {

			if (orderLineNo < Integer.valueOf(listSaleItemDetails.get(i)
					.getOrderLineNo())) {
				orderLineNo = Integer.valueOf((listSaleItemDetails.get(i)
						.getOrderLineNo()));
			}

		}
		bindDetailRowToTable();
	}

	private void addSaleItemDetail() {

		// The counter is raised before the line is built and lowered again in the catch, so a
		// rejected input uses up no line number.
		orderLineNo++;

		try {
			SalePurchaseDetail saleItemDetail = new SalePurchaseDetail();

			// The order-number view shows editedOrderNo, so new lines are keyed the same way as
			// the lines already loaded.
			saleItemDetail.setOrderNO(orderNo.getText().toString());

			saleItemDetail.setOrderLineNo(String.valueOf(orderLineNo));

			saleItemDetail.setItemId(stockId);

			saleItemDetail.setBizdte(Utilities.getDate(getApplicationContext()));

			saleItemDetail.setMbid(Utilities.getIMEI(getApplicationContext()));

			saleItemDetail.setItemUOM(uomDesc);

			// The line takes the price from sellingPrice, not from the text in editTextPrice, so a
			// price typed into that field does not reach the line.
			saleItemDetail.setItemPrice(Float.valueOf(sellingPrice));

			// An empty or non-numeric quantity throws here, and no line is added.
			saleItemDetail.setItemQuqantity(Float.valueOf(editTextQty.getText()
					.toString()));

			// An empty discount counts as 0. Any other text must parse as a float, or the line is
			// rejected.
			if (edittextDiscount.getText().toString().equalsIgnoreCase("")) {
				saleItemDetail.setItemDiscount(0.0f);
			} else {
				saleItemDetail.setItemDiscount(Float.valueOf(edittextDiscount
						.getText().toString()));
			}

			saleItemDetail.setVoidflg(false);

			listSaleItemDetails.add(saleItemDetail);

		} catch (Exception dt) {
			orderLineNo--;
		}
	}

	/**
	 * Restripes every row, with even indexes clear and odd indexes shaded, which also clears a
	 * highlighted row. It uses its own local flag rather than setColor, so its pattern always
	 * starts clear at row 0.
	 */
	public void deselectAll(TableLayout table) {
		boolean stripe = false;
		for (int i = 0, j = table.getChildCount(); i < j; i++) {
			if (stripe) {
				table.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30, 30));
				stripe = false;
			} else {
				table.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
				stripe = true;
			}

		}
	}

	/**
	 * Redraws the table after lines are loaded from storage, then recomputes the totals. It
	 * differs from addDetailRowToTable in that it resets the bill-discount field from
	 * billDiscount, skips a row that fails instead of stopping, and catches errors in the totals
	 * loop.
	 */
	private void bindDetailRowToTable() {

		try {

			tableLayout_item.removeAllViews();

			for (int i = 0; i < listSaleItemDetails.size(); i++) {
				try {
					TableRow row = new TableRow(getApplicationContext());

					row.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// Tapping a row first restripes the table and then tints the tapped
							// row green as the highlight.
							deselectAll(tableLayout_item);

							v.setBackgroundColor(Color.argb(60, 30, 130, 30));

						}
					});

					row.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT));
					row.setPadding(5, 5, 5, 5);

					if (setColor) {
						setColor = false;
						row.setBackgroundColor(Color.argb(30, 30, 30, 30));
					} else {
						setColor = true;
						row.setBackgroundColor(Color.TRANSPARENT);
					}

					TextView orderLineNo = new TextView(getApplicationContext());
					orderLineNo.setGravity(Gravity.CENTER);
					orderLineNo.setSingleLine(true);
					orderLineNo.setMaxWidth(itemWidth);
					orderLineNo.setMinimumWidth(itemWidth);
					orderLineNo.setText(listSaleItemDetails.get(i).getOrderLineNo());
					orderLineNo.setHeight(50);
					orderLineNo.setTextSize(10);
					orderLineNo.setPadding(5, 0, 0, 0);

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						orderLineNo
								.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
					}

					orderLineNo.setTextColor(Color.BLACK);

					TextView stockDesc = new TextView(getApplicationContext());
					stockDesc.setGravity(Gravity.CENTER);
					stockDesc.setSingleLine(true);
					stockDesc.setMaxWidth(itemWidth * 2);
					stockDesc.setMinimumWidth(itemWidth * 2);

					List<Entity> listStock = ObjectRelationMapping.getStockById(
							getApplicationContext(), listSaleItemDetails.get(i)
									.getItemId());

					// Shows the whole stored stock description, including the part after the comma
					// that the stock picker hides. If several stocks match, the last one is shown.
					for (Entity stock : listStock) {
						stockDesc.setText(stock.get_Description().toString());
					}

					stockDesc.setHeight(50);
					stockDesc.setTextSize(10);
					stockDesc.setPadding(5, 0, 0, 0);

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						stockDesc.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
					}

					stockDesc.setTextColor(Color.BLACK);

					TextView uom = new TextView(getApplicationContext());
					uom.setGravity(Gravity.CENTER);
					uom.setSingleLine(true);
					uom.setText(listSaleItemDetails.get(i).getItemUOM());
					uom.setMaxWidth(itemWidth * 2);
					uom.setMinimumWidth(itemWidth * 2);
					uom.setHeight(50);
					uom.setTextSize(10);
					uom.setPadding(5, 0, 0, 0);

					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
						uom.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
					}

					uom.setTextColor(Color.BLACK);

					TextView qty = new TextView(getApplicationContext());
					qty.setGravity(Gravity.CENTER);
					qty.setText(Utilities.CommaSeperateFormat(String
							.valueOf(listSaleItemDetails.get(i).getItemQuqantity())));

					qty.setMaxWidth(itemWidth + itemWidth / 3);
					qty.setMinimumWidth(itemWidth + itemWidth / 3);
					qty.setHeight(50);
					qty.setTextSize(10);
					qty.setTextColor(Color.BLACK);

					TextView price = new TextView(getApplicationContext());
					price.setGravity(Gravity.CENTER);
					price.setText(Utilities.CommaSeperateFormat(String
							.valueOf(listSaleItemDetails.get(i).getItemPrice())));
					price.setMaxWidth(itemWidth * 2);
					price.setMinimumWidth(itemWidth * 2);
					price.setHeight(50);
					price.setTextSize(10);
					price.setTextColor(Color.BLACK);

					TextView discount = new TextView(getApplicationContext());
					discount.setGravity(Gravity.RIGHT);
					discount.setText(Utilities.CommaSeperateFormat(String
							.valueOf(listSaleItemDetails.get(i).getItemDiscount())));
					discount.setMaxWidth(itemWidth * 2);
					discount.setMinimumWidth(itemWidth * 2);
					discount.setHeight(50);
					discount.setTextSize(10);
					discount.setTextColor(Color.BLACK);

					CheckBox goRemove = new CheckBox(getApplicationContext());
					goRemove.setGravity(Gravity.CENTER);
					// The tag carries the line number, which the checkbox handler passes as the
					// key of the row to delete.
					goRemove.setTag(listSaleItemDetails.get(i).getOrderLineNo());

					if (listSaleItemDetails.get(i).isVoidflg()) {

						goRemove.setChecked(true);

					} else {

						goRemove.setChecked(false);
					}

					goRemove.setMaxWidth(itemWidth + itemWidth / 3);
					goRemove.setMinimumWidth(itemWidth + itemWidth / 3);
					goRemove.setPadding(0, 0, 5, 0);
					goRemove.setHeight(50);
					goRemove.setTextSize(10);
					goRemove.setId(i);
					goRemove.setHighlightColor(Color.RED);

					goRemove.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							CheckBox selected = (CheckBox) v;
							// Only ticking the box acts: it deletes that line from storage and
							// reloads the table from storage. Unticking does nothing.
							if (selected.isChecked()) {

								Utilities.showToast(getApplicationContext(),
										"Delete");
								ObjectRelationMapping.deleteSalesPurchaseDetailRow(
										getApplicationContext(),
										editedOrderNo, v.getTag().toString());
								bindSaleItemHeaderItemDetail(editedOrderNo);
							}

						}

					});

					row.addView(orderLineNo);
					row.addView(stockDesc);
					row.addView(uom);
					row.addView(qty);
					row.addView(price);
					row.addView(discount);
					row.addView(goRemove);

					tableLayout_item.addView(row, i);
				} catch (Exception rowEx) {

					rowEx.toString();

				}

			}

		} catch (Exception ex) {

			ex.toString();

		}

		// Example: a line at 10 × 3 with a discount of 2, plus a void line at 5 × 4, gives a sum
		// of 30 and a discount of 2. The total is then 28, and a bill discount of 5 makes the net
		// 23 and shows Save.
		Float sum = 0.0f;
		Float totalDiscount = 0.0f;
		// This setText fires the watcher, so billDiscount() runs while saleItemTotalAmount still
		// holds the previous total. The loop below then overwrites the net with the fresh figure.
		saleItemBillDiscount.setText(Utilities
				.CommaSeperateFormat(billDiscount));

		// The net and the Save button are set inside the loop, so with no lines the loop leaves
		// them untouched.
		for (int i = 0; i < listSaleItemDetails.size(); i++) {

			try {

				if (!listSaleItemDetails.get(i).isVoidflg()) {
					sum = (sum + Float.valueOf(listSaleItemDetails.get(i)
							.getItemPrice()) * Float
							.valueOf(listSaleItemDetails.get(i)
									.getItemQuqantity()));
				}

				if (!listSaleItemDetails.get(i).isVoidflg()) {
					totalDiscount = (totalDiscount + Float
							.valueOf(listSaleItemDetails.get(i)
									.getItemDiscount()));
				}

			} catch (Exception Ex) {

			}

			try {

				// Commas are removed so that formatted text such as "1,250" parses. If parsing
				// fails, the net is shown without the bill discount and the Save button keeps its
				// state.
				Float discount = Float.valueOf(saleItemBillDiscount.getText()
						.toString().replace(",", ""));

				saleItemNet.setText(Utilities.CommaSeperateFormat(String.valueOf((sum)
						- totalDiscount - discount)));

				// A net of zero or less hides Save, so an order whose discounts cover its whole
				// value cannot be saved from this screen.
				if ((sum) - totalDiscount - discount > 0) {
					buttonSaleItemSave.setVisibility(View.VISIBLE);
				} else {
					buttonSaleItemSave.setVisibility(View.INVISIBLE);
				}

			} catch (Exception er) {

				saleItemNet.setText(Utilities.CommaSeperateFormat(String.valueOf((sum)
						- totalDiscount)));

			}

		}

		saleItemTotalAmount = (sum) - totalDiscount;

		saleItemTotal.setText(Utilities.CommaSeperateFormat(saleItemTotalAmount));

	}

	/**
	 * Redraws the table after a line is added. Unlike bindDetailRowToTable, it leaves the
	 * bill-discount field as typed. Any row error stops the rest of the drawing, because the one
	 * try covers the whole loop.
	 */
	private void addDetailRowToTable() {
		try {
			tableLayout_item.removeAllViews();
			for (int i = 0; i < listSaleItemDetails.size(); i++) {
				TableRow row = new TableRow(getApplicationContext());

				row.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						deselectAll(tableLayout_item);

						v.setBackgroundColor(Color.argb(60, 30, 130, 30));

					}
				});

				row.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT));
				row.setPadding(5, 5, 5, 5);

				if (setColor) {
					setColor = false;
					row.setBackgroundColor(Color.argb(30, 30, 30, 30));
				} else {
					setColor = true;
					row.setBackgroundColor(Color.TRANSPARENT);
				}

				TextView orderLineNo = new TextView(getApplicationContext());
				orderLineNo.setGravity(Gravity.CENTER);
				orderLineNo.setSingleLine(true);
				orderLineNo.setMaxWidth(itemWidth);
				orderLineNo.setMinimumWidth(itemWidth);
				orderLineNo.setText(listSaleItemDetails.get(i).getOrderLineNo());
				orderLineNo.setHeight(50);
				orderLineNo.setTextSize(10);
				orderLineNo.setPadding(5, 0, 0, 0);
				orderLineNo.setTextColor(Color.BLACK);

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					orderLineNo
							.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				}

				TextView stockDesc = new TextView(getApplicationContext());
				stockDesc.setGravity(Gravity.CENTER);
				stockDesc.setSingleLine(true);
				stockDesc.setMaxWidth(itemWidth * 2);
				stockDesc.setMinimumWidth(itemWidth * 2);

				List<Entity> listStock = ObjectRelationMapping.getStockById(
						getApplicationContext(), listSaleItemDetails.get(i)
								.getItemId());

				for (Entity stock : listStock) {
					stockDesc.setText(stock.get_Description().toString());
				}

				stockDesc.setHeight(50);
				stockDesc.setTextSize(10);
				stockDesc.setPadding(5, 0, 0, 0);
				stockDesc.setTextColor(Color.BLACK);

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					stockDesc.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				}

				TextView uom = new TextView(getApplicationContext());
				uom.setGravity(Gravity.CENTER);
				uom.setSingleLine(true);
				uom.setText(listSaleItemDetails.get(i).getItemUOM());
				uom.setMaxWidth(itemWidth * 2);
				uom.setMinimumWidth(itemWidth * 2);
				uom.setHeight(50);
				uom.setTextSize(10);
				uom.setPadding(5, 0, 0, 0);
				uom.setTextColor(Color.BLACK);

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
					uom.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				}

				TextView qty = new TextView(getApplicationContext());
				qty.setGravity(Gravity.CENTER);
				qty.setText(Utilities.CommaSeperateFormat(String
						.valueOf(listSaleItemDetails.get(i).getItemQuqantity())));

				qty.setMaxWidth(itemWidth * 2);
				qty.setMinimumWidth(itemWidth * 2);
				qty.setHeight(50);
				qty.setTextSize(10);
				qty.setTextColor(Color.BLACK);

				TextView price = new TextView(getApplicationContext());
				price.setGravity(Gravity.CENTER);
				price.setText(Utilities.CommaSeperateFormat(String
						.valueOf(listSaleItemDetails.get(i).getItemPrice())));
				price.setMaxWidth(itemWidth * 2);
				price.setMinimumWidth(itemWidth * 2);
				price.setHeight(50);
				price.setTextSize(10);

				TextView discount = new TextView(getApplicationContext());
				discount.setGravity(Gravity.CENTER);
				discount.setText(Utilities.CommaSeperateFormat(String
						.valueOf(listSaleItemDetails.get(i).getItemDiscount())));
				discount.setMaxWidth(itemWidth * 2);
				discount.setMinimumWidth(itemWidth * 2);
				discount.setHeight(50);
				discount.setTextSize(10);
				discount.setTextColor(Color.BLACK);

				CheckBox goRemove = new CheckBox(getApplicationContext());
				goRemove.setGravity(Gravity.CENTER);
				goRemove.setTag(listSaleItemDetails.get(i).getOrderLineNo());

				if (listSaleItemDetails.get(i).isVoidflg()) {

					goRemove.setChecked(true);

				} else {

					goRemove.setChecked(false);
				}

				goRemove.setMaxWidth(itemWidth);
				goRemove.setMinimumWidth(itemWidth);
				goRemove.setPadding(0, 0, 5, 0);
				goRemove.setHeight(50);
				goRemove.setTextSize(10);
				goRemove.setHighlightColor(Color.RED);

				// Behaves the same as the checkbox in bindDetailRowToTable: the tick deletes the
				// line from storage and the table is reloaded from storage.
				goRemove.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						CheckBox selected = (CheckBox) v;
						if (selected.isChecked()) {

							Utilities.showToast(getApplicationContext(),
									"Delete");
							ObjectRelationMapping.deleteSalesPurchaseDetailRow(
									getApplicationContext(),
									editedOrderNo , v.getTag().toString());
							bindSaleItemHeaderItemDetail(editedOrderNo);
						}

					}

				});

				row.addView(orderLineNo);
				row.addView(stockDesc);
				row.addView(uom);
				row.addView(qty);
				row.addView(price);
				row.addView(discount);
				row.addView(goRemove);

				tableLayout_item.addView(row, i);

			}

		} catch (

		Exception ex) {

			ex.toString();

		}

		Float sum = 0.0f;
		Float totalDiscount = 0.0f;

		// The same total and net rules as in bindDetailRowToTable, but this loop has no catch
		// around its line arithmetic.
		for (int i = 0; i < listSaleItemDetails.size(); i++) {

			if (!listSaleItemDetails.get(i).isVoidflg()) {
				sum = (sum + Float.valueOf(listSaleItemDetails.get(i).getItemPrice()) * Float
						.valueOf(listSaleItemDetails.get(i).getItemQuqantity()));
			}

			if (!listSaleItemDetails.get(i).isVoidflg()) {
				totalDiscount = (totalDiscount + Float
						.valueOf(listSaleItemDetails.get(i).getItemDiscount()));
			}

			try {

				Float discount = Float.valueOf(saleItemBillDiscount.getText()
						.toString().replace(",", ""));

				saleItemNet.setText(Utilities.CommaSeperateFormat(String.valueOf((sum)
						- totalDiscount - discount)));

				if ((sum) - totalDiscount - discount > 0) {
					buttonSaleItemSave.setVisibility(View.VISIBLE);
				} else {
					buttonSaleItemSave.setVisibility(View.INVISIBLE);
				}

			} catch (Exception er) {

				saleItemNet.setText(Utilities.CommaSeperateFormat(String.valueOf((sum)
						- totalDiscount)));

			}

		}

		saleItemTotalAmount = (sum) - totalDiscount;

		saleItemTotal.setText(Utilities.CommaSeperateFormat(saleItemTotalAmount));

	}

	/**
	 * Shows the gross line value without the line discount. For example, price "12.5" and quantity
	 * "4" show 50 and reveal Add. An empty quantity makes the parse throw, which shows "Total 0"
	 * and hides Add.
	 */
	private void sum() {
		try {
			Float sum = (Float.valueOf(sellingPrice) * Float.valueOf(editTextQty
					.getText().toString()));

			textViewSum.setText(Utilities.CommaSeperateFormat(sum.toString()));
			if (sum > 0) {
				buttonAddItem.setVisibility(View.VISIBLE);
			} else {
				buttonAddItem.setVisibility(View.INVISIBLE);
			}
		} catch (Exception er) {
			textViewSum.setText("Total 0");
			buttonAddItem.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Line total minus the entered discount, for example 12.5 × 4 − 5 = 45. The bill discount is
	 * left as it is.
	 */
	private void sumDiscount() {

		try {
			Float sum = (Float.valueOf(sellingPrice) * Float.valueOf(editTextQty
					.getText().toString()));

			// An empty discount field throws here, which shows "Total 0" and hides Add, even
			// though addSaleItemDetail treats an empty discount as 0.
			Float lineDiscount = (Float.valueOf(edittextDiscount.getText().toString()));
			sum = sum - lineDiscount;
			textViewSum.setText(Utilities.CommaSeperateFormat(sum.toString()));
			if (sum > 0) {
				buttonAddItem.setVisibility(View.VISIBLE);
			} else {
				buttonAddItem.setVisibility(View.INVISIBLE);
			}
		} catch (Exception er) {
			textViewSum.setText("Total 0");
			buttonAddItem.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Net equals saleItemTotalAmount less the bill discount. With a total of 28, typing "5" sets
	 * billDiscount to 5, shows a net of 23 and reveals Save. Typing "30" gives -2 and hides Save.
	 * Text that does not parse leaves billDiscount unchanged, shows the total as the net and hides
	 * Save.
	 */
	private void billDiscount() {

		try {

			Float discount = (Float.valueOf(saleItemTotalAmount) - Float
					.valueOf(saleItemBillDiscount.getText().toString().replace(",", "")));

			billDiscount = (Float.valueOf(saleItemBillDiscount.getText()
					.toString().replace(",", "")));

			if (discount > 0) {
				buttonSaleItemSave.setVisibility(View.VISIBLE);
			} else {
				buttonSaleItemSave.setVisibility(View.INVISIBLE);
			}

			saleItemNet.setText(Utilities.CommaSeperateFormat(discount
					.toString()));

		} catch (Exception er) {
			saleItemNet.setText(Utilities.CommaSeperateFormat(saleItemTotal
					.getText().toString()));
			buttonSaleItemSave.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs after a successful Save and before finish. Setting the bill-discount field to "0" fires
	 * the watcher, which recomputes the net against a total of 0.
	 */
	private void clearItem() {

		listSaleItemDetails.clear();

		orderLineNo = 0;

		saleItemTotalAmount = 0;

		buttonSaleItemSave.setVisibility(View.INVISIBLE);

		addDetailRowToTable();

		saleItemTotal.setText("0");

		billDiscount = 0.0f;

		saleItemBillDiscount.setText("0");

		saleItemNet.setText("0");

	}

	/**
	 * One watcher for three fields. It compares the hash code of each field's current text with
	 * the hash code of the changed text, checks quantity first, then line discount, then bill
	 * discount, and acts on the first match. It also fires for text set by code.
	 */
	TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence source, int start,
				int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(final Editable editable) {

			// Find out which field changed and recalculate accordingly
			if (editTextQty.getText().hashCode() == editable.hashCode()) {

				sum();

			} else if (edittextDiscount.getText().hashCode() == editable
					.hashCode()) {

				sumDiscount();

			} else if (saleItemBillDiscount.getText().hashCode() == editable
					.hashCode()) {

				billDiscount();

			}

		}
	};

	/**
	 * The header is rebuilt from the current screen values, with the discount percentage fixed at
	 * 0. The header and the lines are both written under editedOrderNo. If anything throws, the
	 * screen stays open with the error shown, and nothing below the failing step runs.
	 */
	private void updateSaleItemHeaderSaleItemDetail() {

		try {

			SalePurchaseHeader saleItemHeader = new SalePurchaseHeader();

			// The header takes its order number from the view, while both writes below use
			// editedOrderNo as the key of the stored order.
			saleItemHeader.setOrdno(orderNo.getText().toString());
			saleItemHeader.setBizdte(textViewDate.getText().toString());
			saleItemHeader.setCustomerId(customerId);
			saleItemHeader.setBilldiscperc(0.0f);
			saleItemHeader.setBilldiscamt(billDiscount);
			saleItemHeader.setCashsaleflg(saleTypeId);
			saleItemHeader.setMbid(Utilities.getIMEI(getApplicationContext()));

			saleItemHeader.setAgent(Utilities.getSharedPreferences(getApplicationContext(),
					ConstantValue.CURRENT_LOGIN_AGENT_ID, ""));

			saleItemHeader.setVoidflg(false);

			saleItemHeader.setSentflg(false);

			saleItemHeader.setGpslong(Utilities.getLatitudeLongitude(
					getApplicationContext(), "longitude"));

			saleItemHeader.setGpslatt(Utilities.getLatitudeLongitude(
					getApplicationContext(), "latitude"));

			saleItemHeader.setCreatedtetime(Utilities
					.getDateTimeHour(getApplicationContext()));

			ObjectRelationMapping.updateSaleItemHeader(
					getApplicationContext(), saleItemHeader , editedOrderNo);

			// The header is written first. If the line write then throws, the header stays updated
			// and the catch reports the error.
			ObjectRelationMapping.updateSaleItemDetailList(
					getApplicationContext(), listSaleItemDetails , editedOrderNo);

			Utilities.showToast(getApplicationContext(), "Save Complete");

			clearItem();
			
            finish();
			

		} catch (Exception exHdr) {
			Utilities.showLog("SAVE", exHdr.toString());
			Utilities.showToast(getApplicationContext(),
					"Save Error" + exHdr.toString());

		}

	}

	/**
	 * Each position indexes the listMap* list built in the same order as that spinner's adapter
	 * data, so the two must stay parallel. A spinner reports its initial selection after
	 * setAdapter. On load this picks the order's sale type, and after a UOM rebind it picks the
	 * first UOM and its price.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		final Spinner spinner = (Spinner) parent;

		if (spinner.getId() == R.id.spinnerCustomer) {

			customerId = listMapCustomer.get(position).get("ID").toString();

			customerDesc = listMapCustomer.get(position).get("Desc").toString();

		} else if (spinner.getId() == R.id.spinnerSaleType) {
			// Any sale-type pick, including the automatic first one, reveals Save whatever the net
			// is. A later total recompute can hide it again.
			buttonSaleItemSave.setVisibility(View.VISIBLE);
			saleTypeId = listMapSaleType.get(position).get("ID").toString();

			saleTypeDesc = listMapSaleType.get(position).get("Desc").toString();

		}

		if (spinner.getId() == R.id.spinnerStockItem)

		{

			stockId = listMapStock.get(position).get("ID").toString();

			stockDesc = listMapStock.get(position).get("Desc").toString();

			sellingPrice = listMapStock.get(position).get("Price");

			editTextPrice.setText(sellingPrice);

			bindSpinner("uom", stockId);

			sum();

		}

		if (spinner.getId() == R.id.spinnerUOM)

		{

			// listMapUOM and listMapUOMwithSellingPrice are filled in the same loop, so one
			// position refers to the same UOM in both.
			uomId = listMapUOM.get(position).get("ID").toString();

			uomDesc = listMapUOM.get(position).get("Desc").toString();

			// A UOM description without a comma has no element at index 1, and the exception is
			// not caught in this callback. For "Box,120" the UOM becomes "Box" and the price field
			// shows 120 formatted.
			String[] uomSellingPrice = Utilities.splitString(
					listMapUOMwithSellingPrice.get(position).get("Desc")

					.toString(), ",");

			uomDesc = uomSellingPrice[0];

			sellingPrice = uomSellingPrice[1];

			editTextPrice.setText(Utilities
					.CommaSeperateFormat(sellingPrice));

			sum();

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	int allEditTextListId;
	final ArrayList<EditText> allEditTextList = new ArrayList<EditText>();
	final ArrayList<String> rowKeyValue = new ArrayList<String>();

	/**
	 * Adds a watcher to each EditText in allEditTextList. Each edit stores the field's view id and
	 * text in the shared id and quantity fields and tags the field with its text. It then posts
	 * rowKeyRunnable to run 500 ms later.
	 */
	private void getEditTextInfo() {
		for (int i = 0; i < (allEditTextList.size()); i++) {
			final int pos = i;
			allEditTextList.get(pos).addTextChangedListener(
					new TextWatcher() {
						private Timer timer = new Timer();
						private final long DELAY = 1000;

						@Override
						public void onTextChanged(
								final CharSequence source, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(
								CharSequence source,
								int start, int count,
								int after) {

						}

						@Override
						public void afterTextChanged(
								Editable editable) {

							id = String.valueOf(allEditTextList
									.get(pos).getId());
							quantity = editable.toString();
							allEditTextListId = pos;
							allEditTextList.get(pos).setTag(
									quantity);

							// The Handler is built on the thread that delivers the text change.
							// The runnable reads id and quantity only when it runs, so two edits
							// within 500 ms both append the latest pair.
							new Handler().postDelayed(
									rowKeyRunnable, 500);

						}
					});
		}
	}

	/**
	 * The changed field's view id as text, written by the watchers from getEditTextInfo and read
	 * by rowKeyRunnable.
	 */
	String id;
	Runnable rowKeyRunnable = new Runnable() {
		@Override
		public void run() {

			// Appends an entry such as "2131230800,3" to rowKeyValue. Nothing removes entries, so
			// a field edited again adds another entry.
			rowKeyValue.add(id + "," + quantity);

		}
	};
}

/*
 * Shows the unsynced sale/purchase or income/expense records in a striped table and runs an export
 * flow from its buttons. The shared preference appTypeId picks which record type is shown and
 * exported. Every sync button and every row's action cell calls backup. That path checks write
 * permission, opens a choice dialog for CSV, database and email, asks for a folder once, and then
 * writes the CSV, backs up Realm and starts an email. The fields isexcel, isdatabase, isemail,
 * emailtext and m_chosenDir keep the user's choices, because each invalid OK and each folder pick
 * rebuilds the dialog from scratch. onCreateView must bind the views and compute itemWidth before
 * any rows are built.
 */
package com.dorvevia.application.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.dorvevia.app.DorveviaAlertDialog;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.ConstantValue;
import com.dorvevia.application.Utilities.HttpUrlConnection;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.IncomeExpenseDetail;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.Login;
import com.dorvevia.application.model.NoteBook;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.model.SalePurchaseDetail;
import com.dorvevia.application.model.SalePurchaseHeader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The fragment is its own click listener, so the four sync buttons share the single onClick at the
 * end.
 */
public class FragmentUploadSale extends Fragment implements View.OnClickListener {

	Button buttonSyncLogin, buttonSyncRoadPlan, buttonSyncCustomer, buttonSyncIncomeExpense;
	TableLayout tableLayout_item_header;
	TextView textViewNo, textViewCustomer, textViewAmount, textViewDate, textViewStatus, textViewAction;
	/**
	 * Base column width in pixels, derived from screen width in onCreateView; every table column
	 * width is a fraction or multiple of it, so it must be set before bindHeader runs.
	 */
	private int itemWidth = 0;
	/**
	 * setColor toggles per row to stripe the table; the other three hold the backup dialog's
	 * check-box state so a rebuilt dialog shows the last choices.
	 */
	private boolean setColor = false, isexcel = false, isdatabase = false, isemail = false;
	/**
	 * Last text in the dialog's email field, saved on both OK and Cancel and written back when the
	 * dialog is rebuilt.
	 */
	private String emailtext = "";
	/**
	 * Export folder; empty means none chosen yet, and processBackup then opens the directory
	 * chooser instead of writing anything.
	 */
	private String m_chosenDir = "";
	/**
	 * Passed to the directory chooser and flipped after each opening, so new-folder support
	 * alternates from one opening to the next.
	 */
	private boolean m_newFolderEnabled = true;

	/**
	 * Looks up the header cells, the table and the four buttons in the inflated layout and
	 * registers this fragment for the button clicks. It must run before setLanguage,
	 * checkUploadShowHide and bindHeader, because all three use these fields.
	 */
	void bindView(View view) {
		tableLayout_item_header = (TableLayout) view.findViewById(R.id.tableLayout_item_header);
		buttonSyncCustomer = (Button) view.findViewById(R.id.buttonSyncCustomer);
		buttonSyncLogin = (Button) view.findViewById(R.id.buttonSyncLogin);
		buttonSyncRoadPlan = (Button) view.findViewById(R.id.buttonSyncRoadPlan);
		buttonSyncIncomeExpense = (Button) view.findViewById(R.id.buttonSyncIncomeExpense);
		textViewNo = (TextView) view.findViewById(R.id.textViewNo);
		textViewCustomer = (TextView) view.findViewById(R.id.textViewCustomer);
		textViewAmount = (TextView) view.findViewById(R.id.textViewAmount);
		textViewDate = (TextView) view.findViewById(R.id.textViewDate);
		textViewStatus = (TextView) view.findViewById(R.id.textViewStatus);
		textViewAction = (TextView) view.findViewById(R.id.textViewAction);
		buttonSyncCustomer.setOnClickListener(this);
		buttonSyncLogin.setOnClickListener(this);
		buttonSyncRoadPlan.setOnClickListener(this);
		buttonSyncIncomeExpense.setOnClickListener(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.activity_upload_sale, container, false);
		bindView(view);
		// Example: if ScreenSize reports 1080, itemWidth is 200. The order column is then 200 + 33
		// = 233, the partner column 250, the date column 200, and the price, status and action
		// columns 200 - 66 = 134 each.
		itemWidth = (int) (Utilities.ScreenSize(getActivity(), "width") / 5.4);
		// Runs after bindView because it changes button visibility, and before bindHeader so the
		// buttons are settled before the rows are drawn.
		checkUploadShowHide();
		setLanguage();
		bindHeader();
		return view;
	}

	/**
	 * Applies the shared typeface to all six header cells and fills their labels through
	 * DorveviaLanguage. Only the second column's label depends on the app type.
	 */
	private void setLanguage() {
		textViewNo.setTypeface(Utilities.getTypeface(getContext()));
		textViewCustomer.setTypeface(Utilities.getTypeface(getContext()));
		textViewAmount.setTypeface(Utilities.getTypeface(getContext()));
		textViewDate.setTypeface(Utilities.getTypeface(getContext()));
		textViewStatus.setTypeface(Utilities.getTypeface(getContext()));
		textViewAction.setTypeface(Utilities.getTypeface(getContext()));
		textViewNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));
		// appTypeId falls back to PERSONAL when unset, so only a stored BUSINESS value (in any
		// case) gives the customer label. bindHeader and processBackup use the same test, so
		// labels, rows and the CSV export agree.
		if (Utilities.getSharedPreferences(getContext(), "appTypeId", "PERSONAL").equalsIgnoreCase("BUSINESS")) {
			textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_customer));
		} else {
			textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_description));
		}
		textViewAmount.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_price));
		textViewDate.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_date));
		textViewStatus.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_status));
		textViewAction.setText(DorveviaLanguage.getLanguage(getContext(), ""));
	}

	/**
	 * Hides the customer, login and road-plan buttons in every case and decides only the
	 * income/expense button from the stored headers.
	 */
	public void checkUploadShowHide() {
		ObjectRelationMapping.getNewCustomer(getActivity());
		ObjectRelationMapping.getLoginInfo(getActivity());
		ObjectRelationMapping.getNoteBook(getActivity());
		List<IncomeExpenseHeader> lstIncomeExpense = ObjectRelationMapping.getIncomeExpenseItemHeader(getActivity());
		buttonSyncCustomer.setVisibility(View.GONE);
		buttonSyncLogin.setVisibility(View.GONE);
		buttonSyncRoadPlan.setVisibility(View.GONE);
		// With no income/expense headers stored, this hides the last button too, leaving no sync
		// button on screen.
		if (lstIncomeExpense.size() > 0) {
			buttonSyncIncomeExpense.setVisibility(View.VISIBLE);
		} else {
			buttonSyncIncomeExpense.setVisibility(View.GONE);
		}

	}

	/**
	 * The backup dialog opens only when write permission is already granted. Otherwise
	 * isWriteStoragePermissionGranted starts a system request and returns false, and nothing more
	 * happens, so the user taps again after granting.
	 */
	private void backup() {
		boolean isPermission = true;
		for (int i = 0; i < 1; i++) {
			if (!isWriteStoragePermissionGranted()) {
				isPermission = false;
				break;
			}
		}
		if (isPermission) {
			backupDialog();
		}
	}

	private void push(final String type) {
		String url = "";
		List<String> listData = null;
		if (type.equalsIgnoreCase("customer")) {
			url = ConstantValue.API_UPLOAD_CUSTOMER;
			listData = ObjectRelationMapping.pushNewCustomer(getActivity());
		} else if (type.equalsIgnoreCase("login")) {
			url = ConstantValue.API_UPLOAD_LOGIN_INFO;
			listData = ObjectRelationMapping.pushLoginInfo(getActivity());
		} else if (type.equalsIgnoreCase("roadplan")) {
			url = ConstantValue.API_UPLOAD_ROADPLAN;
			listData = ObjectRelationMapping.pushRoadPlan(getActivity());
		}
		HttpUrlConnection.pushData(getActivity(), url, listData.get(0), listData.get(1), new Application.ProcessListener() {
			@Override
			public void ProcessBegin() {

			}

			@Override
			public void ProcessEnd() {
				String result = Application.serverResponse;
				if (result.contains("true")) {
					if (type.equalsIgnoreCase("customer")) {
						ObjectRelationMapping.deleteNewCustomer(getActivity());
					}
					if (type.equalsIgnoreCase("login")) {
						ObjectRelationMapping.clearRealmData(getActivity(), Login.class);
					}
					if (type.equalsIgnoreCase("roadplan")) {
						ObjectRelationMapping.clearRealmData(getActivity(), NoteBook.class);
					}
					checkUploadShowHide();
					Utilities.showToast(getActivity(), "Upload Sucess.");
				} else {
					Utilities.showToast(getActivity(), Application.serverResponse);
				}
			}

			@Override
			public void ProcessError() {
				String result = Application.serverResponse;
				if (result.contains("true")) {
					if (type.equalsIgnoreCase("customer")) {
						ObjectRelationMapping.deleteNewCustomer(getActivity());
					}
					if (type.equalsIgnoreCase("login")) {
						ObjectRelationMapping.clearRealmData(getActivity(), Login.class);
					}
					if (type.equalsIgnoreCase("roadplan")) {
						ObjectRelationMapping.clearRealmData(getActivity(), NoteBook.class);
					}
					checkUploadShowHide();
					Utilities.showToast(getActivity(), "Upload Sucess.");
				} else {
					Utilities.showToast(getActivity(), "Can't upload now. Try later.\n\n" + Application.serverResponse);
				}
			}
		});
	}

	/**
	 * Fills the table with the headers fetched with sync status false. It uses the sale/purchase
	 * store for BUSINESS and the income/expense store otherwise.
	 */
	public void bindHeader() {
		if (Utilities.getSharedPreferences(getContext(), "appTypeId", "PERSONAL").equalsIgnoreCase("BUSINESS")) {
			final List<SalePurchaseHeader> listSaleItemHeader = ObjectRelationMapping.getSalePurchaseItemHeaderBySyncStatus(getActivity(), false);
			addSaleDetailRowToTable(listSaleItemHeader);
		} else {
			final List<IncomeExpenseHeader> listIncomeExpenseItemHeader = ObjectRelationMapping.getIncomeExpenseItemHeaderBySyncStatus(getActivity(), false);
			addDetailRowToTable(listIncomeExpenseItemHeader);
		}
	}

	/**
	 * Clears the table and adds one six-cell row per header in list order: order number, partner,
	 * amount, date, status and action. A row's id is its list index, which the row click handler
	 * uses to find its header again, so the table order must match the list order.
	 */
	private void addSaleDetailRowToTable(final List<SalePurchaseHeader> listSaleItemHeader) {
		try {
			// Removing the old rows first lets bindHeader be called again without stacking
			// duplicate rows.
			tableLayout_item_header.removeAllViews();
			for (int i = 0; i < listSaleItemHeader.size(); i++) {
				TableRow tr = new TableRow(getActivity());
				TableRow.LayoutParams trsParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
				tr.setTag(listSaleItemHeader.get(i).getOrdno().toString());
				// The row click listener below reads this id back as the index into
				// listSaleItemHeader.
				tr.setId(i);
				tr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = v.getId();
						// Resets every row to its stripe shade, then highlights only the tapped
						// row in translucent green; a sent record also shows a toast.
						deselectAll();
						v.setBackgroundColor(Color.argb(60, 30, 130, 30));
						if (listSaleItemHeader.get(pos).isSentflg() == true) {
							Utilities.showToast(getActivity(), "Rercord has been Sent.");
						}
					}
				});
				tr.setLayoutParams(trsParams);
				tr.setPadding(5, 5, 5, 5);
				// Alternates a light grey and a fully transparent background so neighbouring rows
				// stand apart.
				if (setColor) {
					setColor = false;
					tr.setBackgroundColor(Color.argb(30, 30, 30, 30));
				} else {
					setColor = true;
					tr.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				// OrderNo.
				TextView tvOrderNo = new TextView(getActivity());
				tvOrderNo.setGravity(Gravity.LEFT);
				tvOrderNo.setSingleLine(true);
				tvOrderNo.setMaxWidth(itemWidth + (itemWidth / 6));
				tvOrderNo.setMinimumWidth(itemWidth + (itemWidth / 6));
				tvOrderNo.setText(listSaleItemHeader.get(i).getOrdno());
				tvOrderNo.setHeight(50);
				tvOrderNo.setTextSize(10f);
				tvOrderNo.setPadding(5, 0, 0, 0);
				if (Build.VERSION.SDK_INT >= 17) {
					tvOrderNo.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				}
				// Partner
				TextView tvPartnerName = new TextView(getActivity());
				tvPartnerName.setGravity(Gravity.LEFT);
				tvPartnerName.setSingleLine(true);
				tvPartnerName.setMaxWidth(itemWidth + (itemWidth / 4));
				tvPartnerName.setMinimumWidth(itemWidth + (itemWidth / 4));
				// If several entities match the customer id, the loop leaves the last description
				// in the cell; if none match, the cell stays empty.
				List<Entity> enPartner = ObjectRelationMapping.getCustomerById(getActivity(), listSaleItemHeader.get(i).getCustomerId());
				for (Entity en : enPartner) {
					tvPartnerName.setText(en.get_Description());
				}
				tvPartnerName.setHeight(50);
				tvPartnerName.setTextSize(10f);
				tvPartnerName.setPadding(5, 0, 0, 0);
				if (Build.VERSION.SDK_INT >= 17) {
					tvPartnerName.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				}
				// Amount
				TextView tvPrice = new TextView(getActivity());
				tvPrice.setGravity(Gravity.RIGHT);
				// Amount is the order's detail bill total minus the header's bill discount,
				// grouped by CommaSeperateFormat. Example: a bill of 1500 with a discount of 200
				// passes 1300 to the formatter.
				tvPrice.setText(Utilities.CommaSeperateFormat(String.valueOf(ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), listSaleItemHeader.get(i).getOrdno()) - listSaleItemHeader.get(i).getBilldiscamt())));
				tvPrice.setMaxWidth(itemWidth - (itemWidth / 3));
				tvPrice.setMinimumWidth(itemWidth - (itemWidth / 3));
				tvPrice.setHeight(50);
				tvPrice.setTextSize(10f);
				// date
				TextView tvTransactionDate = new TextView(getActivity());
				tvTransactionDate.setGravity(Gravity.CENTER);
				tvTransactionDate.setSingleLine(true);
				tvTransactionDate.setText(listSaleItemHeader.get(i).getBizdte());
				tvTransactionDate.setMaxWidth(itemWidth);
				tvTransactionDate.setMinimumWidth(itemWidth);
				tvTransactionDate.setHeight(50);
				tvTransactionDate.setTextSize(10f);
				tvTransactionDate.setPadding(5, 0, 0, 0);
				if (Build.VERSION.SDK_INT >= 17) {
					tvTransactionDate.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				}
				// Status
				TextView textViewState = new TextView(getActivity());
				textViewState.setGravity(Gravity.CENTER);
				String status = "Pending";
				// The status text and colour come from the same sent flag: white "Sent", or red
				// "Pending".
				if (listSaleItemHeader.get(i).isSentflg() == true) {
					status = "Sent";
					textViewState.setTextColor(Color.WHITE);
				} else {
					status = "Pending";
					textViewState.setTextColor(Color.RED);
				}
				textViewState.setSingleLine(true);
				textViewState.setText(status);
				textViewState.setMaxWidth(itemWidth - (itemWidth / 3));
				textViewState.setMinimumWidth(itemWidth - (itemWidth / 3));
				if (Build.VERSION.SDK_INT >= 17) {
					textViewState.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				}
				textViewState.setHeight(50);
				textViewState.setTextSize(10f);
				// Action
				TextView textViewAction = new TextView(getActivity());
				textViewAction.setGravity(Gravity.CENTER);
				textViewAction.setTag(listSaleItemHeader.get(i).getOrdno());
				textViewAction.setId(i);
				// Unsent records get a filled "Send" look with white text; sent ones keep plain
				// "Sent" text.
				if (listSaleItemHeader.get(i).isSentflg() == true) {
					textViewAction.setText("Sent");
				} else {
					textViewAction.setText("Send");
					if (Build.VERSION.SDK_INT >= 16) {
						textViewAction.setBackground(getResources().getDrawable(R.color.colorPrimaryDark));
					}
					textViewAction.setTextColor(Color.WHITE);
				}
				textViewAction.setMaxWidth(itemWidth - (itemWidth / 3));
				textViewAction.setMinimumWidth(itemWidth - (itemWidth / 3));
				textViewAction.setPadding(0, 0, 0, 0);
				if (Build.VERSION.SDK_INT >= 17) {
					textViewAction.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				}
				textViewAction.setHeight(50);
				textViewAction.setTextSize(10f);
				// Tapping any action cell, sent or not, starts the same backup flow as the sync
				// buttons; it does not act on this row alone.
				textViewAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backup();
					}
				});
				tr.addView(tvOrderNo);
				tr.addView(tvPartnerName);
				tr.addView(tvPrice);
				tr.addView(tvTransactionDate);
				tr.addView(textViewState);
				tr.addView(textViewAction);
				// Inserting at index i keeps the child position, the row id and the list index
				// equal.
				tableLayout_item_header.addView(tr, i);
			}
		} catch (Exception ex) {
			ex.toString();
		}
	}

	/**
	 * Builds the same six-column rows, stripes and click handlers as addSaleDetailRowToTable, but
	 * from income/expense headers. Only the amount source differs.
	 */
	private void addDetailRowToTable(final List<IncomeExpenseHeader> listIncomeExpenseItemHeader) {
		try {
			tableLayout_item_header.removeAllViews();
			for (int i = 0; i < listIncomeExpenseItemHeader.size(); i++) {
				TableRow tr = new TableRow(getActivity());
				TableRow.LayoutParams trsParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
				tr.setTag(listIncomeExpenseItemHeader.get(i).getOrdno().toString());
				tr.setId(i);
				tr.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = v.getId();
						deselectAll();
						v.setBackgroundColor(Color.argb(60, 30, 130, 30));
						if (listIncomeExpenseItemHeader.get(pos).isSentflg() == true) {
							Utilities.showToast(getActivity(), "Rercord has been Sent.");
						}
					}
				});
				tr.setLayoutParams(trsParams);
				tr.setPadding(5, 5, 5, 5);
				if (setColor) {
					setColor = false;
					tr.setBackgroundColor(Color.argb(30, 30, 30, 30));
				} else {
					setColor = true;
					tr.setBackgroundColor(Color.argb(0, 0, 0, 0));
				}
				// OrderNo.
				TextView tvOrderNo = new TextView(getActivity());
				tvOrderNo.setGravity(Gravity.LEFT);
				tvOrderNo.setSingleLine(true);
				tvOrderNo.setMaxWidth(itemWidth + (itemWidth / 6));
				tvOrderNo.setMinimumWidth(itemWidth + (itemWidth / 6));
				tvOrderNo.setText(listIncomeExpenseItemHeader.get(i).getOrdno());
				tvOrderNo.setHeight(50);
				tvOrderNo.setTextSize(10f);
				tvOrderNo.setPadding(5, 0, 0, 0);
				if (Build.VERSION.SDK_INT >= 17) {
					tvOrderNo.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				}
				// Partner
				TextView tvPartnerName = new TextView(getActivity());
				tvPartnerName.setGravity(Gravity.LEFT);
				tvPartnerName.setSingleLine(true);
				tvPartnerName.setMaxWidth(itemWidth + (itemWidth / 4));
				tvPartnerName.setMinimumWidth(itemWidth + (itemWidth / 4));
				List<Entity> enPartner = ObjectRelationMapping.getCustomerById(getActivity(), listIncomeExpenseItemHeader.get(i).getCustomerId());
				for (Entity en : enPartner) {
					tvPartnerName.setText(en.get_Description());
				}
				tvPartnerName.setHeight(50);
				tvPartnerName.setTextSize(10f);
				tvPartnerName.setPadding(5, 0, 0, 0);
				if (Build.VERSION.SDK_INT >= 17) {
					tvPartnerName.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
				}
				// Amount
				TextView tvPrice = new TextView(getActivity());
				tvPrice.setGravity(Gravity.RIGHT);
				// Amount here is the income detail total for the order, with no header discount
				// subtracted.
				tvPrice.setText(Utilities.CommaSeperateFormat(String.valueOf(ObjectRelationMapping.getIncomeItemDetailAmountByOrderNo(getActivity(), listIncomeExpenseItemHeader.get(i).getOrdno()))));
				tvPrice.setMaxWidth(itemWidth - (itemWidth / 3));
				tvPrice.setMinimumWidth(itemWidth - (itemWidth / 3));
				tvPrice.setHeight(50);
				tvPrice.setTextSize(10f);
				// date
				TextView tvTransactionDate = new TextView(getActivity());
				tvTransactionDate.setGravity(Gravity.CENTER);
				tvTransactionDate.setSingleLine(true);
				tvTransactionDate.setText(listIncomeExpenseItemHeader.get(i).getBizdte());
				tvTransactionDate.setMaxWidth(itemWidth);
				tvTransactionDate.setMinimumWidth(itemWidth);
				tvTransactionDate.setHeight(50);
				tvTransactionDate.setTextSize(10f);
				tvTransactionDate.setPadding(5, 0, 0, 0);
				if (Build.VERSION.SDK_INT >= 17) {
					tvTransactionDate.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				}
				// Status
				TextView textViewState = new TextView(getActivity());
				textViewState.setGravity(Gravity.CENTER);
				String status = "Pending";
				if (listIncomeExpenseItemHeader.get(i).isSentflg() == true) {
					status = "Sent";
					textViewState.setTextColor(Color.WHITE);
				} else {
					status = "Pending";
					textViewState.setTextColor(Color.RED);
				}
				textViewState.setSingleLine(true);
				textViewState.setText(status);
				textViewState.setMaxWidth(itemWidth - (itemWidth / 3));
				textViewState.setMinimumWidth(itemWidth - (itemWidth / 3));
				if (Build.VERSION.SDK_INT >= 17) {
					textViewState.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				}
				textViewState.setHeight(50);
				textViewState.setTextSize(10f);
				// Action
				TextView textViewAction = new TextView(getActivity());
				textViewAction.setGravity(Gravity.CENTER);
				textViewAction.setTag(listIncomeExpenseItemHeader.get(i).getOrdno());
				textViewAction.setId(i);
				if (listIncomeExpenseItemHeader.get(i).isSentflg() == true) {
					textViewAction.setText("Sent");
				} else {
					textViewAction.setText("Send");
					if (Build.VERSION.SDK_INT >= 16) {
						textViewAction.setBackground(getResources().getDrawable(R.color.colorPrimaryDark));
					}
					textViewAction.setTextColor(Color.WHITE);
				}
				textViewAction.setMaxWidth(itemWidth - (itemWidth / 3));
				textViewAction.setMinimumWidth(itemWidth - (itemWidth / 3));
				textViewAction.setPadding(0, 0, 0, 0);
				if (Build.VERSION.SDK_INT >= 17) {
					textViewAction.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
				}
				textViewAction.setHeight(50);
				textViewAction.setTextSize(10f);
				textViewAction.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backup();
					}
				});
				tr.addView(tvOrderNo);
				tr.addView(tvPartnerName);
				tr.addView(tvPrice);
				tr.addView(tvTransactionDate);
				tr.addView(textViewState);
				tr.addView(textViewAction);
				tableLayout_item_header.addView(tr, i);
			}
		} catch (Exception ex) {
			ex.toString();
		}
	}

	/**
	 * Backgrounds alternate by index. Index 0 gets transparent, index 1 gets the 30-alpha grey
	 * stripe shade, and so on. The caller then paints the tapped row.
	 */
	public void deselectAll() {
		// Uses a local toggle starting at false rather than the setColor field, so the stripes are
		// always recomputed from the first row.
		boolean setcolor = false;
		int childcount = tableLayout_item_header.getChildCount();
		for (int j = 0; j < childcount; j++) {
			if (setcolor) {
				setcolor = false;
				tableLayout_item_header.getChildAt(j).setBackgroundColor(Color.argb(30, 30, 30, 30));
			} else {
				setcolor = true;
				tableLayout_item_header.getChildAt(j).setBackgroundColor(Color.argb(0, 0, 0, 0));
			}
		}
	}

	/**
	 * Treats v as a cell inside a row and removes that whole row from the row's own parent, then
	 * redraws the parent. v must sit two levels below a ViewGroup, or the casts fail.
	 */
	public void removeView(View v) {
		int childcount = tableLayout_item_header.getChildCount();
		View parent = (View) v.getParent();
		ViewGroup vg = (ViewGroup) parent.getParent();
		vg.removeView(parent);
		vg.invalidate();
	}

	/**
	 * Builds a new non-cancelable dialog on every call, restoring the check boxes and the email
	 * text from the fields. The email option is offered only while CSV is ticked. An invalid OK
	 * press calls this method again rather than keeping the old dialog open, which is why the
	 * choices are stored in fields rather than read from the views.
	 */
	public void backupDialog() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.backup_chooser, null);
		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setView(view);
		final CheckBox csv = (CheckBox) view.findViewById(R.id.checkboxCVS);
		final CheckBox database = (CheckBox) view.findViewById(R.id.checkboxDatabase);
		TextView tv = (TextView) view.findViewById(R.id.textView);
		final CheckBox email = (CheckBox) view.findViewById(R.id.checkboxEmail);
		final EditText emailaddresss = (EditText) view.findViewById(R.id.editTextEmail);
		// Email starts hidden and unticked; the saved-state checks below reveal it again where
		// needed.
		email.setVisibility(View.GONE);
		email.setChecked(false);
		emailaddresss.setVisibility(View.GONE);
		// A saved CSV choice makes the email option visible again.
		if (isexcel) {
			csv.setChecked(true);
			email.setVisibility(View.VISIBLE);
		} else {
			csv.setChecked(false);
		}
		if (isdatabase) {
			database.setChecked(true);
		} else {
			database.setChecked(false);
		}
		// A saved email choice shows the address field filled with the last text typed.
		if (isemail) {
			email.setChecked(true);
			email.setVisibility(View.VISIBLE);
			emailaddresss.setVisibility(View.VISIBLE);
			emailaddresss.setText(emailtext);
		} else {
			email.setChecked(false);
			emailaddresss.setVisibility(View.GONE);
		}
		csv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ticking CSV reveals the email option unticked. Unticking CSV also clears isemail
				// and hides both the email box and the address field.
				if (((CheckBox) v).isChecked()) {
					isexcel = true;
					email.setVisibility(View.VISIBLE);
					email.setChecked(false);
				} else {
					isexcel = false;
					isemail = false;
					email.setVisibility(View.GONE);
					email.setChecked(false);
					emailaddresss.setVisibility(View.GONE);
				}
			}
		});
		database.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					isdatabase = true;
				} else {
					isdatabase = false;
				}
			}
		});
		email.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (((CheckBox) v).isChecked()) {
					isemail = true;
					emailaddresss.setVisibility(View.VISIBLE);
				} else {
					isemail = false;
					emailaddresss.setVisibility(View.GONE);
				}
			}
		});
		// Because the dialog is not cancelable, back presses and outside taps don't close it; only
		// OK or Cancel does.
		alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The address is saved before validation, so a dialog reopened after an error
				// still shows what was typed.
				emailtext = emailaddresss.getText().toString();
				// Example: with nothing ticked, OK shows "Select one" and reopens the dialog. With
				// email ticked and an empty address, it shows "email require" and reopens. In
				// every other case processBackup runs with the current boxes.
				if (!csv.isChecked() && !database.isChecked() && !email.isChecked()) {
					Utilities.showToast(getActivity(), "Select one");
					backupDialog();
				} else if (email.isChecked()) {
					if (emailaddresss.getText().toString().equalsIgnoreCase("")) {
						Utilities.showToast(getActivity(), "email require");
						backupDialog();
					} else {
						processBackup(csv, database, emailaddresss);
					}
				} else {
					processBackup(csv, database, emailaddresss);
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Cancel keeps the typed address for the next time the dialog opens.
				emailtext = emailaddresss.getText().toString();
				dialog.cancel();
			}
		});
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}

	/**
	 * With no folder chosen, it only opens the directory chooser, whose callback rebuilds the
	 * dialog, so OK must be pressed again to export. Once a folder is set and the sumbukpawlmi
	 * check returns true, it writes the CSV, backs up the database and starts the email in that
	 * order. If the check returns false, it shows the lite-version language text instead.
	 */
	private void processBackup(CheckBox csv, CheckBox database, EditText emailaddresss) {
		if (m_chosenDir.equalsIgnoreCase("")) {
			Directory();
			return;
		}
		if (Utilities.sumbukpawlmi(getContext(), true)) {
			if (csv.isChecked()) {
				String msg;
				if (Utilities.getSharedPreferences(getContext(), "appTypeId", "PERSONAL").equalsIgnoreCase("BUSINESS")) {
					// The CSV covers the same unsynced headers the table shows, chosen by the same
					// appTypeId test.
					msg = generateCSVSalesPurchase(ObjectRelationMapping.getSalePurchaseItemHeaderBySyncStatus(getActivity(), false));
				} else {
					msg = generateCSVIncomeExpense(ObjectRelationMapping.getIncomeExpenseItemHeaderBySyncStatus(getActivity(), false));
				}
				saveToFile(msg);
			}
			if (database.isChecked()) {
				try {
					RealmBackupRestore realmBackupRestore = new RealmBackupRestore();
					// The database backup goes to the chosen folder under a date-time stamp. An
					// exception becomes a "Backup failed" toast and does not stop the email step
					// that follows.
					realmBackupRestore.backup(getContext(), Application.realm, m_chosenDir, Utilities.getDateTime(getContext()));
					Utilities.showToast(getContext(), "Backup complete");
				} catch (Exception ex) {
					Utilities.showToast(getContext(), "Backup failed");
				}
			}
			if (!emailaddresss.getText().toString().equalsIgnoreCase("")) {
				// Rebuilds the attachment's name with the pattern saveToFile uses: the chosen
				// folder, then SmallBusiness_, the getDateTime stamp and .csv.
				File file = new File(m_chosenDir + "/", "SmallBusiness_" + Utilities.getDateTime(getContext()) + ".csv");
				sendEmail(file, emailaddresss.getText().toString(), "SmallBusiness", "SmallBusiness Backup");
			}
		} else {
			Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_lite_version));
		}
	}

	/**
	 * Writes nothing when the generator returned its "false" failure marker. Otherwise it creates
	 * the folder if needed and, for a file that doesn't exist yet, calls Utilities.copyAssets with
	 * the file's path. It then appends the CSV text in UTF-8, so a second export to the same name
	 * adds another block below the first.
	 */
	private void saveToFile(String data) {
		if (!data.equalsIgnoreCase("false")) {
			try {
				String fileName = "SmallBusiness_" + Utilities.getDateTime(getContext()) + ".csv";
				File folder = new File(m_chosenDir + "/");
				Writer out = null;
				try {
					if (!folder.exists()) {
						folder.mkdirs();
					}
					File savedfile = new File(folder, fileName);
					if (!savedfile.exists()) {
						Utilities.copyAssets(getContext(), savedfile.getAbsolutePath());
					}
					// true opens the file in append mode, so earlier content, including whatever
					// copyAssets placed there, stays ahead of the new data.
					FileOutputStream fOut = new FileOutputStream(savedfile, true);
					// Below KitKat, StandardCharsets can't be used, so the charset is named by
					// string; both branches write UTF-8.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						out = new BufferedWriter(new OutputStreamWriter(fOut, StandardCharsets.UTF_8));
					} else {
						out = new BufferedWriter(new OutputStreamWriter(fOut, "UTF-8"));
					}
					out.append(data);
					out.flush();
					out.close();
					Utilities.showToast(getContext(), "Export complete");
				} catch (Exception e) {
					e.printStackTrace();
					Utilities.showToast(getContext(), "Export failed");
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * On API 23 and later, it returns true only if the permission is already granted. Otherwise it
	 * sends a request with request code 3 and returns false at once, without waiting for the
	 * user's answer.
	 */
	public boolean isWriteStoragePermissionGranted() {
		if (android.os.Build.VERSION.SDK_INT >= 23) {
			if (getContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
				Log.v("ContentValues", "Permission is granted1");
				return true;
			} else {
				Log.v("ContentValues", "Permission is revoked1");
				ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
				return false;
			}
		} else { //permission is automatically granted on sdk<23 upon installation
			Log.v("ContentValues", "Permission is granted1");
			return true;
		}
	}

	/**
	 * Opens the folder chooser at the current m_chosenDir. Picking a folder stores it and rebuilds
	 * the backup dialog, which still holds the earlier check-box choices.
	 */
	private void Directory() {
		DirectoryChooserDialog directoryChooserDialog =
				new DirectoryChooserDialog(getContext(),
						new DirectoryChooserDialog.ChosenDirectoryListener() {
							@Override
							public void onChosenDir(String chosenDir) {
								m_chosenDir = chosenDir;
								backupDialog();
							}
						});
		directoryChooserDialog.setNewFolderEnabled(m_newFolderEnabled);
		directoryChooserDialog.chooseDirectory(m_chosenDir);
		// Flipping after each opening makes the new-folder option alternate between on and off.
		m_newFolderEnabled = !m_newFolderEnabled;
	}

	/**
	 * Builds one CSV block: a blank line, a title row with the hour stamp, a nine-column header
	 * row, one line per detail item, and a dashed closing line. The first item line of a header
	 * carries the order number, date, partner and account type, and later item lines start with
	 * four empty fields so the item columns stay aligned. Any exception shows its text in a toast
	 * and returns "false", which saveToFile treats as nothing to write.
	 */
	private String generateCSVSalesPurchase(List<SalePurchaseHeader> listSalePurchaseItemHeader) {
		String msg;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("\n");
			buffer.append("SalesPurchase - " + ",");
			buffer.append(Utilities.getDateTimeHour(getContext()) + "," + "," + "," + "," + "," + "," + "," + "");
			buffer.append("\n");
			buffer.append("OrderNo." + "," + "Date" + "," + "Partner" + "," + "AccountType" + "," + "Stock" + "," + "Category" + "," + "Price" + "," + "Quantity" + "," + "Description");
			buffer.append("\n");

			String orderNo = "";
			String date = "";
			String partnerName = "";
			for (int j = 0; j < listSalePurchaseItemHeader.size(); j++) {
				// Compares with the value written for the previous header and writes an equal
				// value as empty. Example: order numbers A, A, A are written as A, then empty,
				// then A again, because the variable was blanked on the second header and no
				// longer matches.
				if (orderNo.equalsIgnoreCase(listSalePurchaseItemHeader.get(j).getOrdno())) {
					orderNo = "";
				} else {
					orderNo = listSalePurchaseItemHeader.get(j).getOrdno();
				}
				// Dates are blanked the same way, so a date equal to the one just written leaves
				// the date field empty.
				if (date.equalsIgnoreCase(listSalePurchaseItemHeader.get(j).getBizdte())) {
					date = "";
				} else {
					date = listSalePurchaseItemHeader.get(j).getBizdte();
				}
				List<Entity> enPartner = ObjectRelationMapping.getCustomerById(getActivity(), listSalePurchaseItemHeader.get(j).getCustomerId());
				partnerName = "";
				for (Entity en : enPartner) {
					partnerName = en.get_Description();
				}
				// The account type has SALE replaced by SALES. Because replace works on
				// substrings, every SALE inside the value is changed.
				buffer.append(orderNo + "," + date + "," + partnerName + "," + listSalePurchaseItemHeader.get(j).getAccountTypeId().replace("SALE", "SALES"));
				List<SalePurchaseDetail> listSalePurchaseDetail = ObjectRelationMapping.getSaleItemDetailByOrderNo(getActivity(), listSalePurchaseItemHeader.get(j).getOrdno());
				String stockName = "";
				for (int k = 0; k < listSalePurchaseDetail.size(); k++) {
					if (k > 0) {
						// For the second and later items, three commas and the item's own leading
						// comma make four empty fields under order number, date, partner and
						// account type.
						buffer.append("," + "," + "," + "");
					}
					try {
						// Only the first matching stock entity is used, and lookup exceptions are
						// ignored so the line is still written.
						List<Entity> lstStockById = ObjectRelationMapping.getStockById(getContext(), listSalePurchaseDetail.get(k).getItemId());
						for (Entity entity : lstStockById) {
							stockName = entity.get_Description();
							break;
						}
					} catch (Exception e) {

					}
					// Item fields are stock name, an empty category, price, quantity and an empty
					// description, which together with the four leading fields fill the nine
					// header columns.
					buffer.append("," +
							stockName + "," + "" + "," +
							String.valueOf(listSalePurchaseDetail.get(k).getItemPrice()) + "," +
							String.valueOf(listSalePurchaseDetail.get(k).getItemQuqantity()) + "," + "");
					buffer.append("\n");
				}
			}
			buffer.append("\n").append("-----------------------------------------------------------").append("\n");
			msg = buffer.toString();
		} catch (Exception e) {
			msg = e.toString();
			Utilities.showToast(getContext(), msg);
			msg = "false";
		}
		return msg;
	}

	/**
	 * Uses the same block layout and order-number and date blanking as generateCSVSalesPurchase,
	 * but also fills category and description from each detail. A header with no details still
	 * gets padded fields and a line end, so the next header starts on its own line.
	 */
	private String generateCSVIncomeExpense(List<IncomeExpenseHeader> listIncomeExpenseItemHeader) {
		String msg;
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("\n");
			buffer.append("IncomeExpense - " + ",");
			buffer.append(Utilities.getDateTimeHour(getContext()) + "," + "," + "," + "," + "," + "," + "," + "");
			buffer.append("\n");
			buffer.append("OrderNo." + "," + "Date" + "," + "Partner" + "," + "AccountType" + "," + "Stock" + "," + "Category" + "," + "Price" + "," + "Quantity" + "," + "Description");
			buffer.append("\n");

			String orderNo = "";
			String date = "";
			String partnerName = "";
			for (int j = 0; j < listIncomeExpenseItemHeader.size(); j++) {
				if (orderNo.equalsIgnoreCase(listIncomeExpenseItemHeader.get(j).getOrdno())) {
					orderNo = "";
				} else {
					orderNo = listIncomeExpenseItemHeader.get(j).getOrdno();
				}
				if (date.equalsIgnoreCase(listIncomeExpenseItemHeader.get(j).getBizdte())) {
					date = "";
				} else {
					date = listIncomeExpenseItemHeader.get(j).getBizdte();
				}
				List<Entity> enPartner = ObjectRelationMapping.getCustomerById(getActivity(), listIncomeExpenseItemHeader.get(j).getCustomerId());
				partnerName = "";
				for (Entity en : enPartner) {
					partnerName = en.get_Description();
				}
				// As in the sales export, SALE inside the account type is written as SALES.
				buffer.append(orderNo + "," + date + "," + partnerName + "," + listIncomeExpenseItemHeader.get(j).getAccountType().replace("SALE", "SALES"));
				List<IncomeExpenseDetail> listIncomeExpenseDetail = ObjectRelationMapping.getIncomeItemDetailByOrderNo(getActivity(), listIncomeExpenseItemHeader.get(j).getOrdno());
				// When details exist, each one becomes its own line; the else branch handles
				// headers with no details.
				if (listIncomeExpenseDetail.size() > 0) {
					String stockName = "";
					String catName = "";
					for (int k = 0; k < listIncomeExpenseDetail.size(); k++) {
						if (k > 0) {
							buffer.append("," + "," + "," + "");
						}
						try {
							List<Entity> lstStockById = ObjectRelationMapping.getStockById(getContext(), listIncomeExpenseDetail.get(k).getItemId());
							for (Entity entity : lstStockById) {
								stockName = entity.get_Description();
								break;
							}
						} catch (Exception e) {

						}
						try {
							// Category names use only the first matching entity, and exceptions
							// are ignored just like the stock lookup above.
							List<Entity> lstCategoryById = ObjectRelationMapping.getCategoryById(getContext(), listIncomeExpenseDetail.get(k).getItemCategory());
							for (Entity entity : lstCategoryById) {
								catName = entity.get_Description();
								break;
							}
						} catch (Exception e) {

						}
						// Item fields are stock, category, price, quantity and the detail's
						// description; nothing here escapes commas, so a comma inside a
						// description adds fields to the line.
						buffer.append("," +
								stockName + "," +
								catName + "," +
								String.valueOf(listIncomeExpenseDetail.get(k).getItemPrice()) + "," +
								String.valueOf(listIncomeExpenseDetail.get(k).getItemQuqantity()) + "," +
								listIncomeExpenseDetail.get(k).getDescription());
						buffer.append("\n");
					}
				} else {
					buffer.append("," + "," + "," + "");
					buffer.append("," + "" + "," + "" + "," + "" + "," + "" + "," + "");
					buffer.append("\n");
				}
			}
			buffer.append("\n").append("-----------------------------------------------------------").append("\n");
			msg = buffer.toString();
		} catch (Exception e) {
			msg = e.toString();
			Utilities.showToast(getContext(), msg);
			msg = "false";
		}
		return msg;
	}

	/**
	 * Hands a plain-text mail to whichever app the user picks from the chooser: recipient,
	 * subject, body text and the file as a file URI stream. Any exception from building or
	 * starting the intent is shown as a toast with its message.
	 */
	public void sendEmail(File file, String toStr, String subjectStr, String messageStr) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[]{toStr});
			intent.putExtra(Intent.EXTRA_SUBJECT, subjectStr);
			intent.putExtra(Intent.EXTRA_TEXT, messageStr);
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			startActivity(Intent.createChooser(intent, "Pick an Email provider"));
		} catch (Exception e) {
			Utilities.showToast(getContext(), e.getMessage());
		}
	}

	/**
	 * Passes msg, with the SmallBusiness label and an X button text, to
	 * DorveviaAlertDialog.onCreateDialog.
	 */
	public void showDialog(String msg) {
		DorveviaAlertDialog.onCreateDialog(getContext(), 1, 0, "", "SmallBusiness", msg, "X", "", "", null);
	}

	/**
	 * All four sync buttons run the same backup flow. After checkUploadShowHide, the
	 * income/expense button is the only one that can be visible.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonSyncIncomeExpense:
				backup();
				break;
			case R.id.buttonSyncCustomer:
				backup();
				break;
			case R.id.buttonSyncLogin:
				backup();
				break;
			case R.id.buttonSyncRoadPlan:
				backup();
				break;
		}
	}
}

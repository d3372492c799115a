/*
 * Builds a report screen that compares two totals as a pair of bars with a text table beneath:
 * sale against purchase when the stored app type is BUSINESS, and income against expense
 * otherwise. Control starts in onCreateView, which sizes the bars from the screen, fills the
 * item/category and partner spinners, and after a one-second delay calls bindHeader. bindHeader
 * picks the by-date or by-month aggregation, which queries ObjectRelationMapping and passes the
 * totals to generateView, which rebuilds linearLayout. The fields categoryId, partnerId and
 * dateformat hold the current filters and are re-read on every spinner change and period pick.
 * Printing captures printarea as a bitmap and sends it either to a system print job or, in
 * horizontal bands, to a Bluetooth printer.
 */
package com.dorvevia.application.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.RT_Printer.BluetoothPrinter.BLUETOOTH.BluetoothPrintDriver;
import com.dorvevia.app.DorveviaProgressDialog;
import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.MonthYearPickerDialog;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.YearPickerDialog;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.adapter.myAdapter;
import com.dorvevia.application.controller.Application;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.model.SalePurchaseHeader;
import com.dorvevia.application.view.printmanager.PrintManager;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment is the listener for both spinners and for the two clickable views, and each
 * callback tells them apart by view id.
 */
public class FragmentReport extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {
    TextView textViewDateTimeSelector;
    LinearLayout printarea;
    TextView doprint;
    LinearLayout linearLayout,linearLayoutDateTimeSelector;
    /**
     * itemWidth is the base size for the bar area (bar columns are a third of it, and the tallest
     * bar is about itemWidth high); maxHeight is the height of the red axis line. Both are set
     * once in onCreateView.
     */
    int itemWidth = 0,maxHeight = 0;
    /**
     * Starts empty, and bindHeader treats any value other than "date" as the month path, so the
     * first report goes through bindHeaderByMonth until a period is picked.
     */
    String dateformat = "";
    /**
     * Set only in landscape; generateView then gives the spacer between the two bars zero width.
     */
    boolean isWide = false;
    ScrollView scrollView;
    Spinner spinnerCategory, spinnerPartner;

    /**
     * An empty categoryId means no item/category filter, which is what the "All" entry at position
     * 0 of listMapCategory holds.
     */
    String categoryId = "", categoryDesc = "";
    List<Entity> listCategory = new ArrayList<Entity>();
    /**
     * Each map holds the entity id under the key "" and the label under "Desc". The spinner
     * adapter is built from this list, so a spinner position indexes it directly.
     */
    ArrayList<HashMap<String, String>> listMapCategory = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> mapCategory;

    /**
     * An empty partnerId is the "All" partner; it is passed unchanged to every header query.
     */
    String partnerId = "", partnerDesc = "";
    List<Entity> listPartner = new ArrayList<Entity>();
    ArrayList<HashMap<String, String>> listMapPartner = new ArrayList<HashMap<String, String>>();
    HashMap<String, String> mapPartner;

    /**
     * Must run before anything else touches the views; both click listeners point back to onClick
     * in this fragment.
     */
    void bindView(View view) {
        scrollView = (ScrollView)view.findViewById(R.id.scrollView);
        linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        textViewDateTimeSelector = (TextView) view.findViewById(R.id.textViewDateTimeSelector);
        linearLayoutDateTimeSelector = (LinearLayout) view.findViewById(R.id.linearLayoutDateTimeSelector);
        printarea = (LinearLayout)view.findViewById(R.id.printarea);
        doprint = (TextView)view.findViewById(R.id.doprint);
        spinnerCategory = (Spinner) view.findViewById(R.id.spinnerCategory);
        spinnerPartner = (Spinner) view.findViewById(R.id.spinnerPartner);

        doprint.setOnClickListener(this);
        linearLayoutDateTimeSelector.setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_report, container, false);
        bindView(view);

        // Portrait when the width is the smaller side. Example: a width of 1080 gives itemWidth
        // 1080 - 270 = 810 and maxHeight 810. In landscape, with a height of 1080, maxHeight is
        // 1080 and itemWidth is 1080 - 360 = 720, and the two rows are laid out side by side.
        if (Utilities.ScreenSize(getActivity(), "width") < Utilities.ScreenSize(getActivity(), "height")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                }
            });}

            itemWidth = Utilities.ScreenSize(getActivity(), "width");
            itemWidth = itemWidth - itemWidth / 4;
            maxHeight = itemWidth;
        } else {
            itemWidth = Utilities.ScreenSize(getActivity(), "height");
            maxHeight = itemWidth;
            itemWidth = itemWidth - itemWidth / 3;
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            isWide = true;
        }


        // The selector starts with the current date text from Utilities.getDateTime, which the
        // first report uses as its filter.
        setLanguage();
        textViewDateTimeSelector.setText(Utilities.getDateTime(getActivity()));
        bindSpinner();
        // The first report is built one second later on the main thread. The selector text and
        // partnerId are read when the runnable runs, not when it is posted.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
            }
        }, 1000);
        return view;
    }

    /**
     * Matches "date" ignoring case; "month", "year" and the initial empty string all go to
     * bindHeaderByMonth. Both paths pass filterIndicator and dateFormat on to the header queries
     * unchanged.
     */
    public void bindHeader(String filterIndicator, String partnerId, String dateFormat) {
        if (dateFormat.equalsIgnoreCase("date")) {
            bindHeaderByDate(filterIndicator, partnerId, dateFormat);
        }
        else
            bindHeaderByMonth(filterIndicator, partnerId, dateFormat);
    }

    public void bindHeaderByDate(String filterIndicator, String partnerId, String dateFormat) {
        // The preference defaults to PERSONAL, so only a stored "BUSINESS" selects the
        // sale/purchase report; any other value gives income/expense.
        if (Utilities.getSharedPreferences(getActivity(), "appTypeId", "PERSONAL").equalsIgnoreCase("BUSINESS")) { //SALE - PURCHASE
//      Sale
            List<SalePurchaseHeader> saleList = new ArrayList<SalePurchaseHeader>();
            saleList = ObjectRelationMapping.getSaleItemHeaderByFilter(getActivity(), filterIndicator, partnerId,dateFormat);
            float saleAmountTotal = 0;

            float saleAmount_Cash = 0, saleDiscount_Cash = 0;
            float saleAmount_CreditPurchase = 0, saleDiscount_CreditPurchase = 0;
            float saleAmount_CreditSale = 0, saleDiscount_CreditSale = 0;

            // saleAmountTotal is overwritten for each order, not summed. The amount and that
            // order's bill discount are then added to the bucket named by its cash/sale flag, and
            // orders with any other flag are not counted. Example: two CASH orders of 100 and 50
            // with discounts 10 and 0 give saleAmount_Cash 150, saleDiscount_Cash 10 and
            // totalSale_Cash 140.
            for (int i = 0; i < saleList.size(); i++) {
                if (categoryId.equalsIgnoreCase("")) {
                        saleAmountTotal = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), saleList.get(i).getOrdno());
                } else {
                    saleAmountTotal = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNoAndItem(getActivity(), saleList.get(i).getOrdno(), categoryId);
                    if (saleAmountTotal == 0) continue; // an order without the chosen item adds no amount or discount
                }

                if (saleList.get(i).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE")) { // Credit
                    saleAmount_CreditPurchase = saleAmount_CreditPurchase + saleAmountTotal;
                    saleDiscount_CreditPurchase = saleDiscount_CreditPurchase + saleList.get(i).getBilldiscamt();
                } else if (saleList.get(i).getCashsaleflg().equalsIgnoreCase("CASH")) {
                    saleAmount_Cash = saleAmount_Cash + saleAmountTotal;
                    saleDiscount_Cash = saleDiscount_Cash + saleList.get(i).getBilldiscamt();
                } else if (saleList.get(i).getCashsaleflg().equalsIgnoreCase("CREDITSALE")) {
                    saleAmount_CreditSale = saleAmount_CreditSale + saleAmountTotal;
                    saleDiscount_CreditSale =  saleDiscount_CreditSale + saleList.get(i).getBilldiscamt();
                }
            }

        // The net of each bucket is its amount minus its discounts, so it can be negative when
        // discounts are larger than the amounts.
        float totalSale_Cash = saleAmount_Cash - saleDiscount_Cash;
        float totalSale_CreditPurchase = saleAmount_CreditPurchase - saleDiscount_CreditPurchase;
        float totalSale_CreditSale = saleAmount_CreditSale - saleDiscount_CreditSale;

//      Purchase
        List<SalePurchaseHeader> purchaseList = new ArrayList<SalePurchaseHeader>();
        purchaseList = ObjectRelationMapping.getPurchaseItemHeaderByFilter(getActivity(), filterIndicator, partnerId,dateFormat);
            float purchaseAmountTotal = 0;

            float purchaseAmount_Cash = 0, purchaseDiscount_Cash = 0;
            float purchaseAmount_CreditPurchase = 0, purchaseDiscount_CreditPurchase = 0;
            float purchaseAmount_CreditSale = 0, purchaseDiscount_CreditSale = 0;
            // Same bucketing as the sale loop, applied to the purchase headers.
            for (int i = 0; i < purchaseList.size(); i++) {
                if (categoryId.equalsIgnoreCase("")) {
                    purchaseAmountTotal = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), purchaseList.get(i).getOrdno());
                } else {
                    purchaseAmountTotal = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNoAndItem(getActivity(), purchaseList.get(i).getOrdno(), categoryId);
                    if (purchaseAmountTotal == 0) continue; // an order without the chosen item adds no amount or discount
                }

                if (purchaseList.get(i).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE")) { // Credit
                    purchaseAmount_CreditPurchase = purchaseAmount_CreditPurchase + purchaseAmountTotal;
                    purchaseDiscount_CreditPurchase = purchaseDiscount_CreditPurchase + purchaseList.get(i).getBilldiscamt();
                } else if (purchaseList.get(i).getCashsaleflg().equalsIgnoreCase("CASH")) {
                    purchaseAmount_Cash = purchaseAmount_Cash + purchaseAmountTotal;
                    purchaseDiscount_Cash = purchaseDiscount_Cash + purchaseList.get(i).getBilldiscamt();
                } else if (purchaseList.get(i).getCashsaleflg().equalsIgnoreCase("CREDITSALE")) {
                    purchaseAmount_CreditSale = purchaseAmount_CreditSale + purchaseAmountTotal;
                    purchaseDiscount_CreditSale =  purchaseDiscount_CreditSale + purchaseList.get(i).getBilldiscamt();
                }
            }
            float totalPurchase_Cash = purchaseAmount_Cash - purchaseDiscount_Cash;
            float totalPurchase_CreditPurchase = purchaseAmount_CreditPurchase - purchaseDiscount_CreditPurchase;
            float totalPurchase_CreditSale = purchaseAmount_CreditSale - purchaseDiscount_CreditSale;
            // The three sale nets become the left column and the three purchase nets the right
            // column, in the row order Cash, To-Pay, To-Receive.
            generateView(totalSale_Cash, totalSale_CreditPurchase, totalSale_CreditSale, totalPurchase_Cash, totalPurchase_CreditPurchase,totalPurchase_CreditSale,"SALE", "PURCHASE");
        }
        else
        { //INCOME - EXPENSE

//      INCOME
            List<IncomeExpenseHeader> incomeList = new ArrayList<IncomeExpenseHeader>();
            incomeList = ObjectRelationMapping.getIncomeItemHeaderByFilter(getActivity(), filterIndicator, partnerId,dateFormat);
            float incomeAmountTotal = 0;

            // Income and expense have no cash/credit split. Each order's amount, or only its part
            // in the chosen category, is added to a single total.
            for (int i = 0; i < incomeList.size(); i++) {
                if (categoryId.equalsIgnoreCase("")) {
                    incomeAmountTotal = incomeAmountTotal + ObjectRelationMapping.getIncomeItemDetailAmountByOrderNo(getActivity(), incomeList.get(i).getOrdno());
                } else {
                    incomeAmountTotal = incomeAmountTotal + ObjectRelationMapping.getIncomeItemDetailAmountByOrderNoAndCategory(getActivity(), incomeList.get(i).getOrdno(), categoryId);
                }
            }

//      EXPENSE
            List<IncomeExpenseHeader> expenseList = new ArrayList<IncomeExpenseHeader>();
            expenseList = ObjectRelationMapping.getExpenseItemHeaderByFilter(getActivity(), filterIndicator, partnerId,dateFormat);
            float expesneAmountTotal = 0;

            for (int i = 0; i < expenseList.size(); i++) {
                if (categoryId.equalsIgnoreCase("")) {
                    expesneAmountTotal = expesneAmountTotal + ObjectRelationMapping.getExpenseItemDetailAmountByOrderNo(getActivity(), expenseList.get(i).getOrdno());
                } else {
                    expesneAmountTotal = expesneAmountTotal + ObjectRelationMapping.getExpenseItemDetailAmountByOrderNoAndCategory(getActivity(), expenseList.get(i).getOrdno(), categoryId);
                }
            }
            // Zeros fill the two credit slots, so the To-Pay and To-Receive rows show 0.0 and each
            // bar is just the single total.
            generateView(incomeAmountTotal, 0, 0, expesneAmountTotal, 0, 0,"INCOME", "EXPENSE");
        }
    }

    /**
     * Same aggregation as bindHeaderByDate. It differs only in the space-padded SALE/PURCHASE
     * titles and in the try around the income loop.
     */
    private void bindHeaderByMonth(String filterIndicator, String partnerId, String dateFormat) {
        if (Utilities.getSharedPreferences(getActivity(), "appTypeId", "PERSONAL").equalsIgnoreCase("BUSINESS")) { //SALE - PURCHASE
//      Sale
            List<SalePurchaseHeader> saleList = new ArrayList<SalePurchaseHeader>();
            saleList = ObjectRelationMapping.getSaleItemHeaderByFilter(getActivity(), filterIndicator, partnerId,dateFormat);
            float saleAmountTotal = 0;

            float saleAmount_Cash = 0, saleDiscount_Cash = 0;
            float saleAmount_CreditPurchase = 0, saleDiscount_CreditPurchase = 0;
            float saleAmount_CreditSale = 0, saleDiscount_CreditSale = 0;

            for (int i = 0; i < saleList.size(); i++) {
                if (categoryId.equalsIgnoreCase("")) {
                    saleAmountTotal = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), saleList.get(i).getOrdno());
                } else {
                    saleAmountTotal = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNoAndItem(getActivity(), saleList.get(i).getOrdno(), categoryId);
                    if (saleAmountTotal == 0) continue; // an order without the chosen item adds no amount or discount
                }

                if (saleList.get(i).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE")) { // Credit
                    saleAmount_CreditPurchase = saleAmount_CreditPurchase + saleAmountTotal;
                    saleDiscount_CreditPurchase = saleDiscount_CreditPurchase + saleList.get(i).getBilldiscamt();
                } else if (saleList.get(i).getCashsaleflg().equalsIgnoreCase("CASH")) {
                    saleAmount_Cash = saleAmount_Cash + saleAmountTotal;
                    saleDiscount_Cash = saleDiscount_Cash + saleList.get(i).getBilldiscamt();
                } else if (saleList.get(i).getCashsaleflg().equalsIgnoreCase("CREDITSALE")) {
                    saleAmount_CreditSale = saleAmount_CreditSale + saleAmountTotal;
                    saleDiscount_CreditSale =  saleDiscount_CreditSale + saleList.get(i).getBilldiscamt();
                }
            }

            float totalSale_Cash = saleAmount_Cash - saleDiscount_Cash;
            float totalSale_CreditPurchase = saleAmount_CreditPurchase - saleDiscount_CreditPurchase;
            float totalSale_CreditSale = saleAmount_CreditSale - saleDiscount_CreditSale;

//      Purchase
            List<SalePurchaseHeader> purchaseList = new ArrayList<SalePurchaseHeader>();
            purchaseList = ObjectRelationMapping.getPurchaseItemHeaderByFilter(getActivity(), filterIndicator, partnerId,dateFormat);
            float purchaseAmountTotal = 0;

            float purchaseAmount_Cash = 0, purchaseDiscount_Cash = 0;
            float purchaseAmount_CreditPurchase = 0, purchaseDiscount_CreditPurchase = 0;
            float purchaseAmount_CreditSale = 0, purchaseDiscount_CreditSale = 0;
            for (int i = 0; i < purchaseList.size(); i++) {
                if (categoryId.equalsIgnoreCase("")) {
                    purchaseAmountTotal = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), purchaseList.get(i).getOrdno());
                } else {
                    purchaseAmountTotal = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNoAndItem(getActivity(), purchaseList.get(i).getOrdno(), categoryId);
                    if (purchaseAmountTotal == 0) continue; // an order without the chosen item adds no amount or discount
                }

                if (purchaseList.get(i).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE")) { // Credit
                    purchaseAmount_CreditPurchase = purchaseAmount_CreditPurchase + purchaseAmountTotal;
                    purchaseDiscount_CreditPurchase = purchaseDiscount_CreditPurchase + purchaseList.get(i).getBilldiscamt();
                } else if (purchaseList.get(i).getCashsaleflg().equalsIgnoreCase("CASH")) {
                    purchaseAmount_Cash = purchaseAmount_Cash + purchaseAmountTotal;
                    purchaseDiscount_Cash = purchaseDiscount_Cash + purchaseList.get(i).getBilldiscamt();
                } else if (purchaseList.get(i).getCashsaleflg().equalsIgnoreCase("CREDITSALE")) {
                    purchaseAmount_CreditSale = purchaseAmount_CreditSale + purchaseAmountTotal;
                    purchaseDiscount_CreditSale =  purchaseDiscount_CreditSale + purchaseList.get(i).getBilldiscamt();
                }
            }
            float totalPurchase_Cash = purchaseAmount_Cash - purchaseDiscount_Cash;
            float totalPurchase_CreditPurchase = purchaseAmount_CreditPurchase - purchaseDiscount_CreditPurchase;
            float totalPurchase_CreditSale = purchaseAmount_CreditSale - purchaseDiscount_CreditSale;
            generateView(totalSale_Cash, totalSale_CreditPurchase, totalSale_CreditSale, totalPurchase_Cash, totalPurchase_CreditPurchase,totalPurchase_CreditSale,"SALE       ", "PURCHASE   ");
        }
        else
        { //INCOME - EXPENSE

//      INCOME
            List<IncomeExpenseHeader> incomeList = new ArrayList<IncomeExpenseHeader>();
            incomeList = ObjectRelationMapping.getIncomeItemHeaderByFilter(getActivity(), filterIndicator, partnerId,dateFormat);
            float incomeAmountTotal = 0;

            // If a lookup throws, the rest of the income orders are skipped and the total summed
            // so far is still shown.
            try{for (int i = 0; i < incomeList.size(); i++) {
                if (categoryId.equalsIgnoreCase("")) {
                    incomeAmountTotal = incomeAmountTotal + ObjectRelationMapping.getIncomeItemDetailAmountByOrderNo(getActivity(), incomeList.get(i).getOrdno());

                } else {
                    incomeAmountTotal = incomeAmountTotal + ObjectRelationMapping.getIncomeItemDetailAmountByOrderNoAndCategory(getActivity(), incomeList.get(i).getOrdno(), categoryId);
                }
            }} catch (Exception e) {}

//      EXPENSE
            List<IncomeExpenseHeader> expenseList = new ArrayList<IncomeExpenseHeader>();
            expenseList = ObjectRelationMapping.getExpenseItemHeaderByFilter(getActivity(), filterIndicator, partnerId,dateFormat);
            float expesneAmountTotal = 0;

            for (int i = 0; i < expenseList.size(); i++) {
                if (categoryId.equalsIgnoreCase("")) {
                    expesneAmountTotal = expesneAmountTotal + ObjectRelationMapping.getExpenseItemDetailAmountByOrderNo(getActivity(), expenseList.get(i).getOrdno());
                } else {
                    expesneAmountTotal = expesneAmountTotal + ObjectRelationMapping.getExpenseItemDetailAmountByOrderNoAndCategory(getActivity(), expenseList.get(i).getOrdno(), categoryId);
                }
            }
            generateView(incomeAmountTotal, 0, 0, expesneAmountTotal, 0, 0,"INCOME", "EXPENSE");
        }
    }


    /**
     * Each side's total is the sum of its three amounts. The bars are scaled so that the larger
     * total fills about itemWidth, and the text columns list every amount plus the balance, left
     * total minus right total.
     */
    private void generateView(float leftAmount_Cash, float leftAmount_CreditPurchase, float leftAmount_CreditSale, float rightAmount_Cash,  float rightAmount_CreditPurchase, float rightAmount_CreditSale, String leftHeaderTitle, String rightHeaderTitle) {
        float leftTotalAmount = 0, percentLeftTotalAmount = 100, rightTotalAmount = 0, percentRightTotalAmount;
        leftTotalAmount = leftAmount_Cash + leftAmount_CreditPurchase + leftAmount_CreditSale;
        rightTotalAmount = rightAmount_Cash + rightAmount_CreditPurchase + rightAmount_CreditSale;
        // Floats are concatenated directly, so they print in Java's default form, such as 140.0.
        // The line breaks line the values up with the labels in textCash_Info, whose first line is
        // blank to sit beside the title.
        String textLeftHeader = leftHeaderTitle + "\n" + leftAmount_Cash + "\n" + leftAmount_CreditPurchase + "\n" + leftAmount_CreditSale + "\n\n" + leftTotalAmount + "\n\n\n";
        // Only the right column carries the balance. Example: a left total of 140 and a right
        // total of 100 put 40.0 on the Balance line.
        String textRightHeader = rightHeaderTitle + "\n" + rightAmount_Cash + "\n" + rightAmount_CreditPurchase + "\n" + rightAmount_CreditSale + "\n\n" + rightTotalAmount + "\n\n\n" + (leftTotalAmount - rightTotalAmount);

        // The old report is cleared first, so a failure while building the new one leaves the area
        // empty rather than showing stale bars.
        try{linearLayout.removeAllViews();} catch (Exception ex) {}
        try{
        LinearLayout.LayoutParams LayoutParams_left_blankText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams LayoutParams_left_amount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams LayoutParams_right_amount = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Integer division gives the pixels per percent step; an itemWidth of 810 gives 8.
        int sboradamount = itemWidth / 100;
        // Amount per percent; ends up as the one of the larger total
        float sboardformula = leftTotalAmount / 100;
        float sboardformulaRight = rightTotalAmount / 100;
        // sboardformula ends as one percent of the larger total, and the smaller side's percent is
        // 100 * smaller / larger. Example: left 50 and right 200 give 0.5 and 2, so percentLeft =
        // 0.5 / 0.02 = 25, sboardformula becomes 2 and percentRight is 100. When the totals are
        // equal, including both zero, both percents are 100.
        if (sboardformula < sboardformulaRight) {
            percentLeftTotalAmount = sboardformula / (sboardformulaRight / 100);
            sboardformula = sboardformulaRight;
            percentRightTotalAmount = 100;
        } else if (sboardformula > sboardformulaRight) {
            percentRightTotalAmount = sboardformulaRight / (sboardformula / 100);
        }
        else if (sboardformula == sboardformulaRight) {
            percentRightTotalAmount = 100;
        } else {
            sboardformula = 1;
            percentLeftTotalAmount = 0;
            percentRightTotalAmount = 0;
        }

        // Number of percent steps needed to reach each total
        int leftSteps = 0, rightSteps = 0;
        float leftBoardAmount = 0, rightBoardAmount = 0;
        // Counts how many steps of sboardformula reach the total, which is about 100 for the
        // larger side. Example, continuing 50 against 200: the left loop stops at step 25 (2 * 25
        // = 50). A total of zero or less never enters the loop, so its steps and bar height stay
        // 0.
        for (int step = 1; leftBoardAmount < leftTotalAmount; step++) {
            leftBoardAmount = sboardformula * step;
            leftSteps = step;
        }
        // Example: 25 steps * 8 px give a 200 px bar with a top margin of 810 - 200 = 610. The
        // margin pushes shorter bars down so both bars end at the same baseline.
        int leftBoardHeight = leftSteps * sboradamount;
        int leftBoardMargin;
        if (itemWidth > leftBoardHeight)
            leftBoardMargin = itemWidth - leftBoardHeight;
        else
            leftBoardMargin = 0;

        // Uses the same per-step amount as the left side, so the two bar heights share one scale.
        for (int step = 1; rightBoardAmount < rightTotalAmount; step++) {
            rightBoardAmount = sboardformula * step;
            rightSteps = step;
        }
        int rightBoardHeight = rightSteps * sboradamount;
        int rightBoardMargin;
        if (itemWidth > rightBoardHeight)
            rightBoardMargin = itemWidth - rightBoardHeight;
        else
            rightBoardMargin = 0;

        // This pattern keeps at most two decimals and no forced integer digit, so 33.333 shows as
        // 33.33 and 0.5 as .5.
        DecimalFormat decimalFormat = new DecimalFormat(".##");

        LinearLayout lLayout_row1 = new LinearLayout(getActivity());
        lLayout_row1.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout lLayout_row2 = new LinearLayout(getActivity());
        lLayout_row2.setOrientation(LinearLayout.HORIZONTAL);


        // A one-pixel-wide red strip of height maxHeight, drawn before the bars as an axis line.
        TextView blankText = new TextView(getContext());
        LayoutParams_left_blankText.setMargins(5, 5, 5, 5);
        blankText.setLayoutParams(LayoutParams_left_blankText);
        blankText.setPadding(5, 5, 5, 5);
        blankText.setMinWidth(1);
        blankText.setMaxWidth(1);
        blankText.setMaxHeight(maxHeight);
        blankText.setMinHeight(maxHeight);
        blankText.setBackgroundColor(Color.RED);
        blankText.setText("");

        TextView leftBoradAmount = new TextView(getContext());
        // leftBoardMargin is used as the top margin, which puts the bar's top at itemWidth minus
        // its height.
        LayoutParams_left_amount.setMargins(5, (leftBoardMargin), 5, 5);
        leftBoradAmount.setLayoutParams(LayoutParams_left_amount);
        leftBoradAmount.setPadding(5, 5, 5, 5);
        leftBoradAmount.setMinWidth(itemWidth / 3);
        leftBoradAmount.setMaxWidth(itemWidth / 3);
        leftBoradAmount.setMaxHeight(leftBoardHeight);
        leftBoradAmount.setMinHeight(leftBoardHeight);
        leftBoradAmount.setBackgroundResource(R.color.colorPrimarylight);
        leftBoradAmount.setTextColor(getResources().getColor(R.color.colorText));
        leftBoradAmount.setTextSize(10.0f);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            leftBoradAmount.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        // The bar's label is its total and its percent of the larger total.
        leftBoradAmount.setText(leftTotalAmount + " (" + decimalFormat.format(percentLeftTotalAmount)  + "%)");

        // An empty spacer between the two bars, half of itemWidth wide in portrait and zero wide
        // in landscape.
        TextView textCash_CalAmount = new TextView(getContext());
        LayoutParams_right_amount.setMargins(5, (rightBoardMargin), 5, 5);
        textCash_CalAmount.setLayoutParams(LayoutParams_right_amount);
        textCash_CalAmount.setPadding(5, 5, 5, 5);
        if (isWide) {
            textCash_CalAmount.setMinWidth(0);
            textCash_CalAmount.setMaxWidth(0);
        } else {
            textCash_CalAmount.setMinWidth(itemWidth / 2);
            textCash_CalAmount.setMaxWidth(itemWidth / 2);
        }

        TextView textRightBoradAmount = new TextView(getContext());
        LayoutParams_right_amount.setMargins(5, (rightBoardMargin), 5, 5);
        textRightBoradAmount.setLayoutParams(LayoutParams_right_amount);
        textRightBoradAmount.setPadding(5, 5, 5, 5);
        textRightBoradAmount.setMinWidth(itemWidth / 3);
        textRightBoradAmount.setMaxWidth(itemWidth / 3);
        textRightBoradAmount.setMaxHeight(rightBoardHeight);
        textRightBoradAmount.setMinHeight(rightBoardHeight);
        textRightBoradAmount.setBackgroundResource(R.color.colorAccentlight);
        textRightBoradAmount.setTextColor(getResources().getColor(R.color.colorText));
        textRightBoradAmount.setTextSize(10.0f);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textRightBoradAmount.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        textRightBoradAmount.setText(rightTotalAmount + " (" + decimalFormat.format(percentRightTotalAmount)  + "%)");

        // The labels in the middle column, whose lines sit beside the amount lines of leftText and
        // rightText.
        TextView textCash_Info = new TextView(getContext());
        textCash_Info.setPadding(5, 5, 5, 5);
        textCash_Info.setMinWidth(itemWidth / 2);
        textCash_Info.setMaxWidth(itemWidth / 2);
        textCash_Info.setText("\nCash\nTo-Pay\nTo-Receive\n\nTotal\n\n\nBalance");
        textCash_Info.setTextSize(12.0f);
        textCash_Info.setTextColor(Color.GRAY);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textCash_Info.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }


        TextView leftText = new TextView(getContext());
        leftText.setPadding(5, 5, 5, 5);
        leftText.setMinWidth(itemWidth / 3);
        leftText.setMaxWidth(itemWidth / 3);
        leftText.setText(textLeftHeader);
        leftText.setTextSize(12.0f);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            leftText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }

        TextView rightText = new TextView(getContext());
        rightText.setPadding(5, 5, 5, 5);
        rightText.setMinWidth(itemWidth / 3);
        rightText.setMaxWidth(itemWidth / 3);
        rightText.setText(textRightHeader);
        rightText.setTextSize(12.0f);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rightText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }

        // Row 1 holds the axis, the left bar, the spacer and the right bar; row 2 holds the left
        // amounts, the labels and the right amounts.
        lLayout_row1.addView(blankText);
        lLayout_row1.addView(leftBoradAmount);
        lLayout_row1.addView(textCash_CalAmount);
        lLayout_row1.addView(textRightBoradAmount);

        lLayout_row2.addView(leftText);
        lLayout_row2.addView(textCash_Info);
        lLayout_row2.addView(rightText);


        linearLayout.removeAllViews();
        linearLayout.addView(lLayout_row1);
        linearLayout.addView(lLayout_row2);
        // The progress dialog shown by the period pickers is dismissed only after both rows have
        // been added; an exception before this point skips the dismissal.
        DorveviaProgressDialog.dismissDialog();
    } catch (Exception ex) {}
    }

    /**
     * Rebuilds both spinner lists from scratch, so repeated calls don't pile up entries. A
     * BUSINESS app type lists stock items and otherwise categories, and every partner list comes
     * from getCustomer.
     */
    public void bindSpinner() {
//          Category Spinner
        listCategory.clear();
        listMapCategory.clear();
        // If the load throws, a toast shows the message and the cleared list stays empty, leaving
        // only the "All" entry.
        try {
            if (Utilities.getSharedPreferences(getActivity(), "appTypeId", "PERSONAL").equalsIgnoreCase("BUSINESS"))
                listCategory = ObjectRelationMapping.getStock(getContext());
            else
                listCategory = ObjectRelationMapping.getCategory(getContext());
        } catch (Exception ex) {
            Utilities.showToast(getContext(), ex.getMessage());
        }
        mapCategory = new HashMap<String, String>();
        // Position 0 maps the id key "" to an empty id, so choosing "All" clears the filter in
        // onItemSelected.
        mapCategory.put("", ""); // For Null Entry
        mapCategory.put("Desc", "All");
        listMapCategory.add(mapCategory);
        for (int i = 0; i < listCategory.size(); i++) {
            mapCategory = new HashMap<String, String>();
            mapCategory.put("", listCategory.get(i).get_ID().toString());
            // Only the text before the first comma of a description is shown; for example,
            // "Rice,5kg" is listed as Rice.
            String[] wordList = Utilities.splitString(listCategory.get(i).get_Description().toString(), ",");
            String word = wordList[0];
            mapCategory.put("Desc", word);
            listMapCategory.add(mapCategory);
        }

        String[] from = {"Desc"};
        int[] to = {R.id.spinnerCategory};
        // The adapter binds each map's "Desc" value to the view with the spinner's id inside the
        // spinner_item layout.
        myAdapter adapter = new myAdapter(getActivity().getApplicationContext(), listMapCategory, R.layout.spinner_item, from, to);
        spinnerCategory.setAdapter(adapter);
        spinnerCategory.setOnItemSelectedListener(this);

//      Partner Spinner
        listPartner.clear();
        listMapPartner.clear();
        try {
            // The partner list has the same layout as the category list: an "All" entry first,
            // then one map per customer.
            listPartner = ObjectRelationMapping.getCustomer(getContext());
        } catch (Exception ex) {
            Utilities.showToast(getContext(), ex.getMessage());
        }
        mapPartner = new HashMap<String, String>();
        mapPartner.put("", ""); // For Null Entry
        mapPartner.put("Desc", "All");
        listMapPartner.add(mapPartner);
        for (int i = 0; i < listPartner.size(); i++) {
            mapPartner = new HashMap<String, String>();
            mapPartner.put("", listPartner.get(i).get_ID().toString());
            String[] wordList = Utilities.splitString(listPartner.get(i).get_Description().toString(), ",");
            String word = wordList[0];
            mapPartner.put("Desc", word);
            listMapPartner.add(mapPartner);
        }

        String[] fromPartner = {"Desc"};
        int[] toPartner = {R.id.spinnerPartner};
        myAdapter adapterPartner = new myAdapter(getActivity().getApplicationContext(), listMapPartner, R.layout.spinner_item, fromPartner, toPartner);
        spinnerPartner.setAdapter(adapterPartner);
        spinnerPartner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes the same list the adapter was built from. A change to either filter
        // rebuilds the report with the current period text and dateformat, keeping the other
        // filter.
        Spinner spinner = (Spinner) parent;
        if (spinner.getId() == R.id.spinnerCategory) {
            categoryId = listMapCategory.get(position).get("").toString();
            categoryDesc = listMapCategory.get(position).get("Desc").toString();
            bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
        }
        else if (spinner.getId() == R.id.spinnerPartner) {
            partnerId = listMapPartner.get(position).get("").toString();
            partnerDesc = listMapPartner.get(position).get("Desc").toString();
            bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Runs only when Utilities.sumbukpawlmi returns true; otherwise a toast shows the
     * lang_lite_version text. The print button is hidden while printarea is captured and is shown
     * again afterwards, including after an exception.
     */
    private void doPrint(Context context, View printareaView) {
        try {
            if (Utilities.sumbukpawlmi(context, true)) {
                doprint.setVisibility(View.GONE);
                Bitmap bb = Utilities.captureScreenShot(context, printareaView);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // The capture is stored as PNG at full quality, then embedded as a base64 data URI
                // in an HTML page whose image is 95% of the page width.
                bb.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] byteArray = byteArrayOutputStream.toByteArray();

//                Convert Image to Base64
                String htmlFormat = "<html><body><img width='95%' src='{IMAGE_PLACEHOLDER}' /></body></html>";
                String imgtobase = Base64.encodeToString(byteArray, Base64.DEFAULT);
                String img = "data:image/png;base64," + imgtobase;
                String alterString = htmlFormat.replace("{IMAGE_PLACEHOLDER}", img);
                WebView webView = new WebView(context);
                webView.loadDataWithBaseURL(null, alterString, "text/html", "UTF-8", "");

                // With no Bluetooth printer connection, the WebView holding the page goes to a
                // system print job. Otherwise the raw bitmap is sent to the Bluetooth printer and
                // the WebView is not used.
                if (BluetoothPrintDriver.IsNoConnection()) {
                    Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(), "Printer not connected"));
                    PrintManager.createWebPrintJob(context, webView);
                }
                else {
                    Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(), "Print Processing..."));
//                    Big Image with Break
                    printPhoto(context, bb, "");
                }
                doprint.setVisibility(View.VISIBLE);
            }
            else
                Utilities.showToast(getContext(), DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_lite_version));
        } catch (Exception ex) {
            Utilities.showToast(context, ex.getMessage());
            doprint.setVisibility(View.VISIBLE);}
    }

    /**
     * Fits the bitmap into 540 x 1080 with its aspect ratio kept, prints a header line, then
     * streams the image to the Bluetooth driver as horizontal bands.
     */
    public static void printPhoto(Context context, Bitmap bmp, String defaultPrinter) {
        try {
            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, 0, 540, 1080), Matrix.ScaleToFit.CENTER);
            Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            if (scaledBitmap != null) {
                // bandCount ends as height / 100, or 1 when the image is under 100 px tall.
                // Example: a height of 1080 gives 10 bands of 108 px; a height of 250 gives 2
                // bands of 125 px. Because of integer division, up to bandCount - 1 bottom rows
                // fall outside the bands.
                int bandCount = 1, y=1; // one band at least for an image under 100 px
                for(; y <= scaledBitmap.getHeight()/100; y++) {
                    bandCount=y;
                }

                y = (scaledBitmap.getHeight()/bandCount);
                Bitmap[] bands = new Bitmap[bandCount];
                for(int band = 0; band < bandCount; band++) {
                    bands[band] = Bitmap.createBitmap(scaledBitmap, 0, y*band, scaledBitmap.getWidth(), y);
                }

                // An empty printer name falls back to the stored editTextBaseURL preference, or to
                // its default text, as the header line.
                if (!defaultPrinter.equalsIgnoreCase("")) {
                    printString(defaultPrinter);
                } else {
                    printString(Utilities.getSharedPreferences(context, "editTextBaseURL", "SmallBusiness App")); }
                for(int band = 0; band < bandCount; band++) {
                    BluetoothPrintDriver.BT_Write(Utilities.decodeBitmap(bands[band]));
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Scales by the smaller of the two ratios so the longer side becomes maxImageSize. Example:
     * 1000 x 500 with a maximum of 200 gives a ratio of 0.2 and a 200 x 100 result; an image
     * smaller than the maximum is scaled up.
     */
    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        int width = Math.round(ratio * realImage.getWidth());
        int height = Math.round(ratio * realImage.getHeight());
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    /**
     * Fits the image into printerMaxWidth by printerMaxWidth + 50, then sends it as two bands,
     * each half the height. With an odd height the last row is not part of either band.
     */
    public static void printPhoto(Context context, Bitmap bmp, int printerMaxWidth) {
        try {
            int margin = 50;

            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0, 0, bmp.getWidth(), bmp.getHeight()), new RectF(0, 0, printerMaxWidth, printerMaxWidth + margin), Matrix.ScaleToFit.CENTER);

            Bitmap scaledBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            if (scaledBitmap != null) {
                int y = (scaledBitmap.getHeight()/2);
                Bitmap[] bands = {Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), y),
                        Bitmap.createBitmap(scaledBitmap, 0, y, scaledBitmap.getWidth(), y)};
                // An empty command is written first, as in printString; the image is followed by a
                // line feed and a carriage return.
                byte[] command = {};
                BluetoothPrintDriver.BT_Write(command);
                BluetoothPrintDriver.BT_Write(Utilities.decodeBitmap(bands[0]));
                BluetoothPrintDriver.BT_Write(Utilities.decodeBitmap(bands[1]));
                BluetoothPrintDriver.LF();
                BluetoothPrintDriver.CR();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
        /**
         * Writes an empty command, then the text, then CRLF, so each call prints on its own line;
         * exceptions are only logged.
         */
        public static void printString (String defaultPrinter){
            try {
                byte[] command = {};
                BluetoothPrintDriver.BT_Write(command);
                BluetoothPrintDriver.BT_Write(defaultPrinter);
                BluetoothPrintDriver.BT_Write("\r\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }



    /**
     * After the picker finishes, the new date is read from the shared Application.dateTime field.
     * Unlike Month and Year, the report is rebuilt at once instead of after a delay.
     */
    public void Date() {
        Utilities m = new Utilities();
        m.DateTimePicker(getActivity(), "date", new Application.ProcessListener() {

            @Override
            public void ProcessEnd() {
                DorveviaProgressDialog.showDialog(getActivity(),1, "Rendering...");
                dateformat = "date";
                textViewDateTimeSelector.setText(Application.dateTime);
                bindHeader(textViewDateTimeSelector.getText().toString(), partnerId, dateformat);
            }

            @Override
            public void ProcessBegin() {

            }

            @Override
            public void ProcessError() {

            }
        });
    }

    public void Month() {
        MonthYearPickerDialog pd = new MonthYearPickerDialog();
        pd.setListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The progress dialog is shown before the report rebuild, and generateView
                // dismisses it when the rebuild completes.
                try {
                    DorveviaProgressDialog.showDialog(getActivity(),1, "Rendering...");
                } catch ( Exception ex ) {}
                // The same month text is shown in the selector and passed as the filter one second
                // later; the anonymous runnable captures year and monthOfYear.
                textViewDateTimeSelector.setText(Utilities.getMonthShort(monthOfYear) + "-" + String.valueOf(year));
                dateformat = "month";
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindHeader(Utilities.getMonthShort(monthOfYear) + "-" + String.valueOf(year), partnerId, dateformat);
                    }
                }, 1000);
            }
        });
        pd.show(getFragmentManager(), "MonthYearPickerDialog");
    }

    public void Year() {
        YearPickerDialog  dialogFragment = new YearPickerDialog();
        dialogFragment.setListener(new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                try {
                    DorveviaProgressDialog.showDialog(getActivity(),1, "Rendering...");
                } catch ( Exception ex ) {}
                textViewDateTimeSelector.setText(String.valueOf(year));
                // "year" is not "date", so bindHeader sends it down the month path with the year
                // text as the filter.
                dateformat = "year";
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindHeader(String.valueOf(year), partnerId, dateformat);
                    }
                }, 1000);
            }
        }) ;
        dialogFragment.show(getFragmentManager(), "YearPickerDialog");
    }

    /**
     * The dialog's view is an empty layout; the three buttons choose the date, month or year
     * picker, which in turn set dateformat and rebuild the report.
     */
    public void SelectDateTimeDialog() {
        LinearLayout innerLL = new LinearLayout(getContext());
        innerLL.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams params= new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(innerLL);
        builder.setCancelable(true)
                .setPositiveButton(
                        "DATE",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Date();
                            }
                        });
        builder.setNegativeButton("MONTH", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Month();
            }
        });

        builder.setNeutralButton("YEAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Year();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View v) {
        // Two ids are handled: the period selector opens the period dialog, and the print button
        // captures and prints printarea.
        switch (v.getId()) {
            case R.id.linearLayoutDateTimeSelector: SelectDateTimeDialog();
                break;
            case R.id.doprint:
                doPrint(getContext(), printarea);
                break;

        }
    }

    private void setLanguage() {
    }
}

/*
 * Shows the current date's purchase orders as a table and fills three summary totals below it.
 * onCreateView binds the views of the shared sale/purchase layout, derives a column width from the
 * screen, sets the header labels, and then calls bindHeader with the date from
 * Utilities.getDateTime. bindHeader fetches the order headers and passes them to
 * addDetailRowToTable, which rebuilds every row and recomputes the totals. The totals and the
 * stripe flag are fields, so each rebuild zeroes the totals first. Clicking a row re-stripes the
 * table through deselectAll and then highlights that row.
 */
package com.dorvevia.application.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.application.Utilities.DorveviaLanguage;
import com.dorvevia.application.model.Entity;
import com.dorvevia.application.model.ObjectRelationMapping;
import com.dorvevia.application.model.SalePurchaseDetail;
import com.dorvevia.application.model.SalePurchaseHeader;

import java.util.List;

public class FragmentDashboardPurchase extends Fragment {

    /**
     * All of these are null until bindView runs, so setLanguage and addDetailRowToTable must be
     * called only after it.
     */
    TableLayout tableLayout_today_sales_list;
    TextView textViewNo, textViewCustomer, textViewDescription, textViewAmount;
    TextView textViewCreditPurchase, textViewCreditSale;
    TextView textViewCash;

    /**
     * One quarter of the screen width, in pixels. Every column width is derived from it.
     */
    private int itemWidth = 0;

    /**
     * Alternates with each row that is built. It is a field, so it carries over from the last row
     * of one rebuild to the first row of the next.
     */
    private boolean setColor = false;
    /**
     * Gross amounts, added up per payment type from each order's cash/sale flag.
     */
    private float creditPurchase = 0;
    private float cash = 0;
    private float consignment = 0;
    /**
     * Bill discounts are kept per payment type, so each summary can show its gross total minus its
     * own discounts.
     */
    private float invoiceDiscount = 0;
    private float cashDiscount = 0;
    private float consignmentDiscount = 0;

    /**
     * Looks up the header labels, the row table and the three summary views in the inflated
     * layout.
     */
    void bindView(View v) {
        textViewNo = v.findViewById(R.id.textViewNo);
        textViewDescription = v.findViewById(R.id.textViewDescription);
        textViewCustomer = v.findViewById(R.id.textViewCustomer);
        textViewAmount = v.findViewById(R.id.textViewAmount);

        tableLayout_today_sales_list = v.findViewById(R.id.tableLayout_today_sales_list);
        textViewCreditPurchase = v.findViewById(R.id.textViewCreditPurchase);
        textViewCash = v.findViewById(R.id.textViewCash);
        textViewCreditSale = v.findViewById(R.id.textViewCreditSale);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.activity_dashboard_sale_purchase, container, false);

        bindView(view);

        // With a 1080-pixel-wide screen this gives 270, so the columns are 135, 360, 270 and 270
        // pixels wide.
        itemWidth = Utilities.ScreenSize(getActivity(), "width") / 4;

        // This call must come after bindView, because it writes to the bound header views.
        setLanguage();

        bindHeader(Utilities.getDateTime(getActivity()));

        return view;
    }

    /**
     * Applies the app typeface and the translated text to the four column headers. The name column
     * uses the supplier label.
     */
    private void setLanguage() {

        textViewNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));

        textViewDescription.setTypeface(Utilities.getTypeface(getContext()));
        textViewDescription.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_description));

        textViewCustomer.setTypeface(Utilities.getTypeface(getContext()));
        textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_supplier));

        textViewAmount.setTypeface(Utilities.getTypeface(getContext()));
        textViewAmount.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_amount));
    }

    /**
     * This method can be called again with another date to rebuild the table. The string is passed
     * unchanged to the purchase-header query.
     */
    public void bindHeader(String dateNow) {
        List<SalePurchaseHeader> listSaleItemHeader = ObjectRelationMapping.getPurchaseItemHeaderByDate(getActivity(), dateNow);
        addDetailRowToTable(listSaleItemHeader);
    }

    private void addDetailRowToTable(final List<SalePurchaseHeader> listSaleItemHeader) {

        try {

            // Clears the old rows so a repeated call does not stack new rows under the previous
            // ones.
            tableLayout_today_sales_list.removeAllViews();

            // Zeroes the totals so they cover only the list being shown.
            creditPurchase = 0;
            cash = 0;
            consignment = 0;
            invoiceDiscount = 0;
            cashDiscount = 0;
            consignmentDiscount = 0;

            for (int cnt = 0; cnt < listSaleItemHeader.size(); cnt++) {
                TableRow tr = new TableRow(getActivity());
                // The tag holds the order number. The id is the list index, which the click
                // handler reads back.
                tr.setTag(listSaleItemHeader.get(cnt).getOrdno().toString());
                tr.setId(cnt);
                tr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repaints every row in its stripe colour first, so only one row stays
                        // highlighted.
                        deselectAll(tableLayout_today_sales_list);

                        v.setBackgroundColor(Color.argb(60, 30, 130, 30));

                        // Uses the row id as the list index. This works because the ids were
                        // assigned from the same list, in the same order.
                        listSaleItemHeader.get(v.getId()).isVoidflg();
                    }
                });
                tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT));

                tr.setPadding(5, 5, 5, 5);

                // The first row is transparent and the second is light grey, and the pattern
                // continues in turn while the flag is carried over.
                if (setColor == true) {
                    setColor = false;
                    tr.setBackgroundColor(Color.argb(30, 30, 30, 30));
                } else {
                    setColor = true;
                    tr.setBackgroundColor(Color.TRANSPARENT);
                }

                // Item Number
                TextView txtNo = new TextView(getActivity());
                txtNo.setGravity(Gravity.CENTER);
                txtNo.setSingleLine(true);
                // Fixing the minimum and maximum width to the same value keeps the number column
                // at half of itemWidth.
                txtNo.setMaxWidth(itemWidth / 2);
                txtNo.setMinimumWidth(itemWidth / 2);
                txtNo.setText(String.valueOf(cnt + 1));
                txtNo.setHeight(50);
                txtNo.setTextSize(10);
                txtNo.setPadding(5, 0, 5, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    txtNo.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                }

                // Gets the order's line items. Each item adds one line of stock description to the
                // cell.
                List<SalePurchaseDetail> listSaleItemDetail = ObjectRelationMapping.getSaleItemDetailByOrderNo(getActivity(), listSaleItemHeader.get(cnt).getOrdno());
                StringBuilder stringDescription = new StringBuilder();

                for (int ii = 0; ii < listSaleItemDetail.size(); ii++) {
                    try {
                        // If the stock lookup returns an empty list, get(0) throws. The catch then
                        // skips only that item's line.
                        Entity se = ObjectRelationMapping.getStockById(getContext(), listSaleItemDetail.get(ii).getItemId()).get(0);

                        stringDescription.append(se.get_Description());
                        stringDescription.append("\n");
                    } catch (Exception ex) {

                    }
                }

                // Item Description
                TextView txtDescription = new TextView(getActivity());
                txtDescription.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txtDescription.setSingleLine(false);
                // This is 4/3 of itemWidth: 270 + 90 = 360 on a 1080-pixel screen.
                txtDescription.setMaxWidth(itemWidth + (itemWidth / 3));
                txtDescription.setMinimumWidth(itemWidth + (itemWidth / 3));
                txtDescription.setText(stringDescription.toString());
                txtDescription.setMinHeight(50);
                txtDescription.setTextSize(10);
                txtDescription.setPadding(5, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    txtDescription.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }

                // Customer
                TextView txtCustomer = new TextView(getActivity());
                txtCustomer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                txtCustomer.setSingleLine(true);
                txtCustomer.setMaxWidth(itemWidth);
                txtCustomer.setMinimumWidth(itemWidth);

                // If several entities match, the last one's description is shown. If none match,
                // the cell stays empty.
                List<Entity> cus = ObjectRelationMapping.getCustomerById(getActivity(), listSaleItemHeader.get(cnt).getCustomerId());
                for (Entity sup : cus) {
                    txtCustomer.setText(sup.get_Description());
                }

                txtCustomer.setHeight(50);
                txtCustomer.setTextSize(10);
                txtCustomer.setPadding(5, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    txtCustomer.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                }

                // Item Amount
                TextView txtAmount = new TextView(getActivity());
                txtAmount.setGravity(Gravity.CENTER);
                // The gross bill amount of the order, before any discount.
                float sum = ObjectRelationMapping.getSaleItemDetailBillAmountByOrderNo(getActivity(), listSaleItemHeader.get(cnt).getOrdno());

                txtAmount.setMaxWidth(itemWidth);
                txtAmount.setMinimumWidth(itemWidth);
                txtAmount.setHeight(50);
                txtAmount.setTextSize(10);
                txtAmount.setPadding(0, 0, 0, 5);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    txtAmount.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                }

                // The flag is compared without regard to case. Any other value adds to no total,
                // but the row still shows its net amount.
                if (listSaleItemHeader.get(cnt).getCashsaleflg().equalsIgnoreCase("CREDITPURCHASE")) {
                    creditPurchase += sum;
                    invoiceDiscount += listSaleItemHeader.get(cnt).getBilldiscamt();
                } else if (listSaleItemHeader.get(cnt).getCashsaleflg().equalsIgnoreCase("CASH")) {
                    cash += sum;
                    cashDiscount += listSaleItemHeader.get(cnt).getBilldiscamt();
                } else if (listSaleItemHeader.get(cnt).getCashsaleflg().equalsIgnoreCase("CREDITSALE")) {
                    consignment += sum;
                    consignmentDiscount += listSaleItemHeader.get(cnt).getBilldiscamt();
                }

                // The row shows the net amount. For example, a bill of 500 with a discount of 20
                // shows 480.
                sum = sum - listSaleItemHeader.get(cnt).getBilldiscamt();
                txtAmount.setText(Utilities.CommaSeperateFormat(String.valueOf(sum)));

                tr.addView(txtNo);
                tr.addView(txtDescription);
                tr.addView(txtCustomer);
                tr.addView(txtAmount);

                // Inserts the row at position cnt, so table order matches list order.
                tableLayout_today_sales_list.addView(tr, cnt);
            }

            // Each summary shows its gross total minus its discounts. For example, cash orders of
            // 500 and 300 with discounts of 20 and 0 show 780.
            textViewCreditPurchase.setText(Utilities.CommaSeperateFormat(String.valueOf(creditPurchase - invoiceDiscount)));
            textViewCash.setText(Utilities.CommaSeperateFormat(String.valueOf(cash - cashDiscount)));
            textViewCreditSale.setText(Utilities.CommaSeperateFormat(String.valueOf(consignment - consignmentDiscount)));
        } catch (Exception ex) {
            // On any exception, the rows not yet built are skipped and the three summaries keep
            // their previous text.
            ex.toString();
        }
    }

    /**
     * Applies the same alternation as the build, starting transparent at index 0, which clears the
     * highlight from the clicked row.
     */
    public void deselectAll(TableLayout table) {
        boolean stripe = false;
        int tableChildCount = table.getChildCount();
        for (int i = 0; i < tableChildCount; i++) {
            if (stripe == true) {
                table.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30, 30));
                stripe = false;
            } else {
                table.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
                stripe = true;
            }
        }
    }

    /**
     * Opens the detail activity and passes the order number under the key "ORDNO". A row's tag
     * holds such a value.
     */
    public void bindDetail(String ordno) {
        Intent intent = new Intent(getActivity(), MaintainanceDetailActivity.class);
        intent.putExtra("ORDNO", ordno);
        startActivity(intent);
    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}

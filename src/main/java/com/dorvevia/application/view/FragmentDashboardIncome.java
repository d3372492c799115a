/*
 * Shows the income records for one date as table rows, with their summed amount in the summary
 * labels. onCreateView inflates the layout shared with the expense screen, binds views, derives
 * column widths from the screen width, labels the headers and calls bindHeader. bindHeader loads
 * the income headers for the date string and passes them to addDetailRowToTable. That method
 * empties the table, adds a numbered row per header with description, partner and amount cells
 * from further ObjectRelationMapping lookups, then fills the totals. A tap restripes all rows
 * through deselectAll and highlights the tapped one.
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
import com.dorvevia.application.model.IncomeExpenseDetail;
import com.dorvevia.application.model.IncomeExpenseHeader;
import com.dorvevia.application.model.ObjectRelationMapping;

import java.util.List;

public class FragmentDashboardIncome extends Fragment {
    /**
     * Header and summary labels, null until bindView assigns them. onCreateView calls bindView
     * before anything else that reads them.
     */
    TextView textViewNo, textViewDescription, textViewCustomer, textViewAmount, textViewInvoice, textViewCash, textViewConsignment;

    TableLayout tableLayout_today_sales_list;
    /**
     * One quarter of the screen width in pixels, the unit every column width is computed from.
     */
    private int itemWidth = 0;
    /**
     * Shade toggle for rows as they are built. It is kept across calls to addDetailRowToTable, so
     * the first row's shade depends on the previous build's row count.
     */
    private boolean setColor = false;
    /**
     * Totals behind the three summary labels. Each is shown minus its discount from the following
     * line.
     */
    private float invoice = 0, cash = 0, consignment = 0;
    private float invoiceDiscount = 0, cashDiscount = 0, consignmentDiscount = 0;

    void bindView(View rootView) {
        textViewNo = rootView.findViewById(R.id.textViewNo);
        textViewDescription = rootView.findViewById(R.id.textViewDescription);
        textViewCustomer = rootView.findViewById(R.id.textViewCustomer);
        textViewAmount = rootView.findViewById(R.id.textViewAmount);
        tableLayout_today_sales_list = rootView.findViewById(R.id.tableLayout_today_sales_list);
        textViewInvoice = rootView.findViewById(R.id.textViewInvoice);
        textViewCash = rootView.findViewById(R.id.textViewCash);
        textViewConsignment = rootView.findViewById(R.id.textViewConsignment);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_dashboard_income_expense, container, false);

        // Binding must precede setLanguage and bindHeader, which both use these views.
        bindView(rootView);

        // Column widths are derived from a quarter of the screen width
        itemWidth = Utilities.ScreenSize(getActivity(), "width") / 4;

        // itemWidth must already be set here because the rows built through bindHeader take their
        // widths from it; for example, a 720-pixel screen gives 180.
        setLanguage();
        bindHeader(Utilities.getDateTime(getActivity()));
        return rootView;
    }

    /**
     * Applies the app typeface and DorveviaLanguage text to the four column headers.
     */
    private void setLanguage() {
        textViewNo.setTypeface(Utilities.getTypeface(getContext()));
        textViewNo.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_no));
        textViewDescription.setTypeface(Utilities.getTypeface(getContext()));
        textViewDescription.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_description));
        textViewCustomer.setTypeface(Utilities.getTypeface(getContext()));
        textViewCustomer.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_partner));
        textViewAmount.setTypeface(Utilities.getTypeface(getContext()));
        textViewAmount.setText(DorveviaLanguage.getLanguage(getContext(), DorveviaLanguage.lang_amount));
    }

    //Bind Header
    public void bindHeader(String Date) {
        // bindHeader can be called again with another date string; each call rebuilds the whole
        // table.
        List<IncomeExpenseHeader> listIncomeItemHeader = ObjectRelationMapping.getIncomeItemHeaderByDate(getActivity(), Date);
        addDetailRowToTable(listIncomeItemHeader);
    }

    private void addDetailRowToTable(final List<IncomeExpenseHeader> listIncomeItemHeader) {
        try {
            // Emptying the table and zeroing the totals makes the display reflect only the list
            // passed in now.
            tableLayout_today_sales_list.removeAllViews();

            invoice = 0;
            cash = 0;
            consignment = 0;
            invoiceDiscount = 0;

            cashDiscount = 0;
            consignmentDiscount = 0;

            // An empty list adds no rows and sets every label to the formatted 0.0.
            int rowCnt = listIncomeItemHeader.size();

            for (int row = 0; row < rowCnt; row++) {

                TableRow tableRow = new TableRow(getActivity());
                // The tag carries the order number string used by bindDetail. The id is the list
                // index, which onClick reads back with v.getId(), so it must match the position in
                // listIncomeItemHeader.
                tableRow.setTag(listIncomeItemHeader.get(row).getOrdno().toString());
                tableRow.setId(row);

                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All rows return to their stripes first, with the first row transparent,
                        // before the tapped row is painted translucent green.
                        deselectAll(tableLayout_today_sales_list);
                        v.setBackgroundColor(Color.argb(60, 30, 130, 30));

                        listIncomeItemHeader.get(v.getId()).isVoidflg();
                    }
                });

                TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);

                tableRow.setLayoutParams(lp);
                tableRow.setPadding(5, 5, 5, 5);

                // Grey and transparent backgrounds alternate from row to row.
                if (setColor) {
                    setColor = false;
                    tableRow.setBackgroundColor(Color.argb(30, 30, 30, 30));
                } else {
                    setColor = true;
                    tableRow.setBackgroundColor(Color.TRANSPARENT);
                }

                TextView cell = new TextView(getActivity());
                cell.setGravity(Gravity.CENTER);
                cell.setSingleLine(true);
                // With itemWidth 180, the columns are 90 for the number, 180+90=270 for the
                // description, 180-36=144 for the customer and 180 for the amount. Equal minimum
                // and maximum fix each width.
                cell.setMaxWidth(itemWidth / 2);
                cell.setMinimumWidth(itemWidth / 2);

                cell.setText(String.valueOf(row + 1));
                cell.setHeight(50);
                cell.setTextSize(10);
                cell.setPadding(5, 0, 5, 0);
                // setTextAlignment is only available from API 17 (JELLY_BEAN_MR1). Below that, the
                // gravity set above aligns the text.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) cell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                // Each header costs one detail query. Every description is followed by a newline,
                // so two details "Rent" and "Fee" give "Rent\nFee\n", which is why this cell wraps
                // and uses a minimum height.
                List<IncomeExpenseDetail> listIncomeItemDetail = ObjectRelationMapping.getIncomeItemDetailByOrderNo(getActivity(), listIncomeItemHeader.get(row).getOrdno());
                StringBuilder descriptionBuilder = new StringBuilder();
                for (int i = 0; i < listIncomeItemDetail.size(); i++) {
                    descriptionBuilder.append(listIncomeItemDetail.get(i).getDescription());
                    descriptionBuilder.append("\n");
                }
                TextView descriptionCell = new TextView(getActivity());
                descriptionCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                descriptionCell.setSingleLine(false);
                descriptionCell.setMaxWidth(itemWidth + (itemWidth / 2));
                descriptionCell.setMinimumWidth(itemWidth + (itemWidth / 2));
                descriptionCell.setText(descriptionBuilder.toString());
                descriptionCell.setMinHeight(50);
                descriptionCell.setTextSize(10);
                descriptionCell.setPadding(5, 0, 0, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) descriptionCell.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

                TextView customerCell = new TextView(getActivity());
                customerCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                customerCell.setMaxWidth(itemWidth - (itemWidth / 5));
                customerCell.setMinimumWidth(itemWidth - (itemWidth / 5));
                customerCell.setHeight(50);
                customerCell.setTextSize(10);
                customerCell.setPadding(0, 0, 0, 0);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) customerCell.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                // With several matching entities the last description wins. With none, the cell is
                // left blank.
                List<Entity> listCustomerById = ObjectRelationMapping.getCustomerById(getActivity(), listIncomeItemHeader.get(row).getCustomerId());
                for (Entity entity : listCustomerById) {
                    customerCell.setText(entity.get_Description());
                }
                customerCell.setSingleLine(true);


                TextView amountCell = new TextView(getActivity());
                amountCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                // The amount is queried separately by order number, not summed from the detail
                // list above.
                float amount = ObjectRelationMapping.getIncomeItemDetailAmountByOrderNo(getActivity(), listIncomeItemHeader.get(row).getOrdno());

                amountCell.setMaxWidth(itemWidth);
                amountCell.setMinimumWidth(itemWidth);
                amountCell.setHeight(50);
                amountCell.setTextSize(10);
                amountCell.setPadding(0, 0, 0, 5);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) amountCell.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

                amountCell.setText(Utilities.CommaSeperateFormat(String.valueOf(amount)));

                // Each row's amount is added to cash only. The other totals and discounts remain
                // as reset.
                cash += amount;

                tableRow.addView(cell);
                tableRow.addView(descriptionCell);
                tableRow.addView(customerCell);
                tableRow.addView(amountCell);

                // Because the table was cleared, inserting at index row keeps the rows in list
                // order.
                tableLayout_today_sales_list.addView(tableRow, row);
            }

            // The float difference is turned into text with String.valueOf before
            // CommaSeperateFormat; an amount of 250.5f becomes "250.5".
            textViewInvoice.setText(Utilities.CommaSeperateFormat(String.valueOf((invoice - invoiceDiscount))));
            textViewCash.setText(Utilities.CommaSeperateFormat(String.valueOf((cash - cashDiscount))));
            textViewConsignment.setText(Utilities.CommaSeperateFormat(String.valueOf((consignment - consignmentDiscount))));
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Repaints every row in alternating shades. The toggle is local and starts false, so the first
     * row is transparent regardless of the setColor field.
     */
    public void deselectAll(TableLayout tableLayout) {
        int childCount = tableLayout.getChildCount();
        boolean setColor = false;
        for (int i = 0; i < childCount; i++) {
            if (setColor) {
                setColor = false;
                tableLayout.getChildAt(i).setBackgroundColor(Color.argb(30, 30, 30, 30));
            } else {
                setColor = true;
                tableLayout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Starts MaintainanceDetailActivity, passing the order-number string under "ORDNO", the same
     * value kept in each row's tag.
     */
    public void bindDetail(String tag) {
        Intent intent = new Intent(getActivity(), MaintainanceDetailActivity.class);
        intent.putExtra("ORDNO", tag);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}

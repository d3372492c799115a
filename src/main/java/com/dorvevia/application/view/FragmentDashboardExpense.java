/*
 * Lists the expense records for one date as table rows and shows their summed amount below the
 * table. onCreateView inflates the shared income/expense layout, binds the views, sizes the
 * columns from the screen width, labels the column headers and then calls bindHeader. bindHeader
 * fetches the headers for the date string from ObjectRelationMapping and passes them to
 * addDetailRowToTable. That method clears the table, builds one four-cell row per header, with
 * further lookups for detail descriptions, partner name and amount, then writes the totals into
 * three labels. Tapping a row highlights it after deselectAll repaints every row in alternating
 * shades.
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

public class FragmentDashboardExpense extends Fragment {
    /**
     * Column-header labels and summary labels from the inflated layout. All are null until
     * bindView runs, so every other method depends on onCreateView having called it first.
     */
    TextView textViewNo, textViewDescription, textViewCustomer, textViewAmount, textViewInvoice, textViewCash, textViewConsignment;

    TableLayout tableLayout_today_sales_list;
    /**
     * A quarter of the screen width in pixels. Each column width is a fraction or multiple of it.
     */
    private int itemWidth = 0;
    /**
     * Alternating-shade toggle for new rows. It is a field and addDetailRowToTable does not reset
     * it, so a rebuild continues the striping from wherever the previous build stopped.
     */
    private boolean setColor = false;
    /**
     * Running totals for the three summary labels. Each label shows its total minus the matching
     * discount declared on the next line.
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

        // Must run before setLanguage and bindHeader, because both write to the views bound here.
        bindView(rootView);

        // Column widths are derived from a quarter of the screen width
        itemWidth = Utilities.ScreenSize(getActivity(), "width") / 4;

        // itemWidth is assigned just above, so the row builder reached through bindHeader can size
        // its cells; a 1080-pixel-wide screen gives 270.
        setLanguage();
        bindHeader(Utilities.getDateTime(getActivity()));
        return rootView;
    }

    /**
     * Gives the four column headers the app typeface and the text looked up from DorveviaLanguage
     * by key.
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
        // bindHeader is public, so the table can be rebuilt for another date string; each call
        // replaces all rows.
        List<IncomeExpenseHeader> listExpenseItemHeader = ObjectRelationMapping.getExpenseItemHeaderByDate(getActivity(), Date);
        addDetailRowToTable(listExpenseItemHeader);
    }

    private void addDetailRowToTable(final List<IncomeExpenseHeader> listExpenseItemHeader) {
        try {
            // Clearing first stops a rebuild from appending below old rows. Together with the
            // resets below, this makes the totals cover only this call's list.
            tableLayout_today_sales_list.removeAllViews();

            invoice = 0;
            cash = 0;
            consignment = 0;
            invoiceDiscount = 0;

            cashDiscount = 0;
            consignmentDiscount = 0;

            // With an empty list the loop does not run, and each label gets the formatted result
            // of 0.0 minus 0.0.
            int rowCnt = listExpenseItemHeader.size();

            for (int row = 0; row < rowCnt; row++) {

                TableRow tableRow = new TableRow(getActivity());
                // The tag holds the order number as a string, the form bindDetail takes. The id is
                // the list position, which onClick uses to look the header back up, so id and
                // index must stay equal.
                tableRow.setTag(listExpenseItemHeader.get(row).getOrdno().toString());
                tableRow.setId(row);

                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // deselectAll repaints the stripes with index 0 transparent, then the
                        // tapped row is painted translucent green on top.
                        deselectAll(tableLayout_today_sales_list);
                        v.setBackgroundColor(Color.argb(60, 30, 130, 30));

                        listExpenseItemHeader.get(v.getId()).isVoidflg();
                    }
                });

                TableRow.LayoutParams lp = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);

                tableRow.setLayoutParams(lp);
                tableRow.setPadding(5, 5, 5, 5);

                // Alternates translucent grey and transparent rows.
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
                // Worked widths for itemWidth 270: number column 135, description 270+135=405,
                // customer 270-54=216, amount 270. Minimum equals maximum, so each column has a
                // fixed width.
                cell.setMaxWidth(itemWidth / 2);
                cell.setMinimumWidth(itemWidth / 2);

                cell.setText(String.valueOf(row + 1));
                cell.setHeight(50);
                cell.setTextSize(10);
                cell.setPadding(5, 0, 5, 0);
                // setTextAlignment exists only from API 17 (JELLY_BEAN_MR1). Older devices rely on
                // the gravity set above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) cell.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

                // One lookup per header row. Descriptions are joined with a newline after each, so
                // "Fuel" and "Parking" become "Fuel\nParking\n". The cell is therefore multi-line
                // and uses a minimum height rather than a fixed one.
                List<IncomeExpenseDetail> listExpenseItemDetail = ObjectRelationMapping.getExpenseItemDetailByOrderNo(getActivity(), listExpenseItemHeader.get(row).getOrdno());
                StringBuilder descriptionBuilder = new StringBuilder();
                for (int i = 0; i < listExpenseItemDetail.size(); i++) {
                    descriptionBuilder.append(listExpenseItemDetail.get(i).getDescription());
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
                // If several entities come back, the loop leaves the last description in the cell.
                // If none come back, the cell stays empty.
                List<Entity> listCustomerById = ObjectRelationMapping.getCustomerById(getActivity(), listExpenseItemHeader.get(row).getCustomerId());
                for (Entity entity : listCustomerById) {
                    customerCell.setText(entity.get_Description());
                }
                customerCell.setSingleLine(true);


                TextView amountCell = new TextView(getActivity());
                amountCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                // The amount comes from a separate query per order number rather than from the
                // detail list fetched above.
                float amount = ObjectRelationMapping.getExpenseItemDetailAmountByOrderNo(getActivity(), listExpenseItemHeader.get(row).getOrdno());

                amountCell.setMaxWidth(itemWidth);
                amountCell.setMinimumWidth(itemWidth);
                amountCell.setHeight(50);
                amountCell.setTextSize(10);
                amountCell.setPadding(0, 0, 0, 5);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) amountCell.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);

                amountCell.setText(Utilities.CommaSeperateFormat(String.valueOf(amount)));

                // Only cash accumulates per row. Invoice, consignment and the discounts keep the
                // values reset above.
                cash += amount;

                tableRow.addView(cell);
                tableRow.addView(descriptionCell);
                tableRow.addView(customerCell);
                tableRow.addView(amountCell);

                // The insert index equals row because the table was emptied, so rows appear in
                // list order.
                tableLayout_today_sales_list.addView(tableRow, row);
            }

            // Each label shows total minus discount, passed through String.valueOf of a float;
            // cash 1500.0f gives "1500.0" before comma formatting.
            textViewInvoice.setText(Utilities.CommaSeperateFormat(String.valueOf((invoice - invoiceDiscount))));
            textViewCash.setText(Utilities.CommaSeperateFormat(String.valueOf((cash - cashDiscount))));
            textViewConsignment.setText(Utilities.CommaSeperateFormat(String.valueOf((consignment - consignmentDiscount))));
        } catch (Exception ex) {
            ex.toString();
        }
    }

    /**
     * Restores striping on every row. The local toggle starts false, so index 0 is always
     * transparent, independent of the setColor field.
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
     * Opens MaintainanceDetailActivity with the given order-number string under the "ORDNO" extra,
     * the same form stored in the row tags.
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

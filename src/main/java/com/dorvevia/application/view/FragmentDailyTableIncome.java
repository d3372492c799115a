/*
 * Shows a grid of numbered tables from T-1 upward, each colored by a paid or unpaid status read
 * from shared preferences, and opens ActivityDailyTableIncome for the tapped table. onCreateView
 * only inflates the layout and keeps the container and the Activity context. The grid is built in
 * onResume, so it is rebuilt from the stored statuses every time the screen comes back. Each
 * cell's tag passes its status and price on to the next activity.
 */
package com.dorvevia.application.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorvevia.application.R;
import com.dorvevia.application.Utilities.Utilities;
import com.dorvevia.utilities.DorveviaCurrentScreen;

public class FragmentDailyTableIncome extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    LinearLayout linearLayoutTable;
    /**
     * The Activity saved in onCreateView, used as the Context for every view built in
     * generateTable.
     */
    Context context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Removes any views the container already holds before this layout is inflated into it.
        container.removeAllViews();
        setRetainInstance(true);
        View view = inflater.inflate(R.layout.fragment_table, container, false);
        linearLayoutTable = (LinearLayout) view.findViewById(R.id.linearLayoutTable);
        context = getActivity();

        return view;
    }

    /**
     * Builds horizontal rows of col equal-width cells and adds them to the linearLayoutTable
     * field, whatever is passed as tableLayout. Cells are numbered row by row, so cell r, c
     * becomes T-(r*col+c+1): r=2, c=3 with 4 columns gives T-12.
     */
    void generateTable(Context mContext, LinearLayout tableLayout, int row, int col) {
        int paramWidth = LinearLayout.LayoutParams.MATCH_PARENT;
        int paramHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        int paramSizeCell = LinearLayout.LayoutParams.MATCH_PARENT;

        int tableNumber = 0;
        for (int r=0; r <row; r++) {
            LinearLayout.LayoutParams paramRow = new LinearLayout.LayoutParams(paramWidth, paramHeight);
            LinearLayout tableRow = new LinearLayout(mContext);
            tableRow.setOrientation(LinearLayout.HORIZONTAL);
            // With weightSum equal to col and each cell given weight 1, every cell takes 1/col of
            // the row width.
            tableRow.setWeightSum(col);
            // Row height is 50 dp converted to pixels; the margins are raw pixels.
            paramRow.height = DorveviaCurrentScreen.dpToPx(mContext, 50);
            paramRow.gravity = Gravity.CENTER_HORIZONTAL;
            paramRow.setMargins(6 ,6,6,6);
            tableRow.setLayoutParams(paramRow);

            for (int c=0; c<col; c++) {
                TextView tv = new TextView(mContext);
                LinearLayout.LayoutParams paramCell = new LinearLayout.LayoutParams(paramSizeCell, paramSizeCell, 1.0f);
                paramCell.setMargins(3 ,0,3,0);
                tv.setLayoutParams(paramCell);
                tv.setGravity(Gravity.CENTER);
                tableNumber++;
                tv.setText("T-"+tableNumber);
                tv.setTextColor(Color.WHITE);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Stored value is "STATUS:price"
                    String[] splitString = Utilities.splitString(Utilities.getSharedPreferences(mContext, "T-"+tableNumber, "PAID"), ":");
                    String strPrice="";
                    // If the split has no second element, reading index 1 throws, the exception is
                    // ignored and price stays empty; an unset key falls back to "PAID", so that
                    // table shows as paid.
                    try {
                        strPrice = splitString[1];
                    } catch (Exception e) {

                    }
                    // Any status other than PAID, in any letter case, counts as unpaid and gets
                    // the red border.
                    if(splitString[0].equalsIgnoreCase("PAID")) {
                        tv.setBackground(getResources().getDrawable(R.drawable.button_border));
                        tv.setTag("PAID:"+strPrice);
                    }
                    else {
                        tv.setBackground(getResources().getDrawable(R.drawable.button_border_red));
                        tv.setTag("UNPAID:"+strPrice);
                    }
                }

                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the tag as STATUS, a fixed TYPE of INCOME and the cell label as
                        // TABLE; the flags ask to clear the existing task and the activities
                        // above.
                        Intent intent = new Intent(getContext(),ActivityDailyTableIncome.class);
                        TextView tvTableLabel = (TextView) view;
                        intent.putExtra("STATUS", tvTableLabel.getTag().toString());
                        intent.putExtra("TYPE", "INCOME");
                        intent.putExtra("TABLE", tvTableLabel.getText().toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                });
                tableRow.addView(tv);
            }

            linearLayoutTable.addView(tableRow);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Emptied first so each resume replaces the grid instead of adding a second one.
        linearLayoutTable.removeAllViews();
        // Landscape gets 10 rows of 6 and portrait 15 rows of 4, so there are 60 tables either
        // way.
        if(DorveviaCurrentScreen.ScreenSize(getContext(), "width") > DorveviaCurrentScreen.ScreenSize(getContext(), "height")) {
            generateTable(context, linearLayoutTable, 10, 6);
        } else {
            generateTable(context, linearLayoutTable, 15, 4);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View view) {

    }
}

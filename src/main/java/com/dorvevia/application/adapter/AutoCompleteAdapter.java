/*
 * Feeds an AutoCompleteTextView with rows keyed by "Desc" and "ID", narrowing them as the user
 * types. The constructor stores one list as both the full set and the shown set. The filter builds
 * a new list from the full set, and publishResults swaps it into autoCompleteList, which getCount,
 * getItem and getView all read. Each row is shown by its "Desc" text in the spinner_item layout.
 */
package com.dorvevia.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvevia.application.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AutoCompleteAdapter extends SimpleAdapter implements Filterable {
    /**
     * The constructor's data; performFiltering reads it for every non-null query.
     */
    ArrayList<HashMap<String, String>> allRows; // original full list of rows
    ArrayList<HashMap<String, String>> autoCompleteList;  //autoComplete list based on search text typed in AutoCompleteTextView
    Context context;

    public AutoCompleteAdapter(Context context, int resource, ArrayList<HashMap<String, String>> data,
                               String[] from, int[] to) {
        super(context, data, resource, from, to);
        autoCompleteList = data;
        allRows = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return autoCompleteList.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public String getItem(int position) {
        // Returns the row's "Desc"; position indexes the filtered list, not allRows.
        return autoCompleteList.get(position).get("Desc");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reuses a recycled row view when one is passed and inflates only when none is given.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_item, parent,
                    false);
        }
        TextView textView = (TextView) convertView
                .findViewById(R.id.customSpinnerItemTextView);
        String name = this.getItem(position);
        textView.setText(name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // only do filter if search string is present
                if (constraint != null) {
                    // Filled on the filter's worker thread; publishResults hands it to the list on
                    // the UI thread.
                    ArrayList<HashMap<String, String>> matches = new ArrayList<>();
                    // Matching is case-sensitive, and an empty query matches every row because any
                    // string starts with "".
                    for (int i = 0; i < allRows.size(); i++) {
                        // check for a description or id that starts with the typed text
                        if (allRows.get(i).get("Desc").startsWith(constraint.toString()) ||
                                allRows.get(i).get("ID").startsWith(constraint.toString())) {
                            matches.add(allRows.get(i));
                        }
                    }
                    filterResults.values = matches;
                    filterResults.count = matches.size();
                }
                return filterResults;

            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null query yields results with null values and count 0, so the shown list
                // stays as it was but the view is still invalidated.
                if (results != null && results.values != null)
                    autoCompleteList = (ArrayList<HashMap<String, String>>) results.values;
                // An empty match list replaces the shown list and also takes the invalidate
                // branch.
                if (results != null && results.count > 0)
                    notifyDataSetChanged();
                else
                    notifyDataSetInvalidated();


            }
        };
    }
}

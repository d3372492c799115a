/*
 * Spinner adapter that shows each row's "Desc" value in the spinner_item layout and uses that same
 * view for both the closed spinner and its dropdown.
 */
package com.dorvevia.application.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorvevia.application.R;
import com.dorvevia.utilities.DorveviaCurrentScreen;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class myAdapter extends SimpleAdapter {
Context context;
    public myAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context=context;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            // Inflating with no parent means the layout root's XML layout parameters are dropped.
            convertView = inflater.inflate(R.layout.spinner_item, null,
                    false);
        }
        // SimpleAdapter returns the row from the data list, so every row must be a HashMap or this
        // cast throws.
        HashMap<String,String> map= (HashMap<String, String>) this.getItem(position);

        TextView textView = (TextView) convertView
                .findViewById(R.id.customSpinnerItemTextView);
        String name = map.get("Desc");
        textView.setText(name);
        // Row height is 35dp converted to pixels, while the padding is 6 raw pixels on each side
        // and so does not scale with screen density.
        textView.setHeight(DorveviaCurrentScreen.dpToPx(context, 35));
        textView.setPadding(6, 6, 6, 6);
        return convertView;
    }
}

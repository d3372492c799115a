/*
 * Adapter for an ExpandableListView with one header list and, in parallel, one icon-name list at
 * the same indices. Child lists are kept in a map keyed by header title. Rows are inflated only
 * when no recycled view is given, and then filled in. Text colours come from DorveviaGraphics'
 * reverse RGB list on every bind. The expand-arrow icon is white or black depending on the sum of
 * the three values cached in the constructor. The context must be an Activity, because it is cast
 * to one.
 */
package com.dorvevia.widget.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.dorvevia.R;
import com.dorvevia.graphics.DorveviaGraphics;
import com.dorvevia.view.animation.DorveviaAnimation;
import com.dorvevia.widget.DorveviaTextView;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    private List<String> _listDataHeader; // header titles
    private List<String> _listDataHeaderIcons; // header icon names
    // child data in format of header title, child title
    private HashMap<String, List<String>> _listDataChild;
    /**
     * Read once in the constructor and used only to pick the arrow icons; text colours are fetched
     * again on each bind.
     */
    List<Integer> _reverseRGB;

    public ExpandableListAdapter(Context context, List<String> listDataHeaderIcons, List<String> listDataHeader,
                                 HashMap<String, List<String>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        this._listDataHeaderIcons = listDataHeaderIcons;
        // Throws ClassCastException if the context is not an Activity.
        _reverseRGB = DorveviaGraphics.getRGBReverseIntegerList((Activity) _context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Children are found by header title, so two groups with the same title share one list.
        // This throws when the title has no list, which getChildrenCount catches.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        final String childText = (String) getChild(groupPosition, childPosition);

        if(convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.drawer_expendable_list_item, null);
        }
        DorveviaTextView txtListChild = (DorveviaTextView)convertView.findViewById(R.id.lblListItem);

        txtListChild.setText(childText);
        List<Integer> RGBReverse = DorveviaGraphics.getRGBReverseIntegerList((Activity) _context);
        // Each call gets the reverse RGB list again and uses its first three values as red, green
        // and blue.
        txtListChild.setTextColor(Color.rgb(RGBReverse.get(0), RGBReverse.get(1), RGBReverse.get(2)));


        return convertView;
    }


    @Override
    public int getChildrenCount(int groupPosition) {

        // Any exception, such as a header with no entry in the map or a bad index, is counted as a
        // group with 0 children.
        int size = 0;
        try {
            size = this._listDataChild.get(this._listDataHeader.get(groupPosition)).size();
        } catch (Exception ex) {
            // no child list for this header
        }

        return size;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.drawer_expendable_list_group, null);
        }

        ImageView iconExpandedMore =  (ImageView)convertView.findViewById(R.id.expendedListIcon);
        ImageView iconSelectedItem =  (ImageView)convertView.findViewById(R.id.listIcon);
        DorveviaTextView lblListHeader = (DorveviaTextView)convertView.findViewById(R.id.lblListHeader);

        // The icon list is indexed by group position, so it must be at least as long as the header
        // list.
        String imageName = _listDataHeaderIcons.get(groupPosition);

        iconSelectedItem.setImageDrawable(DorveviaGraphics.getImageDrawableByName(_context, imageName));

        int childCount = getChildrenCount(groupPosition);

        // A group with no children gets the "none" icon and no animation.
        if( childCount <= 0){
            iconExpandedMore.setImageResource(R.drawable.expended_list_none);
        } else {
            if (isExpanded) {
                // A sum above 450 picks the white icon: 200 + 150 + 120 = 470 is white, and 150 ×
                // 3 = 450 is black.
                int reverse = _reverseRGB.get(0) + _reverseRGB.get(1) + _reverseRGB.get(2);
                if (reverse > 450)
                    iconExpandedMore.setImageResource(R.drawable.ic_expand_less_white_24dp);
                else
                    iconExpandedMore.setImageResource(R.drawable.ic_expand_less_black_24dp);

                // The rotation starts again every time this group row is bound, both when expanded
                // and when collapsed.
                DorveviaAnimation.clockwise(iconExpandedMore, _context);
            } else {
                int reverse = _reverseRGB.get(0) + _reverseRGB.get(1) + _reverseRGB.get(2);
                if (reverse > 450)
                    iconExpandedMore.setImageResource(R.drawable.ic_expand_more_white_24dp);
                else
                    iconExpandedMore.setImageResource(R.drawable.ic_expand_more_black_24dp);

                DorveviaAnimation.clockwise(iconExpandedMore, _context);

            }
        }

        lblListHeader.setText(headerTitle);

        List<Integer> RGBReverse = DorveviaGraphics.getRGBReverseIntegerList((Activity) _context);
        lblListHeader.setTextColor(Color.rgb(RGBReverse.get(0), RGBReverse.get(1), RGBReverse.get(2)));

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }



}

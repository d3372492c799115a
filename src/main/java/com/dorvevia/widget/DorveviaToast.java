/*
 * Long-duration Toast whose view is a centred DorveviaTextView. The text uses DorveviaGraphics'
 * RGB colours and the background uses the reverse RGB colours, both read from the Activity.
 * setError switches the same view to a red-on-white error style.
 */
package com.dorvevia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Toast;

import com.dorvevia.graphics.DorveviaGraphics;
import com.dorvevia.utilities.Config;
import com.dorvevia.utilities.Utilities;

import java.util.List;

public class DorveviaToast extends Toast {
    private Context mContext;
    private DorveviaTextView dorveviaTextView;
    private List<Integer> RGB;
    private List<Integer> RGBReverse;

    public DorveviaToast(Context context) {
        super(context);

        mContext = context;

        dorveviaTextView = new DorveviaTextView(context);

        // The context is cast to Activity, so building the toast from any other Context throws.
        Activity activity = (Activity) context;
        RGB = DorveviaGraphics.getRGBIntegerList(activity);
        RGBReverse = DorveviaGraphics.getRGBReverseIntegerList(activity);
        dorveviaTextView.setBackgroundColor(Color.rgb(RGBReverse.get(0),RGBReverse.get(1), RGBReverse.get(2)));
        dorveviaTextView.setTextColor(Color.rgb(RGB.get(0),RGB.get(1), RGB.get(2)));
        dorveviaTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + Config.getTypeFace(context)));
        this.setDuration(Toast.LENGTH_LONG);
        dorveviaTextView.setGravity(Gravity.CENTER);

        int padding = Utilities.getPx(context, 10);
        dorveviaTextView.setPadding(padding, padding, padding, padding);
        this.setView(dorveviaTextView);
    }

    public void setText(String str) {
        dorveviaTextView.setText(str);
    }

    public void setError(){
        // ARGB values with alpha 0x99: a partly transparent red background with partly transparent
        // white text. The padding is set again with the same 10-unit value.
        dorveviaTextView.setBackgroundColor(0x99ff0000);
        dorveviaTextView.setTextColor(0x99ffffff);
        int padding = Utilities.getPx(mContext, 10);
        dorveviaTextView.setPadding(padding, padding, padding, padding);
    }

}

/*
 * A Toast subclass whose view is a single centred TextView using the app typeface, a bordered
 * background and white text, shown for Toast.LENGTH_LONG. The constructor builds and installs that
 * view, setText fills it, and setError restyles the same view with a flat background colour and
 * semi-transparent text.
 */
package com.dorvevia.application.Utilities;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvevia.application.R;

public class DorveviaToast extends Toast{
    private TextView dorveviaTextView;
    private Context mContext;

    public DorveviaToast(Context context){
        super(context);
        mContext = context;
        dorveviaTextView = new TextView(context);
        dorveviaTextView.setTypeface(Utilities.getTypeface(context));
        dorveviaTextView.setBackgroundResource(R.drawable.button_border);
        dorveviaTextView.setPadding(6,6,6,6);
        dorveviaTextView.setTextColor(Color.parseColor("#ffffff"));

        Integer screen_width;
        // Takes the smaller screen dimension as the minimum width, so the toast keeps the same
        // width in portrait and landscape.
        if( Utilities.ScreenSize(mContext,"width") < Utilities.ScreenSize(mContext,"height"))
        {
            screen_width = Utilities.ScreenSize(mContext,"width");
        }
        else
        {
            screen_width = Utilities.ScreenSize(mContext,"height");
        }
        dorveviaTextView.setMinimumWidth(screen_width);

        dorveviaTextView.setMinimumHeight(100);

        setDuration(Toast.LENGTH_LONG);
        dorveviaTextView.setGravity(Gravity.CENTER);
        dorveviaTextView.setPadding(0,0,0,0);
        setView(dorveviaTextView);
    }

    public void setText(String text){
        dorveviaTextView.setText(text);
    }

    public void setError(){
        // Replaces the bordered drawable set in the constructor with a flat colour; nothing here
        // restores it afterwards.
        dorveviaTextView.setBackgroundColor(Color.parseColor("#ff31b31f"));
        dorveviaTextView.setTextColor(Color.parseColor("#99ffffff"));
        dorveviaTextView.setPadding(0,0,0,0);
    }
}

/*
 * TextView that, from any of its constructors, sets its typeface from the assets font file named
 * by Config. Other widgets use it to display themed text.
 */
package com.dorvevia.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dorvevia.utilities.Config;

public class DorveviaTextView extends TextView{

    public DorveviaTextView(Context context) {
    	super(context);
    	setStyle(context);
    }
    
    public DorveviaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	setStyle(context);
    }
    
   public DorveviaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	setStyle(context);
    }

	/**
	 * Loads a new Typeface from assets every time the view is built, whether from XML or from
	 * code.
	 */
	private void setStyle(Context context) {
		this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + Config.getTypeFace(context)));	
	}
}

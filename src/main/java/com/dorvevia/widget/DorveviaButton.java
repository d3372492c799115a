/*
 * Button that, from any of its constructors, sets its typeface from the assets font file named by
 * Config.
 */
package com.dorvevia.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.dorvevia.utilities.Config;

public class DorveviaButton extends Button {

	public DorveviaButton(Context context) {
		super(context);
		setStyle(context);
	}

	public DorveviaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStyle(context);
	}

	public DorveviaButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStyle(context);
	}

	/**
	 * Loads a new Typeface from assets every time a button is built.
	 */
	private void setStyle(Context context) {
		this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + Config.getTypeFace(context)));	
	}

}

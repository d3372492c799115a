/*
 * EditText that, from any of its constructors, sets its typeface from the assets font file named
 * by Config.
 */
package com.dorvevia.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dorvevia.utilities.Config;

public class DorveviaEditText extends EditText {

	public DorveviaEditText(Context context){
		super(context);
		init(context);
    }

	public DorveviaEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DorveviaEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Loads a new Typeface from assets every time the field is built.
	 */
	private void init(Context context) {
		this.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + Config.getTypeFace(context)));
	}
}

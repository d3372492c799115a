/*
 * A keyboard view that, on every draw, sets a semi-transparent background whose color is picked
 * from a theme index. It then paints the transparent_border drawable over each key's rectangle.
 * The theme index comes from Config.getThemeColor, and each of six indices maps to a named color
 * whose components come from DorveviaGraphics.
 */
package com.dorvevia.inputmethodservice.Keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.dorvevia.R;
import com.dorvevia.graphics.DorveviaGraphics;
import com.dorvevia.utilities.Config;

import java.util.List;

public class DorveviaKeyboardView extends KeyboardView {

	public DorveviaKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void keyboardColor(DorveviaKeyboardView keyboardView) {
		// Indices 0 through 5 select Red, Green, Blue, Yellow, Gray and Black. Any other value
		// leaves r, g and b at 0, giving black.
		final int theme = Config.getThemeColor(getContext(), 2);
		int r = 0, g = 0, b = 0;
		switch (theme) {
		case 0:
			r = DorveviaGraphics.getRGBColor("Red", "R");
			g = DorveviaGraphics.getRGBColor("Red", "G");
			b = DorveviaGraphics.getRGBColor("Red", "B");
			break;
		case 1:
			r = DorveviaGraphics.getRGBColor("Green", "R");
			g = DorveviaGraphics.getRGBColor("Green", "G");
			b = DorveviaGraphics.getRGBColor("Green", "B");
			break;
		case 2:
			r = DorveviaGraphics.getRGBColor("Blue", "R");
			g = DorveviaGraphics.getRGBColor("Blue", "G");
			b = DorveviaGraphics.getRGBColor("Blue", "B");
			break;
		case 3:
			r = DorveviaGraphics.getRGBColor("Yellow", "R");
			g = DorveviaGraphics.getRGBColor("Yellow", "G");
			b = DorveviaGraphics.getRGBColor("Yellow", "B");
			break;
		case 4:
			r = DorveviaGraphics.getRGBColor("Gray", "R");
			g = DorveviaGraphics.getRGBColor("Gray", "G");
			b = DorveviaGraphics.getRGBColor("Gray", "B");
			break;
		case 5:
			r = DorveviaGraphics.getRGBColor("Black", "R");
			g = DorveviaGraphics.getRGBColor("Black", "G");
			b = DorveviaGraphics.getRGBColor("Black", "B");
			break;
		}
		// Alpha 200 of 255 keeps some transparency. For example, an unmatched theme 9 gives
		// argb(200, 0, 0, 0).
		keyboardView.setBackgroundColor(Color.argb(200, r, g, b));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The background is reapplied on every draw, so a changed theme setting shows at the next
		// redraw.
		keyboardColor(this);

		// A keyboard must be set on the view before it draws, since getKeyboard() is used
		// directly.
		List<Keyboard.Key> keys = getKeyboard().getKeys();

		for (Keyboard.Key key : keys) {
			// Keys whose first code is 7 get the same border drawable as all other keys.
			if (key.codes[0] == 7) {
				Drawable dr = getResources().getDrawable(
						R.drawable.transparent_border);
				// The border is stretched to the key's rectangle, from (x, y) to (x + width, y +
				// height).
				dr.setBounds(key.x, key.y, key.x + key.width, key.y
						+ key.height);
				dr.draw(canvas);
			} else {
				Drawable dr = getResources().getDrawable(
						R.drawable.transparent_border);
				dr.setBounds(key.x, key.y, key.x + key.width, key.y
						+ key.height);
				dr.draw(canvas);
			}
		}
	}
}

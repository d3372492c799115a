/*
 * Bitmap and color helpers for an Android app. RoundImage paints a bitmap as an oval filling its
 * bounds. getRoundedCornerBitmap masks a copy of a bitmap to rounded corners, and getPackageIcon
 * turns the app's launcher icon into a bitmap. The theme colors form a chain: getRGBIntegerList
 * switches on the index from Config.getThemeColor and turns it into a theme name, getRGBColor
 * looks up each channel for that name, and getRGBReverseIntegerList reduces the result to black or
 * white for contrast. Every helper except RoundImage is static.
 */
package com.dorvevia.graphics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.dorvevia.utilities.Config;

import java.util.ArrayList;
import java.util.List;

public class DorveviaGraphics {
	
	/**
	 * Non-static inner class, so it can only be created through an enclosing instance, as in
	 * outer.new RoundImage(bitmap). The shader has no local matrix, so the bitmap is painted at
	 * its own pixel scale from the canvas origin; CLAMP repeats edge pixels wherever the oval
	 * reaches past the bitmap.
	 */
	public class RoundImage extends Drawable{
		private final Bitmap mBitmap;
		private final Paint mPaint;
		private final RectF mRectF;
		private final int mBitmapWidth;
		private final int mBitmapHeight;
		
		public RoundImage(Bitmap bitmap){
			mBitmap = bitmap;
			mRectF = new RectF();
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setDither(true);
			final BitmapShader shader = new BitmapShader(bitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			mPaint.setShader(shader);
			final int width = mBitmap.getWidth();
			final int height = mBitmap.getHeight();
			// The intrinsic size is a square of the shorter side. For example, a 200x120 bitmap
			// reports 120x120, so a view laid out at that size shows a circle over the top-left
			// 120x120 pixels.
			if(width > height){
				mBitmapWidth = height;
				mBitmapHeight = height;
			}
			else {
				mBitmapWidth = width;
				mBitmapHeight = width;
			}
		}

		/**
		 * mRectF stays empty until bounds are set, so nothing is drawn before the first setBounds.
		 */
		@Override
		public void draw(Canvas canvas) {
			canvas.drawOval(mRectF, mPaint);
		}

		@Override
		protected void onBoundsChange(Rect bounds) {
			super.onBoundsChange(bounds);
			mRectF.set(bounds);
		}

		/**
		 * Invalidates only when the alpha really changes, which avoids needless redraws when the
		 * same value is set again.
		 */
		@Override
		public void setAlpha(int alpha) {
			if(mPaint.getAlpha() != alpha){
				mPaint.setAlpha(alpha);
				invalidateSelf();
			}
		}

		/**
		 * No invalidateSelf here, so a new filter shows on the next redraw that something else
		 * triggers.
		 */
		@Override
		public void setColorFilter(ColorFilter cf) {
			mPaint.setColorFilter(cf);
		}

		/**
		 * Pixels outside the oval stay transparent, so the drawable is never reported as opaque.
		 */
		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
		
		@Override
		public int getIntrinsicWidth() {
			return mBitmapWidth;
		}
		
		@Override
		public int getIntrinsicHeight() {
			return mBitmapHeight;
		}
		
		/**
		 * Not an override of Drawable, unlike the filter and dither setters below. It still
		 * redraws so the edge smoothing updates at once.
		 */
		public void setAntiAlias(boolean antiAlias) {
			mPaint.setAntiAlias(antiAlias);
			invalidateSelf();
		}
		
		@Override
		public void setFilterBitmap(boolean filterBitmap) {
			mPaint.setFilterBitmap(filterBitmap);
			invalidateSelf();
		}
		
		@Override
		public void setDither(boolean dither) {
			mPaint.setDither(dither);
			invalidateSelf();
		}
		
		public Bitmap getBitmap() {
			return mBitmap;
		}
	}	
	
	/**
	 * Works by masking. It paints an opaque rounded rectangle, then composites the bitmap with
	 * SRC_IN so that only the pixels inside the rectangle survive. The output keeps the input's
	 * width and height, and pixels is the corner radius used on both axes.
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		final float roundPx = pixels;
		paint.setAntiAlias(true);
		// Starts from a fully transparent canvas, so everything outside the rounded rectangle ends
		// up transparent.
		canvas.drawARGB(0, 0, 0, 0);
		// Only the full alpha of this color matters. SRC_IN keeps the source pixel scaled by the
		// destination alpha, so the gray itself never shows.
		paint.setColor(0xFF424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Source and destination rects are equal, so the bitmap is copied 1:1 without scaling.
		canvas.drawBitmap(bitmap, rect, rect, paint);
		// Returns
		return output;
	}

	/**
	 * Looks the name up among the app's own drawable resources. An empty name returns null without
	 * any lookup. A name with no match gets identifier 0 from getIdentifier, and getDrawable then
	 * throws Resources.NotFoundException.
	 */
	public static Drawable getImageDrawableByName(Context context, String name) {
		final Resources resources;
		final String packageName;
		final int id;
		final Drawable icon;
		if (name.equalsIgnoreCase("")) {
			icon = null;
		} else {
			resources = context.getResources();
			packageName = context.getPackageName();
			id = resources.getIdentifier(name, "drawable", packageName);
			icon = resources.getDrawable(id);
		}
		// Returns
		return icon;
	}

	/**
	 * Asks the PackageManager for this app's package info and then for its icon. A
	 * NameNotFoundException at either step is printed and leaves the drawable null.
	 */
	public static Bitmap getPackageIcon(Activity activity) {
		final PackageManager packageManager = activity.getPackageManager();
		PackageInfo packageInfo = null;
		Drawable drawable = null;
		final Bitmap bitmap;
		Bitmap defaultBitmap = null;
		Drawable defaultDrawable = null;
		try {
			packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if (packageInfo != null) {
			try {
				drawable = packageManager.getApplicationIcon(packageInfo.packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// A BitmapDrawable's bitmap is returned as is, so the caller shares it with the drawable
		// rather than getting a new copy.
		if (drawable instanceof BitmapDrawable){
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		}else {
			// Non-bitmap icons are drawn into a new bitmap of the icon's intrinsic size.
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			drawable.draw(new Canvas(bitmap));
		}
		defaultDrawable = packageManager.getDefaultActivityIcon();
		// This path runs only when both the app icon and the default activity icon are
		// BitmapDrawables. The comparison is by reference, and both branches return the app icon's
		// bitmap.
		if(drawable instanceof BitmapDrawable && defaultDrawable instanceof BitmapDrawable){
			defaultBitmap = ((BitmapDrawable) drawable).getBitmap();
			if(defaultBitmap == ((BitmapDrawable)packageManager.getDefaultActivityIcon()).getBitmap()){
				return defaultBitmap;
			}else{
				return bitmap;
			}
		}
		
		return bitmap;
	}
	
	/**
	 * Picks black or white to contrast with the theme color. It uses the plain sum of the
	 * channels, where a sum of 450 is an average of 150 per channel.
	 */
	public static List <Integer> getRGBReverseIntegerList(Activity activity){
		final int red;
		final int green;
		final int blue;
		final int channelSum;
		final List <Integer> reverseRGBIntegerList;
		// Init
		final List <Integer> rgbIntegerList = getRGBIntegerList(activity);
		// Channels
		red = rgbIntegerList.get(0);
		green = rgbIntegerList.get(1);
		blue = rgbIntegerList.get(2);
		channelSum = red + green + blue;
		reverseRGBIntegerList = new ArrayList <Integer>();
		// Examples: White 255+255+255 = 765 gives black. Orange 255+152+0 = 407 and Yellow
		// 224+145+16 = 385 both give white. The default for an unknown theme is also 765, so it
		// gives black.
		if(channelSum > 450){
			// Light theme color, use black
			reverseRGBIntegerList.add(0);
			reverseRGBIntegerList.add(0);
			reverseRGBIntegerList.add(0);
		}else{
			// Dark theme color, use white
			reverseRGBIntegerList.add(255);
			reverseRGBIntegerList.add(255);
			reverseRGBIntegerList.add(255);
		}
		// Returns
		return reverseRGBIntegerList;
	}
	
	/**
	 * Returns a three-element list in red, green, blue order. Indices 0 to 12 each map to a named
	 * theme, and each channel comes from a separate getRGBColor call.
	 */
	public static List <Integer> getRGBIntegerList(Activity activity){
		final int red;
		final int green;
		final int blue;
		final int theme;
		final List <Integer> rgbIntegerList;
		// Init
		theme = Config.getThemeColor(activity, 2);
		switch(theme){
			case 0:
				red = getRGBColor("Red", "R");
				green = getRGBColor("Red", "G");
				blue = getRGBColor("Red", "B");
				break;
			case 1:
				red = getRGBColor("Green", "R");
				green = getRGBColor("Green", "G");
				blue = getRGBColor("Green", "B");
				break;
			case 2:
				red = getRGBColor("Blue", "R");
				green = getRGBColor("Blue", "G");
				blue = getRGBColor("Blue", "B");
				break;
			case 3:
				red = getRGBColor("Bluegray", "R");
				green = getRGBColor("Bluegray", "G");
				blue = getRGBColor("Bluegray", "B");
				break;
			case 4:
				red = getRGBColor("Yellow", "R");
				green = getRGBColor("Yellow", "G");
				blue = getRGBColor("Yellow", "B");
				break;
			case 5:
				red = getRGBColor("Gray", "R");
				green = getRGBColor("Gray", "G");
				blue = getRGBColor("Gray", "B");
				break;
			case 6:
				red = getRGBColor("Black", "R");
				green = getRGBColor("Black", "G");
				blue = getRGBColor("Black", "B");
				break;
			case 7:
				red = getRGBColor("Pink", "R");
				green = getRGBColor("Pink", "G");
				blue = getRGBColor("Pink", "B");
				break;
			case 8:
				red = getRGBColor("Purple", "R");
				green = getRGBColor("Purple", "G");
				blue = getRGBColor("Purple", "B");
				break;
			case 9:
				red = getRGBColor("Indigo", "R");
				green = getRGBColor("Indigo", "G");
				blue = getRGBColor("Indigo", "B");
				break;
			case 10:
				red = getRGBColor("Teal", "R");
				green = getRGBColor("Teal", "G");
				blue = getRGBColor("Teal", "B");
				break;
			case 11:
				red = getRGBColor("Orange", "R");
				green = getRGBColor("Orange", "G");
				blue = getRGBColor("Orange", "B");
				break;
			case 12:
				red = getRGBColor("White", "R");
				green = getRGBColor("White", "G");
				blue = getRGBColor("White", "B");
				break;
			// Any index outside 0 to 12 falls back to white, 255 on each channel, without calling
			// getRGBColor.
			default:
				red = 255;
				green = 255;
				blue = 255;
		}
		rgbIntegerList = new ArrayList <Integer>();
		rgbIntegerList.add(red);
		rgbIntegerList.add(green);
		rgbIntegerList.add(blue);
		// Returns
		return rgbIntegerList;
	}
	
	/**
	 * Both arguments are matched case-insensitively, so "blue" with "b" returns 232. An unknown
	 * theme or a channel other than R, G or B returns 0. That is the same value as Teal's red, so
	 * 0 alone does not show that a lookup failed.
	 */
	public static int getRGBColor(String theme, String pointer){
		final int rgbColor;
		// Init
		if(theme.equalsIgnoreCase("Red")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 221;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 82;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 56;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("Green")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 85;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 162;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 13;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("Blue")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 5;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 139;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 232;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("Bluegray")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 94;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 124;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 139;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("Yellow")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 224;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 145;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 16;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("Gray")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 102;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 102;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 102;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("Black")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 20;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 20;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 20;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("Pink")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 235;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 20;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 96;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("Purple")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 156;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 26;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 177;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("Indigo")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 61;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 77;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 183;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("Teal")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 0;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 150;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 130;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("Orange")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 255;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 152;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 0;
			}else{
				rgbColor = 0;
			}
		}else if(theme.equalsIgnoreCase("White")){
			if(pointer.equalsIgnoreCase("R")){
				rgbColor = 255;
			}else if(pointer.equalsIgnoreCase("G")){
				rgbColor = 255;
			}else if(pointer.equalsIgnoreCase("B")){
				rgbColor = 255;
			}else{
				rgbColor = 0;
			}
		}else{
			rgbColor = 0;
		}
		// Returns
		return rgbColor;
	}

}

/*
 * Static helpers that each load an animation resource from R.anim and start it on the given
 * ImageView.
 */
package com.dorvevia.view.animation;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dorvevia.R;

public class DorveviaAnimation {

	/**
	 * Each call loads a new Animation, and startAnimation replaces any animation already running
	 * on that view.
	 */
	public static void clockwise(ImageView imageView, Context context) {
		Animation image_clock = AnimationUtils
				.loadAnimation(context, R.anim.clockwise);
		imageView.startAnimation(image_clock);
	}

	public static void zoom(ImageView imageView, Context context) {
		Animation animation = AnimationUtils
				.loadAnimation(context, R.anim.myanimation);
		imageView.startAnimation(animation);
	}

	public static void fade(ImageView imageView, Context context) {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.fade);
		imageView.startAnimation(animation);
	}

	public static void blink(ImageView imageView, Context context) {
		Animation animation = AnimationUtils
				.loadAnimation(context, R.anim.blink);
		imageView.startAnimation(animation);
	}

	public static void move(ImageView imageView, Context context) {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.move);
		imageView.startAnimation(animation);
	}

	public static void slide(ImageView imageView, Context context) {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.slide);
		imageView.startAnimation(animation);
	}

}

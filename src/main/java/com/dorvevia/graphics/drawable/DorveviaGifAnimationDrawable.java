/*
 * Builds a frame animation from GIF data decoded by DorveviaGifDecoder. The constructor decodes
 * the first frame and adds it with its delay. It then either adds the remaining frames before
 * returning or decodes them on a new thread and posts the frame-adding runnable to the main
 * looper. The decoder is shared by both paths and dropped once all frames are added, and isDecoded
 * reports when that has happened.
 */
package com.dorvevia.graphics.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DorveviaGifAnimationDrawable extends AnimationDrawable {
	private Bitmap bmpDorvevia;
	private int imgWidth;
	private int imgHeight;
	private volatile boolean isDecoded;
	private DorveviaGifDecoder gd;

	public DorveviaGifAnimationDrawable(File f) throws IOException {
		this(f, false);
	}

	public DorveviaGifAnimationDrawable(InputStream is) throws IOException {
		this(is, false);
	}

	public DorveviaGifAnimationDrawable(File file, boolean preDecode) throws IOException {
		this(new BufferedInputStream(new FileInputStream(file), 32768), preDecode);
	}

	public DorveviaGifAnimationDrawable(InputStream is, boolean preDecode) throws IOException {
		// Wraps the stream in a 32768-byte buffer only if it is not already buffered.
		if (!BufferedInputStream.class.isInstance(is)) {
			is = new BufferedInputStream(is, 32768);
		}
		this.isDecoded = false;
		gd = new DorveviaGifDecoder();
		gd.read(is);
		bmpDorvevia = gd.getFrame(0);
		imgHeight = bmpDorvevia.getHeight();
		imgWidth = bmpDorvevia.getWidth();

		addFrame(new BitmapDrawable(bmpDorvevia), gd.getDelay(0));
		// A loop count of 0 keeps the animation repeating; any other value makes it play once.
		setOneShot(gd.getLoopCount() != 0);
		setVisible(true, true);
		// With preDecode the constructor blocks until every frame is added; otherwise the rest
		// are decoded on a new thread and added on the main thread, which draws the animation.
		if (preDecode) {
			runnableLoader.run();
		} else {
			new Thread(new Runnable() {
				public void run() {
					gd.complete();
					new Handler(Looper.getMainLooper()).post(runnableLoader);
				}
			}).start();
		}
	}

	/**
	 * Instance field initializers run before the constructor body, so this runnable already exists
	 * when the constructor runs or posts it.
	 */
	private Runnable runnableLoader = new Runnable() {
		public void run() {
			// On the preDecode path no background thread has called complete, so it is called here
			// as well.
			gd.complete();
			// Starts at 1 because frame 0 was added in the constructor.
			for (int i = 1, frameNum = gd.getFrameCount(); i < frameNum; i++) {
				bmpDorvevia = gd.getFrame(i);
				addFrame(new BitmapDrawable(bmpDorvevia), gd.getDelay(i));
			}
			// The volatile flag lets threads other than the one that ran the loader see
			// completion.
			isDecoded = true;
			gd = null;
		}
	};

	public boolean isDecoded() {
		return isDecoded;
	}

	/**
	 * Returns the first frame's height, as do the other size getters with their matching
	 * dimension.
	 */
	public int get_MinimumHeight() {
		return imgHeight;
	}

	public int get_MinimumWidth() {
		return imgWidth;
	}

	public int get_IntrinsicHeight() {
		return imgHeight;
	}

	public int get_IntrinsicWidth() {
		return imgWidth;
	}
}

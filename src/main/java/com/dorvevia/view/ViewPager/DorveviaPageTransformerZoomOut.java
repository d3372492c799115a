package com.dorvevia.view.ViewPager;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dorvevia.utilities.Utilities;

/**
 * Zoom-out page transition. Pages within one width of centre shrink to no less than MIN_SCALE and
 * fade to no less than MIN_ALPHA. Pages further out are hidden.
 */
public class DorveviaPageTransformerZoomOut implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            if (Utilities.getOsVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                // Only alpha is reset here. Scale and translation keep whatever the last in-range
                // call set.
                view.setAlpha(0);
            }

        } else if (position <= 1) { // [-1,1]
            // Modify the default slide transition to shrink the page as well
            float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
            // With height 1000 and position 0.5, scaleFactor is max(0.85, 0.5) = 0.85, so
            // vertMargin = 1000 * 0.15 / 2 = 75.
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            if (position < 0) {
                if (Utilities.getOsVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                    // With width 800 and height 1000 at scale 0.85, horzMargin is 60 and
                    // vertMargin is 75, so the shift is 60 - 37.5 = 22.5 px.
                    view.setTranslationX(horzMargin - vertMargin / 2);
                }
            } else {
                if (Utilities.getOsVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setTranslationX(-horzMargin + vertMargin / 2);
                }
            }

            // Scale the page down (between MIN_SCALE and 1)
            if (Utilities.getOsVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }

            // Fade the page relative to its size.
            if (Utilities.getOsVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                // Maps scale 0.85..1 linearly onto alpha 0.5..1. Scale 0.925 gives 0.5 + 0.5 * 0.5
                // = 0.75.
                view.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));
            }

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            if (Utilities.getOsVersion() >= Build.VERSION_CODES.HONEYCOMB) {
                view.setAlpha(0);
            }
        }
    }

}

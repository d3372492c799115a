/*
 * Animates a view's layout width from the width it had at construction to a target width, setting
 * the layout params and asking for a new layout on each animation frame.
 */
package com.dorvevia.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class DorveviaAnimationResizeWidth extends Animation {
    private int startWidth;
    private View view;
    private int width;

    public DorveviaAnimationResizeWidth(View view, int width) {
        this.view = view;
        this.width = width;
        // The start width is read when the object is built, so a view that has not been laid out
        // yet starts from 0.
        this.startWidth = view.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in the interpolated time: from 100 to 300 at time 0.5 gives 100 + 200 × 0.5 =
        // 200.
        int newWidth = startWidth + (int) ((width - startWidth) * interpolatedTime);

        view.getLayoutParams().width = newWidth;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // True tells the animation system that this animation changes the view's size.
        return true;
    }
}

/*
 * Builds an image slider: a vertical LinearLayout holding a ViewPager that shows the given image
 * URLs through ViewPageAdapter and DorveviaPageTransformerZoomOut, with a CirclePageIndicator
 * under it. A Handler runnable moves to the next page every five seconds and wraps at the end. The
 * stopSliding flag, the handler and the runnable are shared between the loop and an attach
 * listener, which stops the loop on detach and restarts it on reattach. runnable() must run before
 * anything posts to the handler, because it creates both the handler and the runnable.
 */
package com.dorvevia.view.ViewPager;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

// ViewPager with a circle page indicator that slides automatically

public class DorveviaViewPager {

    /**
     * Delay in milliseconds, used for the first post, for each repost and for the restart after
     * reattach.
     */
    private static final int ANIM_VIEWPAGER_DELAY = 5000;
    /**
     * While true, a tick that runs neither moves the pager nor reposts itself, so the loop ends.
     */
    private boolean stopSliding = false;
    private Runnable animateViewPager;
    /**
     * Null until runnable() creates it, so every postDelayed must come after that call.
     */
    private Handler handler;
    ViewPager viewPager;

    @SuppressWarnings("deprecation")
    public View dorveviaViewPager(Activity activity, List<String> imageUrlsList, int height, LinearLayout ll) {

        viewPager = new ViewPager(activity);
        // Height 0 with weight 8, against the indicator's weight 2, gives the pager 8/10 of
        // innerll's height and the indicator 2/10.
        LinearLayout.LayoutParams vpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                0, 8f);

        viewPager.setLayoutParams(vpParams);

        // Instantiate the Adapter and pass it the urls list
        ViewPageAdapter mViewPagerAdapter = new ViewPageAdapter(activity, imageUrlsList, height, ll);

        // Set the Adapter
        viewPager.setAdapter(mViewPagerAdapter);
        DorveviaPageTransformerZoomOut transformer = new DorveviaPageTransformerZoomOut();
        // The first argument asks the pager to draw its pages in reverse order while the
        // transformer scales and fades them.
        viewPager.setPageTransformer(true, transformer);

        CirclePageIndicator circleIndicator = new CirclePageIndicator(activity);

        circleIndicator.setViewPager(viewPager);

        LinearLayout.LayoutParams vpi = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                0, 2f);

        circleIndicator.setPadding(1, 1, 1, 1);
        circleIndicator.setLayoutParams(vpi);

        // Radius and stroke width are set in pixels, so 5 and 1 dp are multiplied by density; with
        // density 3 that is a 15 px radius and a 3 px stroke.
        float density = activity.getResources().getDisplayMetrics().density;
        circleIndicator.setRadius(5.0f * density);
        circleIndicator.setStrokeWidth(1.0f * density);

        // This creates the handler and runnable that the next line posts, and that first post
        // starts the loop.
        runnable(imageUrlsList.size());
        handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
        // The slide stops while the pager is off the window (its screen closed) and starts again
        // when it comes back.
        viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // On the first attach stopSliding is still false, so nothing is posted again and only
            // one loop runs; the loop restarts here only after a detach.
            public void onViewAttachedToWindow(View v) {
                if (stopSliding) {
                    stopSliding = false;
                    handler.postDelayed(animateViewPager, ANIM_VIEWPAGER_DELAY);
                }
            }

            // The queued tick is removed and the flag is set, so the loop stops whether the next
            // tick is waiting or already running.
            public void onViewDetachedFromWindow(View v) {
                stopSliding = true;
                handler.removeCallbacks(animateViewPager);
            }
        });

        LinearLayout innerll = new LinearLayout(activity);
        // The weight of 10 applies in the LinearLayout that the returned view is added to.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT, 10f);
        innerll.setPadding(1, 1, 1, 1);
        innerll.setLayoutParams(llParams);
        innerll.setOrientation(LinearLayout.VERTICAL);
        innerll.addView(viewPager);
        innerll.addView(circleIndicator);

        return innerll;
    }

    /**
     * Each call makes a new handler and runnable; size is the number of images and sets where the
     * pages wrap.
     */
    public void runnable(final int size) {
        handler = new Handler();
        animateViewPager = new Runnable() {
            public void run() {
                if (!stopSliding) {

                    // With size 3 the pages go 0, 1, 2 and then back to 0, and each tick posts the
                    // next one.
                    if (viewPager.getCurrentItem() == size - 1) {
                        viewPager.setCurrentItem(0);
                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                    handler.postDelayed(animateViewPager,
                            ANIM_VIEWPAGER_DELAY);
                }
            }
        };
    }
}

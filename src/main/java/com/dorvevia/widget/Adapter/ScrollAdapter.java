/*
 * Endless-scroll list adapter that wraps another ListAdapter. Loading is coordinated through
 * static flags and paging numbers in Config, so all instances share them. The constructor resets
 * the flags. getPendingView shows a spinning loader row and marks a row as pending.
 * appendCachedData then sets FETCH_DATA_RUN and LAST_INDEX when more pages remain. The static
 * scroll check starts a fetch only while both of those flags are set, clears LAST_INDEX, and works
 * out the next page number. cacheInBackground reports whether responseDataSize allows more pages.
 */
package com.dorvevia.widget.Adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ListAdapter;

import com.dorvevia.R;
import com.dorvevia.utilities.Config;
import com.dorvevia.utilities.Utilities;

public class ScrollAdapter extends EndlessAdapter {

    /**
     * Full turn around the view's own centre every 3 seconds, repeating forever; one instance is
     * shared by every pending row.
     */
    private RotateAnimation rotate = null;
    private final LayoutInflater inflater;
    private Activity activity;

    public ScrollAdapter(Activity activity, Context ctxt, Object wrapped) {
        super((ListAdapter) wrapped);
        this.activity = activity;
        Config.setDorveviaCurrentActivityName(this.activity);
        inflater = (LayoutInflater) ctxt
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(3000);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setRepeatCount(Animation.INFINITE);

        // Config's flags are static, so a new adapter resets the state that other instances also
        // read.
        Config.SCROLLVIEW_ADAPTER_CONSTRUCTOR.set(true);
        Config.SCROLLVIEW_ADAPTER_PENDING.set(false);
        Config.SCROLLVIEW_LAST_INDEX.set(false);
        Config.SCROLLVIEW_FETCH_DATA_RUN.set(false);
    }

    @Override
    protected View getPendingView(ViewGroup parent) {
        Config.setDorveviaCurrentActivityName(this.activity);
        View row = inflater.inflate(R.layout.layout_dorvevia_endless_loading_animation, null);
        View child = row.findViewById(R.id.throbber);
        row.setVisibility(View.VISIBLE);
        child.setVisibility(View.VISIBLE);
        child.startAnimation(rotate);

        // Marks that the loader row is shown, which turns on the first branch of appendCachedData.
        Config.SCROLLVIEW_ADAPTER_CONSTRUCTOR.set(false);
        Config.SCROLLVIEW_ADAPTER_PENDING.set(true);
        return (row);
    }

    @Override
    protected boolean cacheInBackground() {
        // With mPaging 2, mPageSize 10 and responseDataSize 35, the result is 20 < 35, so true as
        // long as the wrapped adapter holds at most 35 items. A responseDataSize of 0 always gives
        // false.
        return Config.mPaging * Config.mPageSize < Config.responseDataSize && Config.responseDataSize != 0 && getWrappedAdapter().getCount() <= Config.responseDataSize;
    }

    @Override
    public void appendCachedData() {
        if (!Config.SCROLLVIEW_ADAPTER_CONSTRUCTOR.get() && Config.SCROLLVIEW_ADAPTER_PENDING.get()) {
            // Runs only when no fetch is set and more pages remain. Setting both flags puts the
            // state where the scroll check will start the next fetch, and then the list refreshes.
            if (!Config.SCROLLVIEW_FETCH_DATA_RUN.get() && !Config.SCROLLVIEW_LAST_INDEX.get() && Config.mPaging * Config.mPageSize < Config.responseDataSize) {
                Config.SCROLLVIEW_FETCH_DATA_RUN.set(true);
                Config.SCROLLVIEW_LAST_INDEX.set(true);
                this.notifyDataSetChanged();
            }
        } else if (Config.SCROLLVIEW_ADAPTER_CONSTRUCTOR.get()) {
            if (Config.SCROLLVIEW_ADAPTER_PENDING.get()) {

            }
        }
    }

    /**
     * Sets the flags the same way, so the next scroll to the end starts a fetch.
     */
    public static void initializeEndLessScroll() {
        Config.SCROLLVIEW_FETCH_DATA_RUN.set(true);
        Config.SCROLLVIEW_LAST_INDEX.set(true);
    }

    /**
     * Returns true only when the last visible item is the last item, the list is not empty, and
     * both flags are set. Clearing LAST_INDEX makes later calls at the end return false until it
     * is set again.
     */
    public static boolean FetchDataAndListeningScrollViewLastIndex(
            final Activity activity,
            final int firstVisibleItem,
            final int visibleItemCount,
            final int totalItemCount) {

        Config.setDorveviaCurrentActivityName(activity);

        boolean startCall = false;
        int lastItem = firstVisibleItem + visibleItemCount;
        if (lastItem == totalItemCount) {
            if (lastItem > 0) {

                try {
                    if (Config.SCROLLVIEW_LAST_INDEX.get() && Config.SCROLLVIEW_FETCH_DATA_RUN.get()) {
                        Config.SCROLLVIEW_FETCH_DATA_RUN.set(true);
                        Config.SCROLLVIEW_LAST_INDEX.set(false);
                        startCall = true;
                        // Next 1-based page from the items loaded: 20 or 25 items with a page size
                        // of 10 both give page 3.
                        Config.mPaging = ((totalItemCount / Config.mPageSize) + 1);
                        Utilities.logi("Dorvevia EndlessScroll", "Execute...");
                        startCall = true;
                    } else {
                        Utilities.logi("Dorvevia EndlessScroll", "Listenning...");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return startCall;
    }
}

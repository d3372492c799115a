package com.dorvevia.view.ViewPager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * One page a image URL: an ImageView of the given height whose bitmap is loaded on a worker
 * thread. A "file:///android_asset/" URL is read from the app's assets, any other through
 * java.net.URL (http, https, file).
 */
public class ViewPageAdapter extends PagerAdapter {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    private final Activity activity;
    private final List<String> imageUrls;
    private final int height;
    /**
     * The layout the pager is shown in; the pages do not need it.
     */
    private final LinearLayout linearLayout;

    public ViewPageAdapter(Activity activity, List<String> imageUrls, int height, LinearLayout ll) {
        this.activity = activity;
        this.imageUrls = imageUrls;
        this.height = height;
        this.linearLayout = ll;
    }

    @Override
    public int getCount() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(imageView);

        final String url = imageUrls.get(position);
        new Thread(new Runnable() {
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                if (bitmap != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * The decoded image, or null when it cannot be read.
     */
    private Bitmap loadBitmap(String url) {
        InputStream in = null;
        try {
            if (url.startsWith(ASSET_PREFIX)) {
                in = activity.getAssets().open(url.substring(ASSET_PREFIX.length()));
            } else {
                in = new URL(url).openStream();
            }
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // already read
                }
            }
        }
    }
}

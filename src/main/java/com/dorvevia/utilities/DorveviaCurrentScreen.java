package com.dorvevia.utilities;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and density conversions.
 */
public class DorveviaCurrentScreen {

    /**
     * Screen width ("width") or height ("height") in px, in the current orientation. Any other
     * name gives 0.
     */
    public static int ScreenSize(Context context, String which) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if ("width".equalsIgnoreCase(which)) {
            return metrics.widthPixels;
        } else if ("height".equalsIgnoreCase(which)) {
            return metrics.heightPixels;
        }
        return 0;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

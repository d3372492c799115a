// Stand-in for play-services-ads' MobileAds: ads are a remote service that is not rebuilt here,
// so initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}

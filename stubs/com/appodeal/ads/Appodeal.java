// Stand-in for the Appodeal ad SDK (com.appodeal.ads), which no registry serves: an ad service that
// never has an ad. Callbacks are kept but no ad ever loads, so none of them is called.
package com.appodeal.ads;

import android.app.Activity;

import java.util.Collections;
import java.util.List;

public class Appodeal {

    public static final int NATIVE = 512;

    private static NativeCallbacks nativeCallbacks = null;

    public static void setNativeCallbacks(NativeCallbacks callbacks) {
        nativeCallbacks = callbacks;
    }

    /** No ad is ever loaded, so there is never one to hand out. */
    public static List<NativeAd> getNativeAds(int count) {
        return Collections.emptyList();
    }

    /** Asks for ads to be cached; without an ad network nothing arrives. */
    public static void cache(Activity activity, int adTypes, int count) {
    }
}

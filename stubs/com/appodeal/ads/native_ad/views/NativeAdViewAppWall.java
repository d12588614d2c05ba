// Stand-in for the Appodeal ad SDK's NativeAdViewAppWall (com.appodeal.ads.native_ad.views): the
// view a native ad is shown in; it stays empty, since no ad loads.
package com.appodeal.ads.native_ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.appodeal.ads.NativeAd;

public class NativeAdViewAppWall extends FrameLayout {

    private NativeAd nativeAd = null;

    public NativeAdViewAppWall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}

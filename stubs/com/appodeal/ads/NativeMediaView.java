// Stand-in for the Appodeal ad SDK's NativeMediaView (com.appodeal.ads): where a video ad plays;
// an empty view, since no ad loads.
package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeMediaView extends FrameLayout {

    public NativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

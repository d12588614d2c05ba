// Stand-in for the Appodeal ad SDK's NativeAd (com.appodeal.ads): one loaded native ad.
package com.appodeal.ads;

public interface NativeAd {
    boolean containsVideo();

    void setNativeMediaView(NativeMediaView nativeMediaView);
}

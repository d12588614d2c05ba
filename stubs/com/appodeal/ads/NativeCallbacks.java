// Stand-in for the Appodeal ad SDK's NativeCallbacks (com.appodeal.ads): native ad events.
package com.appodeal.ads;

public interface NativeCallbacks {
    void onNativeLoaded();

    void onNativeFailedToLoad();

    void onNativeShown(NativeAd nativeAd);

    void onNativeClicked(NativeAd nativeAd);
}

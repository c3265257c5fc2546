// Stand-in for the ad SDK's AdView: the ad service is not rebuilt. A real (empty) view whose load
// answers later on the main looper: loaded for a non-empty ad unit id, failed for an empty one.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId = "";
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null)
                return;
            if (TextUtils.isEmpty(adUnitId))
                adListener.onAdFailedToLoad(new LoadAdError(1, "Invalid request: the ad unit id is empty", "com.google.android.gms.ads"));
            else
                adListener.onAdLoaded();
        });
    }
}

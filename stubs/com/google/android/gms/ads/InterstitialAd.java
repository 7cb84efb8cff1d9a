// Stand-in for Google Mobile Ads' InterstitialAd, with no network: every load fills at once,
// and a shown ad is closed by the user when the main thread next runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;

public class InterstitialAd {

    private final Handler handler;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        // onAdLoaded is called synchronously here; Google's ad loads asynchronously and calls it
        // later.
        if (adListener != null)
            adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        handler.post(() -> {
            loaded = false;
            if (adListener != null)
                adListener.onAdClosed();
        });
    }
}

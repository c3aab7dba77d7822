// Stand-in for the ad service's InterstitialAd: a small working replacement, written for this project; only the
// members the app calls. load never loads an ad: it reports failure (no fill) through the
// callback on the main thread. No instance is ever handed out, so show is never reached.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad: ads are not served in this build")));
    }

    public void show(Activity activity) {
    }
}

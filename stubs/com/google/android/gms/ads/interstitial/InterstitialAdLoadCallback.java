// Stand-in for the ad service's InterstitialAdLoadCallback: a small working replacement, written for this project;
// only the members the app calls. The stand-in InterstitialAd.load only ever calls onAdFailedToLoad.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}

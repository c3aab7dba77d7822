// Stand-in for the ad service's OnInitializationCompleteListener: a small working replacement, written for this
// project; only the members the app calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}

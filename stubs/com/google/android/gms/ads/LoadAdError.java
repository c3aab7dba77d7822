// Stand-in for the ad service's LoadAdError: a small working replacement, written for this project; only the members
// the app calls. It carries the reason why no ad was loaded.
package com.google.android.gms.ads;

public class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}

// Stand-in for the ad service's AdRequest: a small working replacement, written for this project; only the members
// the app calls. No ad is ever served, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    /** Error code reported with every load: there was no ad to show. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}

// Stand-in for the ad service's InitializationStatus: a small working replacement, written for this project; only
// the members the app calls (none: it is only passed to the completion listener).
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}

// Stand-in for the AdMob SDK (see README): a failed load; with no ad server, every load fails.
package com.google.android.gms.ads;

public final class LoadAdError {
}

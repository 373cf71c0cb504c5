// Stand-in for the StartApp SDK (see README): there is no ad server, so every load fails and
// showAd does nothing.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {}

    public void loadAd(AdEventListener listener) { listener.onFailedToReceiveAd(this); }

    public void showAd() {}
}

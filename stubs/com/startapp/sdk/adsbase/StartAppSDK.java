// Stand-in for the StartApp SDK (see README): init does nothing, with no ad server.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
    private StartAppSDK() {}

    public static void init(Context context, String appId) {}
}

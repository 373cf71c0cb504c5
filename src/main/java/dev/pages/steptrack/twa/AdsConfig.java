/*
 * Holds the fixed ad identifiers that Ads reads at runtime. The Unity interstitial placement name
 * is used only after a Unity game id has been set.
 */
package dev.pages.steptrack.twa;

/**
 * Ad network ids. An empty id leaves that network off: no view is created and
 * no ad request is issued.
 */
public final class AdsConfig {
    private AdsConfig() {}

    // AdMob.
    public static final String APP_ID = "";
    public static final String BANNER = "";
    public static final String INTERSTITIAL = "";
    public static final String REWARDED = "";

    // Unity Ads / StartApp.
    public static final String UNITY_GAME_ID = "";
    public static final String UNITY_INTERSTITIAL_PLACEMENT = "Interstitial_Android";
    public static final String UNITY_BANNER_PLACEMENT = "Banner_Android";

    public static final String STARTAPP_APP_ID = "";
}

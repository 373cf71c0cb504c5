/*
 * Keeps one process-wide ad state in static fields. init starts each configured network once and
 * begins preloading. The load callbacks either store a ready AdMob ad or set a ready flag for
 * Unity and StartApp. showInterstitial uses whichever ad is ready in a fixed order and then queues
 * the next load. init should run before any show call; otherwise nothing has been preloaded, and
 * the show methods only request a load. Rewarded ads follow the same cycle of preload, show, clear
 * and reload.
 */
package dev.pages.steptrack.twa;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/** Runtime ad manager. Ids come from AdsConfig; a network whose id is blank
 *  stays off. */
public final class Ads {

    /**
     * Null until the AdMob load callback delivers an ad. It is set back to null when a load fails
     * and after the user dismisses the ad, so a non-null value means an ad is ready to show.
     */
    private static InterstitialAd interstitial;
    private static RewardedAd rewarded;
    /**
     * Because this flag is static, a recreated activity that calls init again returns at once for
     * the rest of the process lifetime.
     */
    private static boolean inited = false;

    private Ads() {}

    public static void init(final Activity a) {
        if (inited) return;
        inited = true; // only init the SDKs once

        // The completion listener is empty, and the AdMob loads below start without waiting for
        // it.
        MobileAds.initialize(a, s -> {});

        if (!AdsConfig.INTERSTITIAL.isEmpty()) loadInterstitial(a);
        if (!AdsConfig.REWARDED.isEmpty()) loadRewarded(a);

        // Unity / StartApp, when their ids are set.
        if (!AdsConfig.UNITY_GAME_ID.isEmpty()) {
            // Unity loading begins only from the completion callback. If initialization fails,
            // unityLoaded stays false and showInterstitial skips Unity.
            UnityAds.initialize(a.getApplicationContext(), AdsConfig.UNITY_GAME_ID, false,
                new IUnityAdsInitializationListener() {
                    public void onInitializationComplete() { loadUnity(); }
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError e, String m) {}
                });
        }
        if (!AdsConfig.STARTAPP_APP_ID.isEmpty()) {
            StartAppSDK.init(a.getApplicationContext(), AdsConfig.STARTAPP_APP_ID);
            // startAd must be built before loadStart runs, because loadStart does nothing while
            // startAd is null.
            startAd = new StartAppAd(a.getApplicationContext());
            loadStart();
        }
    }

    /** Banner ad from AdsConfig; returns null without creating a view when the id is blank. */
    public static AdView banner(Activity a, ViewGroup container) {
        // Returns before touching the container, so the caller's slot stays empty when no banner
        // id is configured.
        if (AdsConfig.BANNER.isEmpty()) return null;
        AdView v = new AdView(a);
        v.setAdSize(AdSize.BANNER);
        v.setAdUnitId(AdsConfig.BANNER);
        // The banner is full width with its height wrapped to the fixed banner size. It is
        // attached to the container before the ad request is made.
        container.addView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        v.loadAd(new AdRequest.Builder().build());
        return v;
    }

    // ── Unity Ads interstitial ──
    private static boolean unityLoaded = false;

    /**
     * Called after Unity initializes and again after each show completes or fails, so the
     * placement always has a load in progress or an ad ready.
     */
    private static void loadUnity() {
        UnityAds.load(AdsConfig.UNITY_INTERSTITIAL_PLACEMENT, new IUnityAdsLoadListener() {
            public void onUnityAdsAdLoaded(String p) { unityLoaded = true; }
            public void onUnityAdsFailedToLoad(String p, UnityAds.UnityAdsLoadError e, String m) { unityLoaded = false; }
        });
    }

    // ── StartApp interstitial ──
    private static StartAppAd startAd;
    private static boolean startLoaded = false;

    /**
     * Each received ad sets startLoaded to true. showInterstitial clears the flag before showing
     * and then calls this again at once to fetch the next ad.
     */
    private static void loadStart() {
        if (startAd == null) return;
        startAd.loadAd(new AdEventListener() {
            public void onReceiveAd(Ad ad) { startLoaded = true; }
            public void onFailedToReceiveAd(Ad ad) { startLoaded = false; }
        });
    }

    private static void loadInterstitial(final Activity a) {
        InterstitialAd.load(a, AdsConfig.INTERSTITIAL, new AdRequest.Builder().build(),
            new InterstitialAdLoadCallback() {
                @Override public void onAdLoaded(InterstitialAd ad) { interstitial = ad; }
                // A failed load is not retried here. The next showInterstitial call that finds no
                // ad issues a new load.
                @Override public void onAdFailedToLoad(LoadAdError e) { interstitial = null; }
            });
    }

    /** Call on a natural break. Tries Unity, then StartApp, then AdMob; returns
     *  whether an ad was shown. */
    public static boolean showInterstitial(final Activity a) {
        // The flag is cleared before the show, so a second call during playback falls through to
        // the next network instead of showing Unity again. Both completion and failure start a
        // fresh Unity load.
        if (unityLoaded) { unityLoaded = false;
            UnityAds.show(a, AdsConfig.UNITY_INTERSTITIAL_PLACEMENT, new IUnityAdsShowListener() {
                public void onUnityAdsShowFailure(String p, UnityAds.UnityAdsShowError e, String m) { loadUnity(); }
                public void onUnityAdsShowStart(String p) {}
                public void onUnityAdsShowClick(String p) {}
                public void onUnityAdsShowComplete(String p, UnityAds.UnityAdsShowCompletionState s) {
                    loadUnity(); }
            });
            // Returns true as soon as the show is requested, before Unity reports a start or a
            // failure.
            return true;
        }
        // Reached only when Unity has nothing ready, which makes StartApp the second choice.
        if (startLoaded && startAd != null) {
            startLoaded = false; startAd.showAd(); loadStart();
            return true;
        }
        // With no AdMob ad ready, this starts a load for a later call, when an id is set, and
        // reports that nothing was shown. For example, the first break after launch returns false
        // if the preload started by init has not finished.
        if (interstitial == null) { if (!AdsConfig.INTERSTITIAL.isEmpty()) loadInterstitial(a); return false; }
        // The callback is set on every show, so the dismissed ad is dropped and a new load is
        // started with the activity passed to this call.
        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override public void onAdDismissedFullScreenContent() {
                interstitial = null; loadInterstitial(a); }
        });
        interstitial.show(a);
        return true;
    }

    private static void loadRewarded(final Activity a) {
        RewardedAd.load(a, AdsConfig.REWARDED, new AdRequest.Builder().build(),
            new RewardedAdLoadCallback() {
                @Override public void onAdLoaded(RewardedAd ad) { rewarded = ad; }
                @Override public void onAdFailedToLoad(LoadAdError e) { rewarded = null; }
            });
    }

    /** Watch a rewarded ad; run onEarned when the user earns it, or straight away
     *  when no ad is loaded. */
    public static void showRewarded(final Activity a, final Runnable onEarned) {
        // With no ad loaded, the reward runs at once and a load is started for next time, so the
        // caller's action never waits on an ad.
        if (rewarded == null) { if (!AdsConfig.REWARDED.isEmpty()) loadRewarded(a); onEarned.run(); return; }
        rewarded.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override public void onAdDismissedFullScreenContent() {
                rewarded = null; loadRewarded(a); }
        });
        // onEarned runs only from the reward listener. Dismissing the ad before earning the reward
        // skips it, but the dismissal callback above still starts a reload.
        rewarded.show(a, reward -> onEarned.run());
    }
}

/*
 * Connects a game engine scripting layer to the Google Mobile Ads SDK and reports every outcome by
 * sending string messages to the "AndroidManager" object through UnityPlayer.UnitySendMessage. A
 * lazily created singleton holds the context given to init, one banner view and at most one loaded
 * interstitial. One of the two init overloads has to run first, because each banner and
 * interstitial method casts that stored context to Activity and posts its work with runOnUiThread.
 * After an interstitial is dismissed the manager loads the next one itself, so the game calls
 * loadInterstitial once and then calls showInterstitial whenever it wants an ad.
 */
package com.elritix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.player.UnityPlayer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class AdmobManager {

    /**
     * Created on the first getInstance call and returned on every later call, so all callers share
     * the same context and ad fields.
     */
    private static AdmobManager sharedInstance = null;

    final String TAG = AdmobManager.class.getSimpleName();
    /**
     * Assigned by init and cast to Activity by the ad methods, so it must be an Activity before
     * addBanner, loadInterstitial, showInterstitial, showBannerView or hideBannerView is called.
     */
    Context context;

    /**
     * Null until addBanner runs, and showBannerView and hideBannerView do nothing while it is
     * null. Each addBanner call builds a new view, adds it to the decor view and points this field
     * at the newest one.
     */
    AdView bannerAd = null;
    /**
     * Holds a loaded interstitial that is ready to show. It is cleared when the ad is shown,
     * dismissed or fails to show, so one loaded ad is never shown twice.
     */
    InterstitialAd interstitialAd = null;

    public static AdmobManager getInstance() {
        if (null == sharedInstance) {
            sharedInstance = new AdmobManager();
        }
        return sharedInstance;
    }

    /**
     * Starts the SDK and, once initialization completes, installs a request configuration. A
     * non-empty TestDeviceID is registered as the only test device, and any other value installs a
     * configuration with no test devices. OnInitAdmob is sent with "success" whatever the
     * initialization status reports.
     */
    public void init(final Context context, final String TestDeviceID) {
        Log.d(TAG, ">> MobileAds Init");

        this.context = context;

        MobileAds.initialize(context, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, ">> MobileAds Init Complete");

                Log.d(TAG, ">> TestDeviceId : " + TestDeviceID);
                Log.d(TAG, ">> GetDeviceID From CODE : " + getDeviceIdForAdmob());

                // TextUtils.isEmpty is true for both null and "", so either value takes the else
                // branch.
                if (TestDeviceID != null && !TextUtils.isEmpty(TestDeviceID)) {

                    List<String> testDeviceIds = Collections.singletonList(TestDeviceID);

                    RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                    MobileAds.setRequestConfiguration(configuration);
                }
                else {
                    RequestConfiguration configuration = new RequestConfiguration.Builder().build();
                    MobileAds.setRequestConfiguration(configuration);
                }

                UnityPlayer.UnitySendMessage("AndroidManager", "OnInitAdmob", "success");
            }
        });
    }
    /**
     * Follows the same steps as the String overload, except that when setTestDevice is true the
     * single test device id comes from getDeviceIdForAdmob. That id is the upper-case MD5 hex of
     * this device's ANDROID_ID.
     */
    public void init(final Context context, final boolean setTestDevice) {
        this.context = context;

        MobileAds.initialize(context, new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d(TAG, ">> MobileAds Init Complete");

                Log.d(TAG, ">> GetDeviceID From CODE : " + getDeviceIdForAdmob());

                if (setTestDevice == false) {
                    RequestConfiguration configuration = new RequestConfiguration.Builder().build();
                    MobileAds.setRequestConfiguration(configuration);
                } else {
                    List<String> testDeviceIds = Collections.singletonList(getDeviceIdForAdmob());

                    RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                    MobileAds.setRequestConfiguration(configuration);
                }

                UnityPlayer.UnitySendMessage("AndroidManager", "OnInitAdmob", "success");
            }
        });
    }

    /**
     * Adds a full-width banner anchored to the bottom of the window, keeps it hidden and starts
     * loading it; the game makes it visible later with showBannerView.
     */
    public void addBanner(final String adBannerId) {
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The decor view is cast to FrameLayout so the banner can sit on top of the game
                // with bottom gravity instead of being placed inside the content layout.
                FrameLayout decorView = (FrameLayout) ((Activity) context).getWindow().getDecorView();

                bannerAd = new AdView(context);
                bannerAd.setAdUnitId(adBannerId);
                bannerAd.setAdSize(AdSize.SMART_BANNER);
                bannerAd.setBackgroundColor(Color.BLACK);

                FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                adParams.gravity = Gravity.BOTTOM;

                bannerAd.setLayoutParams(adParams);

                decorView.addView(bannerAd);

                // GONE keeps the banner from covering the game until showBannerView is called, and
                // the ad still loads while it is hidden.
                bannerAd.setVisibility(View.GONE);

                // Sends the banner height in pixels before any ad has loaded, so the game can
                // reserve space early. The size was set a few lines above, so requireNonNull does
                // not throw here.
                UnityPlayer.UnitySendMessage("AndroidManager", "BannerHeight", String.valueOf(Objects.requireNonNull(bannerAd.getAdSize()).getHeightInPixels(context)));

                AdRequest adRequest = new AdRequest.Builder().build();
                Log.d(TAG, "LoadAd : " + adBannerId);
                bannerAd.loadAd(adRequest);

                // Passes each banner event on to the game. The loaded and opened events carry the
                // height in pixels, and a load failure carries the SDK error message.
                bannerAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdLoaded() {
                        Log.d(TAG, ">> Banner onAdLoaded");
                        UnityPlayer.UnitySendMessage("AndroidManager", "OnSuccessAddBanner", String.valueOf(bannerAd.getAdSize().getHeightInPixels(context)));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d(TAG, ">> Banner onAdFailedToLoad");
                        UnityPlayer.UnitySendMessage("AndroidManager", "OnFailedAddBanner", adError.getMessage());
                    }

                    @Override
                    public void onAdOpened() {
                        Log.d(TAG, ">> Banner onAdOpened");
                        UnityPlayer.UnitySendMessage("AndroidManager", "OnAdBannerOpen", String.valueOf(bannerAd.getAdSize().getHeightInPixels(context)));
                    }

                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, ">> Banner onAdClicked");
                        UnityPlayer.UnitySendMessage("AndroidManager", "OnAdBannerClicked", "onAdClicked");
                    }

                    @Override
                    public void onAdClosed() {
                        Log.d(TAG, ">> Banner onAdClosed");
                        UnityPlayer.UnitySendMessage("AndroidManager", "OnAdBannerClosed", "onAdClosed");
                    }
                });
            }
        });
    }

    /**
     * Requests one interstitial for the given ad unit id. On success the ad is stored along with a
     * full-screen callback. On failure the field is cleared and ClosedInterstitial is sent, so the
     * game does not wait for an ad that will never appear.
     */
    public void loadInterstitial(final String videoID) {
        Log.d(TAG, ">>> loadInterstitial : " + videoID);

        ((Activity) context).runOnUiThread(new Runnable() {

            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(context, videoID, adRequest,
                        new InterstitialAdLoadCallback() {

                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                                // The callback parameter shadows the field, so AdmobManager.this
                                // is needed to store the ad on the manager.
                                AdmobManager.this.interstitialAd = interstitialAd;

                                Log.i(TAG, ">> Interstitial onAdLoaded");

                                interstitialAd.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Called when fullscreen content is dismissed.
                                                // Make sure to set your reference to null so you don't
                                                // show it a second time.
                                                AdmobManager.this.interstitialAd = null;
                                                Log.d(TAG, ">> The ad was dismissed.");
                                                // Reloads with the same unit id straight after
                                                // dismissal, so a later showInterstitial can find an
                                                // ad ready. ClosedInterstitial is sent after the
                                                // reload has been requested.
                                                loadInterstitial(videoID);

                                                UnityPlayer.UnitySendMessage("AndroidManager", "ClosedInterstitial", "");
                                            }

                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // Called when fullscreen content failed to show.
                                                // Make sure to set your reference to null so you don't
                                                // show it a second time.
                                                AdmobManager.this.interstitialAd = null;
                                                Log.d(TAG, ">> The ad failed to show. Error > " + adError.getMessage());
                                                UnityPlayer.UnitySendMessage("AndroidManager", "ClosedInterstitial", "");
                                            }

                                            // The field is cleared as soon as the ad appears, so a
                                            // showInterstitial call made while the ad is on screen
                                            // takes the reload path and does not show it again.
                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Called when fullscreen content is shown.
                                                AdmobManager.this.interstitialAd = null;
                                                Log.d(TAG, ">> The ad was shown.");
                                            }
                                        });
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                Log.i(TAG, ">> Interstitial ERROR : " + loadAdError.getMessage());
                                // No parameter of this name exists in this callback, so this
                                // assignment clears the manager's field.
                                interstitialAd = null;
                                UnityPlayer.UnitySendMessage("AndroidManager", "ClosedInterstitial", "");

                                // %d takes the integer error code, and this error log adds the
                                // error domain to the message already logged above.
                                String error = String.format("domain: %s, code: %d, message: %s",
                                        loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                                Log.e(TAG, error);
                            }

                        });
            }
        });
    }
    /**
     * Shows the stored ad if there is one. If no ad is loaded, it starts a load for videoID and
     * sends ClosedInterstitial at once, so the game carries on as if an ad had been closed.
     */
    public void showInterstitial(final String videoID) {
        Log.d(TAG, ">>> ShowInterstitial : " + videoID);

        ((Activity) context).runOnUiThread(new Runnable() {

            public void run()
            {
                if (interstitialAd != null) {
                    interstitialAd.show((Activity) context);
                }
                else {
                    loadInterstitial(videoID);
                    UnityPlayer.UnitySendMessage("AndroidManager", "ClosedInterstitial", "");
                }
            }
        });
    }

    public void showBannerView() {
        ((Activity) context).runOnUiThread(new Runnable() {

            public void run() {
                if (bannerAd != null) {
                    bannerAd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void hideBannerView() {
        ((Activity) context).runOnUiThread(new Runnable() {

            public void run() {
                if (bannerAd != null) {
                    bannerAd.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Divides by the system display density and truncates the result. For example, 300 px at
     * density 2.75 is 109.09, which becomes 109 dp.
     */
    public int pxToDp(int px) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (px / displayMetrics.density);
    }

    /**
     * Multiplies by the system display density and truncates the result. For example, 50 dp at
     * density 2.75 is 137.5, which becomes 137 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    /**
     * Works out the window width in dp as width in pixels divided by density, so 1080 px at
     * density 2.625 gives 411 dp. The SDK then returns the anchored adaptive banner size for that
     * width in the current orientation.
     */
    private AdSize getFullWidthAdaptiveSize() {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    /** 디바이스 아이디 가져오기 */
    private String getDeviceIdForAdmob() {
        // The ANDROID_ID is hashed and upper-cased, giving an id in the same form as a
        // TestDeviceId string passed to init, so the two can be compared in the init logs.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return md5(deviceId).toUpperCase();
    }

    /**
     * Hashes the bytes of str in the platform default charset and turns the 16-byte digest into 32
     * lower-case hex characters. If MD5 is unavailable it logs the exception and returns an empty
     * string.
     */
    private String md5(String str) {
        String strResult = "";

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte[] bytes = digest.digest();

            // digest
            StringBuffer sb = new StringBuffer();

            for (int i = 0; i < bytes.length; i++) {
                // & 0xFF maps the signed byte to 0..255 first. Without it, a byte of -1 would be
                // formatted as ffffffff instead of ff.
                String strTemp = Integer.toHexString(bytes[i] & 0xFF);

                // Pads one-digit values, so 0x0a becomes "0a" and every byte takes exactly two
                // characters.
                while (strTemp.length() < 2) {
                    strTemp = "0" + strTemp;
                }

                sb.append(strTemp);
            }

            strResult = sb.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return strResult;
    }
}

/*
 * Checks, under Robolectric at xhdpi, the ad manager's messages to the game, the test device ids
 * it hands to MobileAds, the banner's placement and visibility, the interstitial reload, and px/dp
 * conversion. Most checks run the main looper before reading the messages, so replies posted to it
 * are counted. GameHost.messages() returns every message logged in the test so far, so counts and
 * indexes include earlier ones unless the log was cleared.
 */
package com.elritix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdmobManagerTest {

    /**
     * The same shared instance the game gets; each test calls init again before using it.
     */
    private final AdmobManager admob = AdmobManager.getInstance();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A fixed ANDROID_ID makes the own-device test id derived from it a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    /**
     * Runs every task queued on the main looper, then returns all messages the game has been sent
     * so far.
     */
    private List<String> afterLooper() {
        shadowOf(Looper.getMainLooper()).idle();
        return GameHost.messages();
    }

    /**
     * The banner is expected to be the last child added to the window's decor view, which is a
     * FrameLayout.
     */
    private AdView addedBanner() {
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        return (AdView) decorView.getChildAt(decorView.getChildCount() - 1);
    }

    @Test
    public void initWithTestDeviceIdOrNone() {
        admob.init(activity, "GAME-TEST-DEVICE");
        assertEquals(Collections.singletonList("AndroidManager.OnInitAdmob: success"), afterLooper());
        // A non-empty id becomes the only test device id.
        assertEquals(Collections.singletonList("GAME-TEST-DEVICE"), MobileAds.getRequestConfiguration().getTestDeviceIds());

        admob.init(activity, "");
        // The count of 2 includes the first init's message; an empty id leaves the test device
        // list empty.
        assertEquals(2, afterLooper().size());
        assertTrue(MobileAds.getRequestConfiguration().getTestDeviceIds().isEmpty());
    }

    @Test
    public void initWithOwnDeviceUsesMd5OfAndroidId() {
        admob.init(activity, true);
        assertEquals(Collections.singletonList("AndroidManager.OnInitAdmob: success"), afterLooper());

        // The expected id is the MD5 of the ANDROID_ID set in setUp, written in upper-case hex,
        // and it must also be logged under the AdmobManager tag after " : ".
        String deviceId = "6D7E9146FDC6416658B5E148489E7172";
        assertEquals(Collections.singletonList(deviceId), MobileAds.getRequestConfiguration().getTestDeviceIds());
        assertTrue(ShadowLog.getLogsForTag("AdmobManager").stream().anyMatch(log -> log.msg.endsWith(" : " + deviceId)));
    }

    @Test
    public void addBannerHiddenAtTheBottomReportsItsHeightOrItsFailure() {
        admob.init(activity, "");
        afterLooper();
        // Clearing drops the init message, so the banner's messages start at index 0.
        ShadowLog.clear();

        admob.addBanner("banner-unit");
        AdView banner = addedBanner();
        // The banner is added hidden, placed at the bottom, and its height of 100 is reported
        // twice.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(Arrays.asList("AndroidManager.BannerHeight: 100", "AndroidManager.OnSuccessAddBanner: 100"), afterLooper());

        admob.addBanner("");
        // The failure for the empty unit id is the fourth message since the clear.
        assertEquals("AndroidManager.OnFailedAddBanner: Invalid request: the ad unit id is empty", afterLooper().get(3));
    }

    @Test
    public void showAndHideTheBanner() {
        admob.init(activity, "");
        admob.addBanner("banner-unit");
        afterLooper();

        admob.showBannerView();
        assertEquals(View.VISIBLE, addedBanner().getVisibility());
        admob.hideBannerView();
        assertEquals(View.GONE, addedBanner().getVisibility());
    }

    @Test
    public void shownInterstitialIsClosedAndLoadedAgain() {
        admob.init(activity, "");
        admob.loadInterstitial("interstitial-unit");
        afterLooper();
        assertNotNull(admob.interstitialAd);
        ShadowLog.clear();

        admob.showInterstitial("interstitial-unit");
        // The close of the shown ad is reported with empty text, and afterwards the field holds an
        // ad again.
        assertEquals(Collections.singletonList("AndroidManager.ClosedInterstitial: "), afterLooper());
        assertNotNull(admob.interstitialAd);
    }

    @Test
    public void failedOrMissingInterstitialIsReportedClosedAndShowLoadsOne() {
        admob.init(activity, "");
        afterLooper();
        ShadowLog.clear();

        admob.loadInterstitial("");
        // A load that fails on an empty unit id is reported the same way as a close, and leaves no
        // ad.
        assertEquals(Collections.singletonList("AndroidManager.ClosedInterstitial: "), afterLooper());
        assertNull(admob.interstitialAd);

        admob.showInterstitial("interstitial-unit");
        // Before the looper runs there are two messages, the failed load's and one sent at once by
        // showInterstitial, because no ad is loaded; after idling, the show has loaded one.
        assertEquals(2, GameHost.messages().size());
        afterLooper();
        assertNotNull(admob.interstitialAd);
    }

    @Test
    public void pxAndDpFollowTheScreenDensity() {
        // At xhdpi the density is 2, so 100 px is 50 dp and 50 dp is 100 px.
        assertEquals(50, admob.pxToDp(100));
        assertEquals(100, admob.dpToPx(50));
    }
}

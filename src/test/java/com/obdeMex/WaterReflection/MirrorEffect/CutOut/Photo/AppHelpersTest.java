/*
 * Robolectric tests for ScreenUtils unit conversions at a fixed density, the manual-help flag kept
 * by PreferenceHelper, and CutOutApp's network check against a shadowed ConnectivityManager. The
 * first two tests also pass a null context and expect fixed fallback values.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Screen sizes, the manual-help preference and the network check. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    /**
     * The xhdpi qualifier fixes density at 2. So 10 dp is 20 px, and 31 px is 15.5 dp, which must
     * round to 16. The sp conversions give the same results at the default font scale.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void conversionsUseTheDensityAndRound() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(20, ScreenUtils.dpToPx(context, 10));
        assertEquals(16, ScreenUtils.pxToDp(context, 31));
        assertEquals(20, ScreenUtils.spToPx(context, 10));
        assertEquals(16, ScreenUtils.pxToSp(context, 31));

        // A null context is expected to give 0 for a size and -1 for each screen dimension.
        assertEquals(0, ScreenUtils.dpToPx(null, 10));
        assertEquals(-1, ScreenUtils.getScreenWidth(null));
        assertEquals(-1, ScreenUtils.getScreenHeight(null));
    }

    @Test
    public void manualHelpIsOnUntilTurnedOff() {
        // With nothing stored yet, the flag defaults to on.
        assertTrue(PreferenceHelper.isManualHelpEnabled(Robolectric.setupActivity(Activity.class)));

        PreferenceHelper.setManualHelpEnabled(Robolectric.setupActivity(Activity.class), false);
        // A value turned off through one activity must still be off when read through a new one.
        assertFalse(PreferenceHelper.isManualHelpEnabled(Robolectric.setupActivity(Activity.class)));

        // With a null context, the setter is expected to change nothing and the getter to report
        // the default, on.
        PreferenceHelper.setManualHelpEnabled(null, false);
        assertTrue(PreferenceHelper.isManualHelpEnabled(null));
    }

    @Test
    public void networkCountsOnlyWhenConnected() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(CutOutApp.isNetworkAvailable(context));

        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // An active network that is present but disconnected must count as offline, the same as
        // having no network at all.
        assertFalse(CutOutApp.isNetworkAvailable(context));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(CutOutApp.isNetworkAvailable(context));
    }
}

/*
 * Checks the home screen's path into the gallery and on to the cut screen, how it waits for read
 * permission, and the exit screen reached by Back, whose two buttons either return home or just
 * close, and whose web view depends on the network state.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The home screen opens the gallery and the cut screen; Back leads to the exit screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeAndExitTest {

    @Test
    public void pickedPhotoOpensTheCutScreen() throws Exception {
        TestSupport.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity_Slash home = Robolectric.setupActivity(Activity_Slash.class);

        home.findViewById(R.id.btnStart).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The gallery's reply carries the photo URI, and the cut screen is started with that same
        // URI as its data.
        Uri photo = Uri.fromFile(TestSupport.photo(40, 30));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        Intent cut = shadowOf(home).getNextStartedActivity();
        assertEquals(Activity_Cut.class.getName(), cut.getComponent().getClassName());
        assertEquals(photo, cut.getData());
    }

    @Test
    public void withoutReadAccessTheGalleryWaitsForTheGrant() {
        Activity_Slash home = Robolectric.setupActivity(Activity_Slash.class);

        home.findViewById(R.id.btnStart).performClick();
        // Without the grant, the first started intent is not the gallery pick and nothing else
        // follows; a read permission request is made instead.
        assertNotEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivity().getAction());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);

        // Answering with request code 2 and a grant makes the pick start, so this is the code the
        // screen acts on.
        home.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(home).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void backOpensTheExitScreenWhoseButtonsCloseOrGoHome() {
        Activity_Slash home = Robolectric.setupActivity(Activity_Slash.class);
        // Back finishes the home screen and starts the exit screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());

        Activity_Exit exit = TestSupport.startNext(home, Activity_Exit.class);
        // The return button finishes the exit screen and starts the home screen again; the close
        // button only finishes.
        exit.findViewById(R.id.appreturns).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(Activity_Slash.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());

        Activity_Exit again = Robolectric.setupActivity(Activity_Exit.class);
        again.findViewById(R.id.closebtn).performClick();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void exitWebViewShowsOnlyWithANetwork() {
        // The test environment reports an active network by default, so the web view shows; with
        // no active network it is gone.
        assertEquals(View.VISIBLE, Robolectric.setupActivity(Activity_Exit.class).findViewById(R.id.webAds).getVisibility());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(View.GONE, Robolectric.setupActivity(Activity_Exit.class).findViewById(R.id.webAds).getVisibility());
    }
}

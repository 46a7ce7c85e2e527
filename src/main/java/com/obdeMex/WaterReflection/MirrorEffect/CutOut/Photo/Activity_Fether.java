package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

/**
 * Takes the saved cut-out, the file in the intent data, on to the mirror screen: the bitmap goes
 * through CutOutApp.cutOutBitmap, which Activity_Editor_Pre shows.
 */
public class Activity_Fether extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing here is on screen; the decoded bitmap is passed on through the static field.
        CutOutApp.cutOutBitmap = BitmapFactory.decodeFile(getIntent().getData().getPath());
        startActivity(new Intent(this, Activity_Editor_Pre.class));
        // finish() takes this screen off the back stack, so Back from Activity_Editor_Pre does not
        // return here.
        finish();
    }
}

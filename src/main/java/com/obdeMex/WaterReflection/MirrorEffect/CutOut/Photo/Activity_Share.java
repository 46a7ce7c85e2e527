/*
 * Shows the saved image decoded from the file path in the launching intent, and shares that same
 * file with another app on a button tap.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the photo that Activity_Editor saved, whose path is the intent data, and sends it on with
 * ACTION_SEND.
 */
public class Activity_Share extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The launching intent must carry a data URI. The path is final so that the click listener
        // reuses the same file the preview was decoded from.
        final String path = getIntent().getData().getPath();
        ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory.decodeFile(path));

        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                // createChooser shows the system app picker, titled Share via, on every tap
                // instead of going straight to a remembered default app.
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        });
    }
}

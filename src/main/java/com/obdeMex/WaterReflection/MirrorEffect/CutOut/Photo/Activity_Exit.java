/*
 * Shows an exit screen with three parts: a close button that finishes it, a home button that
 * reopens Activity_Slash, and a web view that is loaded only when CutOutApp.isNetworkAvailable
 * reports a connection and is hidden otherwise.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

public class Activity_Exit extends Activity {

    private int screenWidth;
    private WebView adView;
    ImageView closeButton;
    ImageView homeButton;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        closeButton = (ImageView) findViewById(R.id.closebtn);
        homeButton = (ImageView) findViewById(R.id.appreturns);

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("InlinedApi")
            public void onClick(View view) {
                Intent intent = new Intent(Activity_Exit.this, Activity_Slash.class);
                // setFlags replaces any flags on the intent and addFlags ORs in the next one, so
                // both CLEAR_TASK and CLEAR_TOP end up set. This activity then finishes itself.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Activity_Exit.this.startActivity(intent);
                finish();
            }
        });

        try {
            adView = (WebView) findViewById(R.id.webAds);
            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            if (CutOutApp.isNetworkAvailable(getApplicationContext())) {
                ViewGroup.LayoutParams layoutParams = adView.getLayoutParams();
                adView.setLayoutParams(layoutParams);

                adView.getSettings().setJavaScriptEnabled(true);
                adView.getSettings().setLoadWithOverviewMode(true);
                adView.getSettings().setUseWideViewPort(true);
                // The address is the string that Activity_Editor.decryptString returns for
                // CutOutApp.encryptedValue, with a fixed page path appended. JavaScript, overview
                // mode and the wide viewport are enabled first so that the page runs its scripts
                // and fits the view width.
                adView.loadUrl(Activity_Editor.decryptString(CutOutApp.encryptedValue)+"exit_app/exit_screen.html");
                // Colour 0 is fully transparent, so the layout behind the web view shows through
                // wherever the page does not paint.
                adView.setBackgroundColor(0);
                adView.setVisibility(View.VISIBLE);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }
}

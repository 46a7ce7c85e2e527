package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.solrodor.libs.effects.StoragePermissions;

/**
 * Home screen and launcher. Its button opens the gallery once read access is granted, and the
 * picked photo opens Activity_Cut. Back opens Activity_Exit.
 */
public class Activity_Slash extends Activity {

    /**
     * Request codes that route results back: PICK_IMAGE to onActivityResult and READ_PERMISSION to
     * onRequestPermissionsResult. They must stay distinct.
     */
    private static final int PICK_IMAGE = 1;
    private static final int READ_PERMISSION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slash);

        findViewById(R.id.btnStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without read access this asks for it, and the gallery opens from the answer.
                if (StoragePermissions.verifyReadPermission(Activity_Slash.this, READ_PERMISSION)) {
                    openGallery();
                }
            }
        });
    }

    private void openGallery() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults means the request was cancelled. Only a grant of the first
        // permission opens the gallery, and a refusal does nothing.
        if (requestCode == READ_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openGallery();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick comes back without RESULT_OK or without data. Only a picked image's URI
        // goes on to Activity_Cut as intent data.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            startActivity(new Intent(this, Activity_Cut.class).setData(data.getData()));
        }
    }

    /**
     * The home screen is finished as the exit screen opens, so closing that screen ends the app.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, Activity_Exit.class));
        finish();
    }

    /**
     * The file path of a content URI (its _data column), or the URI's own path when the resolver
     * gives no cursor.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        return BitmapUtils.getRealPathFromUri(uri, context);
    }
}

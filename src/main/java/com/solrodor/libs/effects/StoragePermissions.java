package com.solrodor.libs.effects;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class StoragePermissions {

    /**
     * Single-entry arrays in the form ActivityCompat.requestPermissions expects.
     */
    private static String[] writePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] readPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE};


    /**
     * Returns true only if read access is already held; otherwise it starts the permission prompt
     * and returns false, and the outcome arrives later with the given requestCode.
     */
    public static boolean verifyReadPermission(Activity activity, int requestCode) {
        //Only request permission for devices with Android Marshmallow or higher
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            System.out.println("PermissionRequest.verifyPermissaoLeitura " + permission);
            if(permission == PackageManager.PERMISSION_GRANTED)
                return true;
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    readPermissions,
                    requestCode
            );
            return false;
        } else{
            return true;
        }
    }

    /**
     * Same contract as verifyReadPermission, for write access: true only if already granted, otherwise it
     * asks and returns false.
     */
    public static boolean verifyWritePermission(Activity activity, int requestCode) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check if we have write permission
            int permission = ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        writePermissions,
                        requestCode
                );
                return false;
            }
            return true;
        } else
            return true;
    }
}

package com.syrorex.webapp.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.provider.Settings;

/**
 * Robolectric picks this class (Test + the manifest's application class) instead of MyApplication.
 * On a device every installed package is signed and the device has an ANDROID_ID; Robolectric has
 * neither, and MyApplication.onCreate would fail on the first, Volley on the second (a null param).
 * This gives the package a signature and the device an id, then runs MyApplication as is.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        super.onCreate();
    }
}

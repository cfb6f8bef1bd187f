package com.syrorex.webapp.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

/**
 * Robolectric picks this class (Test + the manifest's application class) instead of MyApplication.
 * On a device every installed package is signed; Robolectric's package has no signature, so
 * MyApplication.onCreate would fail on it. This gives the package one, then runs MyApplication as is.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("0123456789abcdef")};
        super.onCreate();
    }
}

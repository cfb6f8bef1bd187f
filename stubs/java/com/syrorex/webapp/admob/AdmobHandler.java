/*
 * Plain stand-in for the ad service that MyApplication loads by name when IS_USE_ADMOB: the banner
 * is a visible placeholder view, the other ads are only logged.
 */
package com.syrorex.webapp.admob;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdmobHandler implements AdmobInterface {

    private static final String TAG = "AdmobHandler";
    private Activity activity;

    public AdmobHandler() {
    }

    @Override
    public void initialize(Context context) {
        Log.i(TAG, "initialize");
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void showInterstitialAd(String url) {
        Log.i(TAG, "showInterstitialAd " + url);
    }

    @Override
    public View showBannerAd(String position) {
        Log.i(TAG, "showBannerAd " + position);
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        banner.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return banner;
    }

    @Override
    public void showRewardAds(String unitId) {
        Log.i(TAG, "showRewardAds " + unitId);
    }

    @Override
    public void showRewardInterstitial(String unitId) {
        Log.i(TAG, "showRewardInterstitial " + unitId);
    }
}

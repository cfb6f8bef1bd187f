/*
 * Contract for an ad service that takes a context and an activity, then shows interstitial, banner
 * and reward ads.
 */
package com.syrorex.webapp.admob;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public interface AdmobInterface {
    void initialize(Context context);
    void setActivity(Activity activity);
    void showInterstitialAd(String url);
    View showBannerAd(String position);
    void showRewardAds(String unitId);
    void showRewardInterstitial(String unitId);
}

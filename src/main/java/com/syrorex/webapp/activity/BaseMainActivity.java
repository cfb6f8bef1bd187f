/*
 * Routes ad requests from an activity to the ad interface held by the shared SwingSingleton. When
 * SwingVariable.IS_USE_ADMOB is set, onCreate registers the activity with that interface. The show
 * methods then forward to it and do nothing while it is null. Banner methods put the returned view
 * into the layout container with id admob_layout, so a subclass's layout must hold that id for a
 * banner to appear.
 */
package com.syrorex.webapp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.syrorex.webapp.R;
import com.syrorex.webapp.system.resource.SwingSingleton;
import com.syrorex.webapp.system.resource.SwingVariable;

public class BaseMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (SwingVariable.IS_USE_ADMOB) {
            if (SwingSingleton.getInstance().getAdmobInterface() != null) {
                SwingSingleton.getInstance().getAdmobInterface().setActivity(this);
            }
        }
    }

    public void showInitAd(String url) {
        if (SwingSingleton.getInstance().getAdmobInterface() != null)
            SwingSingleton.getInstance().getAdmobInterface().showInterstitialAd(url);
    }

    /**
     * Precondition: the current layout must contain admob_layout, because the lookup result is
     * used directly.
     */
    public void closeBanner() {
        ViewGroup removeView = this.findViewById(R.id.admob_layout);
        removeView.removeAllViews();
    }

    /**
     * The container is cleared before adding, so repeated calls leave one banner. The ad view is
     * still requested when the layout has no container; it is then simply not placed.
     */
    public void showBanner(String position) {
        if (SwingSingleton.getInstance().getAdmobInterface() != null) {
            final ViewGroup view = this.findViewById(R.id.admob_layout);
            if (view != null) {
                view.removeAllViews();
            }
            View admView = SwingSingleton.getInstance().getAdmobInterface().showBannerAd(position);
            if (view != null) {
                view.addView(admView);
            }
        }
    }

    public void showRewardAds(String unitId) {
        if (SwingSingleton.getInstance().getAdmobInterface() != null)
            SwingSingleton.getInstance().getAdmobInterface().showRewardAds(unitId);
    }

    public void showRewardInterstitial(String unitId) {
        if (SwingSingleton.getInstance().getAdmobInterface() != null)
            SwingSingleton.getInstance().getAdmobInterface().showRewardInterstitial(unitId);
    }
}

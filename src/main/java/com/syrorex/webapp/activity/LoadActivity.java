/*
 * Entry point for incoming links: forwards the launch data to Splash and closes itself. For an
 * ACTION_VIEW launch, a non-empty "url" query parameter of the link is stored in
 * SwingVariable.INIT_LOAD_URL. That happens before Splash is started, so the value is already set
 * when Splash runs.
 */
package com.syrorex.webapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrorex.webapp.system.resource.SwingVariable;

public class LoadActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent splashIntent = new Intent(this, Splash.class);
        splashIntent.setData(getIntent().getData());

        Intent appLinkIntent = getIntent();
        String appLinkAction = appLinkIntent.getAction();
        Uri appLink = appLinkIntent.getData();

        if (Intent.ACTION_VIEW.equals(appLinkAction)) {
            String initUrl = appLink.getQueryParameter("url");
            if (initUrl != null && !"".equals(initUrl)) {
                SwingVariable.INIT_LOAD_URL = initUrl;
            }
        }

        startActivity(splashIntent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}

/*
 * Dialog button handler that opens downloadUrl with an ACTION_VIEW intent and, unlike
 * DownloadOpenFinishListener, leaves the WebActivity running underneath.
 */
package com.syrorex.webapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DownloadOpenListener implements DialogInterface.OnClickListener {
    final WebActivity activity;
    final String downloadUrl ;

    DownloadOpenListener(final WebActivity activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {

        // Uri.parse accepts any string, and the chosen viewer is left to the system's intent
        // resolution.
        Intent fileLoc=new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        activity.startActivity(fileLoc);
    }
}

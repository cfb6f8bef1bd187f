/*
 * Dialog button handler that opens downloadUrl with an ACTION_VIEW intent, so whatever installed
 * app handles that URI shows it, and then finishes the WebActivity it was given.
 */
package com.syrorex.webapp.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DownloadOpenFinishListener implements DialogInterface.OnClickListener {
    final WebActivity activity;
    final String downloadUrl ;

    DownloadOpenFinishListener(final WebActivity activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Intent fileLoc=new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
        activity.startActivity(fileLoc);
        // Finishing right after startActivity closes the web screen while the viewer opens on top
        // of it.
        activity.finish();
    }
}

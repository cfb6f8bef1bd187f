/*
 * Click handler for a download dialog button that does nothing on click, so pressing it only
 * dismisses the dialog.
 */
package com.syrorex.webapp.activity;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
    final WebActivity activity;
    DownloadCancelListener(final WebActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        /** Ignore */
    }
}

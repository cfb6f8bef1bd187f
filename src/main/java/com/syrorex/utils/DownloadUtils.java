/*
 * Downloads a file into the public Downloads folder through the system DownloadManager, then opens
 * it as an image once it is finished. The completion broadcast is caught by a receiver that is
 * registered per download. That receiver matches the download id, unregisters itself, and passes
 * the file's URI to openImage.
 */
package com.syrorex.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

public class DownloadUtils {

    public void downloadFile(Context context, String url, String fileName) {
        // The system shows a notification while the download runs and after it completes. Metered
        // networks are allowed, roaming is not, and the file is saved under fileName in the public
        // Downloads directory.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .setTitle("Downloading " + fileName)
                .setDescription("The file is downloading...")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(false)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id returned here is captured by the receiver to pick out this download's broadcast.
        long downloadId = downloadManager.enqueue(request);

        // BroadcastReceiver to listen for download completion
        BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // The completion broadcast fires for every download on the device, so broadcasts
                // with other ids are ignored. The -1 default never matches an enqueued id.
                if (downloadId == id) {
                    // Unregistering on the first match keeps the receiver from running again or
                    // staying registered.
                    context.unregisterReceiver(this);
                    // Null when the download failed, in which case nothing is opened.
                    Uri imageUri = downloadManager.getUriForDownloadedFile(downloadId);
                    if (imageUri != null) {
                        // Open the image using an intent
                        openImage(context, imageUri);
                    }
                }
            }
        };

        context.registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void openImage(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        // Lets the viewer app read the content URI it is given.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Without this check, startActivity would throw ActivityNotFoundException when no
        // installed app can view images.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}

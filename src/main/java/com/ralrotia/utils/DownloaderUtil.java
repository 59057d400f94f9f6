/*
 * Hands a URL to the system DownloadManager. The file is saved in the app's external files
 * download directory, and the notification stays visible after completion. A toast then says the
 * download has started.
 */
package com.ralrotia.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

/**
 * 交给系统 DownloadManager 下载
 */
public class DownloaderUtil {
    private final Context context;

    public DownloaderUtil(Context context) {
        this.context = context;
    }

    public void download(String url, String fileType) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The file name is the URL's last path segment plus the given extension, so a last segment
        // com.example.game with type apk gives com.example.game.apk.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment() + "." + fileType);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        ViewController.showToast(context, "开始下载");
    }
}

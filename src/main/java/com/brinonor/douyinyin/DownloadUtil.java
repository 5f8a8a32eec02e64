/*
 * Hands one file download to the system DownloadManager, which saves it under the public Downloads
 * folder in a Douyin subfolder and posts a notification when it finishes. Both public methods only
 * choose the MIME type and share one private path.
 */
package com.brinonor.douyinyin;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadUtil {

    public interface DownloadCallback {
        void onSuccess(String path);
        void onError(String error);
    }

    public static void downloadVideo(Context context, String videoUrl, String fileName, DownloadCallback callback) {
        download(context, videoUrl, fileName, "video/mp4", callback);
    }

    // 下载图片到 Download/Douyin/ 目录
    public static void downloadImage(Context context, String imageUrl, String fileName, DownloadCallback callback) {
        download(context, imageUrl, fileName, "image/jpeg", callback);
    }

    /**
     * The callback runs synchronously on the caller's thread. onSuccess fires as soon as the
     * request is queued, not when the file is written, and gets a relative path such as
     * Download/Douyin/x.jpg. Any exception while building or queuing the request goes to onError.
     */
    private static void download(Context context, String url, String fileName, String mimeType, DownloadCallback callback) {
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setTitle(fileName);
            request.setDescription("正在下载...");
            request.setMimeType(mimeType);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "Douyin/" + fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.allowScanningByMediaScanner();

            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            manager.enqueue(request);

            // 返回 Downloads 目录路径提示
            String downloadsPath = Environment.DIRECTORY_DOWNLOADS + "/Douyin/" + fileName;
            callback.onSuccess(downloadsPath);
        } catch (Exception e) {
            callback.onError("下载失败: " + e.getMessage());
        }
    }
}

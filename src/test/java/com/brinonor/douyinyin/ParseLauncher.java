/*
 * Parses the share.text system property once and prints what the screen then shows: the status,
 * the latest toast, the row's title, the player's media address, how many strip images loaded, and
 * the download button's label and state. When the download property is true and the button is
 * enabled, it clicks the button and prints each queued DownloadManager request with its source,
 * destination and MIME type.
 */
package com.brinonor.douyinyin;

import android.app.DownloadManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager.ShadowRequest;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here, with Robolectric as its host: does what a user does on the phone and
 * prints what the screen shows. Left out of the default test run; run.sh starts it, or
 * mvn test -Dtest=ParseLauncher -Ddouyin.api.url=… -Dshare.text=… [-Ddownload=true]
 */
@RunWith(RobolectricTestRunner.class)
public class ParseLauncher {

    @Test
    public void run() throws Exception {
        Screen screen = new Screen();
        // If share.text is unset, an empty string is parsed.
        screen.parse(System.getProperty("share.text", ""));
        System.out.println("状态: " + ((TextView) screen.view(R.id.tv_status)).getText());
        System.out.println("提示: " + ShadowToast.getTextOfLatestToast());
        ResultAdapter.ViewHolder row = screen.row();
        // There is no row after an error or after input that was rejected.
        if (row == null) {
            System.out.println("结果: 无");
            return;
        }
        System.out.println("标题: " + row.tvUser.getText());
        Player player = row.playerView.getPlayer();
        // The address is printed only when the video area is visible and a player is attached.
        if (row.videoContainer.getVisibility() == View.VISIBLE && player != null) {
            System.out.println("视频: " + player.getCurrentMediaItem().localConfiguration.uri);
        }
        if (row.imagesContainer.getVisibility() == View.VISIBLE && row.rvImages.getVisibility() == View.VISIBLE) {
            int shown = row.rvImages.getAdapter().getItemCount();
            // Runs the main looper for up to ten seconds until as many strip children hold a
            // drawable as the adapter has items. On timeout it goes on and prints the lower count.
            screen.await(() -> loadedImages(row.rvImages) == shown);
            System.out.println("图片: " + shown + " 张, 已加载 " + loadedImages(row.rvImages) + " 张");
        }
        System.out.println("按钮: " + row.btnDownload.getText() + (row.btnDownload.isEnabled() ? " (可用)" : " (不可用)"));
        // Boolean.getBoolean is true only when the download property is the text "true", ignoring
        // case.
        if (Boolean.getBoolean("download") && row.btnDownload.isEnabled()) {
            row.btnDownload.performClick();
            for (DownloadManager.Request request : screen.downloads()) {
                ShadowRequest queued = Shadow.extract(request);
                System.out.println("下载: " + queued.getUri() + " -> " + queued.getDestination().getPath()
                        + " (" + queued.getMimeType() + ")");
            }
            System.out.println("提示: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Counts laid-out strip children whose ImageView has a drawable. Items that are not bound to a
     * child view are not counted, and every child is cast to ImageView.
     */
    private static int loadedImages(RecyclerView strip) {
        int loaded = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (((ImageView) strip.getChildAt(i)).getDrawable() != null) {
                loaded++;
            }
        }
        return loaded;
    }
}
